/*
 * Logs in with a user name, a password and an authentication key on a background thread, then
 * reports to the controller registered under TAG_REQUEST, always through the main looper. SUCCESS
 * gives code 1 with the same five-value array that LoginCheck sends with code 0. A controller can
 * therefore tell the two requests apart by code while reading the data the same way. ERROR and
 * exceptions give -1. Other states map the reply's CODE to -7, -8, -10 or -1 and pass the user
 * name back.
 */
package com.dalrora.anep_inventory.Server;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrora.anep_inventory.DriverClass;

import org.json.JSONObject;

public class LoginFetch extends AsyncTask<Void,Void,Void> {

    public static final String TAG= "LOGIN_FETCH";

    /**
     * The three values are sent as given, with no check for null or empty. A null value leaves its
     * parameter out, since org.json's put with a null value removes the key.
     */
    private String TAG_REQUEST, username, password, key;

    public LoginFetch(String TAG_REQUEST , String username, String password, String key) {
        this.TAG_REQUEST = TAG_REQUEST;
        this.username = username;
        this.password = password;
        this.key = key;
    }

    @Override
    protected Void doInBackground(Void ...params) {
        try {
            JSONObject postParams = new JSONObject();
            postParams.put("KEY", "<CRYPTO_KEY>");
            postParams.put("REQUEST_CODE", DriverClass.request_code_FETCH_LOGIN_DATA);
            postParams.put("USER_NAME",username);
            postParams.put("PASSWORD",password);
            postParams.put("AUTHENTICATION_KEY",key);

            Object[] response =  RequestHandler.post_Request(DriverClass.SERVER_ADDRESS, postParams);
            int code = (int) response[0];
            String stringResponse = (String) response[1];


            // A null body becomes an exception, so it is reported as -1 like any network or parse
            // failure.
            if (stringResponse == null)  throw new NullPointerException("FETCH ERROR");

            final JSONObject serverResponse = new JSONObject(stringResponse);
            if(serverResponse.getString("STATE").equals("SUCCESS")){
                // Unlike LoginCheck, the user ID here is read from "ID" rather than "USER_ID". The
                // unit is read before the period but is still placed last in the array.
                int USER_ID = serverResponse.getInt("ID");
                int UNIT = serverResponse.getInt("UNIT");

                JSONObject DATES = serverResponse.getJSONObject("PERIOD");
                int ID_PERIOD = DATES.getInt("ID");
                String DATE_BEGIN = DATES.getString("DATE_BEGIN");
                String DATE_END = DATES.getString("DATE_END");

                final Object [] objects = {USER_ID,ID_PERIOD,DATE_BEGIN,DATE_END,UNIT};
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(TAG_REQUEST != null) {
                            DriverClass.operation_controllers.get(TAG_REQUEST)
                                    .onOperationRequested(1, TAG, objects);
                        }
                    }
                });
                Log.i(TAG,"LOG IN");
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
                // Failure states with a CODE carry the user name that was tried instead of null,
                // so the receiver gets it back.
                final Object[] objects = {username};
                int i = serverResponse.getInt("CODE");
                final int resp;
                // CODE -2 and -4 both give -8, -3 gives -7, and -1 and 0 give -10. Anything else,
                // such as -5, gives -1. The -8 and -7 results match the ones LoginCheck uses for
                // its CODE values -4 and -5.
                switch (i){
                    case -3:
                        resp = -7; break;
                    case -2:
                    case -4:
                        resp = -8; break;
                    case -1:
                    case 0:
                        resp = -10; break;
                    default:
                        resp = -1; break;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(TAG_REQUEST != null) {
                            DriverClass.operation_controllers.get(TAG_REQUEST)
                                    .onOperationRequested(resp, TAG, objects);
                        }
                    }
                });

            }



        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
            // This path passes null rather than the user name, unlike the CODE branch above.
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
