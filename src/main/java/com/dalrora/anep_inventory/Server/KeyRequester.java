/*
 * Asks the server for an authentication key for one user name on a background thread, then reports
 * the result to the controller stored in DriverClass.operation_controllers under the TAG_REQUEST
 * given at construction. The request is a JSON POST sent through RequestHandler.post_Request. The
 * STATE field of the reply picks the result code. Every callback is posted to the main looper, so
 * onOperationRequested runs on the UI thread. Success delivers code 3 with a one-element array
 * that holds the key.
 */
package com.dalrora.anep_inventory.Server;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrora.anep_inventory.DriverClass;

import org.json.JSONObject;

public class KeyRequester extends AsyncTask<String,String,String> {


    public static String TAG= "KEY_REQUESTER";
    /**
     * TAG_REQUEST selects which controller receives the result. When it is null the request still
     * runs, but no callback is made.
     */
    private String TAG_REQUEST, username;



    public KeyRequester(String TAG_REQUEST ,String username) {
        this.TAG_REQUEST = TAG_REQUEST;
        this.username = username;
    }

    @Override
    protected String doInBackground(final String ...args) {
        try {
            JSONObject postParams = new JSONObject();
            postParams.put("KEY", "<CRYPTO_KEY>");
            postParams.put("REQUEST_CODE", DriverClass.request_code_REQUEST_AUTH_KEY);
            postParams.put("USER_NAME", username);


            Object[] response =  RequestHandler.post_Request(DriverClass.SERVER_ADDRESS, postParams);
            // Slot 0 is read as the status code and slot 1 as the body text. The outcome here
            // depends only on the STATE in the body.
            int code = (int) response[0];
            String stringResponse = (String) response[1];

            if (stringResponse == null)  throw new NullPointerException("CHECK ERROR");

            final JSONObject serverResponse = new JSONObject(stringResponse);
            if(serverResponse.getString("STATE").equals("SUCCESS")){
                final String KEY = serverResponse.getString("KEY");
                final Object [] objects = {KEY} ;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(TAG_REQUEST != null) {
                            DriverClass.operation_controllers.get(TAG_REQUEST)
                                    .onOperationRequested(3, TAG, objects);
                        }
                    }
                });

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

                // A STATE that is neither SUCCESS nor ERROR is reported as -9. This keeps it apart
                // from the -1 used for ERROR and for exceptions.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(TAG_REQUEST != null) {
                            DriverClass.operation_controllers.get(TAG_REQUEST)
                                    .onOperationRequested(-9, TAG, null);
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
