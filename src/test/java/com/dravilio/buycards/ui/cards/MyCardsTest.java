/*
 * Seeds two bought cards for the test user straight into the backend's state. It then opens the
 * purchases list from settings and checks the list order, a row's details dialog, copying the code
 * and printing. openMyCards must run first, because it fills the activity and list fields that the
 * tests read.
 */
package com.dravilio.buycards.ui.cards;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Build;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;
import com.dravilio.buycards.ui.home.MainActivity;
import com.mazenrashed.printooth.Printooth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Model;

public class MyCardsTest extends AppTest {

    private MainActivity activity;
    private RecyclerView list;

    private void openMyCards() throws Exception {
        // Ids 1 and 2 and codes ending in 1 and 2 tell the rows apart; the card added second is
        // expected first in the list.
        for (int i = 1; i <= 2; i++) {
            Model.BoughtCard c = new Model.BoughtCard();
            c.id = i;
            c.name = "زين " + i;
            c.code = "1234567890123" + i;
            c.date = "2026-12-0" + i + " 10:00";
            c.logo = "http://127.0.0.1:8080/cards/images/zain.png";
            c.with = "balance";
            server.user("07700000001").bought.add(c);
        }
        activity = openSettings("07700000001");
        activity.findViewById(R.id.btn_purchases).performClick();
        // list is assigned inside the wait, so it stays set once the fragment shows and both rows
        // are laid out.
        await(() -> (list = activity.findViewById(R.id.recyclerViewPurchased)) != null && list.getChildCount() == 2);
    }

    private String text(RecyclerView.ViewHolder h, int id) {
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    private Dialog openDetails() throws Exception {
        openMyCards();
        // Row 0 is the card added last, with id 2 and code 12345678901232.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void purchasesListsTheBoughtCardsNewestFirst() throws Exception {
        openMyCards();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof My_Cards);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("زين 2", text(first, R.id.name));
        assertEquals("2026-12-02 10:00", text(first, R.id.date));
        assertEquals("زين 1", text(list.findViewHolderForAdapterPosition(1), R.id.name));
    }

    @Test
    public void detailsShowTheCardAndTappingTheCodeCopiesIt() throws Exception {
        Dialog d = openDetails();
        assertTrue(d.isShowing());
        assertEquals("زين 2", ((TextView) d.findViewById(R.id.tvCardNameDetail)).getText().toString());
        // The order number is the card's id with a # prefix.
        assertEquals("#2", ((TextView) d.findViewById(R.id.tvOrderNo)).getText().toString());
        assertEquals("2026-12-02 10:00", ((TextView) d.findViewById(R.id.tvDate)).getText().toString());
        // Expects the device model from Build.MODEL, not a value stored with the card.
        assertEquals(Build.MODEL, ((TextView) d.findViewById(R.id.tvDevice)).getText().toString());
        assertEquals("12345678901232", ((TextView) d.findViewById(R.id.tvCardCodeDetail)).getText().toString());
        d.findViewById(R.id.layoutCardCode).performClick();
        ClipboardManager cb = activity.getSystemService(ClipboardManager.class);
        assertEquals("12345678901232", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("✅ تم نسخ الكود", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printSendsThatCardToThePrinter() throws Exception {
        Printooth.INSTANCE.setPrinter("00:11:22:33:44:55");
        Dialog d = openDetails();
        // Read after the dialog opens, so only the print tap below can change the reference.
        List<?> before = Printooth.INSTANCE.printer().getLastBatch();
        d.findViewById(R.id.btnDialogPrint).performClick();
        assertFalse(d.isShowing());
        await(() -> Printooth.INSTANCE.printer().getLastBatch() != before);
        // the printer's init command and one card image, with no filler after a single card
        assertEquals(2, Printooth.INSTANCE.printer().getLastBatch().size());
        assertEquals("✅ تم طباعة جميع البطاقات", ShadowToast.getTextOfLatestToast());
        // No activity start is expected, since a printer was set before printing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
