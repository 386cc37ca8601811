/*
 * Runs a background loop that, every three seconds, reads the pending assigns of the current
 * period from DriverClass.assignRepository. When the device is online it posts each one to the
 * server. A 400 reply deletes the assign locally, and a 200 reply with STATE SUCCESS marks it as
 * assigned with the server time. Any other outcome leaves it pending for the next pass.
 * Interrupting the thread ends it.
 */
package com.dalrora.anep_inventory.Server;

import android.content.Context;
import android.util.Log;

import com.dalrora.anep_inventory.Classes.Assign;
import com.dalrora.anep_inventory.DriverClass;

import java.util.List;

import org.json.JSONObject;

/*
 * this thread will send to the server the pending assigned items of the current period*/
public class SendAssignsSync extends Thread {

    public static String TAG = "THREAD_ASSIGNING_SEND_SYNC";
    private final Context context;

    public SendAssignsSync(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        super.run();


        while(true) {
            //Every 3 secs check for un-uploaded assignings. and uploads them..


            try {
                // Because the sleep comes first, the first upload happens three seconds after
                // start. An interrupt that arrives during an upload only sets the flag. The next
                // sleep then throws at once and the thread still stops.
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                return; // MainActivity interrupts it on log-out
            }

            // The pending list is read every cycle, even when offline. PERIOD_ID is read fresh
            // each time, so a period change applies on the next pass.
            List<Assign> pendings = DriverClass.assignRepository.getPending(DriverClass.PERIOD_ID);

            if (DriverClass.isInternetConnected(context))
                for (Assign assign : pendings)
                    sendAssignsToServer(assign);
        }
    }


    private void sendAssignsToServer(final Assign assign) {
        try {
            JSONObject postParams = new JSONObject();
            postParams.put("KEY", "<CRYPTO_KEY>");
            postParams.put("REQUEST_CODE", DriverClass.request_code_FETCH_LOCATION);
            postParams.put("USER", DriverClass.USER_ID);
            postParams.put("LOCATION", assign.getLOCATION());
            postParams.put("CODE", assign.getCODE());
            postParams.put("PERSON", assign.getPERSON());
            postParams.put("PERIOD", DriverClass.PERIOD_ID);


            Object[] response = RequestHandler.post_Request(DriverClass.SERVER_ADDRESS, postParams);
            int code = (int) response[0];
            String stringResponse = (String) response[1];
            System.out.println(code + "  =>  " + stringResponse);

            switch (code) {
                case 400:
                    DriverClass.assignRepository.delete(assign);
                    break;
                case 200:
                    final JSONObject serverResponse = new JSONObject(stringResponse);

                    // Keeps the TIME text from index 16 onward, and a shorter text throws and is
                    // caught. TIME is read before STATE, so a reply without it leaves the assign
                    // pending even when STATE is SUCCESS.
                    final String SERVER_TIME = serverResponse.getString("TIME").substring(16);

                    if (serverResponse.getString("STATE").equals("SUCCESS")) {

                        assign.setHAS_BEEN_ASSIGNED(1);
                        assign.setDATE_ASSIGNED(SERVER_TIME);
                        DriverClass.assignRepository.updateAssign(assign, 1);
                    }

                    break;
            }

        } catch (Exception e) {

            // Errors are caught for each assign, so one failure does not stop the rest of the
            // list. The failed assign stays pending and is retried next cycle.
            Log.e(TAG, e.getMessage());

        }

    }


}
