/*
 * Each test builds LoginActivity through Robolectric, fills the name and e-mail fields through
 * enter, and presses the login button. It then checks the started activity, the Login_Data rows in
 * the app's database, and the email_users rows read through StandIn. Results that appear during
 * the click are asserted at once; later ones are polled with await.
 */
package com.dratara.remoptcoordinates;

import static com.dratara.remoptcoordinates.StandIn.await;
import static com.dratara.remoptcoordinates.StandIn.rows;
import static com.dratara.remoptcoordinates.StandIn.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.dratara.remoptcoordinates.activities.LoginActivity;
import com.dratara.remoptcoordinates.activities.MainActivity;
import com.dratara.remoptcoordinates.database.DatabaseHelper;
import com.dratara.remoptcoordinates.listadapter.SelectProject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** J8, the e-mail login. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    /**
     * Read-only handle for assertions; the stored-login test replaces it with a writable handle so
     * it can insert a row.
     */
    private SQLiteDatabase appDb;

    @Before
    public void setUp() throws Exception {
        // StandIn is started before every test, so a test may stop it partway through; the
        // class-level teardown stops it once at the end.
        StandIn.start();
        appDb = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        StandIn.stop();
    }

    /**
     * Validation and any storing run inside performClick, so callers can assert right after this
     * returns.
     */
    private static void enter(LoginActivity activity, String name, String email) {
        ((EditText) activity.findViewById(R.id.txt_nome)).setText(name);
        ((EditText) activity.findViewById(R.id.txt_email)).setText(email);
        activity.findViewById(R.id.button).performClick();
    }

    @Test
    public void badEmailAndEmptyNameEachGetTheirMessage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        enter(activity, "Ana", "ana@");
        // Messages appear in a snackbar, so the test waits for the text instead of reading it
        // once.
        await(() -> "Favor inserir um E-mail válido!".equals(snackbar(activity)));
        enter(activity, "", "ana@example.com");
        await(() -> "Favor inserir o Nome!".equals(snackbar(activity)));
        // Neither rejected attempt stores a login row.
        assertTrue(rows(appDb, "select * from Login_Data").isEmpty());
    }

    @Test
    public void goodInputStoresSessionSyncsAndOpensProjects() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        enter(activity, "José Souza", "jose@example.com");

        // The next screen and the stored row are both checked right away, so they happen during
        // the click, with Verificador still false.
        assertEquals(SelectProject.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored name loses its accent: é becomes e.
        assertEquals(Arrays.asList("Jose Souza|jose@example.com|false|remopt"),
                rows(appDb, "select Nome, Email, Verificador, Projeto from Login_Data"));
        // Verificador turns true only later, by which time the name and e-mail are present in
        // StandIn's email_users table.
        await(() -> rows(appDb, "select Verificador from Login_Data").equals(Arrays.asList("true")));
        assertEquals(Arrays.asList("Jose Souza|jose@example.com"), StandIn.rows("select nome, email from email_users"));
    }

    @Test
    public void storedUnverifiedLoginSyncsAgainAndOpensMain() throws Exception {
        // The insert needs a writable handle; it puts an unverified login in place before the
        // screen opens.
        appDb.close();
        appDb = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        appDb.execSQL("insert into Login_Data(Nome, Email, Verificador, Projeto, id, cpf) values ('Ana', 'ana@example.com', 'false', 'remopt', 10, '')");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With a login already stored, the screen forwards to MainActivity during setup, with no
        // input at all.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        await(() -> rows(appDb, "select Verificador from Login_Data").equals(Arrays.asList("true")));
        assertEquals(Arrays.asList("Ana|ana@example.com"), StandIn.rows("select nome, email from email_users"));
    }
}
