/*
 * Runs the main inventory screen: it swaps a scan fragment and an asset-detail fragment in one
 * frame, turns a scanned QR code into an asset code, and on confirmation writes or updates an
 * Assign row for the current period. Background tasks and the assigned-list adapter report back
 * through onOperationRequested with integer codes, which is the one dispatcher for list loading,
 * scanning, navigation, login, logout and app updates. Shared state sits in static DriverClass
 * fields (user, period, repositories, controller map), which onCreate fills before the handlers
 * read them. An update goes check, dialog, storage permission, download, signature comparison,
 * then install.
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
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrora.anep_inventory.Classes.AssetLocation;
import com.dalrora.anep_inventory.Classes.AssetUser;
import com.dalrora.anep_inventory.Classes.Assign;
import com.dalrora.anep_inventory.Classes.Period;
import com.dalrora.anep_inventory.Interfaces.Function;
import com.dalrora.anep_inventory.Interfaces.Operation_Controller;
import com.dalrora.anep_inventory.Repositories.AssetLocationRepository;
import com.dalrora.anep_inventory.Repositories.AssetRepository;
import com.dalrora.anep_inventory.Repositories.AssetUsersRepository;
import com.dalrora.anep_inventory.Repositories.AssignRepository;
import com.dalrora.anep_inventory.Repositories.PeriodRepository;
import com.dalrora.anep_inventory.Repositories.PersonRepository;
import com.dalrora.anep_inventory.Server.Asset_FetchData;
import com.dalrora.anep_inventory.Server.CheckUpdate;
import com.dalrora.anep_inventory.Server.FetchAssigns;
import com.dalrora.anep_inventory.Server.FetchAssignsSync;
import com.dalrora.anep_inventory.Server.FileDownloader;
import com.dalrora.anep_inventory.Server.SendAssignsSync;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Registered in DriverClass.operation_controllers under TAG, so other components reach this
 * activity by that key and call onOperationRequested with an operation code and an optional
 * Object[] payload.
 */
public class MainActivity extends AppCompatActivity implements Operation_Controller {

