/*
 * Downloads a file from the URL passed to execute into ANEP_INV/updates under external storage,
 * showing progress in the supplied dialog. onPreExecute sets up and shows a horizontal dialog with
 * a maximum of 100. doInBackground streams the bytes and publishes percentages, onProgressUpdate
 * moves the bar, and onPostExecute dismisses the dialog. After a completed copy, code 1001 with
 * the file name is posted on the main thread to the controller under DEST_TAG; errors are only
 * logged.
 */
package com.dalrora.anep_inventory.Server;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrora.anep_inventory.DriverClass;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends AsyncTask<String, String, String> {
    private ProgressDialog pDialog;
    private String fileName;
    private String DEST_TAG;

    public FileDownloader(String fileName, String DEST_TAG, ProgressDialog pDialog) {
        this.fileName = fileName;
        this.DEST_TAG = DEST_TAG;
        this.pDialog = pDialog;
    }

    @Override
    protected void onPreExecute() {
        pDialog.setMessage("Téléchargement");
        pDialog.setMax(100);
        pDialog.setIndeterminate(false);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.show();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... url) {
        try {
            int count;
            Log.d("URL", "URL = " + url[0]);
            URL uri = new URL(url[0]);
            // This connection is used only to read the content length; the bytes come through a
            // second stream from openStream below.
            URLConnection urlConnection = uri.openConnection();
            urlConnection.connect();
            // getContentLength returns -1 when the length is unknown, and no progress is published
            // in that case.
            int fileSize = urlConnection.getContentLength();

            String root = Environment.getExternalStorageDirectory().toString();
            File Dir = new File(root + "/ANEP_INV/updates");
            if (!Dir.exists()) {
                Dir.mkdirs();
            }
            File file = new File(Dir, fileName);
            try (InputStream input = new BufferedInputStream(uri.openStream(), 8192);
                 OutputStream output = new FileOutputStream(file)) {
                byte data[] = new byte[1024];
                // total is a float, so total * 100 does not overflow int on large files; 512 bytes
                // read out of 2048 publishes 25.
                float total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    if (fileSize > 0) {
                        publishProgress("" + (int) ((total * 100) / fileSize));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
            }
            final Object[] objects = {fileName};
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DriverClass.operation_controllers.get(DEST_TAG).onOperationRequested(1001, null, objects);
                }
            });

        } catch (MalformedURLException e) {
            Log.e("UPDATE_DOWNLOAD", e.getMessage());
        } catch (IOException e) {
            Log.e("UPDATE_DOWNLOAD", e.getMessage());
        } catch (Exception e) {
            Log.e("UPDATE_DOWNLOAD", e.getMessage());
        }
        // The null result is ignored, since onPostExecute only dismisses the dialog.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        pDialog.setProgress(Integer.parseInt(progress[0]));
    }

    @Override
    protected void onPostExecute(final String file_url) {
        pDialog.dismiss();
    }
}
