/*
 * Tests for the update search, which starts from a long press on the logo on either the login or
 * the main screen. searchUpdate confirms the search and waits for the answer dialog, which it
 * tells apart by a view that only that answer has: dialog_up_text when a newer version is offered,
 * the cancel button alone when the app is current. updateOnceStorageIsGranted must get the offer
 * dialog and checks that the download starts only after the storage permission result arrives. The
 * static DriverClass.VERSION_ID is changed in one test and restored in a finally block.
 */
package com.dalrora.anep_inventory;

import static com.dalrora.anep_inventory.AppTestSupport.logInAmine;
import static com.dalrora.anep_inventory.AppTestSupport.loginScreen;
import static com.dalrora.anep_inventory.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Jobs 11 and 12: checking for an update, downloading it and checking its signature. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    /** Long-press on the logo, then confirm the search; returns the dialog that answers. */
    static Dialog searchUpdate(Activity screen, int answerView) {
        screen.findViewById(R.id.logo_anep).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirmation_button).performClick();
        // The answer dialog replaces the confirmation asynchronously, so the test polls until the
        // view that the caller expects is found.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(answerView) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps update before storage may be written: the download waits until the user grants it. */
    static void updateOnceStorageIsGranted(Activity screen, Dialog update) {
        update.findViewById(R.id.dialog_up_confirmation_button).performClick();
        // Without a progress dialog the download has not started, which shows it is held until
        // permission is given.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is recorded in the shadow package manager first, and then the result callback
        // is called directly with request code 2, the code the screen handles.
        screen.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.finishTasks();
        AppTestSupport.stopSending();
    }

    @Test
    public void aNewerVersionIsOfferedAndAnUnsignedDownloadRefused() throws Exception {
        LoginActivity screen = loginScreen();
        Dialog update = searchUpdate(screen, R.id.dialog_up_text);
        String text = ((TextView) update.findViewById(R.id.dialog_up_text)).getText().toString();
        // The dialog text is passed as the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(text, text.contains("Version Actuelle: 1.9-Local") && text.contains("Nouvelle Version: 2.0-Local"));

        File apk = new File(Environment.getExternalStorageDirectory(), "ANEP_INV/updates/anep_inv_v9.apk");
        updateOnceStorageIsGranted(screen, update);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The download finishes but installing it is refused, which is reported by this toast.
        assertEquals("Une erreur est survenue lors de l'installation de mise à jour, Veuillez contacter un admnistrateur", ShadowToast.getTextOfLatestToast());
        // The refusal happens after the file was written, so the archive is still on disk at the
        // expected path.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("Stand-in update archive for version 9"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theMainScreenDownloadsOnceStorageIsGranted() {
        MainActivity main = logInAmine();
        // This only checks that the main screen reaches the progress dialog; the outcome of the
        // download is left to the login screen test.
        updateOnceStorageIsGranted(main, searchUpdate(main, R.id.dialog_up_text));
    }

    @Test
    public void anUpToDateAppSaysSo() {
        MainActivity main = logInAmine();
        // Setting 9, the number in the offered archive's file name, makes the app count as
        // current; the finally block puts back 8.
        DriverClass.VERSION_ID = 9;
        try {
            Dialog answer = searchUpdate(main, R.id.dialog_up_cancel_button);
            // The up-to-date answer has a cancel button but no version text.
            assertNull(answer.findViewById(R.id.dialog_up_text));
        } finally {
            DriverClass.VERSION_ID = 8;
        }
    }
}
