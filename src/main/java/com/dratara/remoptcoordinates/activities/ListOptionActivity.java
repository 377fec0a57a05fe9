/*
 * Shows a fixed list of two option strings in a vertical RecyclerView through StringAdapter, and a
 * tap on a row shows that row's text in a Snackbar. onCreate builds the list before wiring the
 * view, so the adapter and the touch callback both read the same options list.
 */
package com.dratara.remoptcoordinates.activities;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dratara.remoptcoordinates.R;
import com.dratara.remoptcoordinates.adapter.StringAdapter;
import com.dratara.remoptcoordinates.listener.ItemClickListener;
import com.dratara.remoptcoordinates.util.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

public class ListOptionActivity extends AppCompatActivity {
    List<String> options;
    RecyclerView recyclerView;

    private void loadOptions() {

        options = new ArrayList<>();
        options.add("Teste");
        options.add("Deslocamento");

    }

    private void setupRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = (RecyclerView) findViewById(R.id.rv_opcoes);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new StringAdapter(options, this));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the same list the adapter was given, so it indexes
                // options directly; with two entries it is 0 or 1.
                Snackbar.make(recyclerView, options.get(position), Snackbar.LENGTH_LONG).show();
            }
        }));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_option);

        // The order matters: setContentView must run first so findViewById can find rv_opcoes, and
        // loadOptions must run before setupRecyclerView, which hands options to the adapter.
        loadOptions();
        setupRecyclerView();
    }
}
