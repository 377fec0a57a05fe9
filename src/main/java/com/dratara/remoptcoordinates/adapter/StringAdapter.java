/*
 * Shows a list of strings in a RecyclerView, with one simple_list row per entry whose text goes
 * into the tv_opcao label. The overridden onCreateViewHolder and onBindViewHolder forward to
 * createHolder and bind, which cast the holder to StringViewHolder.
 */
package com.dratara.remoptcoordinates.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratara.remoptcoordinates.R;

import java.util.List;

public class StringAdapter extends RecyclerView.Adapter{
	
	/**
	 * Kept by reference, so getItemCount and bind see the caller's current list contents.
	 */
	List<String> items;

	Context context;
	
	public StringAdapter(List<String> items, Context context){
		this.items = items;
		this.context = context;
	}
	
	public StringViewHolder createHolder(ViewGroup viewGroup, int i) {
		// attachToRoot is false because the RecyclerView attaches the row itself.
		View itemView = LayoutInflater.from(context).inflate(R.layout.simple_list, viewGroup, false);
		return new StringViewHolder(itemView);
	}

	public void bind(StringViewHolder holder, int i) {
		String text = items.get(i);
		holder.label.setText(text);
	}

	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// Safe to cast because createHolder is the only source of holders for this adapter.
		bind((StringViewHolder) viewHolder, i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}

	public class StringViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public StringViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_opcao);
        }

    }
}
