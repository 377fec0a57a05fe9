/*
 * Builds its rows once in onCreate: each LabelledCount that CoordinateDao.listCheckLogs returns
 * gives only its label, and those strings reach the ListView through an ArrayAdapter using the
 * platform's one-line row layout. Back starts MainActivity and finishes this screen.
 */
package com.dratara.remoptcoordinates.listadapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratara.remoptcoordinates.R;
import com.dratara.remoptcoordinates.activities.MainActivity;
import com.dratara.remoptcoordinates.database.CoordinateDao;
import com.dratara.remoptcoordinates.model.LabelledCount;

import java.util.ArrayList;
import java.util.List;

/**
 * Send history: one row per stored send time, newest first. MainActivity finishes when it opens
 * this screen, so back opens it again.
 */
public class CheckListAdapter extends AppCompatActivity {

    ListView listView;
    /**
     * Row texts in the order listCheckLogs returns them; nothing refreshes them while the screen
     * stays open, and an empty result shows an empty list.
     */
    List<String> times;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() takes this screen off the back stack, so back from the reopened MainActivity
        // does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);

        times = new ArrayList<>();
        for (LabelledCount checkLog : new CoordinateDao(this).listCheckLogs()) {
            times.add(checkLog.getLabel());
        }

        listView = (ListView) findViewById(R.id.lv_logs);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, times));
    }
}
