/*
 * Builds two parallel lists in onCreate: display lines for the ArrayAdapter, and the matching
 * device addresses. Both are appended together, so list position i maps to addresses.get(i). The
 * click listener uses that mapping to return the chosen address, and message lines, which have no
 * address, are ignored.
 */
package com.galdelin.factory.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.galdelin.factory.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the bonded Bluetooth devices by name and address. A tap on one returns its "address" with
 * RESULT_OK. Without an adapter, or with no bonded device, the list's single line says so.
 */
public class BluetoothDeviceList extends AppCompatActivity {

    public static final String EXTRA_DEVICE_ADDRESS = "address";

    /**
     * Filled only for real devices, in the same order as their display lines, so its size is the
     * count of clickable rows.
     */
    private final List<String> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_device_list_layout);

        List<String> lines = new ArrayList<>();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            lines.add(getString(R.string.bluetooth_not_supported));
        } else {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                String name = device.getName();
                // A device with no name shows only its address; otherwise the name and the address
                // appear on two lines.
                lines.add(name == null ? device.getAddress() : name + "\n" + device.getAddress());
                addresses.add(device.getAddress());
            }
            // Reached only when an adapter exists, and lines is empty only when no bonded device
            // was found.
            if (lines.isEmpty()) {
                lines.add(getString(R.string.bluetooth_no_bonded_device));
            }
        }

        ListView deviceListView = findViewById(R.id.bluetooth_device_list);
        deviceListView.setAdapter(new ArrayAdapter<>(this, R.layout.bluetooth_device_item, lines));
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the message rows. With no adapter, lines has 1 entry but addresses has 0,
                // so a tap at position 0 fails 0 < 0 and does nothing.
                if (position < addresses.size()) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
