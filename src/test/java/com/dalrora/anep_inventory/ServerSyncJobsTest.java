/*
 * Robolectric tests that drive MainActivity through the logo dialog's reload button, or simply log
 * in, and then poll the DriverClass repositories until the background server work has landed in
 * the local database. Every test begins by logging in through logInAmine and starts from an empty
 * database. Tests that change the static DriverClass.DATA_ADDRESS_URL or DriverClass.USER_ID
 * restore them in a finally block so the next test sees the usual values.
 */
package com.dalrora.anep_inventory;

import static com.dalrora.anep_inventory.AppTestSupport.logInAmine;
import static com.dalrora.anep_inventory.AppTestSupport.prefs;
import static com.dalrora.anep_inventory.AppTestSupport.startedBy;
import static com.dalrora.anep_inventory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalrora.anep_inventory.Classes.Assign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 9 and 10: loading the asset list, sending and fetching assignments. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncJobsTest {

    @Before
    public void setUp() {
        // Clearing first makes the counts checked later, such as 5 assets and 4 locations, reflect
        // only what the server sent in this test.
        AppTestSupport.clearDatabase();
    }

    /** Logo, then "reload list" in the dialog it opens. */
    static void reloadList(MainActivity main) {
        main.findViewById(R.id.logo_anep).performClick();
        // The reload button exists only in the dialog that the logo click opens, so the latest
        // dialog must be read after that click.
        ShadowDialog.getLatestDialog().findViewById(R.id.reload_list).performClick();
    }

    @After
    public void tearDown() throws Exception {
        // Winds down background tasks and sending started by the test before the next test clears
        // the database.
        AppTestSupport.finishTasks();
        AppTestSupport.stopSending();
    }

    @Test
    public void reloadingTheListStoresTheUnitsAssetsAndOffices() {
        MainActivity main = logInAmine();
        reloadList(main);

        // The load runs in the background, so the repositories are only checked after the
        // completion toast shows.
        waitFor(() -> "Chargement Terminé".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, DriverClass.assetRepository.getCount());
        assertEquals("Bureau en bois 160 cm", DriverClass.assetRepository.getAsset("A1-0001").getDESCRIPTION());
        assertEquals(4, DriverClass.locationRepository.getAllAssetLocationsStrings().size());
        assertEquals(12, DriverClass.locationRepository.getAssetLocationByName("Comptabilité").getID());
    }

    @Test
    public void anUnreachableServerIsReported() {
        MainActivity main = logInAmine();
        String address = DriverClass.DATA_ADDRESS_URL;
        // This address is expected to fail the load; the original is kept in a local so the
        // finally block can restore it even if waitFor fails.
        DriverClass.DATA_ADDRESS_URL = "http://127.0.0.1:9/anepinv/db_manager.php";
        try {
            reloadList(main);
            waitFor(() -> "Une erreur est survenue Lors du chargement, veuillez contacter un Administrateur".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            DriverClass.DATA_ADDRESS_URL = address;
        }
    }

    @Test
    public void pendingAssignmentsAreSentAndRejectedOnesDropped() {
        logInAmine();
        DriverClass.assignRepository.insert(new Assign("A1-0002", 13, 0, 7, 1, "2026-12-01 10:00", 0));
        // No reload is triggered here: after login, pending rows are expected to be sent on their
        // own, with "ZZ-0000" refused by the server and "A1-0002" accepted.
        DriverClass.assignRepository.insert(new Assign("ZZ-0000", 13, 0, 7, 1, "2026-12-01 10:00", 0));

        // Sending is asynchronous, so the test polls for the refused row's removal instead of
        // asserting at once.
        waitFor(() -> DriverClass.assignRepository.getAssign("ZZ-0000", 7) == null);
        waitFor(() -> DriverClass.assignRepository.getAssign("A1-0002", 7).getHAS_BEEN_ASSIGNED() == 1);
        assertEquals(13, DriverClass.assignRepository.getAssign("A1-0002", 7).getLOCATION());
    }

    @Test
    public void fetchedAssignmentsReplaceTheLocalOnes() {
        MainActivity main = logInAmine();
        DriverClass.assignRepository.insert(new Assign("A1-0005", 11, 0, 7, 1, "2026-12-01 10:00", 1));
        reloadList(main);

        // Both conditions sit in one wait, so it ends only after the fetched row is present and
        // the local A1-0005 row is gone.
        waitFor(() -> DriverClass.assignRepository.getAssign("A1-0003", 7) != null
                && DriverClass.assignRepository.getAssign("A1-0005", 7) == null);
        Assign other = DriverClass.assignRepository.getAssign("A1-0003", 7);
        assertEquals(5, other.getUSER_ID());
        assertEquals(12, other.getLOCATION());
        assertEquals(1, other.getHAS_BEEN_ASSIGNED());
        assertEquals("yacine.ferhat", DriverClass.assetUsersRepository.getUserByID(5).getUSER_NAME());
        // The fetch must not leave an A1-0004 row for period 7.
        assertNull(DriverClass.assignRepository.getAssign("A1-0004", 7));
        assertNotNull(DriverClass.periodRepository.getPeriod(7));
    }

    @Test
    public void anUnknownUserIsLoggedOut() {
        MainActivity main = logInAmine();
        // The server does not know this user id; it is reset to 1 in the finally block.
        DriverClass.USER_ID = 99;
        try {
            reloadList(main);
            assertEquals(LoginActivity.class.getName(), startedBy(main).getComponent().getClassName());
            // The default of true means the check fails if the LOGIN key is missing instead of set
            // to false.
            assertFalse(prefs().getBoolean("LOGIN", true));
            // Waits for sending to stop before USER_ID is restored, so that later work does not
            // run with the wrong id.
            waitFor(() -> !AppTestSupport.sending());
        } finally {
            DriverClass.USER_ID = 1;
        }
    }
}
