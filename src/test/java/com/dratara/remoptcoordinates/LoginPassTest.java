/*
 * Covers LoginPass, the CPF login screen. typeCpfAndContinue types digits through the input mask
 * and presses continue. The tests then check the toast, the started activity, and the Login_Data
 * and IDRota rows, plus the trajectories StandIn records. storeLogin writes a session through
 * CoordinateDao so the launcher's forwarding, the daily alarm that empties IDRota, and
 * RemoteSync.loginAndSyncProject can be tested without typing. Network outcomes are awaited; local
 * checks are asserted at once.
 */
package com.dratara.remoptcoordinates;

import static com.dratara.remoptcoordinates.StandIn.await;
import static com.dratara.remoptcoordinates.StandIn.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.dratara.remoptcoordinates.activities.LoginPass;
import com.dratara.remoptcoordinates.activities.MainActivity;
import com.dratara.remoptcoordinates.activities.ProjectActivity;
import com.dratara.remoptcoordinates.database.CoordinateDao;
import com.dratara.remoptcoordinates.database.DatabaseHelper;
import com.dratara.remoptcoordinates.model.SessionData;
import com.dratara.remoptcoordinates.util.InputMasks;
import com.dratara.remoptcoordinates.util.RemoteSync;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** J1, CPF login from the launcher, J12, the daily route-id reset it schedules, and J13, re-login with the stored CPF. */
@RunWith(RobolectricTestRunner.class)
public class LoginPassTest {

    private SQLiteDatabase appDb;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        appDb = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        StandIn.stop();
    }

    /**
     * Appending one digit at a time makes the mask watcher react to each keystroke, as typing
     * would.
     */
    private LoginPass typeCpfAndContinue(String digits) {
        LoginPass activity = Robolectric.buildActivity(LoginPass.class).setup().get();
        EditText field = (EditText) activity.findViewById(R.id.editText);
        for (char digit : digits.toCharArray()) field.append(String.valueOf(digit));
        activity.findViewById(R.id.button2).performClick();
        return activity;
    }

    /**
     * Only the project code and CPF vary; Id 10, user id 7 and Verificador false are fixed.
     */
    private static void storeLogin(String project, String cpf) {
        SessionData session = new SessionData();
        session.setUserName("Joao da Silva");
        session.setEmail("user@geotrack.example");
        session.setVerified("false");
        session.setProjectCode(project);
        session.setId(10);
        session.setUserId(7);
        session.setCpf(cpf);
        new CoordinateDao(RuntimeEnvironment.getApplication()).insertLogin(session);
    }

    @Test
    public void registeredCpfStoresSessionSendsTrajectoryAndOpensProjects() throws Exception {
        LoginPass activity = typeCpfAndContinue("12345678909");

        // Eleven digits take the groups 3.3.3-2: 12345678909 becomes 123.456.789-09.
        assertEquals("123.456.789-09", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
        // The lookup finishes asynchronously, so the test waits until some activity has been
        // started before reading it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ProjectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The CPF is stored in its masked form, not as the typed digits.
        assertEquals(Arrays.asList("Joao da Silva|123.456.789-09|7|remoptVerifica|10"),
                rows(appDb, "select Nome, cpf, IdUsuario, Projeto, Id from Login_Data"));
        // The login's route (41), then the route the trajectory call opened on the server (42).
        await(() -> rows(appDb, "select _id from IDRota").size() == 2);
        assertEquals(Arrays.asList("41", "42"), rows(appDb, "select _id from IDRota"));
        // StandIn records one trajectory, under route 42 (the second IDRota row) and user 7.
        assertEquals(Arrays.asList("42|7"), StandIn.rows("select route, user_id from trajectories"));
    }

    @Test
    public void registeredCpfWithoutRouteStillLogsIn() throws Exception {
        LoginPass activity = typeCpfAndContinue("22233344405");

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A CPF with no route still gets its Login_Data row and leaves the screen.
        assertEquals(Arrays.asList("Ana Lima|9"), rows(appDb, "select Nome, IdUsuario from Login_Data"));
    }

    @Test
    public void maskDropsASeparatorTypedAlone() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // Phone mask: a separator typed on its own is removed, leaving the field empty.
        field.addTextChangedListener(InputMasks.createMaskWatcher(InputMasks.phoneMask, field));
        field.append("(");
        assertEquals("", field.getText().toString());
    }

    @Test
    public void shortUnknownOrUnreachableCpfGivesItsToastAndStays() throws Exception {
        LoginPass activity = typeCpfAndContinue("1234567");
        // The length check's toast is read without waiting, so it is shown synchronously during
        // the click.
        assertEquals("Favor Digitar um CPF Válido!", ShadowToast.getTextOfLatestToast());

        activity = typeCpfAndContinue("11122233344");
        // An unknown CPF's toast arrives asynchronously, hence await.
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("CPF Não existente!"));

        // After StandIn is stopped, the same valid CPF ends in the connection toast, starts
        // nothing and stores no row.
        StandIn.stop();
        activity = typeCpfAndContinue("12345678909");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Para efetuar o Login"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(rows(appDb, "select * from Login_Data").isEmpty());
    }

    @Test
    public void storedLoginForwardsAtOnce() {
        // Stored project code remopt sends the launch straight to ProjectActivity and finishes
        // LoginPass.
        storeLogin("remopt", "");
        LoginPass activity = Robolectric.buildActivity(LoginPass.class).setup().get();
        assertEquals(ProjectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Once a chosen project (id 102) is stored, the same launch goes to MainActivity instead.
        new CoordinateDao(activity).updateLoginProject("Fornecedor Beta", 102);
        activity = Robolectric.buildActivity(LoginPass.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startSchedulesOneDailyRouteResetThatClearsRouteIds() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Two launches still leave one scheduled alarm, so a repeated start does not add a second
        // daily reset.
        Robolectric.buildActivity(LoginPass.class).setup();
        Robolectric.buildActivity(LoginPass.class).setup();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
        assertEquals("RODAR_BANCO_DE_DADOS", shadowOf(scheduled.get(0).operation).getSavedIntent().getAction());

        // Route 41 is stored so the fired alarm has a row to clear.
        new CoordinateDao(RuntimeEnvironment.getApplication()).insertRouteId(41);
        shadowOf(alarms).fireAlarm(scheduled.get(0));
        // Runs the work the fired alarm posts to the main looper before IDRota is read.
        ShadowLooper.idleMainLooper();
        assertTrue(rows(appDb, "select * from IDRota").isEmpty());
    }

    @Test
    public void reloginWithStoredCpfStoresTheServersRoute() throws Exception {
        storeLogin("Fornecedor Beta", "987.654.321-00");

        // Called directly, with no screen involved; route id 12 ends up as the only IDRota row.
        RemoteSync.loginAndSyncProject(RuntimeEnvironment.getApplication());

        await(() -> rows(appDb, "select _id from IDRota").equals(Arrays.asList("12")));
    }
}
