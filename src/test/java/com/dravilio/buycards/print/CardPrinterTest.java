package com.dravilio.buycards.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;
import com.dravilio.buycards.ui.home.MainActivity;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.ImagePrintable;
import com.mazenrashed.printooth.data.printable.Printable;

import org.junit.Test;

import java.util.List;

import io.paperdb.Paper;

public class CardPrinterTest extends AppTest {

    private static final String PHONE = "07700000001";

    @Test
    public void oneCardIsSentAsOneImageWithoutTheEndFiller() throws Exception {
        // Writes the address under the printooth_printer key, so hasPairedPrinter is true and
        // Printing.print keeps the batch instead of reporting a failed connection.
        Printooth.INSTANCE.setPrinter("00:11:22:33:44:55");
        List<Printable> before = Printooth.INSTANCE.printer().getLastBatch();
        Dialog d = openCard(openHome(PHONE), 2, 0); // a 4u card
        d.findViewById(R.id.btnConfirm).performClick();

        // print stores a fresh list on each send, so a changed reference means a new batch
        // arrived; before may be null if nothing was printed yet.
        await(() -> Printooth.INSTANCE.printer().getLastBatch() != before);
        List<Printable> batch = Printooth.INSTANCE.printer().getLastBatch();
        assertEquals(2, batch.size()); // init, the card
        assertTrue(batch.get(1) instanceof ImagePrintable);
    }

    @Test
    public void withoutAPrinterTheBatchIsStoredAndTheScannerOpens() throws Exception {
        // With the key gone, hasPairedPrinter is false, so Printing.print calls connectionFailed
        // and keeps no batch.
        Paper.book().delete("printooth_printer");
        MainActivity a = openHome(PHONE);
        Dialog d = openCard(a, 0, 0);
        d.findViewById(R.id.btnConfirm).performClick();

        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomScanningActivity.class.getName(), next.getComponent().getClassName());
        List<CardPrinter.CardData> stored = Paper.book().read("pending_cards");
        assertEquals(1, stored.size());
        assertEquals(server.user(PHONE).bought.get(0).code, stored.get(0).getNumber());
    }
}
