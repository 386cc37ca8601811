/*
 * Drives sign-in and self-update for the app. Saved credentials and ids live in the "PREFERENCE"
 * shared preferences. log_in either replays a stored session straight into MainActivity or starts
 * a LoginFetch, LoginCheck or KeyRequester task, each given TAG, the key under which onCreate
 * registers this activity in DriverClass.operation_controllers. onOperationRequested takes integer
 * codes that persist the session and open MainActivity, show errors, ask for a new authentication
 * key, or run the update steps. An update goes from CheckUpdate to a dialog, a storage-permission
 * check, FileDownloader, a signature comparison and finally the package installer.
 */
package com.dalrora.anep_inventory;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.dalrora.anep_inventory.Classes.Period;
import com.dalrora.anep_inventory.Interfaces.Operation_Controller;
import com.dalrora.anep_inventory.Repositories.PeriodRepository;
import com.dalrora.anep_inventory.Server.CheckUpdate;
import com.dalrora.anep_inventory.Server.FileDownloader;
import com.dalrora.anep_inventory.Server.KeyRequester;
import com.dalrora.anep_inventory.Server.LoginCheck;
import com.dalrora.anep_inventory.Server.LoginFetch;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements Operation_Controller {

    /**
     * Key for this activity in DriverClass.operation_controllers, also passed to each background
     * task this class starts.
     */
    public static final String TAG = "MAIN_LOGIN";
    private EditText user_name, password;
    private Button cancel_btn, test_btn;
    private TextView version, servError;
    private ImageView logo;
    /**
     * Key sent with LoginFetch. It is loaded from preferences with "0000" as the default and
     * replaced by the key dialog or by code 3. It is written back to preferences in code 3 and
     * when codes 0 or 1 save the session.
     */
    private String authenticationKey;
    private SharedPreferences pref;
    private FileDownloader launchDownload;
    private SharedPreferences.Editor editor;
    private CheckUpdate updateChecker;
    private ProgressDialog pDialog;
    /**
     * File name of an update whose download waits on the storage permission;
     * onRequestPermissionsResult starts that download and sets this back to null.
     */
    private String pendingUpdate;
    private Intent mainActivity;
    /**
     * Holds whichever dialog updateKey or up_to_date opened last, since both assign it.
     */
    private Dialog keyDialog;
    private LinearLayout LL_loc_panel_progress, LL_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The version code is used in update file names and in the clean-up done by initFiles; the
        // version name is shown on screen and in the update dialog.
        DriverClass.VERSION_ID = BuildConfig.VERSION_CODE;
        DriverClass.APK_VERSION = BuildConfig.VERSION_NAME;

        // A fresh map replaces any earlier one, so controllers registered before this activity was
        // created are dropped before this one is added under TAG.
        DriverClass.operation_controllers = new HashMap<String, Operation_Controller>();
        DriverClass.operation_controllers.put(TAG, LoginActivity.this);


        version = findViewById(R.id.LL_app_version);
        logo = findViewById(R.id.logo_anep);
        version.setText(DriverClass.APK_VERSION);
        user_name = findViewById(R.id.user_name);
        password = findViewById(R.id.password);


        LL_login = findViewById(R.id.LL_login);
        LL_loc_panel_progress = findViewById(R.id.loc_panel_progress);


        pref = getApplicationContext().getSharedPreferences("PREFERENCE", 0); // 0 - for private mode


        DriverClass.periodRepository = new PeriodRepository(getApplication());

        // Empty defaults mean nothing is saved; a non-empty saved value locks and dims its field
        // below, so stored credentials are reused rather than retyped.
        String savedUserName = pref.getString("USER_NAME","");
        String savedPassword = pref.getString("PASSWORD","");
        authenticationKey = pref.getString("AUTHENTICATION_KEY","0000");

        if (!savedPassword.isEmpty()){
            password.setEnabled(false);
            password.setAlpha(0.6f);
        }
        if (!savedUserName.isEmpty()){
            user_name.setEnabled(false);
            user_name.setAlpha(0.6f);
        }
        user_name.setText(savedUserName,null);
        password.setText(savedPassword,null);

        // A long press on the logo offers a manual update check.
        logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {


                final Dialog extras_dialog = new Dialog(LoginActivity.this);
                extras_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                extras_dialog.setContentView(R.layout.dialog_update_searcher);
                extras_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button confirmed = extras_dialog.findViewById(R.id.dialog_confirmation_button);
                Button canceled = extras_dialog.findViewById(R.id.dialog_cancel_button);

                confirmed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        extras_dialog.dismiss();
                        // Called only for its side effects: it prepares the updates folder or
                        // requests storage permission. The result is ignored, so CheckUpdate
                        // starts either way.
                        isWriteStoragePermissionGranted();
                        updateChecker = new CheckUpdate(TAG);
                        updateChecker.execute();
                    }
                });

                canceled.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        extras_dialog.dismiss();
                    }
                });

                extras_dialog.create();
                extras_dialog.show();

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        LL_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                log_in();

            }
        });

    }

    /**
     * Chooses between the stored session and a server round-trip using the LOGIN flag. Without the
     * flag, both fields must be filled. A stored ID of 0 sends the credentials and key through
     * LoginFetch, while a known ID goes to check_login(false), which starts LoginCheck for that
     * ID. Error codes -1, -7, -9 and -10 undo the switch to the progress panel.
     */
    private void log_in(){

        if(!pref.getBoolean("LOGIN",false)){


            if (!user_name.getText().toString().isEmpty() && !password.getText().toString().isEmpty()){


                // The name is lower-cased and written back into the field, so codes 0 and 1 later
                // save and forward that lower-case form.
                String userName = user_name.getText().toString().toLowerCase();
                user_name.setText(userName);
                String userPassword = password.getText().toString();

                int ID = pref.getInt("ID",0);
                if (ID == 0){

                    fetch_login(userName,userPassword);

                } else {
                    check_login(false);
                }

                View view = this.getCurrentFocus();
                hideSoftInputFromWindow(view);
                LL_login.setVisibility(View.INVISIBLE);
                LL_loc_panel_progress.setVisibility(View.VISIBLE);

            } else {
                makeToast("Veuillez Verifier les informations fournises");
            }

        } else {
            // With LOGIN set, the stored ids and the period dates are read locally and handed to
            // code 1, which saves them again and opens MainActivity without starting any server
            // task.
            pref = getApplicationContext().getSharedPreferences("PREFERENCE", 0); // 0 - for private mode
            int ID = pref.getInt("ID",0);
            int ID_PERIOD  = pref.getInt("PERIOD_ID",0);
            int UNITE = pref.getInt("UNITE",0);

            Period p =  DriverClass.periodRepository.getPeriod(ID_PERIOD);

            String DATE_START = p.getDATE_BEGIN();
            String DATE_END = p.getDATE_END();
            // The order must match what onOperationRequested reads: user id, period id, start
            // date, end date, unit.
            Object[] objects = new Object[]{ID,ID_PERIOD,DATE_START, DATE_END, UNITE};
            onOperationRequested(1, null, objects);

        }

    }

    /**
     * Single entry point for results. The layout of params depends on the code, and codes not
     * listed here are ignored.
     */
    @Override
    public void onOperationRequested(int operation, String sender, Object[] params) {

        switch (operation) {

            // commit() writes synchronously, so the session, including LOGIN true, is stored
            // before MainActivity starts. finish() closes the login screen, so Back does not
            // return to it. Code 1 does the same.
            case 0:

                int ID = (int) params[0];
                int ID_PERIOD  = (int) params[1];
                String DATE_START = (String) params[2];
                String DATE_END = (String) params[3];
                int UNITE = (int) params[4];

                pref = getApplicationContext().getSharedPreferences("PREFERENCE", 0); // 0 - for private mode
                editor = pref.edit();
                editor.putInt("ID",ID);
                editor.putInt("UNITE",UNITE);
                editor.putInt("PERIOD_ID",ID_PERIOD);
                editor.putString("USER_NAME",user_name.getText().toString());
                editor.putString("PASSWORD",password.getText().toString());
                editor.putString("AUTHENTICATION_KEY",authenticationKey);
                editor.putBoolean("LOGIN",true);


                editor.commit();
                DriverClass.USER_ID = ID;
                DriverClass.USER = user_name.getText().toString();
                DriverClass.PERIOD_ID = ID_PERIOD;
                DriverClass.UNITE_ID = UNITE;

                mainActivity = new Intent(this, MainActivity.class);
                mainActivity.putExtra("ID",ID);
                mainActivity.putExtra("UNITE",UNITE);
                mainActivity.putExtra("DATE_BEGIN",DATE_START);
                mainActivity.putExtra("DATE_END",DATE_END);
                mainActivity.putExtra("USER_NAME",user_name.getText().toString());
                mainActivity.putExtra("PASSWORD",password.getText().toString());
                mainActivity.putExtra("AUTHENTICATION_KEY",authenticationKey);
                mainActivity.putExtra("OPERATION",200);

                startActivity(mainActivity);
                finish();

                break;
            // Generic failure: show a toast and restore the login panel.
            case -1:

                makeToast("Une Erreur s'est Produite, Veuillez Réessayer");
                LL_loc_panel_progress.setVisibility(View.GONE);
                LL_login.setVisibility(View.VISIBLE);

                break;
            // params[0] carries a new key. It is stored in preferences and in memory, and then
            // log_in runs again with it.
            case 3:

                String KEY = (String) params[0];
                pref = getApplicationContext().getSharedPreferences("PREFERENCE", 0); // 0 - for private mode
                pref.edit().putString("AUTHENTICATION_KEY",KEY).commit();
                authenticationKey = KEY;
                log_in();
                break;
            // Rejected credentials: show a message and restore the login panel.
            case -10:

                makeToast("Le nom d'utilisateur ou le mot de passe est incorrecte");
                LL_loc_panel_progress.setVisibility(View.GONE);
                LL_login.setVisibility(View.VISIBLE);

                break;
            // Asks KeyRequester for a key for the name currently in the field.
            case -8:

                request_key(user_name.getText().toString());

                break;
            // Also reached from the stored-session branch of log_in, with params in the order
            // built there.
            case 1:

                 ID = (int) params[0];
                 ID_PERIOD  = (int) params[1];
                 DATE_START = (String) params[2];
                 DATE_END = (String) params[3];
                 UNITE = (int) params[4];

                pref = getApplicationContext().getSharedPreferences("PREFERENCE", 0); // 0 - for private mode
                editor = pref.edit();
                editor.putInt("ID",ID);
                editor.putInt("UNITE",UNITE);
                editor.putInt("PERIOD_ID",ID_PERIOD);
                editor.putString("USER_NAME",user_name.getText().toString());
                editor.putString("PASSWORD",password.getText().toString());
                editor.putString("AUTHENTICATION_KEY",authenticationKey);

                editor.putBoolean("LOGIN",true);


                editor.commit();
                DriverClass.USER_ID = ID;
                DriverClass.USER = user_name.getText().toString();
                DriverClass.PERIOD_ID = ID_PERIOD;
                DriverClass.UNITE_ID = UNITE;

                mainActivity = new Intent(this, MainActivity.class);
                mainActivity.putExtra("ID",ID);
                mainActivity.putExtra("UNITE",UNITE);
                mainActivity.putExtra("DATE_BEGIN",DATE_START);
                mainActivity.putExtra("DATE_END",DATE_END);
                mainActivity.putExtra("USER_NAME",user_name.getText().toString());
                mainActivity.putExtra("PASSWORD",password.getText().toString());
                mainActivity.putExtra("AUTHENTICATION_KEY",authenticationKey);
                mainActivity.putExtra("OPERATION",200);

                startActivity(mainActivity);
                finish();

                break;
            // Closed session: show a message and restore the login panel.
            case -7:

                makeToast("Votre Session est Fermé");
                LL_loc_panel_progress.setVisibility(View.GONE);
                LL_login.setVisibility(View.VISIBLE);

                break;
            // Clears every saved preference, including LOGIN, ID and the credentials. It then
            // resets the in-memory key to its default and opens the key dialog with an error. The
            // fields keep their text, and because ID is now 0 the next log_in goes through
            // LoginFetch.
            case -9:

                pref.edit().clear().commit();

                LL_loc_panel_progress.setVisibility(View.GONE);
                LL_login.setVisibility(View.VISIBLE);

                authenticationKey = "0000";
                updateKey("La clé est incorrecte");

                break;
            // params[0] is the new version code and params[1] its display name.
            case 1000:

                String VERSION = (String)params[1];
                int VERSION_ID = (int)params[0];

                updateFound(VERSION, VERSION_ID);

                break;

            // params[0] names the downloaded file inside the updates folder that initFiles
            // maintains. The APK is installed only if its package name and set of signers match
            // this app. Any failure, including a mismatch, is logged and shown as a toast, and the
            // activity stays open.
            case 1001:

                String fileName = (String) params[0];
                String storageRoot =  Environment.getExternalStorageDirectory().toString();
                File updatesDir = new File(storageRoot + "/ANEP_INV/updates");
                File file = new File(updatesDir, fileName);
                try {

                    if (!matchesInstalledSignature(file)) {
                        throw new IllegalStateException("Signature mismatch for " + fileName);
                    }
                    installApk(file);
                    finish();

                } catch (Exception e) {

                    Log.e(TAG, String.valueOf(e.getMessage()));
                    makeToast( "Une erreur est survenue lors de l'installation de mise à jour, Veuillez contacter un admnistrateur");

                }

                break;
            // No newer version was reported, so the up-to-date dialog is shown.
            case 999:

                up_to_date();

                break;


        }

    }

    /**
     * Shows the current and new versions. On confirm, the file name is built from APK_PREFIX, the
     * version code and ".apk": version 15 gives APK_PREFIX + "15.apk", downloaded from
     * APK_SERVER_ADDRESS followed by that name. Without storage permission the name is kept in
     * pendingUpdate until the grant arrives.
     */
    private void updateFound(String VERSION, int VERSION_ID){

        final Dialog update_dialog = new Dialog(this);
        update_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        update_dialog.setContentView(R.layout.dialog_upgrade);
        update_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView msg = update_dialog.findViewById(R.id.dialog_up_text);
        Button update_btn = update_dialog.findViewById(R.id.dialog_up_confirmation_button);
        Button cancel = update_dialog.findViewById(R.id.dialog_up_cancel_button);

        msg.setText("Une Nouvelle Mise à Jour est Disponible\nVersion Actuelle: " + DriverClass.APK_VERSION + "\nNouvelle Version: ".concat(VERSION));

        update_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                update_dialog.dismiss();

                String fileName = DriverClass.APK_PREFIX.concat(Integer.toString(VERSION_ID)).concat(".apk");
                if (isWriteStoragePermissionGranted()) {
                    beginDownload(DriverClass.APK_SERVER_ADDRESS.concat(fileName), fileName);
                } else {
                    pendingUpdate = fileName;
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                update_dialog.dismiss();
            }
        });

        update_dialog.create();
        update_dialog.show();
    }

    /**
     * Key entry dialog; a non-empty status is shown as an error line. A non-empty key replaces
     * authenticationKey in memory and retries log_in, and reaches preferences only when codes 0 or
     * 1 save the session. An empty key keeps the dialog open with a message.
     */
    private void updateKey(String status){

        keyDialog = new Dialog(this);
        keyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        keyDialog.setContentView(R.layout.dialog_authentication);
        keyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText keyEdit = keyDialog.findViewById(R.id.dialog_key_edit);
        TextView errorText = keyDialog.findViewById(R.id.dialog_key_error);
        Button validBtn = keyDialog.findViewById(R.id.dialog_confirmation_confirmation_button);

       if(!status.isEmpty()){
           errorText.setVisibility(View.VISIBLE);
           errorText.setText(status);
       }

        validBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(!keyEdit.getText().toString().isEmpty()){

                    authenticationKey = keyEdit.getText().toString();
                    keyDialog.dismiss();
                    log_in();

                } else {

                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("le Champ de la clé est vide");
                }


            }
        });

        keyDialog.create();
        keyDialog.show();
    }

    /**
     * Tells the user no update exists; it reuses the keyDialog field.
     */
    private void up_to_date(){

        keyDialog = new Dialog(this);
        keyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        keyDialog.setContentView(R.layout.dialog_up_to_date);
        keyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        Button cancel = keyDialog.findViewById(R.id.dialog_up_cancel_button);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                keyDialog.dismiss();
            }
        });

        keyDialog.create();
        keyDialog.show();
    }

    private void makeToast(String text) {
        Toast.makeText(LoginActivity.this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs on a new thread: it copies the stored ids into DriverClass, rebuilds the period
     * repository and loads the current period. With pass false it starts LoginCheck for the user
     * id; with true it opens MainActivity directly with the period dates. log_in passes false.
     */
    private void check_login(boolean pass) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // get users data
                DriverClass.USER_ID = pref.getInt("ID",0);
                DriverClass.PERIOD_ID = pref.getInt("PERIOD_ID", 0);
                DriverClass.UNITE_ID = pref.getInt("UNITE", 0);
                DriverClass.periodRepository =  new PeriodRepository(getApplication());

                Period p =  DriverClass.periodRepository.getPeriod(DriverClass.PERIOD_ID);

               if(!pass) {

                   new LoginCheck(TAG, DriverClass.USER_ID).execute();

               } else {

                   mainActivity = new Intent(getApplicationContext(),  MainActivity.class);
                   mainActivity.putExtra("ID",DriverClass.USER_ID);
                   mainActivity.putExtra("UNITE",DriverClass.UNITE_ID);
                   mainActivity.putExtra("USER_NAME",user_name.getText().toString());
                   mainActivity.putExtra("PASSWORD",password.getText().toString());
                   mainActivity.putExtra("AUTHENTICATION_KEY",authenticationKey);
                   mainActivity.putExtra("DATE_BEGIN",p.getDATE_BEGIN());
                   mainActivity.putExtra("DATE_END",p.getDATE_END());
                   mainActivity.putExtra("OPERATION",200);
                   startActivity(mainActivity);
                   finish();

               }


            }
        });

        thread.start();
    }


    /**
     * Starts LoginFetch from a new thread with the typed credentials and the current key.
     */
    private void fetch_login(String userName, String userPassword) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                new LoginFetch(TAG,userName, userPassword, authenticationKey).execute();

            }
        });

        thread.start();

    }


    /**
     * Starts KeyRequester for the given name from a new thread; the parameter shadows the field of
     * the same name.
     */
    private void request_key( String user_name) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                new KeyRequester(TAG, user_name).execute();

            }
        });

        thread.start();

    }

    /**
     * Returns true when writing to external storage is allowed, after initFiles has prepared the
     * updates folder. From M on, without the permission it requests it with code 2 and returns
     * false, and onRequestPermissionsResult handles the answer. Below M it prepares the folder at
     * once.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                initFiles();

            } else {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else {

            initFiles();
        }
        return true;
    }

    /**
     * Creates the updates folder if needed. If the folder exists, it deletes files whose name
     * contains the APK name of the running version: with VERSION_ID 12, APK_PREFIX + "12.apk" is
     * removed while APK_PREFIX + "13.apk" stays.
     */
    private void initFiles(){

        String storageRoot =  Environment.getExternalStorageDirectory().toString();
        File updatesDir = new File(storageRoot + "/ANEP_INV/updates");

        if(!updatesDir.exists()){

            updatesDir.mkdirs();

        } else {

            String[] children = updatesDir.list();

            for (int i = 0; i < children.length; i++){
                if(children[i].contains(DriverClass.APK_PREFIX.concat(Integer.toString(DriverClass.VERSION_ID)).concat(".apk"))){
                    new File(updatesDir, children[i]).delete();
                }
            }
        }

    }

    /**
     * Acts only for request code 2 with a granted first result. It prepares the folder and starts
     * any waiting download once, then clears pendingUpdate so the download is not repeated.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if(requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                initFiles();
                if (pendingUpdate != null) {
                    beginDownload(DriverClass.APK_SERVER_ADDRESS.concat(pendingUpdate), pendingUpdate);
                    pendingUpdate = null;
                }

            }
    }

    /**
     * Does nothing when no view has focus.
     */
    private void hideSoftInputFromWindow(View view) {

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Compares the signers of the downloaded APK with those of the installed app. It returns false
     * if the archive can't be parsed, has no signatures or has another package name, or if the
     * installed app reports none. Sets are compared, so order is ignored: archive {A, B} against
     * installed {B, A} matches, while {A} against {A, B} does not.
     */
    private boolean matchesInstalledSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo installed;
        try {
            installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (installed.signatures == null || installed.signatures.length == 0) {
            return false;
        }
        return new HashSet<Signature>(Arrays.asList(archive.signatures))
                .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
    }

    /**
     * Opens the system installer. From N on, the file is exposed as a content URI from the
     * FileProvider whose authority is the package name plus ".provider", with read and write grant
     * flags on the intent. Earlier versions pass a file URI directly, and both paths set NEW_TASK.
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Uri downloaded_apk = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(downloaded_apk, "application/vnd.android.package-archive");
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                grantUriPermission(getPackageName() + ".provider", downloaded_apk, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        } else {

            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        }

        startActivity(intent);
    }

    /**
     * A progress dialog that cannot be cancelled is handed to FileDownloader along with the target
     * file name and TAG, and the download starts from url.
     */
    private void beginDownload(String url, String fileName){

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        launchDownload = new FileDownloader(fileName, TAG, pDialog);
        launchDownload.execute(url);
    }
}
