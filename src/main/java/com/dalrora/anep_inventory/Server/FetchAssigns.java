/*
 * Pulls this user's assignments from the server and reconciles them with the local Room tables. On
 * HTTP 200 with state SUCCESS it stores the period, then for each assignment inserts or refreshes
 * the local row when its asset is known and registers any unseen user. It then deletes rows of
 * DriverClass.PERIOD_ID that the server did not send. On 401 it posts code -3 to the MainActivity
 * controller on the main thread. Other codes do nothing, and any exception is only logged.
 */
package com.dalrora.anep_inventory.Server;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrora.anep_inventory.Classes.AssetUser;
import com.dalrora.anep_inventory.Classes.Assign;
import com.dalrora.anep_inventory.Classes.Period;
import com.dalrora.anep_inventory.DriverClass;
import com.dalrora.anep_inventory.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchAssigns extends AsyncTask<Void, Void, Void> {
    public static String TAG = "THREAD_ASSIGNING_FETCH";

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            JSONObject postParams = new JSONObject();
            postParams.put("REQUEST_CODE", DriverClass.request_code_GET_ALL_ASSIGNS);
            postParams.put("KEY", "YOUR_API_KEY");
            postParams.put("USER", DriverClass.USER_ID);

            Object[] response = RequestHandler.post_Request(DriverClass.SERVER_ADDRESS, postParams);
            int resp_code = (int) response[0];
            String stringResponse = (String) response[1];
            switch (resp_code) {
                case 200:
                    if (stringResponse != null) {
                        JSONObject serverResponse = new JSONObject(stringResponse);
                        if (serverResponse.getString("STATE").equals("SUCCESS")) {
                            // The period from the reply is inserted on every successful run,
                            // before any assignment is handled.
                            JSONObject period = serverResponse.getJSONObject("PERIOD");
                            int ID_PERIOD = period.getInt("ID");
                            String DATE_BEGIN = period.getString("DATE_BEGIN");
                            String DATE_END = period.getString("DATE_END");
                            Period new_period = new Period(ID_PERIOD, DATE_BEGIN, DATE_END);
                            DriverClass.periodRepository.insert(new_period);

                            JSONArray array = serverResponse.getJSONArray("ASSIGNS");
                            List<String> arrayAssigns = new ArrayList<String>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String ASSET = jsonObject.getString("CODE");
                                int LOCATION = jsonObject.getInt("LOCATION");
                                int PERSON = jsonObject.getInt("PERSON");
                                int PERIOD = jsonObject.getInt("PERIOD");
                                int USER_ID = jsonObject.getInt("USER_ID");
                                String USER_NAME = jsonObject.getString("USER_NAME");
                                String DATE_ASSIGNED = jsonObject.getString("DATE_ASSIGNED");
                                // Server rows are built with flag 1; USER_NAME is not stored on
                                // the Assign and serves only the user table below.
                                Assign assign = new Assign(ASSET, LOCATION, PERSON, PERIOD, USER_ID, DATE_ASSIGNED, 1);
                                // Every code is recorded, even when its asset is unknown locally,
                                // so the cleanup below never deletes a row the server still lists.
                                arrayAssigns.add(ASSET);
                                // Assignments whose code has no local asset are not stored.
                                if (DriverClass.assetRepository.getAsset(ASSET) != null) {
                                    Assign local = DriverClass.assignRepository.getAssign(ASSET, PERIOD);
                                    if (local == null) {
                                        DriverClass.assignRepository.insert(assign);
                                    } else {
                                        // A local row with flag 0 is left untouched, so the server
                                        // copy never overwrites it; any other flag is replaced by
                                        // the server values with the flag set to 1.
                                        if (local.getHAS_BEEN_ASSIGNED() != 0) {
                                            DriverClass.assignRepository.updateAssign(assign, 1);
                                        }
                                    }
                                }
                                // Creates a user row the first time an assigning user ID appears,
                                // so later lookups of that ID find it.
                                if (DriverClass.assetUsersRepository.getUserByID(USER_ID) == null) {
                                    AssetUser user = new AssetUser(USER_ID, USER_NAME);
                                    DriverClass.assetUsersRepository.insert(user);
                                }
                            }
                            // Drop local assigns of the current period that the server no longer sends
                            List<String> codes_in_db = DriverClass.assignRepository.getAllCodesInPeriod(DriverClass.PERIOD_ID);
                            List<String> pos = new ArrayList<>();
                            for (String code : codes_in_db) {
                                // Example: local codes A, B and C with server codes A and C put
                                // only B into pos.
                                int index = arrayAssigns.indexOf(code);
                                if (index < 0) {
                                    pos.add(code);
                                }
                            }
                            for (int i = 0; i < pos.size(); i++) {
                                String code = pos.get(i);
                                Assign assign = DriverClass.assignRepository.getAssign(code, DriverClass.PERIOD_ID);
                                // As above, a row with flag 0 is kept even when the server no
                                // longer lists it.
                                if (assign.getHAS_BEEN_ASSIGNED() != 0) {
                                    DriverClass.assignRepository.delete(assign);
                                }
                            }
                        }
                    } else {
                        throw new NullPointerException("RequestHandler has returned Null");
                    }
                    break;
                case 401:
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            DriverClass.operation_controllers.get(MainActivity.TAG).onOperationRequested(-3, null, null);
                        }
                    });
                    break;
            }

        } catch (Exception e) {
            Log.e(TAG, "ERROR - CHECK CONNECTION : " + e.getMessage());
        }
        return null;
    }
}
