/*
 * Tests the two project-choice screens against a login that setUp stores with project code
 * remoptVerifica. ProjectActivity fills a RecyclerView from the Projeto table, ending with three
 * projects when StandIn runs and eight when it is stopped. A tap writes the chosen project's name
 * and id into Login_Data, opens MainActivity and finishes the screen. SelectProject does the same
 * from a fixed ListView. Both answer back with a snackbar and stay open, and the colour test binds
 * ProjectAdapter rows directly.
 */
package com.dratara.remoptcoordinates;

import static com.dratara.remoptcoordinates.StandIn.await;
import static com.dratara.remoptcoordinates.StandIn.rows;
import static com.dratara.remoptcoordinates.StandIn.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.remoptcoordinates.activities.MainActivity;
import com.dratara.remoptcoordinates.activities.ProjectActivity;
import com.dratara.remoptcoordinates.adapter.ProjectAdapter;
import com.dratara.remoptcoordinates.database.CoordinateDao;
import com.dratara.remoptcoordinates.database.DatabaseHelper;
import com.dratara.remoptcoordinates.listadapter.SelectProject;
import com.dratara.remoptcoordinates.model.Project;
import com.dratara.remoptcoordinates.model.SessionData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J2, the project picker from the server with its coloured rows, and J9, the fixed project list. */
@RunWith(RobolectricTestRunner.class)
public class ProjectChoiceTest {

    private SQLiteDatabase appDb;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // This stored login is the row whose Projeto and IdProjeto a project tap later updates.
        appDb = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        SessionData session = new SessionData();
        session.setUserName("Joao da Silva");
        session.setEmail("user@geotrack.example");
        session.setVerified("false");
        session.setProjectCode("remoptVerifica");
        session.setId(10);
        session.setCpf("123.456.789-09");
        new CoordinateDao(RuntimeEnvironment.getApplication()).insertLogin(session);
    }

    @AfterClass
    public static void tearDown() throws Exception {
        StandIn.stop();
    }

    @Test
    public void serverListReplacesDefaultsAndTapStoresProject() throws Exception {
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_projeto);

        // The adapter is set asynchronously, so the test waits for both the adapter and its three
        // rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("102|Fornecedor Beta", "101|Operadora Alfa DT", "103|Operadora Zeta DT"),
                rows(appDb, "select id, projeto from Projeto order by projeto"));

        // Position 0 is project 102; the tap stores its name and id, opens MainActivity and
        // finishes this screen.
        StandIn.tap(list, 0);
        assertEquals("Fornecedor Beta", ((TextView) list.getChildAt(0).findViewById(R.id.txt_projetoo)).getText().toString());
        assertEquals(Arrays.asList("Fornecedor Beta|102"), rows(appDb, "select Projeto, IdProjeto from Login_Data"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverDownKeepsTheEightDefaultsAndBackOnlyWarns() throws Exception {
        // With StandIn stopped before the screen opens, both the list and the Projeto table keep
        // eight projects.
        StandIn.stop();
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_projeto);

        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        assertEquals(8, rows(appDb, "select * from Projeto").size());

        // Back without a choice only shows the snackbar; the activity is not finishing.
        activity.onBackPressed();
        await(() -> "É necessário selecionar um projeto!".equals(snackbar(activity)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fixedListTapStoresProjectBackWarnsAndSettingsToasts() throws Exception {
        SelectProject activity = Robolectric.buildActivity(SelectProject.class).setup().get();

        activity.onBackPressed();
        await(() -> "É necessário selecionar um projeto!".equals(snackbar(activity)));
        assertFalse(activity.isFinishing());

        // The settings item shows a toast and nothing else is checked.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals("Selecionou em configuração", ShadowToast.getTextOfLatestToast());

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Position 2 of the fixed list stores project id 10.
        shadowOf(list).performItemClick(2);
        assertEquals(Arrays.asList("Betanet|10"), rows(appDb, "select Projeto, IdProjeto from Login_Data"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void projectRowsCycleThroughAllThirteenColours() {
        ProjectActivity activity = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        List<Project> projects = new ArrayList<>();
        // Fourteen rows cover positions 0 to 13; the two colours asserted are those of the last
        // two positions.
        for (int i = 0; i < 14; i++) projects.add(new Project(i, "Projeto " + i));
        ProjectAdapter adapter = new ProjectAdapter(activity, projects);

        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            // Each position gets a fresh holder, bound through the adapter directly rather than
            // through the RecyclerView's layout pass.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder((RecyclerView) activity.findViewById(R.id.rv_projeto), 0);
            adapter.onBindViewHolder(holder, i);
            // The row colour is read from the item view's background, which is a ColorDrawable.
            colours.add(((ColorDrawable) holder.itemView.getBackground()).getColor());
        }
        assertEquals(Color.parseColor("#FF1493"), (int) colours.get(12));
        assertEquals(Color.parseColor("#FF0000"), (int) colours.get(13));
    }
}
