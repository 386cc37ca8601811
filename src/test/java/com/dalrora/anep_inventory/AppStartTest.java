/*
 * Runs two checks under Robolectric. The first checks that the app's launcher entry opens
 * LoginActivity and that its layout has the user name, password and log-in views. The second
 * stores an asset through AssetRepository and finds it again by both codes it was created with,
 * and checks that an unknown code gives null.
 */
package com.dalrora.anep_inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.dalrora.anep_inventory.Classes.Asset;
import com.dalrora.anep_inventory.Repositories.AssetRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsLoginActivityWithItsFields() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is resolved from the manifest, so changing the launcher activity
        // makes the next assertion fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull((EditText) activity.findViewById(R.id.user_name));
        assertNotNull((EditText) activity.findViewById(R.id.password));
        assertNotNull(activity.findViewById(R.id.LL_login));
    }

    @Test
    public void assetRepositoryStoresAndReadsBackAnAsset() {
        AssetRepository repository = new AssetRepository(RuntimeEnvironment.getApplication());
        repository.insertAsset(new Asset("INV-1", "Bureau en bois", "AIS-1"));

        assertEquals("Bureau en bois", repository.getAsset("INV-1").getDESCRIPTION());
        // getAsset also accepts the third constructor value, and that lookup returns the same row
        // as the first code.
        assertEquals("INV-1", repository.getAsset("AIS-1").getCODE());
        assertNull(repository.getAsset("INV-2"));
    }
}
