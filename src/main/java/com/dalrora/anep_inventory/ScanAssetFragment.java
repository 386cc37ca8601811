/*
 * Shows a scan button and a Lottie loading animation, one at a time. When the asset repository
 * holds any entries, a tap asks MainActivity's controller for operation 1 with this fragment's TAG
 * as sender; otherwise it shows a toast. ui_state switches between the two views, and the fragment
 * starts with the button showing.
 */
package com.dalrora.anep_inventory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

public class ScanAssetFragment extends Fragment {

    public static String TAG = "FRAG_1_SCAN_PANEL";
    ImageButton scan_button;
    LottieAnimationView lottie_loading;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frag_1_scan_asset, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init_views(view);

    }


    private void init_views(View view){

        scan_button = view.findViewById(R.id.scan_panel_button);
        lottie_loading = view.findViewById(R.id.animationView);

        // An empty repository at creation marks the button as activated.
        if(DriverClass.assetRepository.getCount() == 0){
            scan_button.setActivated(true);
        }

        scan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The count is checked again on each tap, so entries added after the view was
                // built are seen.
                if(DriverClass.assetRepository.getCount() == 0){

                    scan_button.setAlpha(1f);
                    makeToast("aucun Inventaire est enregistré, Veuillez contacter un administrateur");

                } else {

                    // Looks up MainActivity's controller in the shared map and sends no params.
                    DriverClass.operation_controllers.get(MainActivity.TAG).onOperationRequested(1,ScanAssetFragment.TAG,null);

                }
            }
        });

        ui_state(1);

    }

    /**
     * 0 hides the button and plays the animation; 1 shows the button, pauses the animation and
     * hides it. Other values change nothing.
     */
    public void ui_state(int state){

        switch (state){
            case 0:
                scan_button.setVisibility(View.GONE);
                lottie_loading.setVisibility(View.VISIBLE);
                lottie_loading.playAnimation();
                break;
            case 1:
                scan_button.setVisibility(View.VISIBLE);
                lottie_loading.pauseAnimation();
                lottie_loading.setVisibility(View.GONE);
                break;
        }

    }

    private void makeToast( String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }



}
