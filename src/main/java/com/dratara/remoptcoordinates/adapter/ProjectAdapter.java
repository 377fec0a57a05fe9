/*
 * Shows a list of Project objects in a RecyclerView, with one item_projeto row per project showing
 * its name. Each bound row gets a background colour from a fixed 13-entry palette and plays a
 * landing animation through RemoteSync. The overridden onCreateViewHolder and onBindViewHolder
 * forward to createHolder and bind, which cast to ProjectViewHolder. The counter cor is shared by
 * every bind, so colours depend on the order in which rows are bound.
 */
package com.dratara.remoptcoordinates.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.dratara.remoptcoordinates.R;
import com.dratara.remoptcoordinates.model.Project;
import com.dratara.remoptcoordinates.util.RemoteSync;

import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is stored by reference, not copied, and getItemCount reads its size on
     * every call.
     */
    private List<Project> projects;
    private LayoutInflater inflater;
    Context context;
    String colors = "";
    /**
     * Index into the palette; bind resets it to 0 before it can reach 13, so it is always 0 to 12
     * when read.
     */
    Integer cor = 0;

    public ProjectAdapter(Context context, List<Project> projects) {
        this.context = context;
        this.projects = projects;
        // The inflater is fetched once from the context's system service and reused by every
        // createHolder call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ProjectViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row to the parent itself.
        View view = inflater.inflate(R.layout.item_projeto, parent, false);
        return new ProjectViewHolder(view);
    }

    public void bind(ProjectViewHolder holder, int position) {

        // cycles through the 13 colours
        if (cor == 13) {
            cor = 0;
        }

        String cores[] = {"#FF0000", "#FFFF00", "#7FFF00", "#007FFF", "#FF00FF", "#00FFFF", "#FF7F00", "#00FF00", "#FF007F", "#7F00FF", "#00FF7F", "#0000FF", "#FF1493"};
        colors = cores[cor];
        // cor advances on every bind, including rebinds while scrolling, so a row's colour follows
        // bind order, not its position. The fourteenth bind wraps back to "#FF0000".
        cor++;
        Project p = projects.get(position);

        holder.nameView.setText(p.getName());
        // Color.parseColor accepts the "#RRGGBB" strings in the palette, so cores[0] gives opaque
        // red.
        holder.container.setBackgroundColor(Color.parseColor(colors));
        // Runs on every bind, including rebinds of recycled rows while scrolling, so a row
        // animates again each time it is bound.
        RemoteSync.playAnimation(holder.itemView, Techniques.Landing, 700L);

    }


    public int getItemCount() {
        return projects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns a ProjectViewHolder.
        bind((ProjectViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * Looks up the name label and the coloured container once per inflated row, so bind does not
     * repeat findViewById.
     */
    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private RelativeLayout container;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_projetoo);
            container = (RelativeLayout) itemView.findViewById(R.id.relative);
        }
    }
}
