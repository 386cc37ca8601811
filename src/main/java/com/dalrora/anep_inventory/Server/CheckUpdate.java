/*
 * Asks the server whether an update exists for the running version and hands the answer to the
 * controller named by caller. The request carries DriverClass.VERSION_ID. A SUCCESS reply delivers
 * code 1000 with the update's ID, version and release date, a FAILED reply delivers 999, and both
 * callbacks run on the main thread. A null caller, any other state or an exception produces no
 * callback, only output to the log.
 */
package com.dalrora.anep_inventory.Server;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrora.anep_inventory.DriverClass;

import org.json.JSONObject;

public class CheckUpdate extends AsyncTask<Void, Void, Void> {
    public static String TAG = "CHECK_UPDATE";
    private final String caller;

    public CheckUpdate(String caller) {
        this.caller = caller;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            JSONObject postParams = new JSONObject();
            postParams.put("REQUEST_CODE", DriverClass.request_code_CHECK_UPDATE);
            postParams.put("KEY", "YOUR_API_KEY");
            postParams.put("VERSION", DriverClass.VERSION_ID);

            Object[] response = RequestHandler.post_Request(DriverClass.SERVER_ADDRESS, postParams);
            // The status code is read, but only the body decides the outcome.
            int response_code = (int) response[0];
            String stringResponse = (String) response[1];
            System.out.println(stringResponse);
            if (stringResponse != null) {
                JSONObject serverResponse = new JSONObject(stringResponse);
                if (caller != null && serverResponse.getString("STATE").equals("SUCCESS")) {
                    // The receiver gets a fixed order: the ID as an Integer, then the APK version
                    // and the release date as strings.
                    final Object[] objects = new Object[3];
                    JSONObject obj = serverResponse.getJSONObject("UPDATE");
                    objects[0] = obj.getInt("ID");
                    objects[1] = obj.getString("APK_VERSION");
                    objects[2] = obj.getString("DATE_RELEASED");
                    Log.i(TAG, "SUCCESS");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DriverClass.operation_controllers.get(caller).onOperationRequested(1000, TAG, objects);
                        }
                    });
                } else if (caller != null && serverResponse.getString("STATE").equals("FAILED")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DriverClass.operation_controllers.get(caller).onOperationRequested(999, null, null);
                        }
                    });
                }
            } else {
                // Sends a missing body to the catch, which only logs.
                throw new NullPointerException("RequestHandler has returned Null");
            }
        } catch (Exception e) {
            Log.i(TAG, "ERROR - CHECK CONNECTION");
        }
        return null;
    }
}
