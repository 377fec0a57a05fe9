/*
 * Lets the user pick the project to work on, from a list kept in the local CoordinateDao table and
 * refreshed from the web service. onCreate seeds eight default projects when the table is empty,
 * sets up the list, then calls requestProjects. A parsable, non-empty reply replaces the stored
 * table, while a failure or parse error falls back to loadProjects(""), which shows what is
 * stored. The projects field must hold the same list the adapter shows, because a tap reads it by
 * position; openProject then saves the choice and returns to MainActivity.
 */
package com.dratara.remoptcoordinates.activities;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.dratara.remoptcoordinates.R;
import com.dratara.remoptcoordinates.adapter.ProjectAdapter;
import com.dratara.remoptcoordinates.database.CoordinateDao;
import com.dratara.remoptcoordinates.listener.ItemClickListener;
import com.dratara.remoptcoordinates.util.EmptyAdapter;
import com.dratara.remoptcoordinates.util.RecyclerTouchListener;
import com.dratara.remoptcoordinates.model.Project;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectActivity extends AppCompatActivity
{
    /**
     * Each method that touches the database assigns a fresh CoordinateDao here before using it, so
     * the field holds only the most recent instance.
     */
    CoordinateDao store;
    ProgressBar progressBar;
    /**
     * Backing list for the adapter currently set; the click listener indexes it by adapter
     * position, so every path that sets a ProjectAdapter assigns this list first.
     */
    private List<Project>      projects;
    private RecyclerView       recyclerView;

    /**
     * Replaces the whole stored table with projects: clearing first drops stored projects missing
     * from the server's reply, and ids are inserted as received.
     */
    private void saveProjects()
    {
        store = new CoordinateDao(this);
        store.clearProjects();
        for(Project m:projects)
            store.insertProject(m);
    }
    /**
     * Shows the projects from the database when term is empty; for any other term the current list
     * is shown unchanged. An empty list gets EmptyAdapter instead of ProjectAdapter.
     */
    private void loadProjects(String term)
    {
        store = new CoordinateDao(this);
        if("".equals(term))
            projects = store.listProjects();
        if(projects.size() > 0) {

            ProjectAdapter adapter =
                    new ProjectAdapter(ProjectActivity.this, projects);
            recyclerView.setAdapter(adapter);

        } else
            recyclerView.setAdapter(new EmptyAdapter());
    }
    private void requestProjects(String url, Context context)
    {
        // WebServiceClient.get resolves the page name against the web-service base address; these
        // callbacks run after the request ends, after onCreate has already returned.
        WebServiceClient.get(context, url, null, new JsonHttpResponseHandler()
        {
            @Override
            public void onStart()
            {
                progressBar.setVisibility(View.VISIBLE);
                super.onStart();
            }

            // Each of the three failure variants ends the same way, showing the stored projects
            // and hiding the progress bar, so the screen still lists the cached projects when the
            // server can't be reached.
            @Override
            public void onFailure(int i, Header[] headers, String res, Throwable t)
            {
                super.onFailure(i, headers, res, t);
                loadProjects("");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable t, JSONArray res)
            {
                super.onFailure(i, headers, t, res);
                loadProjects("");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable t, JSONObject res)
            {
                loadProjects("");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject res)
            {
                WebServiceClient.createGson();
                progressBar.setVisibility(View.GONE);
                try
                {
                    // The reply is expected to hold a "projetos" array; a missing key throws
                    // JSONException and lands in the catch, which shows the stored list.
                    JSONArray      array = res.getJSONArray("projetos");
                    List<Project>  list = new ArrayList<Project>();
                    Project entity    = new Project();

                    String[]      nameIDArray;
                    String        name;
                    Integer       projectId;

                    // cada item vem no formato {"nome":id}
                    for(int j = 0; j < array.length(); j++)
                    {
                        // Each element is read as text and split on colons: for {"Fornecedor
                        // Beta":3} this gives {"Fornecedor Beta" and 3}, and stripping quotes and
                        // braces leaves name Fornecedor Beta and id 3. A name with its own colon
                        // shifts the id part, so parseInt throws and the whole reply falls back to
                        // the stored list; an element with no colon throws
                        // ArrayIndexOutOfBoundsException with the same result.
                        nameIDArray     = array.getString(j).split(":");
                        name            =  nameIDArray[0].replace("\"","").replace("{","");
                        projectId       =Integer.parseInt(nameIDArray[1].replace("\"","").replace("}",""));

                        // Names of one character or less after trimming are skipped, blank ones
                        // included.
                        if(name.trim().length() > 1)
                        {
                            entity               = new Project(projectId, name);
                            list.add(entity);
                        }

                    }
                    projects = list;
                    // Only a non-empty reply overwrites the stored table; an empty one shows
                    // EmptyAdapter and leaves the stored projects as they were.
                    if(projects.size()>0) {
                        saveProjects();
                        // Reloads from the database after saving, so the list that is shown and
                        // indexed by clicks is exactly what the store returns.
                        projects = store.listProjects();
                        ProjectAdapter adapter =
                                new ProjectAdapter(ProjectActivity.this, projects);
                        recyclerView.setAdapter(adapter);

                    }
                    else
                        recyclerView.setAdapter(new EmptyAdapter());

                }
                catch(JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e)
                {e.printStackTrace(); loadProjects("");}
            }

        });
    }

    private void setupRecyclerView()
    {
        recyclerView = (RecyclerView)findViewById(R.id.rv_projeto);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(ProjectActivity.this, recyclerView, new ItemClickListener()
        {
            @Override
            public void onItemClick(View v, int position)
            {
                // The position maps straight into projects, which is why that list must match what
                // the adapter shows.
                openProject(projects.get(position).getName(),projects.get(position).getId());
            }
        }));
    }



    private void returnToMain()
    {
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        finish();
    }

    public void openProject(String projectName, int projectID)
    {
        store = new CoordinateDao(this);
        // Saves the chosen name and id as the login project before leaving; MainActivity is
        // started and this activity finished, so it leaves the back stack.
        store.updateLoginProject(projectName,projectID);
        returnToMain();
    }

    @Override
    public void onBackPressed()
    {
        // Back is swallowed: without this override the activity would close with no project
        // chosen, so a Snackbar asks the user to pick one instead.
        Snackbar.make(recyclerView, "É necessário selecionar um projeto!", Snackbar.LENGTH_LONG).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        assert toolbar != null;
        toolbar.setLogo(R.mipmap.ic_launcher);
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setTitle("  Selecione o Projeto...");

        progressBar = (ProgressBar) findViewById(R.id.pb_projeto);
        store = new CoordinateDao(this);

        List<String> projetos;
        Project entity = new Project();

        // Seeds eight default projects with ids 1 to 8 only when the table is empty, so the list
        // has entries before the server replies or if it never does. The one entity object is
        // reused and changed for each insert, so insertProject must read its fields during the
        // call rather than keep the object.
        if(store.listProjects().size()==0) {
            projetos = new ArrayList<String>();

            projetos.add("Operadora Alfa Antenistas");
            projetos.add("Operadora Alfa DT");
            projetos.add("Fornecedor Beta");
            projetos.add("Fornecedor Gama DT");
            projetos.add("Fornecedor Delta");
            projetos.add("Operadora Epsilon DT");
            projetos.add("Operadora Zeta DT");
            projetos.add("Operadora Eta DT");


            for (int j = 0; j < projetos.size(); j++) {

                entity.setId(j + 1);
                entity.setName((projetos.get(j)));
                store.insertProject(entity);

            }
        }


        // The RecyclerView must be set up before requestProjects, because its callbacks call
        // setAdapter on it.
        setupRecyclerView();
        requestProjects("requestProjetos.php", this);
    }

}
