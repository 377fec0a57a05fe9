/*
 * Robolectric tests that drive the main toolbar, the send history, the policy screen and the
 * route-type options against the app's own database, which is seeded with one Login_Data row
 * before each test. menuOpens builds a fresh MainActivity for each toolbar item, fires the item
 * and returns the class of the activity it started. started reads the next started activity from
 * any screen's shadow. Most checks compare class names, list items or visible text.
 */
package com.dratara.remoptcoordinates;

import static com.dratara.remoptcoordinates.StandIn.rows;
import static com.dratara.remoptcoordinates.StandIn.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.remoptcoordinates.activities.ListOptionActivity;
import com.dratara.remoptcoordinates.activities.LoginPass;
import com.dratara.remoptcoordinates.activities.MainActivity;
import com.dratara.remoptcoordinates.activities.PolicyPrivate;
import com.dratara.remoptcoordinates.activities.ProjectActivity;
import com.dratara.remoptcoordinates.activities.SendCoordinates;
import com.dratara.remoptcoordinates.database.DatabaseHelper;
import com.dratara.remoptcoordinates.listadapter.CheckListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J4 the main toolbar, J6 the send history, J7 the policy and J10 the route-type options. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Writable handle to the app's database, used to seed rows and to read them back through
     * StandIn.rows.
     */
    private SQLiteDatabase appDb;

    @Before
    public void setUp() {
        // Opening through DatabaseHelper creates the tables first, so the insert on the next line
        // finds Login_Data.
        appDb = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // No column list is given, so the eight values must match the count and order of
        // Login_Data's columns exactly.
        appDb.execSQL("insert into Login_Data values ('Joao da Silva', 'user@geotrack.example', 'false', 'Fornecedor Beta', 10, 102, 7, '123.456.789-09')");
        // Fine location is granted up front, so any permission check a screen makes during setup
        // finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * A new MainActivity per call keeps each item's check separate. If nothing was started,
     * getNextStartedActivity returns null and the call throws, which fails the test.
     */
    private static String menuOpens(int itemId, boolean finishes) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        // Only the policy item is expected to leave the main screen open; the other items close
        // it.
        assertEquals(finishes, activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void toolbarOpensEachScreenAndLogoutClearsLogin() {
        assertEquals(CheckListAdapter.class.getName(), menuOpens(R.id.action_logs, true));
        assertEquals(ProjectActivity.class.getName(), menuOpens(R.id.action_project, true));
        assertEquals(PolicyPrivate.class.getName(), menuOpens(R.id.action_policy, false));
        // Logout runs last because it empties Login_Data, which the assertion right after checks.
        // The MainActivity built below then starts with no login row.
        assertEquals(LoginPass.class.getName(), menuOpens(R.id.action_settings, true));
        assertTrue(rows(appDb, "select * from Login_Data").isEmpty());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The navigation icon is not a menu item, so every ImageButton child of the toolbar is
        // clicked. The first activity started must then be SendCoordinates.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertEquals(SendCoordinates.class.getName(), started(activity));
    }

    @Test
    public void historyListsSendTimesAndBackReturnsToMain() {
        // Rows are inserted oldest first, so the assertions below show that the list reverses
        // insertion order.
        appDb.execSQL("insert into CheckLog(Time) values ('16/12/2026 18:05'), ('17/12/2026 09:30')");
        CheckListAdapter activity = Robolectric.buildActivity(CheckListAdapter.class).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.lv_logs);
        // Item 0 is the later of the two inserted times, so the newest entry is shown on top.
        assertEquals("17/12/2026 09:30", list.getAdapter().getItem(0));
        assertEquals("16/12/2026 18:05", list.getAdapter().getItem(1));

        // Back does not just close the history screen: it starts MainActivity and then finishes
        // itself.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyShowsWhatIsCollected() {
        PolicyPrivate activity = Robolectric.buildActivity(PolicyPrivate.class).setup().get();
        String policy = ((TextView) activity.findViewById(R.id.txt_politica)).getText().toString();
        // All three words must appear; one of them alone is not enough.
        assertTrue(policy.contains("CPF") && policy.contains("GPS") && policy.contains("GeoTrack"));
    }

    @Test
    public void optionTapShowsItInSnackbar() {
        ListOptionActivity activity = Robolectric.buildActivity(ListOptionActivity.class).setup().get();

        // Position 1 is the second row. tap lays the list out before touching it.
        StandIn.tap((RecyclerView) activity.findViewById(R.id.rv_opcoes), 1);
        // The snackbar is only posted through the main looper, so the looper is idled before its
        // text is read.
        ShadowLooper.idleMainLooper();

        assertEquals("Deslocamento", snackbar(activity));
    }
}
