/*
 * Drives MainActivity after a log-in. It covers scanning QR codes through QrScanner, assigning a
 * scanned asset to an office, the counts dialog behind the logo, and the dialog that lists
 * assigned assets with its filters. Each test clears the database and logs in again; tests that
 * need assets load them first with loadList, which also waits for the assignments fetch. QR frames
 * come from encoding text with ZXing and decoding it back. List rows are read by binding the
 * adapter's view holders directly. Tear-down finishes queued tasks, restores the time zone that
 * some tests move, and stops the assignment senders.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrora.anep_inventory.Classes.Assign;
import com.dalrora.anep_inventory.Classes.Period;
import com.dalrora.anep_inventory.Repositories.PeriodRepository;
import com.dalrora.anep_inventory.Server.FetchAssigns;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Jobs 5 to 8: scanning, assigning, the counts dialog and the list of assigned assets. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    private MainActivity main;
    /**
     * JUnit builds a new instance for every test, so this captures the zone before any
     * setLocalHour call, and tearDown can put the JVM-wide default back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        AppTestSupport.clearDatabase();
        // The default account logs in before every test, and main is the MainActivity it opened.
        // afterThePeriodAScannedAssetHasNoDoneButton replaces it.
        main = logInAmine();
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.finishTasks();
        // TimeZone.setDefault is global to the JVM; without this restore, a moved zone would shift
        // local times in later tests.
        TimeZone.setDefault(zone);
        AppTestSupport.stopSending();
    }

    /** Loads unit 1's assets and offices, then the assignments, as job 4 does. */
    private void loadList() throws Exception {
        // reloadList is shared with ServerSyncJobsTest. The toast marks the end of the asset and
        // office load.
        ServerSyncJobsTest.reloadList(main);
        waitFor(() -> "Chargement Terminé".equals(ShadowToast.getTextOfLatestToast()));
        // tasks run one at a time: this fetch ends after the one the load started
        new FetchAssigns().execute().get(15, TimeUnit.SECONDS);
    }

    /** Hands the scanner a decoded frame, as the camera would. */
    private void scan(Result decoded) {
        // CAMERA is granted first so that the scan button goes on to start QrScanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.scan_panel_button).performClick();
        // The scanner is built from the intent MainActivity actually sent and is then given the
        // result directly, so no camera frame is needed.
        QrScanner scanner = Robolectric.buildActivity(QrScanner.class, startedBy(main)).setup().get();
        scanner.barcodeResult(new BarcodeResult(decoded, null));
        assertTrue(scanner.isFinishing());
        // Idling the main looper lets whatever MainActivity posted for the scanned text run before
        // the test reads the screen.
        shadowOf(main.getMainLooper()).idle();
    }

    private static Result qrCode(String text) throws Exception {
        // Encodes the text into a 200 by 200 QR matrix and turns it into pixels, black for set
        // modules and white for the rest. Decoding those pixels gives a Result like the one a
        // camera would produce.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // matrix.get takes x before y, while the pixel array is filled row by row at index
                // y * 200 + x.
                pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels))));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Selects the office by comparing the spinner's items, then taps next and confirms in the
     * dialog that opens. An office missing from the list leaves the selection unchanged.
     */
    private void chooseOfficeAndConfirm(String office) {
        Spinner offices = main.findViewById(R.id.info_asset_locations);
        for (int i = 0; i < offices.getCount(); i++) {
            // There is no break, so if a name appeared twice the last match would stay selected.
            if (office.equals(offices.getItemAtPosition(i))) {
                offices.setSelection(i);
            }
        }
        main.findViewById(R.id.next_controller_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmation_confirmation_button).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void aScannedCodeOpensItsAsset() throws Exception {
        main.findViewById(R.id.scan_panel_button).performClick();
        // With nothing loaded yet, the scan button shows this toast.
        assertEquals("aucun Inventaire est enregistré, Veuillez contacter un administrateur", ShadowToast.getTextOfLatestToast());
        loadList();

        // The code text is a unit number, a semicolon and the asset code. For unit 1 this opens
        // asset A1-0001.
        scan(qrCode("1;A1-0001"));
        assertEquals("A1-0001", text(R.id.info_asset_code));
        assertEquals("Bureau en bois 160 cm", text(R.id.info_asset_description));
        assertEquals(View.VISIBLE, main.findViewById(R.id.next_controller_button).getVisibility());

        main.findViewById(R.id.back_controller_button).performClick();
        shadowOf(main.getMainLooper()).idle();
        // A code with no semicolon is reported with its whole text, and one with an empty code
        // part is reported with empty quotes. An empty result gets its own message, and the scan
        // panel is still there after each refusal.
        scan(qrCode("ZZ-404"));
        assertEquals("Invalide: Investissement Introuvable 'ZZ-404'", ShadowToast.getTextOfLatestToast());
        scan(qrCode("1;"));
        assertEquals("Invalide: Investissement Introuvable ''", ShadowToast.getTextOfLatestToast());
        scan(new Result("", null, null, BarcodeFormat.QR_CODE));
        assertEquals("le Code Qr est Vide ou illisible", ShadowToast.getTextOfLatestToast());
        assertNotNull(main.findViewById(R.id.scan_panel_button));
    }

    @Test
    public void anAssetIsAssignedToTheChosenOffice() throws Exception {
        loadList();
        // The senders are stopped before assigning, so the new row keeps HAS_BEEN_ASSIGNED at 0
        // for the checks below.
        AppTestSupport.stopSending();
        scan(qrCode("1;A1-0005"));
        // Confirming the spinner's no-office entry is refused with a toast, and no assignment is
        // stored for period 7.
        chooseOfficeAndConfirm("Aucun Bureau");
        assertEquals("Veuillez choisir Le Bureau à Attribuer", ShadowToast.getTextOfLatestToast());
        assertNull(DriverClass.assignRepository.getAssign("A1-0005", 7));

        // With the local hour moved to 15, the saved time must read 15 or 16; 16 covers the clock
        // passing the hour between the setting and the save.
        AppTestSupport.setLocalHour(15);
        chooseOfficeAndConfirm("Salle de réunion");
        Assign assign = DriverClass.assignRepository.getAssign("A1-0005", 7);
        assertEquals(13, assign.getLOCATION());
        assertTrue(assign.getDATE_ASSIGNED(), assign.getDATE_ASSIGNED().matches("\\d{4}-\\d\\d-\\d\\d 1[56]:\\d\\d"));
        // The user ID is the one saved at log-in for the default account.
        assertEquals(1, assign.getUSER_ID());
        assertEquals(0, assign.getHAS_BEEN_ASSIGNED());
        assertEquals("Salle de réunion", prefs().getString("LAST_LOCATION", ""));
        assertEquals("Inventaire Enregistré!", ShadowToast.getTextOfLatestToast());
        assertNotNull(main.findViewById(R.id.scan_panel_button));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.next_controller_button).getVisibility());
    }

    @Test
    public void anAssetHeldByAnotherUserIsReadOnly() throws Exception {
        loadList();
        // The fetched data already has this asset assigned by another user. The screen shows the
        // holder, office and date, and hides the office spinner and the next button.
        scan(qrCode("1;A1-0003"));

        assertEquals("yacine ferhat", text(R.id.info_asset_user));
        assertEquals("Comptabilité", text(R.id.info_asset_location));
        assertEquals("Le 2026-11-02", text(R.id.info_asset_date));
        assertEquals(View.GONE, main.findViewById(R.id.info_asset_locations).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.next_controller_button).getVisibility());
    }

    @Test
    public void afterThePeriodAScannedAssetHasNoDoneButton() throws Exception {
        // An already ended period is stored and a logged-in unit 2 account is set up, so this test
        // replaces the default MainActivity with one opened for that account.
        new PeriodRepository(RuntimeEnvironment.getApplication()).insert(new Period(4, "2025-02-01 08:00", "2025-06-30 06:00"));
        prefs().edit().putBoolean("LOGIN", true).putInt("ID", 4).putInt("PERIOD_ID", 4).putInt("UNITE", 2)
                .putString("USER_NAME", "nadia.khelifi").putString("PASSWORD", "oran-pw").commit();
        LoginActivity screen = AppTestSupport.loginScreen();
        screen.findViewById(R.id.LL_login).performClick();
        main = Robolectric.buildActivity(MainActivity.class, startedBy(screen)).setup().get();
        loadList();

        scan(qrCode("2;B2-0002"));
        assertEquals("B2-0002", text(R.id.info_asset_code));
        // The asset still opens, but with the period over no next button is offered.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.next_controller_button).getVisibility());
    }

    @Test
    public void aFetchKeepsAnOwnAssetMovedButNotYetSent() throws Exception {
        loadList();
        scan(qrCode("1;A1-0002"));
        chooseOfficeAndConfirm("Direction");
        // Waits until the sender has marked the first assignment as sent before stopping the
        // senders.
        waitFor(() -> DriverClass.assignRepository.getAssign("A1-0002", 7).getHAS_BEEN_ASSIGNED() == 1);
        AppTestSupport.stopSending();

        // With the senders stopped, the second move stays local and unsent.
        scan(qrCode("1;A1-0002"));
        chooseOfficeAndConfirm("Comptabilité");
        // The fetch runs to its end before the row is read back. The row must keep the newer
        // office and its unsent flag rather than take the server's copy.
        new FetchAssigns().execute().get(15, TimeUnit.SECONDS);
        Assign assign = DriverClass.assignRepository.getAssign("A1-0002", 7);
        assertEquals(12, assign.getLOCATION());
        assertEquals(0, assign.getHAS_BEEN_ASSIGNED());
    }

    @Test
    public void aPeriodBeginningAtNoonHasNotBegunInTheMorning() {
        // today is formatted after the zone moves, so it is today's date in that zone. At 6 local
        // time a period that starts today at 12:00 has not begun yet.
        AppTestSupport.setLocalHour(6);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertFalse(new Period(7, today + " 12:00", "2099-12-31 06:00").now_in_range());
    }

    @Test
    public void theLogoShowsTheCountsAndThePeriod() throws Exception {
        loadList();
        // An extra assignment by user 1 is inserted so that some of the period's assignments
        // belong to this user and some to others.
        DriverClass.assignRepository.insert(new Assign("A1-0001", 11, 0, 7, 1, "2026-12-01 10:00", 0));
        List<Assign> assigns = DriverClass.assignRepository.getAllWithPeriod(7);
        long mine = assigns.stream().filter(assign -> assign.getUSER_ID() == 1).count();

        main.findViewById(R.id.logo_anep).performClick();
        Dialog counts = ShadowDialog.getLatestDialog();
        // The loaded unit has 5 assets. Scanned is the number of period 7 assignments, pending is
        // the rest of the 5, and local counts those made by user 1.
        assertEquals("5", text(counts, R.id.text_count));
        assertEquals(Integer.toString(assigns.size()), text(counts, R.id.text_count_code_scan));
        assertEquals(Integer.toString(5 - assigns.size()), text(counts, R.id.text_count_code_pending));
        assertEquals(Long.toString(mine), text(counts, R.id.text_count_code_in_local));
        // Confirms that the data really mixes users, so the counts cannot match by accident.
        assertTrue(mine >= 1 && assigns.size() > mine);
        assertEquals("2026 - 01 - 05", text(counts, R.id.text_start_date));
        assertEquals("2099 - 12 - 31", text(counts, R.id.text_end_date));
        // The period is still open, so the opened-session view shows and the closed one is gone.
        assertEquals(View.VISIBLE, counts.findViewById(R.id.opened_session).getVisibility());
        assertEquals(View.GONE, counts.findViewById(R.id.closed_session).getVisibility());
    }

    /** The rows the list shows, as "code|office", read through its adapter. */
    private static List<String> rows(RecyclerView list) {
        // A fresh view holder is created and bound for every position with view type 0, so rows
        // are read even when none is attached to the screen.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            rows.add(((TextView) row.itemView.findViewById(R.id.assigned_code)).getText() + "|"
                    + ((TextView) row.itemView.findViewById(R.id.assigned_location)).getText());
        }
        return rows;
    }

    private static void filter(Dialog list, int button) {
        // Opens the filter menu, then taps the chosen option in it.
        list.findViewById(R.id.filter_icon).performClick();
        list.findViewById(button).performClick();
    }

    @Test
    public void theAssignedListFiltersAndOpensAnAsset() throws Exception {
        loadList();
        DriverClass.assignRepository.insert(new Assign("A1-0001", 11, 0, 7, 1, "2026-12-01 10:00", 0));
        // Scanning shows asset A1-0003 first; tapping a list row at the end must replace it.
        scan(qrCode("1;A1-0003"));
        main.findViewById(R.id.logo_anep).performClick();
        // The show_all_assigned button in the counts dialog opens the list dialog, which then
        // becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.show_all_assigned).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView recycler = list.findViewById(R.id.assigned_recycler);

        List<String> all = rows(recycler);
        assertEquals(5, all.size());
        assertTrue(all.contains("A1-0001|Direction") && all.contains("A1-0003|Comptabilité"));

        filter(list, R.id.buttons_assigned_filter);
        List<String> assigned = rows(recycler);
        assertTrue(assigned.contains("A1-0001|Direction") && assigned.contains("A1-0003|Comptabilité"));
        filter(list, R.id.buttons_waiting_filter);
        List<String> waiting = rows(recycler);
        // The assigned and waiting filters split the five rows with none left over, and waiting
        // rows show " - " as their office.
        assertEquals(5, assigned.size() + waiting.size());
        assertTrue(waiting.stream().allMatch(row -> row.endsWith("| - ")));
        filter(list, R.id.buttons_no_filter);
        assertEquals(5, rows(recycler).size());

        filter(list, R.id.buttons_filter_asset);
        Dialog byCode = ShadowDialog.getLatestDialog();
        ((EditText) byCode.findViewById(R.id.search_inv)).setText("0003");
        // The search text 0003 matches the code part, leaving only that asset.
        byCode.findViewById(R.id.dialog_up_confirmation_button).performClick();
        assertEquals(List.of("A1-0003|Comptabilité"), rows(recycler));

        filter(list, R.id.buttons_filter_locations);
        Dialog byOffice = ShadowDialog.getLatestDialog();
        Spinner offices = byOffice.findViewById(R.id.select_locations);
        // Position 1 is checked to be Direction before confirming.
        offices.setSelection(1);
        assertEquals("Direction", offices.getSelectedItem());
        byOffice.findViewById(R.id.dialog_up_confirmation_button).performClick();
        List<String> direction = rows(recycler);
        assertTrue(direction.contains("A1-0001|Direction"));
        assertTrue(direction.stream().allMatch(row -> row.endsWith("|Direction")));

        RecyclerView.ViewHolder row = recycler.getAdapter().createViewHolder(recycler, 0);
        // The row is bound at its index in the office-filtered list, so the click acts on what
        // that filter shows.
        recycler.getAdapter().bindViewHolder(row, direction.indexOf("A1-0001|Direction"));
        row.itemView.performClick();
        shadowOf(main.getMainLooper()).idle();
        // Tapping a row closes the list dialog and shows that asset on MainActivity in place of
        // the scanned one.
        assertTrue(!list.isShowing());
        assertEquals("A1-0001", text(R.id.info_asset_code));
        assertEquals("Bureau en bois 160 cm", text(R.id.info_asset_description));
    }
}
