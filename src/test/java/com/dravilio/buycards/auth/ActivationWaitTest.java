/*
 * Checks the waiting screen a signed-in user sees before activation, against the stub backend.
 * Each test signs in a phone the server knows, opens ActivationWaitActivity and waits for the
 * status reply to fill the title. It then checks the refresh button, Back, the WhatsApp link to
 * the admin, and the hand-off once the server reports the account active.
 */
package com.dravilio.buycards.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivationWaitTest extends AppTest {

    private ActivationWaitActivity activity;

    private String title() {
        return ((TextView) activity.findViewById(R.id.tvActivationTitle)).getText().toString();
    }

    private void open(String phone) throws InterruptedException {
        signIn(phone);
        activity = Robolectric.buildActivity(ActivationWaitActivity.class).setup().get();
        // The title is empty until the status reply is drawn, so this wait keeps every check after
        // it.
        await(() -> title().length() > 0);
    }

    @Test
    public void pendingUserCanRefreshAndBackClosesTheApp() throws Exception {
        open("07700000002");
        assertEquals("في انتظار التفعيل", title());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCheckStatus).getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disabledUserHasNoRefreshAndAnUnknownAdminIsNotCalled() throws Exception {
        // Blanks the first account type's admin phone before the screen loads, so the WhatsApp
        // button has no number to write to.
        server.data.account_types.get(0).admin_phone = "";
        open("07700000003");
        assertEquals("حسابك معطل", title());
        assertEquals(View.GONE, activity.findViewById(R.id.btnCheckStatus).getVisibility());
        activity.findViewById(R.id.btnWhatsapp).performClick();
        assertEquals("جاري مزامنة بيانات الإدارة...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsappWritesToTheAdminWithThe964Prefix() throws Exception {
        open("07700000002");
        activity.findViewById(R.id.btnWhatsapp).performClick();
        Uri link = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("whatsapp", link.getScheme());
        assertEquals("9647709876543", link.getQueryParameter("phone"));
        assertTrue(link.getQueryParameter("text").contains("في انتظار التفعيل"));
        // The message must carry both the status title and the #2 marker.
        assertTrue(link.getQueryParameter("text").contains("#2"));
    }

    @Test
    public void refreshToastsAStillPendingStatusThenFollowsActivation() throws Exception {
        open("07700000002");
        activity.findViewById(R.id.btnCheckStatus).performClick();
        await(() -> "لا تزال الحالة: في انتظار التفعيل".equals(ShadowToast.getTextOfLatestToast()));

        // Switching the stored user to status 1 makes the second refresh leave for the launch
        // gate.
        server.user("07700000002").status = 1;
        activity.findViewById(R.id.btnCheckStatus).performClick();
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SplashActivity_Run.class.getName(), next[0].getComponent().getClassName());
    }
}
