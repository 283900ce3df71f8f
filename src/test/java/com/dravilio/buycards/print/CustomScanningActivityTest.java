package com.dravilio.buycards.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravilio.buycards.AppTest;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.Printable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.paperdb.Paper;

public class CustomScanningActivityTest extends AppTest {

    @Test
    public void pickingAPairedDevicePrintsTheStoredBatchAndCloses() throws Exception {
        Paper.book().delete("printooth_printer");
        List<CardPrinter.CardData> cards = new ArrayList<>();
        cards.add(new CardPrinter.CardData("12345678901234", "آسيا سيل 5000", "2026-12-01 10:00",
                "http://127.0.0.1:8080/cards/images/asiacell.png", "", "baghdad"));
        Paper.book().write("pending_cards", cards);
        // Granted before the activity is built, since the list below is expected to show the
        // bonded devices.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        HashSet<android.bluetooth.BluetoothDevice> bonded = new HashSet<>();
        bonded.add(adapter.getRemoteDevice("00:11:22:33:44:55"));
        bonded.add(adapter.getRemoteDevice("66:77:88:99:AA:BB"));
        shadowOf(adapter).setBondedDevices(bonded);
        List<Printable> before = Printooth.INSTANCE.printer().getLastBatch();

        CustomScanningActivity a = Robolectric.buildActivity(CustomScanningActivity.class).setup().get();
        // Assumes the device list is the first child of the content view.
        ListView list = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getCount());
        // Position 1 is the second row. HashSet order is not fixed, so the check below reads the
        // picked row's text rather than assuming an address.
        list.performItemClick(null, 1, 1);

        await(() -> Printooth.INSTANCE.printer().getLastBatch() != before);
        // Two printables: the init command and the one stored card.
        assertEquals(2, Printooth.INSTANCE.printer().getLastBatch().size());
        String picked = (String) list.getItemAtPosition(1);
        // Only requires the row text to end with the saved address, so the row may show other text
        // before it.
        assertTrue(picked.endsWith((String) Paper.book().read("printooth_printer")));
        assertTrue(a.isFinishing());
    }
}
