package com.dratara.remoptcoordinates;

import static com.dratara.remoptcoordinates.StandIn.await;
import static com.dratara.remoptcoordinates.StandIn.rows;
import static com.dratara.remoptcoordinates.StandIn.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.dratara.remoptcoordinates.activities.FileDownloader;
import com.dratara.remoptcoordinates.activities.MainActivity;
import com.dratara.remoptcoordinates.activities.SendCoordinates;
import com.dratara.remoptcoordinates.database.DatabaseHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** J5 sending a route, J11 its notification, J14 the upload and J15 the file download. */
@RunWith(RobolectricTestRunner.class)
public class SendTest {

    /**
     * Application context shared by the database helper, the upload and the download.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase appDb;

    @Before
    public void setUp() throws Exception {
        // start stops any running instance and deletes the previous store, so the points table
        // begins empty in every test.
        StandIn.start();
        appDb = new DatabaseHelper(app).getWritableDatabase();
        appDb.execSQL("insert into Login_Data values ('Joao da Silva', 'user@geotrack.example', 'false', 'Fornecedor Beta', 10, 102, 7, '123.456.789-09')");
    }

    /**
     * Stops the server once after all tests. The server-down test stops it mid-test, and the next
     * setUp starts it again.
     */
    @AfterClass
    public static void tearDown() throws Exception {
        StandIn.stop();
    }

    /**
     * Each row carries route id 42, project 102 and user 7, the same values later expected on the
     * server.
     */
    private void storePoints(int count) {
        // One transaction keeps thousands of inserts fast. endTransaction commits only because
        // setTransactionSuccessful ran first.
        appDb.beginTransaction();
        for (int i = 0; i < count; i++) {
            appDb.execSQL("insert into GPS_Provider(Time, Latitude, Longitude, Precisao, Velocidade, Tipo, DT, Email, DTRota, KMrodado, Projeto, idRota, idProjeto, idUsuario, idTipoRota, idTipoRede)"
                    + " values ('2026-12-17 10:00:00', '-23.55', '-46.63', '5.0', '36.00', 'teste', 'Joao da Silva', 'user@geotrack.example', 'gps', 0.25, 'Fornecedor Beta', 42, 102, 7, 2, 1)");
        }
        appDb.setTransactionSuccessful();
        appDb.endTransaction();
    }

    private static String status(SendCoordinates activity) {
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void sendPostsEveryPointOnceInPagesThenClearsAndLogs() throws Exception {
        // If the page size divides 4000, the last page holds a single point, and that point must
        // still arrive.
        storePoints(4001);
        SendCoordinates activity = Robolectric.buildActivity(SendCoordinates.class).setup().get();
        assertTrue(status(activity).startsWith("Existem Logs a serem enviados!"));

        activity.findViewById(R.id.botaoEnviar).performClick();

        await(() -> "Rota Enviada com Sucesso!".equals(status(activity)));
        // Equal total and distinct idApp counts mean every point was stored exactly once, with
        // none dropped or repeated.
        assertEquals(Arrays.asList("4001|4001"), StandIn.rows("select count(*), count(distinct idApp) from points"));
        // The last point checks the mapping of every local column to its server column; for
        // example, Time arrives as dataColeta and idRota as idRotaApp.
        assertEquals(Arrays.asList("2026-12-17 10:00:00|-23.55|-46.63|5.0|36.00|0.25|42|102|7|2|1"),
                StandIn.rows("select dataColeta, latitude, longitude, precisao, velocidade, kmRodado, idRotaApp, idProjeto, idUsuario, idTipoRota, idTipoRede from points where idApp = '4001'"));
        // After a successful send, the local points are deleted and one CheckLog time is written
        // per send, not per page.
        assertTrue(rows(appDb, "select * from GPS_Provider").isEmpty());
        assertEquals(1, rows(appDb, "select Time from CheckLog").size());
        // The route id is recorded in IDRota asynchronously, so the test waits for it instead of
        // asserting at once.
        await(() -> rows(appDb, "select _id from IDRota").equals(Arrays.asList("42")));
        assertEquals("NÃO existem Logs para serem enviados!",
                status(Robolectric.buildActivity(SendCoordinates.class).setup().get()));

        // A second send from the same screen starts again at the first point.
        storePoints(2);
        // The same activity sends again. A server total of 4003, which is 4001 plus 2, shows the
        // two new points arrived.
        activity.findViewById(R.id.botaoEnviar).performClick();
        await(() -> StandIn.rows("select count(*) from points").equals(Arrays.asList("4003")));
        await(() -> rows(appDb, "select * from GPS_Provider").isEmpty());
    }

    @Test
    public void serverDownRetriesThenShowsFailureAndKeepsPoints() throws Exception {
        // With the server stopped, connections to port 80 are refused.
        StandIn.stop();
        storePoints(3);
        SendCoordinates activity = Robolectric.buildActivity(SendCoordinates.class).setup().get();

        activity.findViewById(R.id.botaoEnviar).performClick();

        // The app retries before giving up, so the failure snackbar is awaited rather than checked
        // straight away.
        await(() -> "Falha: Favor Ligar a Internet do Aparelho!".equals(snackbar(activity)));
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.botaoEnviar).getBackground()).getColor());
        // A failed send keeps all three points and writes no CheckLog entry.
        assertEquals(3, rows(appDb, "select * from GPS_Provider").size());
        assertTrue(rows(appDb, "select * from CheckLog").isEmpty());
    }

    @Test
    public void notificationTellsOfPendingLogs() {
        SendCoordinates activity = Robolectric.buildActivity(SendCoordinates.class).setup().get();

        activity.gerarNotificacao(null);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow looks notifications up by id, and the test expects the app to post under
        // R.drawable.logo's value.
        Notification notification = shadowOf(manager).getNotification(R.drawable.logo);
        assertEquals("Existem logs a serem enviados!", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void uploadSendsAndClearsPointsAndDownloadSavesThePage() throws Exception {
        storePoints(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.uploadCoordinates("http://coordinates.example/coordinates/webservice/sendcoordinates.php", app);
        // The upload runs asynchronously, so the test waits until GPS_Provider is empty before
        // counting the server's points.
        await(() -> rows(appDb, "select * from GPS_Provider").isEmpty());
        assertEquals(Arrays.asList("2"), StandIn.rows("select count(*) from points"));

        new FileDownloader().download("requestProjetos.php", app);
        // Waits until the cache holds exactly one file that is not empty, since the download
        // writes it asynchronously.
        await(() -> app.getCacheDir().listFiles().length == 1 && app.getCacheDir().listFiles()[0].length() > 0);
        File saved = app.getCacheDir().listFiles()[0];
        // The page must contain the name and id that also appear as the fourth and fifth values of
        // the seeded login row.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("{\"Fornecedor Beta\": 102}"));
    }
}
