/*
 * Opens the notifications screen from the profile's top-up button and checks three outcomes. These
 * are the list with back navigation to settings, an error toast when the backend cannot be
 * reached, and a failure toast when the reply carries no list.
 */
package com.dravilio.buycards.ui.notifications;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;
import com.dravilio.buycards.ui.home.MainActivity;
import com.dravilio.buycards.ui.profile.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NotificationsTest extends AppTest {

    private MainActivity activity;

    private String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void topUpListsTheNotificationsAndBackReturnsToTheProfile() throws Exception {
        activity = openSettings("07700000001");
        activity.findViewById(R.id.btn_topup).performClick();
        RecyclerView[] list = new RecyclerView[1];
        // The one-slot array lets the lambda assign the list; the wait ends once the adapter is
        // set and more than one row is laid out.
        await(() -> (list[0] = activity.findViewById(R.id.recyclerViewNotifications)) != null
                && list[0].getAdapter() != null && list[0].getChildCount() > 1);
        assertEquals(3, list[0].getAdapter().getItemCount());
        assertEquals("أهلاً بكم", text(list[0], 0, R.id.name));
        assertEquals("مرحباً بكم في تطبيق شراء البطاقات", text(list[0], 0, R.id.info));
        assertEquals("2026-12-05", text(list[0], 1, R.id.date));
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Idling the main looper lets the back press finish its fragment transaction before the
        // check.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SettingsFragment);
    }

    @Test
    public void showsTheErrorWhenTheServerIsDown() throws Exception {
        activity = openSettings("07700000001");
        server.stop();
        activity.findViewById(R.id.btn_topup).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is passed as the assertion message, so a failure shows what appeared;
        // only the prefix is checked.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("خطأ: "));
    }

    @Test
    public void showsTheFailureMessageWhenTheReplyHasNoList() throws Exception {
        server.data.notifications = null; // the server answers 200 with a null body
        activity = openSettings("07700000001");
        activity.findViewById(R.id.btn_topup).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("فشل جلب الإشعارات", ShadowToast.getTextOfLatestToast());
    }
}
