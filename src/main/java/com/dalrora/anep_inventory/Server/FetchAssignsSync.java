/*
 * Runs forever, starting a new FetchAssigns task and then sleeping for one minute; an interruption
 * is logged and the loop continues.
 */
package com.dalrora.anep_inventory.Server;

import android.util.Log;

public class FetchAssignsSync extends Thread {
    public static String TAG = "THREAD_ASSIGNING_FETCH_SYNC";

    @Override
    public void run() {
        super.run();
        while (true) {
            try {
                new FetchAssigns().execute();
                sleep(60000);
            } catch (Exception e) {
                Log.e(TAG, "THREAD INTERRUPTED");
            }
        }
    }
}
