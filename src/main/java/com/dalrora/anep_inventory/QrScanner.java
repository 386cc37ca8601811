/*
 * Shows a full-screen barcode view, decodes one code and passes its text as operation 8 to the
 * controller found under MainActivity.TAG in DriverClass.operation_controllers, then closes.
 * onCreate builds the view, so onResume and onPause can start and stop the camera on it.
 */
package com.dalrora.anep_inventory;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Camera screen that reads one QR code and hands its text to MainActivity as operation 8.
 */
public class QrScanner extends AppCompatActivity implements BarcodeCallback {

    public static final String TAG = "QR_SCANNER";
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this);
        barcodeView.setStatusText(getResources().getString(R.string.first_step_scan_panel));
        setContentView(barcodeView);
        // decodeSingle asks for one result only, so barcodeResult runs once for each time this
        // screen is started.
        barcodeView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        // The decoded text is the only element of the argument array, and this screen's TAG names
        // the sender; finish then closes the camera screen straight away.
        DriverClass.operation_controllers.get(MainActivity.TAG).onOperationRequested(8, TAG, new Object[]{result.getText()});
        finish();
    }
}
