/*
 * Holds the app-wide static state shared by the screens: version details, server addresses, the
 * current user, period and unit ids, request codes, the repositories and the registry of operation
 * controllers. It also provides a connectivity check. The class is abstract and every member is
 * static, so values are read and written directly on the class.
 */
package com.dalrora.anep_inventory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.dalrora.anep_inventory.Interfaces.Operation_Controller;
import com.dalrora.anep_inventory.Repositories.AssetLocationRepository;
import com.dalrora.anep_inventory.Repositories.AssetRepository;
import com.dalrora.anep_inventory.Repositories.AssetUsersRepository;
import com.dalrora.anep_inventory.Repositories.AssignRepository;
import com.dalrora.anep_inventory.Repositories.PeriodRepository;
import com.dalrora.anep_inventory.Repositories.PersonRepository;

import java.util.HashMap;

public abstract class DriverClass {
    /**
     * BuildConfig's version code and name.
     */
    public static int VERSION_ID = BuildConfig.VERSION_CODE;
    public static String APK_VERSION = BuildConfig.VERSION_NAME;
    public static final String DATE_RELEASED = "2023-11-20";
    /**
     * The inventory server's base address, such as http://127.0.0.1:8765, from the JVM property
     * anepinv.server. When it is unset, the addresses below keep their given values.
     */
    private static final String SERVER = System.getProperty("anepinv.server");
    public static String DATA_ADDRESS_URL = SERVER == null ? "http://192.168.1.200:5000/anepinv/db_manager.php" : SERVER + "/anepinv/db_manager.php";
    public static final String SERVER_ADDRESS = SERVER == null ? "http://203.0.113.10:5000/anepinv/db_manager.php" : SERVER + "/anepinv/db_manager.php";
    /**
     * Session ids start at 0 and the user name starts empty until code elsewhere assigns them. The
     * adapter reads UNITE_ID, and the info fragment reads USER_ID and PERIOD_ID.
     */
    public static int USER_ID = 0;
    public static String USER = "";
    public static int PERIOD_ID = 0;
    public static int UNITE_ID = 0;

    /**
     * Declared without a value, so it stays null until something assigns a map. A fragment such as
     * DisplayAssetInfoFragment registers under its TAG and removes itself when its view is
     * destroyed.
     */
    public static HashMap<String, Operation_Controller> operation_controllers;

    //Request codes
    public static String request_code_GET_ALL_DATA =  "0";
    public static String request_code_FETCH_LOCATION =  "1";
    public static String request_code_FETCH_LOGIN_DATA =  "2";
    public static String request_code_CHECK_LOGIN_DATA =  "3";
    public static String request_code_GET_ALL_ASSIGNS =  "4";

    public static String request_code_CHECK_UPDATE =  "100";
    public static String request_code_REQUEST_AUTH_KEY =  "101";

    //Repositories
    public static PeriodRepository periodRepository;
    /**
     * Each repository is null until assigned, and screens query them directly.
     */
    public static AssetLocationRepository locationRepository;
    public static AssignRepository assignRepository;
    public static AssetRepository assetRepository;
    public static AssetUsersRepository assetUsersRepository;
    public static PersonRepository personRepository;

    //Encryption Key
    public static final String KEY = "YOUR_ENCRYPTION_KEY";

    //APK_UPDATE
    public static final String APK_PREFIX = "anep_inv_v";
    public static final String APK_SERVER_ADDRESS = SERVER == null ? "http://203.0.113.10:5000/anepinv/VERSIONS/" : SERVER + "/anepinv/VERSIONS/";

    //Date format
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public static boolean isInternetConnected(@NonNull Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info!=null && info.isConnected());
    }
}
