/*
 * Shows one asset, found by the "CODE" argument, and lets the user pick a location for it when the
 * current period allows. onViewCreated registers the fragment in the shared controller map, reads
 * the last used location from preferences and binds the views. It then loads the asset, its
 * assignment for the current period, the period and all location names from the shared
 * repositories, and updateUI decides what to show. The host reads the user's choice through
 * isSatisfied and getData, and onDestroyView removes the registration.
 */
package com.dalrora.anep_inventory;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalrora.anep_inventory.Classes.Asset;
import com.dalrora.anep_inventory.Classes.AssetUser;
import com.dalrora.anep_inventory.Classes.Assign;
import com.dalrora.anep_inventory.Classes.Period;
import com.dalrora.anep_inventory.Interfaces.Operation_Controller;

import java.util.List;

public class DisplayAssetInfoFragment extends Fragment implements Operation_Controller {
    public static String TAG = "FRAG_2_INFO_ASSET";
    TextView info_asset_CODE,info_asset_description, user_text,location_text,date_text;
    Spinner info_asset_location;
    private Asset asset;
    private Assign assign;
    private Period period;
    List<String> LOCATIONS;
    String CODE;
    String LAST_LOCATION;
    private LinearLayout desc_layout, code_layout, user_layout;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_asset_assignment,container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment in the shared controller map under TAG until its view is
        // destroyed. The map must already exist, since it is not created here.
        DriverClass.operation_controllers.put(TAG,this);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        // Falls back to "Aucun Bureau" when no location was saved. This value becomes the
        // preselected spinner entry for an unassigned asset.
        LAST_LOCATION = sharedPreferences.getString("LAST_LOCATION", "Aucun Bureau");
        // Views must be bound before updateUI writes to them. They are looked up in this
        // fragment's own view: the activity may still hold the view of the fragment it replaces.
        init_views();
        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and updateUI is not called, so the views keep their
        // layout contents and asset, assign and period stay null.
        if(bundle != null){
            CODE = bundle.getString("CODE","-");
            asset = DriverClass.assetRepository.getAsset(CODE);

            assign = DriverClass.assignRepository.getAssign(CODE,DriverClass.PERIOD_ID);
            period = DriverClass.periodRepository.getPeriod(DriverClass.PERIOD_ID);
            // Keeps the location names in LOCATIONS as well as passing them to updateUI.
            updateUI(LOCATIONS = DriverClass.locationRepository.getAllAssetLocationsStrings());
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The two-argument remove only drops the entry while it still maps TAG to this instance,
        // so a newer fragment registered under the same TAG stays in the map.
        DriverClass.operation_controllers.remove(TAG, this);
    }
    /**
     * Accepts no operations, so any request routed to this TAG does nothing.
     */
    @Override
    public void onOperationRequested(int operation, String sender, @Nullable Object[] object) {
    }
    
    /**
     * Returns -1 when the first spinner entry is selected. It returns 1 when the asset has no
     * assignment in this period, or when the chosen location's id differs from the assigned one.
     * It returns 0 when the same location is chosen again, so an asset assigned to location 4 with
     * location 4 chosen yields 0. It expects updateUI to have given the spinner an adapter.
     */
    public int isSatisfied(){
        String location = info_asset_location.getSelectedItem().toString();
        if(info_asset_location.getSelectedItemPosition() != 0) {
            if(assign != null){
                if(DriverClass.locationRepository.getAssetLocationByName(location).getID() != assign.getLOCATION()){
                    return 1;
                }else{
                    return 0;
                }
            }else{
                return 1;
            }

        }
        return -1;
    }
    /**
     * Bundles the selected location name under "LOCATION" and the asset code under "CODE".
     */
    public Bundle getData(){
        Bundle bundle = new Bundle();
        String location = info_asset_location.getSelectedItem().toString();
        bundle.putString("LOCATION",location);
        bundle.putString("CODE",CODE);
        return bundle;
    }


