package com.dalrora.anep_inventory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.dalrora.anep_inventory.RDB.RoomDatabase;
import com.dalrora.anep_inventory.Server.SendAssignsSync;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as its users do: the log-in screen, the server's answers on the main looper.
 */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0);
    }

    /** Empties the local database, which outlives each test. */
    static void clearDatabase() {
        RoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables();
    }

    /** Whether an assignment sender, which each MainActivity starts, still runs. */
    static boolean sending() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread instanceof SendAssignsSync);
    }

    /** Ends the assignment senders, as a log-out does, so that none outlives its test. */
    static void stopSending() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SendAssignsSync) {
                thread.interrupt();
                thread.join(20000);
            }
        }
    }

    /** Lets the tasks that the app queued end and hands their answers to this test's screens, not the next test's. */
    static void finishTasks() throws Exception {
        FutureTask<Void> last = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(last);
        last.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the default time zone so that the local hour now is the given one. */
    static void setLocalHour(int hour) {
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(hour - utcHour + 12, 24) - 12)));
    }

    /** Runs the main looper until the condition holds; the server's answers arrive there. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void typeAndTapLogin(LoginActivity screen, String userName, String password) {
        ((EditText) screen.findViewById(R.id.user_name)).setText(userName);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.LL_login).performClick();
    }

    /** Waits for the activity to start one of the app's screens and returns the intent it used. */
    static Intent startedBy(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // permission requests come as intents too
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** Logs in on a device that holds the user's key and opens the MainActivity it starts. */
    static MainActivity logIn(String userName, String password, String key) {
        prefs().edit().putString("AUTHENTICATION_KEY", key).commit();
        LoginActivity screen = loginScreen();
        typeAndTapLogin(screen, userName, password);
        return Robolectric.buildActivity(MainActivity.class, startedBy(screen)).setup().get();
    }

    static MainActivity logInAmine() {
        return logIn("amine.benali", "alger2026", "KA-7731");
    }
}
