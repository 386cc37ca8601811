/*
 * Checks a stored login by user ID against the server on a background thread, then hands the
 * result to the controller registered under TAG_REQUEST. Each callback is posted to the main
 * looper. A SUCCESS reply is unpacked into user ID, period ID, period start and end strings, and
 * unit, and is delivered with code 0. ERROR and any exception give -1, and other states are mapped
 * from the reply's CODE field. The flow is the same as in KeyRequester and LoginFetch: build the
 * JSON, POST it via RequestHandler.post_Request, then branch on STATE.
 */
package com.dalrora.anep_inventory.Server;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrora.anep_inventory.DriverClass;

import org.json.JSONObject;

public class LoginCheck extends AsyncTask<Void,Void,Void> {

    public static final String TAG= "LOGIN_CHECK";

    private String TAG_REQUEST;
    /**
     * ID is sent as the "ID" parameter and is the only user data in the request.
     */
    private int ID;


    public LoginCheck(String TAG_REQUEST ,int ID) {
        this.TAG_REQUEST = TAG_REQUEST;
        this.ID = ID;
    }

    @Override
    protected Void doInBackground(Void ...params) {
        try {
            JSONObject postParams = new JSONObject();
            postParams.put("KEY", "<CRYPTO_KEY>");
            postParams.put("REQUEST_CODE", DriverClass.request_code_CHECK_LOGIN_DATA);
            postParams.put("ID",ID);
            Object[] response =  RequestHandler.post_Request(DriverClass.SERVER_ADDRESS, postParams);
            int code = (int) response[0];
            String stringResponse = (String) response[1];

            // A null body is turned into an exception, so it takes the same -1 path as network and
            // parse errors.
            if (stringResponse == null)  throw new NullPointerException("CHECK ERROR");

            final JSONObject serverResponse = new JSONObject(stringResponse);
            if(serverResponse.getString("STATE").equals("SUCCESS")){
                // getInt, getString and getJSONObject each throw if the field is missing or has
                // the wrong type. The catch then reports -1, even though STATE said SUCCESS.
                int UNITE = serverResponse.getInt("UNIT");
                int USER_ID = serverResponse.getInt("USER_ID");

                JSONObject DATES = serverResponse.getJSONObject("PERIOD");
                int ID_PERIOD = DATES.getInt("ID");
                String DATE_BEGIN = DATES.getString("DATE_BEGIN");
                String DATE_END = DATES.getString("DATE_END");

                // The receiver depends on this order: index 0 user ID, 1 period ID, 2 start, 3
                // end, 4 unit. LoginFetch delivers the same layout.
                final Object[] objects = {USER_ID,ID_PERIOD,DATE_BEGIN,DATE_END,UNITE};



                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(TAG_REQUEST != null) {
                            DriverClass.operation_controllers.get(TAG_REQUEST)
                                    .onOperationRequested(0, TAG, objects);
                        }
                    }
                });
                // post only queues the callback, so this line may be logged before the controller
                // has run.
                Log.d(TAG,"LOG IN");
            }
            else if(serverResponse.getString("STATE").equals("ERROR")){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(TAG_REQUEST != null) {
                            DriverClass.operation_controllers.get(TAG_REQUEST)
                                    .onOperationRequested(-1, TAG, null);
                        }
                    }
                });
            }
            else{

                //Check the error code..
                int i = serverResponse.getInt("CODE");
                // resp is final so the anonymous Runnable can capture it, which is why each case
                // assigns it exactly once. For example, CODE -5 becomes -7 and CODE -4 becomes -8.
                // Any other value, such as -3, becomes -1. If CODE is absent, getInt throws and
                // the catch sends -1.
                final int resp;
                switch (i){
                    case -4:
                        resp = -8; break;
                    case -5:
                        resp = -7; break;
                    default:
                        resp = -1; break;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(TAG_REQUEST != null) {
                            DriverClass.operation_controllers.get(TAG_REQUEST)
                                    .onOperationRequested(resp, TAG, null);
                        }
                    }
                });

            }



        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if(TAG_REQUEST != null) {
                        DriverClass.operation_controllers.get(TAG_REQUEST)
                                .onOperationRequested(-1, TAG, null);
                    }

                }
            });
        }

        return null;
    }





}