    /**
     * Starts by hiding the user block, the spinner and the location text, then shows only what the
     * case calls for.
     */
    private void updateUI(List locations){
        info_asset_CODE.setText(asset.getCODE());
        info_asset_description.setText(asset.getDESCRIPTION());

        user_layout.setVisibility(View.GONE);
        info_asset_location.setVisibility(View.GONE);
        location_text.setVisibility(View.GONE);


        // Inside the period, an asset assigned to another user is shown read-only with that user,
        // location and date. Otherwise the spinner is offered, preselected at the current assigned
        // location, or at LAST_LOCATION for an unassigned asset.
        if(period.now_in_range()){
            if(assign != null){
                if(assign.getUSER_ID() != DriverClass.USER_ID) {
                    AssetUser assetUser = DriverClass.assetUsersRepository.getUserByID(assign.getUSER_ID());
                    // Dots in the user name become spaces, so "a.b" shows as "a b".
                    user_text.setText(assetUser.getUSER_NAME().replace(".", " "));
                    location_text.setText(DriverClass.locationRepository.getAssetLocationByID((assign.getLOCATION())).getDESCRIPTION());
                    // Keeps the first ten characters, the date part of "yyyy-MM-dd HH:mm". The
                    // stored value must be at least ten characters long.
                    date_text.setText("Le " + assign.getDATE_ASSIGNED().substring(0,10));
                    location_text.setVisibility(View.VISIBLE);
                    user_layout.setVisibility(View.VISIBLE);
                }else{
                    // indexOf returns -1 when the description is not among the location names.
                    int loc_position = locations.indexOf(DriverClass.locationRepository.getAssetLocationByID(assign.getLOCATION()).getDESCRIPTION());

                    ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(getContext(), R.layout.location_item, locations);
                    spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    info_asset_location.setAdapter(spinner_adapter);
                    info_asset_location.setSelection(loc_position);
                    info_asset_location.setVisibility(View.VISIBLE);
                }
            }else{
                int loc_position = locations.indexOf(LAST_LOCATION);
                ArrayAdapter<String> spinner_adapter = new ArrayAdapter<>(getContext(), R.layout.location_item, locations);
                spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                info_asset_location.setAdapter(spinner_adapter);
                info_asset_location.setSelection(loc_position);
                info_asset_location.setVisibility(View.VISIBLE);
            }
        }else{
            // Outside the period, the description and code blocks get the disabled background and
            // no spinner is shown. An existing assignment is shown read-only; otherwise the
            // description block is hidden too.
            desc_layout.setBackgroundResource(R.drawable.rounded_background_disabled);
            code_layout.setBackgroundResource(R.drawable.rounded_background_disabled);

            if(assign != null) {
                AssetUser assetUser = DriverClass.assetUsersRepository.getUserByID(assign.getUSER_ID());
                user_text.setText(assetUser.getUSER_NAME().replace(".", " "));
                location_text.setText(DriverClass.locationRepository.getAssetLocationByID((assign.getLOCATION())).getDESCRIPTION());
                date_text.setText("Le " + assign.getDATE_ASSIGNED().substring(0,10));
                location_text.setVisibility(View.VISIBLE);
                user_layout.setVisibility(View.VISIBLE);
            }else{
                user_layout.setVisibility(View.GONE);
                desc_layout.setVisibility(View.GONE);
            }
        }
    }

    private void init_views() {
        info_asset_CODE = getView().findViewById(R.id.info_asset_code);
        info_asset_description = getView().findViewById(R.id.info_asset_description);
        info_asset_location = getView().findViewById(R.id.info_asset_locations);
        desc_layout = getView().findViewById(R.id.asset_info_description_layout);
        code_layout = getView().findViewById(R.id.asset_info_code_layout);

        user_text = getView().findViewById(R.id.info_asset_user);
        location_text = getView().findViewById(R.id.info_asset_location);
        date_text = getView().findViewById(R.id.info_asset_date);
        user_layout = getView().findViewById(R.id.info_asset_user_layout);
    }


}
