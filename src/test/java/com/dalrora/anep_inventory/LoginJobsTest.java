/*
 * Exercises the log-in screen against the server's answers. The cases are a first log-in that
 * saves the user in shared preferences and opens MainActivity, refusals shown as toasts, a missing
 * or refused authentication key, and returning users who have a saved ID or are still logged in.
 * Each test starts from an empty database. Afterwards, queued tasks finish and the assignment
 * senders are stopped, so none of them reaches the next test.
 */
package com.dalrora.anep_inventory;

import static com.dalrora.anep_inventory.AppTestSupport.loginScreen;
import static com.dalrora.anep_inventory.AppTestSupport.prefs;
import static com.dalrora.anep_inventory.AppTestSupport.startedBy;
import static com.dalrora.anep_inventory.AppTestSupport.typeAndTapLogin;
import static com.dalrora.anep_inventory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrora.anep_inventory.Classes.Period;
import com.dalrora.anep_inventory.Repositories.PeriodRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: first log-in, the authentication key, returning log-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        // The database instance is a static singleton, so rows left by an earlier test would
        // otherwise still be present.
        AppTestSupport.clearDatabase();
    }

    @After
    public void tearDown() throws Exception {
        // The order matters. finishTasks delivers the queued answers to this test's screens first,
        // and only then are the sender threads that MainActivity started interrupted.
        AppTestSupport.finishTasks();
        AppTestSupport.stopSending();
    }

    @Test
    public void firstLogInSavesTheUserAndOpensMainActivity() {
        // The key is stored before the screen is built, so the device already holds it when the
        // log-in runs.
        prefs().edit().putString("AUTHENTICATION_KEY", "KA-7731").commit();
        LoginActivity screen = loginScreen();
        // The user name is typed in mixed case and still logs in. MainActivity later shows it in
        // lower case, with a space in place of the dot and a trailing comma.
        typeAndTapLogin(screen, "Amine.Benali", "alger2026");

        // startedBy skips permission-request intents and waits up to 15 seconds for one that names
        // a component.
        Intent main = startedBy(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Each getInt default is 0, so an ID, unit or period that was not saved fails these
        // checks.
        assertEquals(1, prefs().getInt("ID", 0));
        assertEquals(1, prefs().getInt("UNITE", 0));
        assertEquals(7, prefs().getInt("PERIOD_ID", 0));
        assertTrue(prefs().getBoolean("LOGIN", false));

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("amine benali,", ((TextView) mainActivity.findViewById(R.id.scan_panel_user_name)).getText().toString());
    }

    @Test
    public void logInRefusalsAreShown() {
        LoginActivity screen = loginScreen();
        // An empty password is refused before any request, so its toast is checked at once. The
        // wrong password needs waitFor because that refusal comes back from the server.
        typeAndTapLogin(screen, "amine.benali", "");
        assertEquals("Veuillez Verifier les informations fournises", ShadowToast.getTextOfLatestToast());

        typeAndTapLogin(screen, "amine.benali", "wrong");
        waitFor(() -> "Le nom d'utilisateur ou le mot de passe est incorrecte".equals(ShadowToast.getTextOfLatestToast()));

        // With another key and another account, the server answers that the session is closed, and
        // no user ID is saved.
        prefs().edit().putString("AUTHENTICATION_KEY", "KN-2095").commit();
        LoginActivity oran = loginScreen();
        typeAndTapLogin(oran, "nadia.khelifi", "oran-pw");
        waitFor(() -> "Votre Session est Fermé".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, prefs().getInt("ID", 0));
    }

    @Test
    public void aMissingKeyIsRequestedAndTheLogInRetried() {
        // No key is stored before this log-in. The app obtains one on its own and retries, which
        // ends on MainActivity.
        LoginActivity screen = loginScreen();
        typeAndTapLogin(screen, "karim.haddad", "haddad-pw");

        assertEquals(MainActivity.class.getName(), startedBy(screen).getComponent().getClassName());
        // "0000" is only the getString default here, so this passes once any key has been saved.
        assertNotEquals("0000", prefs().getString("AUTHENTICATION_KEY", "0000"));
        assertEquals(2, prefs().getInt("ID", 0));
    }

    @Test
    public void aRefusedKeyIsTypedByHandAndUsedForTheNextLogIn() {
        // LAST_LOCATION is set first so the test can show that a refused key leaves it absent or
        // at the default that getString returns.
        prefs().edit().putString("LAST_LOCATION", "Direction").commit();
        LoginActivity screen = loginScreen();
        typeAndTapLogin(screen, "sofia.mansouri", "mansouri-pw");

        // The key dialog is recognised by its edit field, since the latest dialog may be a
        // different one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_key_edit) != null);
        Dialog keyDialog = ShadowDialog.getLatestDialog();
        TextView error = keyDialog.findViewById(R.id.dialog_key_error);
        assertEquals("La clé est incorrecte", error.getText().toString());
        assertEquals("Aucun", prefs().getString("LAST_LOCATION", "Aucun"));

        // Confirming with the field empty keeps the dialog open and replaces the error text.
        keyDialog.findViewById(R.id.dialog_confirmation_confirmation_button).performClick();
        assertEquals("le Champ de la clé est vide", error.getText().toString());

        ((EditText) keyDialog.findViewById(R.id.dialog_key_edit)).setText("KS-4410");
        // The typed key is saved and used for the retried log-in, which opens MainActivity for the
        // user with ID 3.
        keyDialog.findViewById(R.id.dialog_confirmation_confirmation_button).performClick();
        assertEquals(MainActivity.class.getName(), startedBy(screen).getComponent().getClassName());
        assertEquals("KS-4410", prefs().getString("AUTHENTICATION_KEY", ""));
        assertEquals(3, prefs().getInt("ID", 0));
    }

    /** A returning user of unit 1 whose ID is saved but who is not logged in taps the log-in button. */
    private static LoginActivity tapLoginWithSavedId(int id, String userName, String password) {
        // LOGIN is left unset, so the screen has to check the saved ID with the server instead of
        // going straight ahead.
        prefs().edit().putInt("ID", id).putInt("PERIOD_ID", 7).putInt("UNITE", 1)
                .putString("USER_NAME", userName).putString("PASSWORD", password).commit();
        LoginActivity screen = loginScreen();
        // The click is made with the fields empty; the credentials come from the preferences
        // written above.
        screen.findViewById(R.id.LL_login).performClick();
        return screen;
    }

    @Test
    public void aSavedIdIsCheckedWithTheServer() {
        LoginActivity screen = tapLoginWithSavedId(1, "amine.benali", "alger2026");

        Intent main = startedBy(screen);
        // The database was just cleared, so DATE_BEGIN cannot come from a locally stored period.
        assertEquals("2026-01-05 08:00", main.getStringExtra("DATE_BEGIN"));
        assertTrue(prefs().getBoolean("LOGIN", false));
    }

    @Test
    public void aSavedIdWithoutAKeyOnTheServerGetsOneAndOpensMainActivity() {
        // This saved ID has no key on the server. The app gets one, saves it and marks the session
        // as logged in.
        LoginActivity screen = tapLoginWithSavedId(6, "lina.saadi", "saadi-pw");

        assertEquals(MainActivity.class.getName(), startedBy(screen).getComponent().getClassName());
        assertNotEquals("0000", prefs().getString("AUTHENTICATION_KEY", "0000"));
        assertTrue(prefs().getBoolean("LOGIN", false));
    }

    @Test
    public void aLoggedInUserGoesStraightToMainActivityWithTheStoredPeriod() {
        // Period 7 is stored locally with its own begin date, so DATE_BEGIN shows that the stored
        // period was used for an already logged-in user.
        new PeriodRepository(RuntimeEnvironment.getApplication()).insert(new Period(7, "2026-02-01 08:00", "2099-01-01 06:00"));
        prefs().edit().putBoolean("LOGIN", true).putInt("ID", 1).putInt("PERIOD_ID", 7).putInt("UNITE", 1)
                .putString("USER_NAME", "amine.benali").putString("PASSWORD", "alger2026").commit();
        LoginActivity screen = loginScreen();
        screen.findViewById(R.id.LL_login).performClick();

        Intent main = startedBy(screen);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2026-02-01 08:00", main.getStringExtra("DATE_BEGIN"));
        // On this path, DriverClass.USER_ID is set from the saved ID.
        assertEquals(1, DriverClass.USER_ID);
    }
}
