/*
 * Shows a fixed list of eight project names, and a tap on one stores that name through
 * CoordinateDao.updateLoginProject, then opens MainActivity and closes this screen. The chosen
 * row's position is used to look up the name in the same projects list the adapter displays. The
 * back button cannot close the screen; it shows a message saying a project must be selected.
 * onCreate must run first, because the click handler, the back handler and uploadProject rely on
 * listView and projects being set there.
 */
package com.dratara.remoptcoordinates.listadapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dratara.remoptcoordinates.R;
import com.dratara.remoptcoordinates.activities.MainActivity;
import com.dratara.remoptcoordinates.database.CoordinateDao;

import java.util.ArrayList;
import java.util.List;

public class SelectProject extends AppCompatActivity {

    ListView listView;
    ArrayAdapter<String> adapter;
    CoordinateDao uploader;
    List<String> projects;

    private void openMainActivity() {

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() removes this activity from the back stack, so pressing back in MainActivity
        // does not return to the project list.
        finish();
    }



    // Stores the chosen project for the login, then continues to the main screen.
    public void uploadProject(String project){

        // Each selection creates a new CoordinateDao and keeps it in the uploader field; the fixed
        // value 10L is passed to updateLoginProject along with the name.
        uploader = new CoordinateDao(this);
        uploader.updateLoginProject(project, 10L);

        openMainActivity();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so back never leaves this screen. The Snackbar is
        // anchored to listView, which is only set in onCreate.
        Snackbar.make(listView, "É necessário selecionar um projeto!", Snackbar.LENGTH_INDEFINITE).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project);

        listView = (ListView) findViewById(R.id.listView);

        projects = new ArrayList<>();

        projects.add("Alfacom Antenistas");
        projects.add("Alfacom DT");
        projects.add("Betanet");
        projects.add("Gamatel DT");
        projects.add("Deltacom");
        projects.add("Epsilon DT");
        projects.add("Zetacast DT");
        projects.add("Etamovel DT");

        // The adapter shows the projects list in order, so a row's position is also its index in
        // projects.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, projects);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, tapping the third row gives position 2, and "Betanet" is passed to
                // uploadProject.
                uploadProject(projects.get(position));
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only action_settings is handled here, by showing a toast; every other item goes to the
        // superclass.
        if(id == R.id.action_settings) {
            Toast.makeText(SelectProject.this, "Selecionou em configuração", Toast.LENGTH_SHORT).show();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }
}
