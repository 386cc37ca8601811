/*
 * Downloads the unit's assets and locations from the server on a background thread and mirrors
 * them into the local Room tables. doInBackground posts a JSON request, clears the asset table,
 * then inserts or updates each asset and location from the reply. The outcome is posted to the
 * main thread as a code to the controller registered under TAG_REQUEST in
 * DriverClass.operation_controllers: 0 on success, -2 when the state is not SUCCESS, and -100 on
 * any exception. A null TAG_REQUEST skips the report.
 */
package com.dalrora.anep_inventory.Server;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrora.anep_inventory.Classes.Asset;
import com.dalrora.anep_inventory.Classes.AssetLocation;
import com.dalrora.anep_inventory.DriverClass;

import org.json.JSONArray;
import org.json.JSONObject;

public class Asset_FetchData extends AsyncTask<Void, Void, Void> {
    public static String TAG = "ASYNC_FETCH_ASSET";
    private final Context context;
    /**
     * Key of the controller in DriverClass.operation_controllers to notify; may be null.
     */
    private final String TAG_REQUEST;

    public Asset_FetchData(Context context, String TAG_REQUEST) {
        this.context = context;
        this.TAG_REQUEST = TAG_REQUEST;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            JSONObject postParams = new JSONObject();
            postParams.put("REQUEST_CODE", DriverClass.request_code_GET_ALL_DATA);
            postParams.put("KEY", "YOUR_API_KEY");
            postParams.put("UNIT", DriverClass.UNITE_ID);

            // post_Request returns a two-element array: index 0 holds the status code as an int,
            // and index 1 holds the body as a String or null.
            Object[] response = RequestHandler.post_Request(DriverClass.DATA_ADDRESS_URL, postParams);
            int response_code = (int) response[0];
            String stringResponse = (String) response[1];

            if (stringResponse != null) {
                JSONObject serverResponse = new JSONObject(stringResponse);
                if (serverResponse.getString("STATE").equals("SUCCESS")) {
                    JSONArray array = serverResponse.getJSONArray("ASSETS");
                    // Assets are cleared before the loop, while locations below are only inserted
                    // or updated, so a location missing from the reply stays stored.
                    DriverClass.assetRepository.deleteAll();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String code = jsonObject.getString("CODE");
                        String description = jsonObject.getString("DESCRIPTION");
                        String ais_code = jsonObject.getString("AIS_CODE");
                        Asset asset = new Asset(code, description, ais_code);
                        // A result of zero means the code is not stored yet, so the asset is
                        // inserted; otherwise its row is updated.
                        if (DriverClass.assetRepository.checkAssetExistance(code) == 0) {
                            DriverClass.assetRepository.insertAsset(asset);
                        } else {
                            DriverClass.assetRepository.updateAsset(asset);
                        }
                    }

                    array = serverResponse.getJSONArray("LOCATIONS");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        int id = jsonObject.getInt("ID");
                        String description = jsonObject.getString("DESCRIPTION");
                        String ais_code = jsonObject.getString("AIS_LOCATION");
                        AssetLocation location = new AssetLocation(id, description, ais_code);
                        if (DriverClass.locationRepository.checkAssetLocationExistance(id) == 0) {
                            DriverClass.locationRepository.insertAssetLocation(location);
                        } else {
                            DriverClass.locationRepository.updateAssetLocation(location);
                        }
                    }
                    // Callbacks are posted to the main looper so the controllers run on the UI
                    // thread, not on this worker.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (TAG_REQUEST != null) {
                                DriverClass.operation_controllers.get(TAG_REQUEST).onOperationRequested(0, TAG, null);
                            }
                        }
                    });
                    Log.i(TAG, "FETCH SUCCESS");
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (TAG_REQUEST != null) {
                                DriverClass.operation_controllers.get(TAG_REQUEST).onOperationRequested(-2, TAG, null);
                            }
                        }
                    });
                }
            } else {
                // Sends a missing body into the catch below, which reports -100.
                throw new Exception("RequestHandler has returned Null");
            }
        } catch (Exception e) {
            Log.i(TAG, "ERROR: CHECK CONNECTION - " + e.getMessage());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (TAG_REQUEST != null) {
                        DriverClass.operation_controllers.get(TAG_REQUEST).onOperationRequested(-100, TAG, null);
                    }
                }
            });
        }
        return null;
    }
}
