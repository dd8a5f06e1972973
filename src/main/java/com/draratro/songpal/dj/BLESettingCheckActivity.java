/*
 * Works as a chain: checkNext tests the permission, then the adapter. A missing item leaves the
 * activity waiting for a permission or enable-Bluetooth result, and that callback either runs
 * checkNext again or finishes. The caller reads the result code set before finish. RESULT_CANCELED
 * covers both a refused permission and a device with no Bluetooth adapter.
 */
package com.draratro.songpal.dj;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.helpers.LocationChecks;

/**
 * Checks what the party light needs before it starts: the Bluetooth LE scan permission (fine
 * location before Android 12) and Bluetooth switched on. It asks for what is missing, then
 * finishes with RESULT_OK when both are there; the caller (request code 1000) goes on either way.
 */
public class BLESettingCheckActivity extends AppCompatActivity {
    private static final int REQUEST_SCAN_PERMISSION = 1;
    private static final int REQUEST_ENABLE_BLUETOOTH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start. After a recreation, a permission or enable request may
        // still be pending, and its result callback carries the chain on.
        if (savedInstanceState == null) {
            checkNext();
        }
    }

    private void checkNext() {
        if (!hasScanPermission()) {
            // From Android 12 the scan and connect permissions are asked for together. Earlier
            // versions need fine location for a BLE scan.
            ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                    : new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_SCAN_PERMISSION);
            return;
        }
        final BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // With no adapter there is nothing to enable, so the code falls through and reports
        // RESULT_CANCELED.
        if (adapter != null && !adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
            return;
        }
        setResult(adapter != null ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private boolean hasScanPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
        }
        return LocationChecks.INSTANCE.hasFineLocationPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read; the permission is checked again instead. A dismissed dialog
        // therefore ends in RESULT_CANCELED unless the permission is already held.
        if (hasScanPermission()) {
            checkNext();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The enable request's result code is passed on unchanged. requestCode is not checked
        // because this activity starts only one request for a result.
        setResult(resultCode);
        finish();
    }
}
