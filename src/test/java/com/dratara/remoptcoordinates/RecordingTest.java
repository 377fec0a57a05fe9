/*
 * Drives MainActivity's route recording under Robolectric. setUp writes a login for project 102
 * and user 7 plus route 41 straight into the database, turns the GPS provider on and grants fine
 * location. Tests press start and stop, feed fixes through fix, and move the activity through its
 * lifecycle. They then read the GPS_Provider and IDRota rows and the on-screen speed and distance.
 * The last test calls CoordinateDao query and update methods directly on two recorded points and
 * checks the users-table sync message.
 */
package com.dratara.remoptcoordinates;

import static com.dratara.remoptcoordinates.StandIn.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dratara.remoptcoordinates.activities.MainActivity;
import com.dratara.remoptcoordinates.activities.SendCoordinates;
import com.dratara.remoptcoordinates.database.CoordinateDao;
import com.dratara.remoptcoordinates.database.DatabaseHelper;
import com.dratara.remoptcoordinates.model.SiteData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J3, route recording on the main screen, and J16, the DAO calls no screen uses, on recorded points. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * Base fix time in milliseconds; later fixes are offset from it in steps of 10 000 ms.
     */
    private static final long T0 = 1_765_000_000_000L;
    private SQLiteDatabase appDb;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        appDb = new DatabaseHelper(context).getWritableDatabase();
        // Values go in the table's column order; 102 and 7 reappear as idProjeto and idUsuario on
        // every recorded point.
        appDb.execSQL("insert into Login_Data values ('Joao da Silva', 'user@geotrack.example', 'false', 'Fornecedor Beta', 10, 102, 7, '123.456.789-09')");
        // Route 41 exists before recording; pressing start leaves 42 as the only IDRota row.
        appDb.execSQL("insert into IDRota values (41, 'remopt_rota')");
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Each fix first moves the main looper's clock 10 s ahead, then stamps the location with the
     * current elapsed realtime, so successive fixes carry fresh, increasing stamps. The last idle
     * lets the location callbacks run before assertions.
     */
    private void fix(double latitude, double longitude, float speed, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setSpeed(speed);
        location.setTime(time);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachFixIsStoredAndShownAndStopOpensSend() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.fab_start).performClick();
        // Start replaces route 41 with route 42 before any fix arrives.
        assertEquals(Arrays.asList("42"), rows(appDb, "select _id from IDRota"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_stop).getVisibility());

        fix(-23.5505, -46.6333, 10f, T0);
        fix(-23.5605, -46.6333, 12.5f, T0 + 10_000);
        fix(-22.9068, -43.1729, 20f, T0 + 20_000);

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(T0 + 10_000));
        // Speed is stored in km/h from the fix's m/s: 10 × 3.6 = 36.00, 12.5 × 3.6 = 45.00, 20 ×
        // 3.6 = 72.00. The first point's KMrodado is 0, and the second's is the 0.01° latitude
        // step, about 1.11 km.
        assertEquals(Arrays.asList(
                "-23.5505|-46.6333|5.0|36.00|0.00",
                "-23.5605|-46.6333|5.0|45.00|1.11",
                "-22.9068|-43.1729|5.0|72.00|360.96"),
                rows(appDb, "select Latitude, Longitude, Precisao, Velocidade, printf('%.2f', KMrodado) from GPS_Provider order by _id"));
        // Time is the second fix's time formatted as yyyy-MM-dd HH:mm:ss in the default zone. The
        // other columns come from the stored login, route 42, and route type deslocamento with
        // type and network ids 1.
        assertEquals(Arrays.asList(time + "|deslocamento|Joao da Silva|user@geotrack.example|gps|Fornecedor Beta|42|102|7|1|1"),
                rows(appDb, "select Time, Tipo, DT, Email, DTRota, Projeto, idRota, idProjeto, idUsuario, idTipoRota, idTipoRede from GPS_Provider where _id = 2"));
        // The speed label shows the latest fix's km/h.
        assertEquals("72.00", text(activity, R.id.txt_velocidades));
        // The 361 km jump stays out of the total.
        assertEquals("1.11", text(activity, R.id.txt_distancia));

        activity.findViewById(R.id.fab_stop).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_start).getVisibility());
        // Stop shows start again and opens SendCoordinates.
        assertEquals(SendCoordinates.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the route is sent, the next run measures from its own first fix.
        new CoordinateDao(activity).clearGpsPoints();
        activity.findViewById(R.id.fab_start).performClick();
        fix(-23.5505, -46.6333, 10f, T0 + 60_000);
        assertEquals(Arrays.asList("0.00"), rows(appDb, "select printf('%.2f', KMrodado) from GPS_Provider"));
        assertEquals("0.00", text(activity, R.id.txt_distancia));
    }

    @Test
    public void aClosedScreenLeavesTheRecordingToTheReopenedOne() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.fab_start).performClick();
        ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_logs, 0);
        controller.pause().stop().destroy();

        // Reopened while recording with location off: no crash, and recording goes on at resume.
        shadowOf(locationManager).setLocationEnabled(false);
        ActivityController<MainActivity> reopened = Robolectric.buildActivity(MainActivity.class).setup();
        // The reopened screen shows stop, so the recording state outlives the destroyed activity.
        assertEquals(View.VISIBLE, reopened.get().findViewById(R.id.fab_stop).getVisibility());
        shadowOf(locationManager).setLocationEnabled(true);
        // Pausing and resuming once location is back on resumes updates, so the next fix is
        // stored.
        reopened.pause().resume();
        fix(-23.5505, -46.6333, 10f, T0);

        // The point is stored under route 42, the route started on the first screen.
        assertEquals(Arrays.asList("42"), rows(appDb, "select idRota from GPS_Provider"));
    }

    @Test
    public void gpsOffShowsAlertAndMissingPermissionIsAskedForExplainedOrGranted() {
        // Both conditions fail at first: the GPS provider is off and fine location is denied.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With the provider off, start shows the location alert.
        activity.findViewById(R.id.fab_start).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("É nessessário permitir o acesso a localização"));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the provider on but permission still denied, start asks for fine location.
        activity.findViewById(R.id.fab_start).performClick();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // A denial brings up a MaterialDialog explaining why location is needed, and the start
        // button stays visible.
        activity.onRequestPermissionsResult(22, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        MaterialDialog explained = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("É necessário habilitar a permissão de acesso a localização, para funcionamento do App!",
                explained.getContentView().getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_start).getVisibility());

        // A grant starts the recording under a new route.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(22, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("42"), rows(appDb, "select _id from IDRota"));
    }

    @Test
    public void confirmedRouteTypeIsKeptAndRestoredOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        activity.findViewById(R.id.fab_start).performClick();
        // A full stop and restart of the same activity keeps the recording going; the next fix is
        // still stored.
        controller.pause().stop().restart().start().resume();
        fix(-23.5505, -46.6333, 10f, T0);

        // Choosing Teste asks for confirmation; the positive button applies it.
        activity.findViewById(R.id.rButtonTeste).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente alterar o tipo de rota para Teste?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed change take effect before the next fix.
        ShadowLooper.idleMainLooper();
        fix(-23.5605, -46.6333, 10f, T0 + 10_000);

        controller.pause().stop().restart().start().resume();
        fix(-23.5705, -46.6333, 10f, T0 + 20_000);

        // Points before the change are deslocamento with id 1; points after it are teste with id
        // 2, and the choice survives the second restart.
        assertEquals(Arrays.asList("deslocamento|1", "teste|2", "teste|2"),
                rows(appDb, "select Tipo, idTipoRota from GPS_Provider order by _id"));
        // A new MainActivity instance restores Teste as checked, so the route type outlives the
        // activity.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.rButtonTeste)).isChecked());
        assertFalse(((RadioButton) reopened.findViewById(R.id.rButtonDesloc)).isChecked());
    }

    @Test
    public void unusedDaoCallsWorkOnRecordedPoints() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.fab_start).performClick();
        fix(-23.5505, -46.6333, 10f, T0);
        activity.findViewById(R.id.rButtonTeste).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fix(-23.5605, -46.6333, 10f, T0 + 10_000);
        CoordinateDao dao = new CoordinateDao(activity);

        // loadPageJsonDetailed(1, 1) returns the second point as its first element; its idApp 2
        // matches that point's row id.
        JSONObject second = new JSONArray(dao.loadPageJsonDetailed(1, 1)).getJSONObject(0);
        assertEquals("teste|Joao da Silva|user@geotrack.example|gps|Fornecedor Beta|42|2", second.getString("tipo") + "|" + second.getString("DT")
                + "|" + second.getString("Email") + "|" + second.getString("DTRota") + "|" + second.getString("Projeto") + "|" + second.getString("idRota") + "|" + second.getString("idApp"));
        // Route types come back per point in recording order: 1, then 2.
        JSONArray routeTypes = new JSONArray(dao.loadRouteTypesJson());
        assertEquals("1 2", routeTypes.getJSONObject(0).getString("idTipoRota") + " " + routeTypes.getJSONObject(1).getString("idTipoRota"));
        // Row ids of the two recorded points, 1 and 2.
        List<SiteData> ids = dao.listGpsIds();
        assertEquals("1 2", ids.get(0).getId() + " " + ids.get(1).getId());

        SiteData edit = new SiteData();
        edit.setTime("2026-12-17 08:00:00");
        edit.setLatitude("-1.0");
        edit.setLongitude("-2.0");
        edit.setPrecision("3.0");
        edit.setSpeed("4.00");
        edit.setRouteType("teste");
        // The edit carries no id, and afterwards the distinct select finds a single row, so both
        // points hold the same values.
        dao.updateGpsPoint(edit);
        assertEquals(Arrays.asList("2026-12-17 08:00:00|-1.0|-2.0|3.0|4.00|teste|Paulo|42"),
                rows(appDb, "select distinct Time, Latitude, Longitude, Precisao, Velocidade, Tipo, DT, idRota from GPS_Provider"));
        new DatabaseHelper(activity).closeDatabase();

        // With one users row at no, syncMessage reports that a sync is needed. Once user 7 is set
        // to yes, both rows are yes and it reports the two databases in sync.
        appDb.execSQL("insert into users values ('7', 'no'), ('8', 'yes')");
        assertEquals("DB Sync needed\n", new CoordinateDao(activity).syncMessage());
        new CoordinateDao(activity).updateUserStatus("7", "yes");
        assertEquals("SQLite and Remote MySQL DBs are in Sync!", new CoordinateDao(activity).syncMessage());
    }
}
