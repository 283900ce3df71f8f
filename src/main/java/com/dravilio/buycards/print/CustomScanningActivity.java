/*
 * Lets the user choose a paired Bluetooth printer and then prints the pending batch on it.
 * onCreate lists the bonded devices at once. On Android 12 and later it first asks for
 * BLUETOOTH_CONNECT, and lists them only once that is granted. A tap stores the device's address
 * as the Printooth printer. It then hands the three Paper entries saved under the pending_cards
 * keys to a new CardPrinter bound to this screen.
 */
package com.dravilio.buycards.print;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mazenrashed.printooth.Printooth;

import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

/**
 * Lists the paired Bluetooth devices. The one picked becomes the printer, and the batch that
 * CardPrinter saved is printed again as a retry; CardPrinter closes this screen when it succeeds.
 */
public class CustomScanningActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Bonded devices in list order. A tapped row's position indexes this list, so it must stay in
     * step with the names given to the adapter.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 1);
        } else {
            showPairedDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request leaves the list empty and shows no message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPairedDevices();
        }
    }

    private void showPairedDevices() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter gives null here. The list then stays empty, so the
        // toast below appears.
        if (bluetoothAdapter != null) devices.addAll(bluetoothAdapter.getBondedDevices());
        if (devices.isEmpty()) {
            Toast.makeText(this, "لا توجد أجهزة مقترنة، قم باقتران الطابعة من إعدادات البلوتوث", Toast.LENGTH_LONG).show();
        }

        List<String> names = new ArrayList<>();
        for (BluetoothDevice device : devices) {
            names.add(device.getName() + "\n" + device.getAddress());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Printooth.INSTANCE.setPrinter(devices.get(position).getAddress());
            printPendingCards();
        });
    }

    private void printPendingCards() {
        // Paper returns null for a key that was never written.
        List<CardPrinter.CardData> cards = Paper.book().read("pending_cards");
        // CardPrinter starts its activities through this screen, and getActivity gives it this
        // screen as the host.
        CardPrinter cardPrinter = new CardPrinter(this, Printooth.INSTANCE, new CardPrinter.ActivityResultStarter() {
            @Override
            public void startActivityForPrinter(Intent intent) {
                startActivity(intent);
            }

            @Override
            public Activity getActivity() {
                return CustomScanningActivity.this;
            }
        });
        cardPrinter.printCardsBatch(cards, Paper.book().read("pending_cards_date"), Paper.book().read("pending_cards_id"), true);
    }
}