    /**
     * Reused for each fragment swap; a new transaction is begun before every replace, because a
     * committed transaction can't be committed again.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fm;
    /**
     * Rebuilt each time the flow returns to the scan step, so ui_state calls always hit the
     * fragment currently shown.
     */
    private ScanAssetFragment scanAssetFragment;
    /**
     * Set only by operation 2; checkAssetAssigned reads it, so operation 7 needs a prior operation
     * 2 in the same session.
     */
    private DisplayAssetInfoFragment displayAssetInfoFragment;
    private TextView indication_msg,indication_step,user_name;
    private SharedPreferences pref;
    private ImageButton backControllerButton,nextControllerButton;
    private SharedPreferences.Editor editor;
    /**
     * Key under which this activity is stored in the controller map, and the sender name it passes
     * to its own tasks and dispatch calls.
     */
    public static String TAG="MAIN";
    private CheckUpdate updateChecker;
    private FileDownloader launchDownload;
    /**
     * Holds the location confirmed last; the same value is also persisted under "LAST_LOCATION".
     */
    private String LAST;
    private ProgressDialog pDialog;
    /**
     * Apk file name kept while the storage permission request is pending; the permission callback
     * for request code 2 downloads it and clears the field.
     */
    private String pendingUpdate;
    private SendAssignsSync sendAssignsSync;
    private FetchAssignsSync fetchAssignsSync;
    /**
     * scanned_code_full is the raw QR text and scanned_code the asset code taken from it;
     * scanned_code stays null after a scan whose code is not found, which makes operation 2 do
     * nothing.
     */
    private String scanned_code,scanned_code_full;
    private Period period;
    private FetchAssigns fetchAssigns;
    private ImageView logo;
    /**
     * Static, so it outlives this instance; it is false while the asset list is loading and set
     * true when loading ends, on success or on error.
     */
    public static boolean has_list_been_loaded =false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init_views must run after DriverClass.USER is set from the intent, because it calls
        // replace on that value and would throw a NullPointerException if the "USER_NAME" extra is
        // missing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asking early means the updates folder exists, or the permission prompt has been shown,
        // before any download can start.
        isWriteStoragePermissionGranted();
        String DATE_BEGIN=getIntent().getStringExtra("DATE_BEGIN");
        String DATE_END=getIntent().getStringExtra("DATE_END");
        DriverClass.USER=getIntent().getStringExtra("USER_NAME");
        init_views();
        // The scan fragment is the first step; operation 2 replaces it with the detail fragment,
        // and operation 7 or the back control puts a new one back.
        scanAssetFragment = new ScanAssetFragment();
        fm = getSupportFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, scanAssetFragment);
        fragmentTransaction.commit();

        indication_msg.setText(getResources().getString(R.string.first_step_scan_panel));
        indication_step.setText(getResources().getString(R.string.first_indication));
        // The repositories are static and are recreated on every onCreate; the dialogs and
        // operation handlers below read them only after this point.
        DriverClass.assetRepository = new AssetRepository(getApplication());
        DriverClass.locationRepository = new AssetLocationRepository(getApplication());
        DriverClass.periodRepository = new PeriodRepository(getApplication());
        DriverClass.personRepository = new PersonRepository(getApplication());
        DriverClass.assignRepository = new AssignRepository(getApplication());
        DriverClass.assetUsersRepository = new AssetUsersRepository(getApplication());
        // Makes sure the signed-in user has a local AssetUser row before any Assign refers to that
        // USER_ID.
        if( DriverClass.assetUsersRepository.getUserByID(DriverClass.USER_ID) == null ){
            DriverClass.assetUsersRepository.insert( new AssetUser(DriverClass.USER_ID,DriverClass.USER) );
        }
        period = DriverClass.periodRepository.getPeriod(DriverClass.PERIOD_ID);
        // The period is rebuilt from the intent's begin and end dates and inserted, so the stored
        // period for PERIOD_ID follows what the login screen passed in.
        period = new Period(DriverClass.PERIOD_ID,DATE_BEGIN,DATE_END);
        DriverClass.periodRepository.insert(period);
        // A fresh map is created on each onCreate, so only this instance is reachable under TAG
        // afterwards.
        DriverClass.operation_controllers = new HashMap<>();
        DriverClass.operation_controllers.put(TAG,this);
        sendAssignsSync = new SendAssignsSync(getApplicationContext());
        fetchAssignsSync = new FetchAssignsSync();
        // Both sync threads run while the activity lives; the logout operation interrupts only
        // sendAssignsSync.
        sendAssignsSync.start();
        fetchAssignsSync.start();
        // The startup check passes a null sender, while the manual check from the logo long-press
        // passes TAG.
        updateChecker=new CheckUpdate(null);
        updateChecker.execute();
        // The payload is null here, so the forwarded operation must be one that doesn't read
        // objects; 8, 1000 and 1001 cast objects entries and would throw a NullPointerException.
        if(getIntent().hasExtra("OPERATION")){onOperationRequested(getIntent().getIntExtra("OPERATION",0),TAG,null);}


    }
    /**
     * Disables the logo so the statistics dialog and a second reload can't be opened mid-load;
     * operation 0, sent when loading finishes, enables it again.
     */
    private void load_asset_list(){
        logo.setEnabled(false);
        has_list_been_loaded=false;
        // ui_state(0) puts the scan fragment into its loading state; operations 0 and -100 switch
        // it back with ui_state(1).
        scanAssetFragment.ui_state(0);
        new Asset_FetchData(MainActivity.this,TAG).execute();
        makeShortTimeToast("Chargement de la Liste...");
    }
    /**
     * Creates the updates folder under external storage, where operation 1001 later looks for the
     * downloaded apk; mkdirs also creates any missing parent folders.
     */
    private void initFiles(){
        String root = Environment.getExternalStorageDirectory() .toString();
        File Dir = new File(root+"/ANEP_INV/updates");
        if(!Dir.exists()){
            Dir.mkdirs();
        }
    }
    /**
     * Wires the controls of the scan panel; every dialog builds its views anew on each click, so
     * counts and dates are read fresh each time one opens.
     */
    private void init_views(){
        indication_msg=findViewById(R.id.scan_panel_indication);
        user_name=findViewById(R.id.scan_panel_user_name);
        this.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // Dots in the user name show as spaces, for example "first.last" becomes "first last,".
        String user_name_str=DriverClass.USER.replace("."," ");
        user_name.setText(user_name_str+",");
        backControllerButton=findViewById(R.id.back_controller_button);
        nextControllerButton=findViewById(R.id.next_controller_button);
        backControllerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {previousFragment();}
        });
        nextControllerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next control asks for confirmation first; only the confirm button sends
                // operation 7, which saves the assignment.
                final Dialog confirm_dialog = new Dialog(MainActivity.this);
                confirm_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirm_dialog.setContentView(R.layout.dialog_confirmation);
                confirm_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //Controller Buttons
                Button cancel_btn =confirm_dialog.findViewById(R.id.dialog_confirmation_cancel_button);
                Button confirm_btn =confirm_dialog.findViewById(R.id.dialog_confirmation_confirmation_button);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {confirm_dialog.dismiss();}
                });
                confirm_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm_dialog.dismiss();
                        onOperationRequested(7, TAG,null);
                    }
                });
                confirm_dialog.create();
                confirm_dialog.show();
            }
        });
        // Both navigation controls stay hidden on the scan step; operation 2 shows them once an
        // asset is open.
        backControllerButton.setVisibility(View.INVISIBLE);
        nextControllerButton.setVisibility(View.INVISIBLE);
        indication_step=findViewById(R.id.indication_step);
        logo=findViewById(R.id.logo_anep);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the logo opens a statistics dialog with the asset count, the done,
                // pending and own assignment counts for the current period, and the period dates.
                final Dialog extras_dialog = new Dialog(MainActivity.this);
                extras_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                extras_dialog.setContentView(R.layout.dialog_extras);
                extras_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView text_count_code_scan=extras_dialog.findViewById(R.id.text_count_code_scan);
                TextView text_count=extras_dialog.findViewById(R.id.text_count);
                TextView text_count_code_pending=extras_dialog.findViewById(R.id.text_count_code_pending);
                TextView text_count_code_in_local=extras_dialog.findViewById(R.id.text_count_code_in_local);
                TextView date_start=extras_dialog.findViewById(R.id.text_start_date);
                TextView session_opened=extras_dialog.findViewById(R.id.opened_session);
                TextView session_closed=extras_dialog.findViewById(R.id.closed_session);
                TextView date_end=extras_dialog.findViewById(R.id.text_end_date);
                Button reload_list=extras_dialog.findViewById(R.id.reload_list);
                Button cancel=extras_dialog.findViewById(R.id.cancel);
                Button assigned=extras_dialog.findViewById(R.id.show_all_assigned);
                text_count.setText(Integer.toString(DriverClass.assetRepository.getCount()));
                text_count_code_scan.setText(Integer.toString(DriverClass.assignRepository.getCountAssignDone(DriverClass.PERIOD_ID)));
                text_count_code_pending.setText(Integer.toString(DriverClass.assignRepository.getCountAssignUnDone(DriverClass.PERIOD_ID)));
                text_count_code_in_local.setText(Integer.toString(DriverClass.assignRepository.getCountAssignMyDone(DriverClass.PERIOD_ID)));
                Period p=DriverClass.periodRepository.getPeriod(DriverClass.PERIOD_ID);
                Log.d(TAG,p.toString());
                // Keeps the first ten characters and spaces out the dashes, so a value starting
                // "YYYY-MM-DD" shows as "YYYY - MM - DD"; a stored date shorter than ten
                // characters makes substring throw.
                date_start.setText(p.getDATE_BEGIN().substring(0,10).replaceAll("-"," - "));
                date_end.setText(p.getDATE_END().substring(0,10).replaceAll("-"," - "));
                // The open label is the default; it is swapped for the closed label when the
                // current time is outside the period.
                session_closed.setVisibility(View.GONE);
                session_opened.setVisibility(View.VISIBLE);
                if(!p.now_in_range()){session_closed.setVisibility(View.VISIBLE);session_opened.setVisibility(View.GONE); }
                reload_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        extras_dialog.dismiss();
                        // Reloading goes through load_asset_list, which locks the logo until
                        // operation 0 arrives.
                        load_asset_list();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {extras_dialog.dismiss();}
                });
                assigned.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Full-screen list of assets with their assigned location; the filter icon
                        // toggles between the list and the filter panel, and every filter action
                        // returns to the list view.
                        final Dialog assignedDialog=new Dialog(MainActivity.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        assignedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        assignedDialog.setContentView(R.layout.dialog_assigned_list);
                        assignedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        final RecyclerView assigned_rv=assignedDialog.findViewById(R.id.assigned_recycler);
                        Button cancel_btn =assignedDialog.findViewById(R.id.dialog_confirmation_cancel_button);
                        ImageView filter_icon=assignedDialog.findViewById(R.id.filter_icon);
                        final RelativeLayout filter_layout=assignedDialog.findViewById(R.id.filter_layout);
                        Button filter_location=assignedDialog.findViewById(R.id.buttons_filter_locations);
                        Button filter_inv=assignedDialog.findViewById(R.id.buttons_filter_asset);
                        Button clear_filters=assignedDialog.findViewById(R.id.buttons_no_filter);
                        Button assigned_filters=assignedDialog.findViewById(R.id.buttons_assigned_filter);
                        Button waiting_filters=assignedDialog.findViewById(R.id.buttons_waiting_filter);
                        filter_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(assigned_rv.getVisibility()==View.VISIBLE){assigned_rv.setVisibility(View.GONE);filter_layout.setVisibility(View.VISIBLE);
                                }else{assigned_rv.setVisibility(View.VISIBLE); filter_layout.setVisibility(View.GONE);}}});
                        final AssignedAdapter myAdapter=new AssignedAdapter(MainActivity.this);
                        // The third argument picks the query mode: 0 lists all, 1 filters by the
                        // given location name, 4 by the search text, while the buttons bound to
                        // assigned_filters and waiting_filters pass 3 and 2.
                        myAdapter.setList(DriverClass.assignRepository.getAssetWithLocationAssigned(DriverClass.PERIOD_ID,null,0));
                        // When the adapter fires the function both dialogs close, and the method
                        // reference lets it send operation codes straight into
                        // onOperationRequested.
                        myAdapter.setFunction(new Function(){
                            @Override
                            public void do_function() {
                                assignedDialog.dismiss();
                                extras_dialog.dismiss();
                            }
                        },MainActivity.this::onOperationRequested);
                        myAdapter.notifyDataSetChanged();
                        assigned_rv.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                        assigned_rv.setAdapter(myAdapter);
                        cancel_btn.setOnClickListener(view -> assignedDialog.dismiss() );
                        assignedDialog.create();
                        assignedDialog.show();
                        clear_filters.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myAdapter.setList(DriverClass.assignRepository.getAssetWithLocationAssigned(DriverClass.PERIOD_ID,null,0));
                                myAdapter.notifyDataSetChanged();
                                assigned_rv.setVisibility(View.VISIBLE); filter_layout.setVisibility(View.GONE);
                            }
                        });
                        assigned_filters.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myAdapter.setList(DriverClass.assignRepository.getAssetWithLocationAssigned(DriverClass.PERIOD_ID,null,3));
                                myAdapter.notifyDataSetChanged();
                                assigned_rv.setVisibility(View.VISIBLE); filter_layout.setVisibility(View.GONE);
                            }
                        });
                        waiting_filters.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myAdapter.setList(DriverClass.assignRepository.getAssetWithLocationAssigned(DriverClass.PERIOD_ID,null,2));
                                myAdapter.notifyDataSetChanged();
                                assigned_rv.setVisibility(View.VISIBLE); filter_layout.setVisibility(View.GONE);
                            }
                        });
                        filter_inv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog filterDialog=new Dialog(MainActivity.this);
                                filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                filterDialog.setContentView(R.layout.dialog_filter);
                                filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                final EditText search=filterDialog.findViewById(R.id.search_inv);
                                final Spinner locations=filterDialog.findViewById(R.id.select_locations);
                                Button cancelBtn=filterDialog.findViewById(R.id.dialog_up_cancel_button);
                                Button filterBtn=filterDialog.findViewById(R.id.dialog_up_confirmation_button);
                                locations.setVisibility(View.GONE);search.setVisibility(View.VISIBLE);
                                filterBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty search falls back to mode 0, so the list is
                                        // never filtered by an empty string.
                                        if (search.getText().toString().isEmpty()) {
                                            myAdapter.setList(DriverClass.assignRepository.getAssetWithLocationAssigned(DriverClass.PERIOD_ID, null, 0));
                                        } else {
                                            myAdapter.setList(DriverClass.assignRepository.getAssetWithLocationAssigned(DriverClass.PERIOD_ID, search.getText().toString(), 4));
                                        }
                                        myAdapter.notifyDataSetChanged();
                                        assigned_rv.setVisibility(View.VISIBLE); filter_layout.setVisibility(View.GONE);filterDialog.dismiss();
                                    }
                                });
                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {assigned_rv.setVisibility(View.VISIBLE); filter_layout.setVisibility(View.GONE);filterDialog.dismiss();}
                                });
                                filterDialog.create();
                                filterDialog.show();
                            }
                        });
                        filter_location.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog filterDialog=new Dialog(MainActivity.this);
                                filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                filterDialog.setContentView(R.layout.dialog_filter);
                                filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                final EditText search=filterDialog.findViewById(R.id.search_inv);
                                final Spinner locations=filterDialog.findViewById(R.id.select_locations);
                                Button cancelBtn=filterDialog.findViewById(R.id.dialog_up_cancel_button);
                                Button filterBtn=filterDialog.findViewById(R.id.dialog_up_confirmation_button);
                                // Reuses the filter layout, but shows the location spinner in
                                // place of the text field.
                                locations.setVisibility(View.VISIBLE);search.setVisibility(View.GONE);
                                List<String> locationStrings=DriverClass.locationRepository.getAllAssetLocationsStrings();
                                ArrayAdapter<String> spinnerAdapter=new ArrayAdapter<>(MainActivity.this,R.layout.location_item,locationStrings);
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                locations.setAdapter(spinnerAdapter);
                                filterBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Spinner position 0 counts as no filter and reloads mode
                                        // 0; any other position filters by the selected location's
                                        // text with mode 1.
                                        if(locations.getSelectedItemPosition()!=0){myAdapter.setList(DriverClass.assignRepository.getAssetWithLocationAssigned(DriverClass.PERIOD_ID,locations.getSelectedItem().toString(),1));
                                        }else{myAdapter.setList(DriverClass.assignRepository.getAssetWithLocationAssigned(DriverClass.PERIOD_ID,null,0));}
                                        myAdapter.notifyDataSetChanged();
                                        assigned_rv.setVisibility(View.VISIBLE); filter_layout.setVisibility(View.GONE);
                                        filterDialog.dismiss();
                                    }
                                });
                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {assigned_rv.setVisibility(View.VISIBLE); filter_layout.setVisibility(View.GONE);filterDialog.dismiss();}
                                });
                                filterDialog.create();
                                filterDialog.show();
                            }
                        });
                    }
                });
                extras_dialog.create();
                extras_dialog.show();
            }
        });
        logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press asks before starting a manual update check; the result comes back
                // as operation 999 or 1000.
                final Dialog extras_dialog = new Dialog(MainActivity.this);
                extras_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                extras_dialog.setContentView(R.layout.dialog_update_searcher);
                extras_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button confirmed=extras_dialog.findViewById(R.id.dialog_confirmation_button);
                Button canceled=extras_dialog.findViewById(R.id.dialog_cancel_button);
                confirmed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {extras_dialog.dismiss();
                    updateChecker=new CheckUpdate(TAG);updateChecker.execute();}
                });
                canceled.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {extras_dialog.dismiss();}
                });
                extras_dialog.create();
                extras_dialog.show();
                // Returning true consumes the long press so the short-click listener doesn't also
                // open the statistics dialog.
                return true;
            }
        });
    }
    /**
     * Discards the detail step by clearing the back stack and putting a fresh scan fragment in the
     * frame; unlike onCreate, the greeting here is read from the "USER_NAME" preference, which
     * shows "None," if that key was never stored.
     */
    private void previousFragment(){
        fm.popBackStack(null,fm.POP_BACK_STACK_INCLUSIVE);
        scanAssetFragment = new ScanAssetFragment();
        fm = getSupportFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, scanAssetFragment);
        fragmentTransaction.commit();
        pref = this.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        String user_name_str=pref.getString("USER_NAME","None");
        user_name_str=user_name_str.replace('.',' ');
        user_name.setText(user_name_str+",");
        indication_msg.setText(getResources().getString(R.string.first_step_scan_panel));
        indication_step.setText(getResources().getString(R.string.first_indication));
        backControllerButton.setVisibility(View.INVISIBLE);
        nextControllerButton.setVisibility(View.INVISIBLE);

    }
    /**
     * Shows the offered version next to DriverClass.APK_VERSION; on confirm, the apk name is
     * APK_PREFIX plus the version id plus ".apk", so VERSION_ID 12 asks for APK_PREFIX + "12.apk"
     * at APK_SERVER_ADDRESS.
     */
    private void updateFound(String VERSION,final int VERSION_ID){
        final Dialog update_dialog=new Dialog(MainActivity.this);
        update_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        update_dialog.setContentView(R.layout.dialog_upgrade);
        update_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView msg=update_dialog.findViewById(R.id.dialog_up_text);
        Button update_btn=update_dialog.findViewById(R.id.dialog_up_confirmation_button);
        Button cancel=update_dialog.findViewById(R.id.dialog_up_cancel_button);
        msg.setText("Une Nouvelle Mise à Jour est Disponible\nVersion Actuelle: "+ DriverClass.APK_VERSION+
        "\nNouvelle Version: ".concat(VERSION));
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update_dialog.dismiss();
                String fileName=DriverClass.APK_PREFIX.concat(Integer.toString(VERSION_ID)).concat(".apk");
                // Without the storage permission the name is parked in pendingUpdate, and the
                // request that isWriteStoragePermissionGranted just made resumes the download in
                // onRequestPermissionsResult.
                if(isWriteStoragePermissionGranted()){beginDownload(DriverClass.APK_SERVER_ADDRESS.concat(fileName),fileName);}
                else{pendingUpdate=fileName;}
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {update_dialog.dismiss();}
        });
        update_dialog.create();
        update_dialog.show();
    }

    /**
     * Returns true and makes the updates folder when writing is allowed; from API 23 up a missing
     * permission starts request code 2 and returns false at once, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                initFiles();
                return true;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        }else {
            initFiles();
            return true;
        }
    }
    /**
     * Opens the scanner straight away when the camera is allowed or on API below 23; otherwise
     * asks with request code 1, and the permission callback opens it once granted.
     */
    private void checkCameraPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},1);
            } else {
                startQRScanner();
            }
        } else {
            startQRScanner();
        }

    }
    /**
     * Request code 1 is the camera and 2 is storage; a denied or cancelled request, which gives an
     * empty grantResults, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:{
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {startQRScanner();}}break;
            case 2:{
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED) {initFiles();
                    // The pending download starts only after the folder is created, and
                    // pendingUpdate is cleared so a later grant doesn't download the same file
                    // again.
                    if(pendingUpdate!=null){beginDownload(DriverClass.APK_SERVER_ADDRESS.concat(pendingUpdate),pendingUpdate);pendingUpdate=null;}}}break;
        }
    }

    /**
     * The scanner is a separate activity; the scanned text comes back through operation 8 rather
     * than an activity result.
     */
    private void startQRScanner(){
        Intent qrScanner = new Intent(MainActivity.this,QrScanner.class);
        startActivity(qrScanner);
    }
    @Override
    public void onBackPressed() {
        // Back ends the whole process instead of popping a fragment; stepping back within the flow
        // goes through the back control and previousFragment.
        System.exit(0);
    }
    /**
     * Returns the detail fragment's isSatisfied value; -1 means nothing is saved and a toast asks
     * for a location, 1 saves the assignment, and any other value saves nothing but still lets
     * operation 7 go back to the scan step.
     */
    private int checkAssetAssigned(){
        pref = this.getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

        int response=displayAssetInfoFragment.isSatisfied();
        if(response!=-1){
            if(response==1){
                Bundle bundle=displayAssetInfoFragment.getData();
                String CODE=bundle.getString("CODE");
                String LOCATION=bundle.getString("LOCATION");
                int P_CODE=bundle.getInt("PERSON");
                LAST=LOCATION;
                // commit writes the preference synchronously, so the last location is on disk
                // before this method returns.
                pref.edit().putString("LAST_LOCATION",LOCATION).commit();
                // The location is looked up by its display name to get the ID stored in the
                // assignment.
                AssetLocation assetLocation=DriverClass.locationRepository.getAssetLocationByName(LOCATION);
                // Replaces the fragment's code with the code of the stored asset, so the
                // assignment uses the asset's own CODE value.
                CODE=DriverClass.assetRepository.getAsset(CODE).getCODE();
                Assign assign=DriverClass.assignRepository.getAssign(CODE,DriverClass.PERIOD_ID);
                // An existing assignment for this asset and period is changed in place and
                // inserted again; its HAS_BEEN_ASSIGNED flag goes back to 0 so it counts as a new
                // local change.
                if(assign!=null){
                    assign.setLOCATION(assetLocation.getID());
                    assign.setPERSON(P_CODE);
                    assign.setHAS_BEEN_ASSIGNED(0);
                    DriverClass.assignRepository.insert(assign);
                }else{
                    // A new assignment takes the current user, the current period and the current
                    // time formatted with DriverClass.DATE_FORMAT.
                    String now=new SimpleDateFormat(DriverClass.DATE_FORMAT).format(new Date());
                    Assign assign1=new Assign(CODE,assetLocation.getID(),P_CODE,DriverClass.PERIOD_ID,DriverClass.USER_ID,
                            now,0);
                    DriverClass.assignRepository.insert(assign1);
                }
            }
        }else{ makeLongTimeToast("Veuillez choisir Le Bureau à Attribuer"); }
        return response;
    }
    /**
     * Central dispatcher for integer codes from this activity, its tasks and its adapters; sender
     * is not read, and objects is read only by operations 8, 1000 and 1001.
     */
    @Override
    public void onOperationRequested(int operation, String sender, Object[] objects) {
        switch (operation){
            // Load failure: marks loading as finished and puts the scan fragment back into its
            // ready state with ui_state(1) so the user isn't left on the loading state.
            case -100:
                has_list_been_loaded=true;
                scanAssetFragment.ui_state(1);
                makeShortTimeToast("Une erreur est survenue Lors du chargement, veuillez contacter un Administrateur");
                break;
            case -3: //LOGOUT
                sendAssignsSync.interrupt();
                pref = this.getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                // Clearing the LOGIN flag is synchronous, so the login screen started next sees
                // the user signed out.
                pref.edit().putBoolean("LOGIN", false).commit();
                Intent loginActivity = new Intent(this, LoginActivity.class);
                startActivity(loginActivity);
                break;
            case -1: //ERROR
                makeShortTimeToast("Une Erreur est survenue, Veuillez réessayer");
                break;
            // Sent when the asset list has loaded; it unlocks the logo and the scan fragment, then
            // fetches the assignments.
            case 0://asset list loaded
                logo.setEnabled(true);
                has_list_been_loaded=true;
                makeShortTimeToast("Chargement Terminé");
                scanAssetFragment.ui_state(1);
                LoadAssigns();
                break;
            case 1:
                checkCameraPermission();
                break;
            case 2://NEXT
                // Does nothing without a valid scanned code; operation 8 sets scanned_code to null
                // when the code isn't found.
                if(scanned_code!=null){
                    Assign assign=DriverClass.assignRepository.getAssign(scanned_code,DriverClass.PERIOD_ID);
                    displayAssetInfoFragment=new DisplayAssetInfoFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("CODE",scanned_code);
                    displayAssetInfoFragment.setArguments(bundle);
                    //NEXT
                    fm = getSupportFragmentManager();
                    fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, displayAssetInfoFragment);
                    // commitAllowingStateLoss doesn't throw if the activity state was already
                    // saved, which can happen when this runs after returning from the scanner;
                    // such a change can be lost on restore.
                    fragmentTransaction.commitAllowingStateLoss();
                    indication_msg.setText(getResources().getString(R.string.last_step_valid_information));
                    indication_step.setText(getResources().getString(R.string.last_indication));
                    backControllerButton.setVisibility(View.VISIBLE);
                    nextControllerButton.setImageResource(R.drawable.done);
                    // The confirm control stays hidden when another user already owns this asset's
                    // assignment or the current time is outside the period, so only the detail
                    // view is shown.
                    if((assign!=null&&assign.getUSER_ID()!=DriverClass.USER_ID)||!DriverClass.periodRepository.getPeriod(DriverClass.PERIOD_ID).now_in_range()){
                        nextControllerButton.setVisibility(View.INVISIBLE);
                    }else{
                        nextControllerButton.setVisibility(View.VISIBLE);
                    }
                }break;
            case 200:// Correctly Logged
                // Copies the login extras into preferences; USER_ID becomes -1 when the "ID" extra
                // is absent.
                DriverClass.USER_ID=getIntent().getIntExtra("ID",-1);
                pref = this.getApplicationContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                editor = pref.edit();
                editor.putInt("ID",DriverClass.USER_ID);
                DriverClass.USER=getIntent().getStringExtra("USER_NAME");
                editor.putString("USER_NAME",DriverClass.USER);
                editor.putString("PASSWORD",getIntent().getStringExtra("PASSWORD"));
                editor.putString("AUTHENTICATION_KEY",getIntent().getStringExtra("AUTHENTICATION_KEY"));
                editor.commit();break;
            // Saves through checkAssetAssigned and, unless it returned -1, returns to the scan
            // step the same way previousFragment does; the success toast appears only for a value
            // of 1.
            case 7://UP_OPERATION
                int checked=checkAssetAssigned();
                if(checked> -1){
                    fm.popBackStack(null,fm.POP_BACK_STACK_INCLUSIVE);
                    scanAssetFragment = new ScanAssetFragment();
                    fm = getSupportFragmentManager();
                    fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_layout, scanAssetFragment);
                    fragmentTransaction.commit();
                    pref = this.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                    String user_name_str=pref.getString("USER_NAME","None");
                    user_name_str=user_name_str.replace('.',' ');
                    user_name.setText(user_name_str+",");
                    indication_msg.setText(getResources().getString(R.string.first_step_scan_panel));
                    indication_step.setText(getResources().getString(R.string.first_indication));
                    backControllerButton.setVisibility(View.INVISIBLE);
                    nextControllerButton.setVisibility(View.INVISIBLE);
                    if(checked==1){makeShortTimeToast("Inventaire Enregistré!");}
                }break;
            case 8://RECEIVED CODE QR
                // objects[0] must hold the scanned text as a String, or the cast throws.
                scanned_code_full=(String)objects[0];
                System.out.println(scanned_code_full);
                if(scanned_code_full==null||scanned_code_full.isEmpty()){
                    makeLongTimeToast("le Code Qr est Vide ou illisible");
                }else {
                    // Whitespace is stripped first, then the second field is taken when a
                    // semicolon is present: " AB ; 123 ;X" becomes "AB;123;X" and gives "123",
                    // while "123" alone is used as it is.
                    scanned_code_full=scanned_code_full.replaceAll("\\s+","");
                    if(scanned_code_full.contains(";")){
                        // The limit of -1 keeps trailing empty fields, so "AB;" gives an empty
                        // second field, which is then looked up like any other code.
                        scanned_code=scanned_code_full.split(";",-1)[1];
                    }else{
                        scanned_code=scanned_code_full.split(";")[0];
                    }
                    // A known code beeps and goes straight to operation 2, skipping any extra tap;
                    // an unknown code is shown in the toast and cleared.
                    if(DriverClass.assetRepository.getAsset(scanned_code)!=null){beepSound();onOperationRequested(2,TAG,null);}
                    else{
                        System.out.println(scanned_code_full);
                        makeLongTimeToast("Invalide: Investissement Introuvable '".concat(scanned_code)+"'");
                        scanned_code=null;
                    }
                }break;
            case 999:
                up_to_date();break;
            case 1000:
                // objects[0] must be the new version id as an Integer and objects[1] the version
                // label as a String.
                String VERSION=(String)objects[1];
                int VERSION_ID=(int)objects[0];
                updateFound(VERSION,VERSION_ID);break;
            case 1001://download completed
                // The downloaded file is looked for by name in the same updates folder that
                // initFiles creates.
                String fileName=(String)objects[0];
                String root = Environment.getExternalStorageDirectory() .toString();
                File Dir = new File(root+"/ANEP_INV/updates");
                File file=new File(Dir,fileName);
                try{
                    // Installs only when the apk has this package's name and the same signing
                    // certificates, then closes this activity; any exception during the check or
                    // install is logged and shows the same error toast as a mismatch.
                    if(hasMatchingSignature(file)){installApk(file);finish();}
                    else{makeLongTimeToast("Une erreur est survenue lors de l'installation de mise à jour, Veuillez contacter un admnistrateur");}
                }catch (Exception e){Log.e(TAG,String.valueOf(e.getMessage()));makeLongTimeToast("Une erreur est survenue lors de l'installation de mise à jour, Veuillez contacter un admnistrateur");
                }break;
        }
    }
    private void up_to_date(){
        final Dialog keyDialog = new Dialog(MainActivity.this);
        keyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        keyDialog.setContentView(R.layout.dialog_up_to_date);
        keyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button cancel =keyDialog.findViewById(R.id.dialog_up_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { keyDialog.dismiss(); }
        });
        keyDialog.create();
        keyDialog.show();
    }
    /**
     * Plays the device's default notification sound as scan feedback; any failure is only printed,
     * so a missing sound never stops the scan flow.
     */
    protected void beepSound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {e.printStackTrace();}
    }
    private void makeLongTimeToast(String text){Toast.makeText(this,text,Toast.LENGTH_LONG).show();}
    private void makeShortTimeToast(String text){Toast.makeText(this,text,Toast.LENGTH_SHORT).show();}

    /**
     * Returns false if the archive can't be parsed, has no signatures or has another package name;
     * otherwise compares signer sets, so order and duplicates don't matter.
     */
    private boolean hasMatchingSignature(File file){
        PackageManager pm=getPackageManager();
        PackageInfo archive=pm.getPackageArchiveInfo(file.getAbsolutePath(),PackageManager.GET_SIGNATURES);
        if(archive==null||archive.signatures==null||archive.signatures.length==0||!getPackageName().equals(archive.packageName)){return false;}
        try{
            // The installed package info is read for this app's own name, so NameNotFoundException
            // is caught and treated as no match.
            PackageInfo installed=pm.getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
            if(installed.signatures==null||installed.signatures.length==0){return false;}
            return new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        }catch (PackageManager.NameNotFoundException e){return false;}
    }

    /**
     * From API 24 up a file URI can't be passed to another app, so the apk goes through the
     * FileProvider authority "<package>.provider" with read and write grants; older versions use
     * the plain file URI.
     */
    private void installApk(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //for SDK>=24,we need to use FileProvider
            Uri apkUri = FileProvider.getUriForFile(MainActivity.this, getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Grants URI access once for each activity that can handle the install intent.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info: resInfoList) {
                grantUriPermission(getPackageName() + ".provider", apkUri,  Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // setFlags replaces any earlier flags, so the grant flags are set again here together
            // with NEW_TASK and CLEAR_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else{
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }
    /**
     * The progress dialog can't be cancelled, so the user waits for the download; FileDownloader
     * reports completion to TAG, which arrives as operation 1001 with the file name.
     */
    private void beginDownload(String url,String file){
        pDialog=new ProgressDialog(this);
        pDialog.setCancelable(false);
        launchDownload=new FileDownloader(file,TAG,pDialog);
        launchDownload.execute(url);
    }
    /**
     * A new task is created each time, because an AsyncTask-style execute can run only once per
     * instance.
     */
    private void LoadAssigns(){
        fetchAssigns=new FetchAssigns();
        fetchAssigns.execute();
    }

}
