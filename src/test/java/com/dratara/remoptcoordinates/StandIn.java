package com.dratara.remoptcoordinates;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs stubs/geotrack_server.py, the stand-in for GeoTrack's server, on a fresh
 * database (its log goes to target/standin.log), reads what it stored, and waits for the app's
 * asynchronous HTTP callbacks by idling the main looper.
 */
public final class StandIn {

    private static final File DB = new File("target/standin.db");
    private static Process process;

    private StandIn() {
    }

    public static void start() throws Exception {
        stop();
        DB.delete();
        process = new ProcessBuilder("python3", "stubs/geotrack_server.py", "--db", DB.getPath())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/standin.log")))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(50);
        if (!listening()) fail("the stand-in did not start on port 80");
    }

    public static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
        for (int i = 0; i < 100 && listening(); i++) Thread.sleep(50);
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Rows the stand-in stored, each row's columns joined by '|'. */
    public static List<String> rows(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return rows(db, sql);
        } finally {
            db.close();
        }
    }

    public static List<String> rows(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) row.append(i == 0 ? "" : "|").append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time so that animations (a snackbar making way
     * for the next) go on, until the condition holds; at most 60 s.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in 60 s");
    }

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbar(Activity activity) {
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Lays the list out and taps the row at the position with a down and an up touch. */
    public static void tap(RecyclerView list, int position) {
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
