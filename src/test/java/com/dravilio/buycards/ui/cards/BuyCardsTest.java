/*
 * Exercises the buy dialog opened from home. It checks the quantity limits set by stock and wallet
 * balance, the disabled confirm button with its reason, and a confirmed purchase that prints and
 * lowers the shown balance. It also covers leaving the screens while requests are still running.
 */
package com.dravilio.buycards.ui.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;
import com.dravilio.buycards.ui.home.MainActivity;
import com.mazenrashed.printooth.Printooth;
import com.mazenrashed.printooth.data.printable.ImagePrintable;
import com.mazenrashed.printooth.data.printable.Printable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BuyCardsTest extends AppTest {

    private static final String PHONE = "07700000001";

    private Dialog open(int section, int card) throws Exception {
        return openCard(openHome(PHONE), section, card);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void tapWhileEnabled(View v) {
        // Clicks until the button disables itself, capped at 20 taps so a button that never
        // disables cannot loop forever; the cap is above every limit these tests reach.
        for (int i = 0; i < 20 && v.isEnabled(); i++) v.performClick();
    }

    @Test
    public void plusStopsAtTheBalanceAndMinusAtOne() throws Exception {
        Dialog d = open(0, 0); // card 11: 5,000 each, 10 in stock, baghdad wallet 20000
        assertEquals("رصيد المحفظة: 20000 د.ع", text(d, R.id.tvBalance));
        // With 20000 in the wallet at 5,000 per card, plus stops at 20000 / 5000 = 4, below the
        // stock of 10.
        tapWhileEnabled(d.findViewById(R.id.btnPlus));
        assertEquals("4", text(d, R.id.tvCount));
        assertEquals("إجمالي المبلغ: 20,000 د.ع", text(d, R.id.tvTotalCost));
        assertTrue(d.findViewById(R.id.btnConfirm).isEnabled());
        tapWhileEnabled(d.findViewById(R.id.btnMinus));
        assertEquals("1", text(d, R.id.tvCount));
    }

    @Test
    public void plusStopsAtTheStock() throws Exception {
        Dialog d = open(1, 0); // card 21: 5,000 each, 5 in stock, balance wallet 50000
        assertEquals("وسيلة الدفع: المحفظة العالمية", text(d, R.id.tvCardWith));
        // The 50000 wallet would allow 10 cards, so the stock of 5 is the binding limit.
        tapWhileEnabled(d.findViewById(R.id.btnPlus));
        assertEquals("5", text(d, R.id.tvCount));
    }

    @Test
    public void outOfStockCannotBeBought() throws Exception {
        Dialog d = open(0, 1); // card 12: none in stock
        // An empty stock starts the count at 0 rather than 1.
        assertEquals("0", text(d, R.id.tvCount));
        assertFalse(d.findViewById(R.id.btnPlus).isEnabled());
        assertFalse(d.findViewById(R.id.btnConfirm).isEnabled());
        assertEquals("نفدت الكمية من المخزن", text(d, R.id.btnConfirm));
    }

    @Test
    public void notEnoughBalanceCannotBeBought() throws Exception {
        // 3000 is below one 5,000 card, so even the starting count of 1 cannot be paid.
        server.user(PHONE).wallets.put("baghdad", 3000L);
        Dialog d = open(0, 0);
        assertFalse(d.findViewById(R.id.btnConfirm).isEnabled());
        assertEquals("عذراً، رصيدك غير كافٍ", text(d, R.id.btnConfirm));
    }

    @Test
    public void confirmedPurchaseShowsTheMessageLowersTheBalanceAndPrints() throws Exception {
        Printooth.INSTANCE.setPrinter("00:11:22:33:44:55");
        List<Printable> before = Printooth.INSTANCE.printer().getLastBatch();
        MainActivity a = openHome(PHONE);
        Dialog d = openCard(a, 0, 0);
        // One tap makes the count 2, so the batch holds two card images and the wallet drops by 2
        // × 5,000 to 10000.
        d.findViewById(R.id.btnPlus).performClick();
        d.findViewById(R.id.btnConfirm).performClick();

        await(() -> Printooth.INSTANCE.printer().getLastBatch() != before);
        assertTrue(ShadowToast.showedToast("تمت عملية الشراء بنجاح"));
        List<Printable> batch = Printooth.INSTANCE.printer().getLastBatch();
        assertEquals(4, batch.size()); // init, two cards, end filler
        assertTrue(batch.get(1) instanceof ImagePrintable && batch.get(2) instanceof ImagePrintable);
        // Waits until the cached profile JSON in shared preferences holds the new baghdad value,
        // stored as a string, before reading the home subtitle.
        await(() -> prefs().getString("user_profile", "").contains("\"baghdad\":\"10000\""));
        assertEquals("رصيد المحفظة: 10000 د.ع",
                ((TextView) a.findViewById(R.id.tvWelcomeSubtitle)).getText().toString());
    }

    @Test
    public void leavingBeforeTheCardsOrThePurchaseReplyArrives() throws Exception {
        MainActivity a = openHome(PHONE);
        Dialog d = openCard(a, 0, 0);
        d.findViewById(R.id.btnConfirm).performClick();
        // Cancelling and popping home right after confirming leaves the purchase reply to arrive
        // with no screen showing.
        d.cancel();
        a.getSupportFragmentManager().popBackStackImmediate();
        // One card charged: 20000 − 5000 = 15000.
        await(() -> server.user(PHONE).wallets.get("baghdad") == 15000L);
        settle();

        // With the backend stopped, opening a section and leaving at once makes the card request
        // fail after its screen is gone.
        server.stop();
        item(a, R.id.recyclerView, 0).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        a.getSupportFragmentManager().popBackStackImmediate();
        settle();
        // No toast at all means neither late reply showed a message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
