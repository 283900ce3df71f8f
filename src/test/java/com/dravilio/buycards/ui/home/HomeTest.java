/*
 * Opens home for the test user and checks the welcome texts and that three sections are listed.
 * Tapping the third section should then show its single card in the second list.
 */
package com.dravilio.buycards.ui.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;

import org.junit.Test;

public class HomeTest extends AppTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCachedSectionsAndATapOpensThatSectionsCards() throws Exception {
        MainActivity a = openHome("07700000001");
        View root = a.getWindow().getDecorView();
        assertEquals("مرحباً، علي حسن", text(root, R.id.tvWelcomeTitle));
        assertEquals("رصيد المحفظة: 20000 د.ع", text(root, R.id.tvWelcomeSubtitle));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("فور يو", text(item(a, R.id.recyclerView, 2), R.id.cardTitle));

        item(a, R.id.recyclerView, 2).performClick();
        // Section cards load after the tap, so this waits until the first row of the second list
        // exists.
        await(() -> item(a, R.id.recyclerViewById, 0) != null);
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recyclerViewById)).getAdapter().getItemCount());
        assertEquals("فور يو 15000", text(item(a, R.id.recyclerViewById, 0), R.id.cardTitle));
    }
}
