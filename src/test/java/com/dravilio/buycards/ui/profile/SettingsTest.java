/*
 * Checks the profile screen and logout. The tests expect a wallet row only when that wallet is
 * funded and is not the user's own scoop. Logout with the backend up should clear preferences,
 * drop the server token and open login as a new task. A failed logout should keep the session.
 */
package com.dravilio.buycards.ui.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;
import com.dravilio.buycards.auth.LoginActivity;
import com.dravilio.buycards.ui.home.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SettingsTest extends AppTest {

    private MainActivity activity;

    private TextView row(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void showsTheProfileWithoutTheOwnScoopOrEmptyWallets() throws Exception {
        activity = openSettings("07700000001");
        assertEquals("اسم المستخدم: علي حسن", row(R.id.profile_name).getText().toString());
        assertEquals("رقم الهاتف: 07700000001", row(R.id.profile_phone).getText().toString());
        assertEquals("معرف العميل: 1", row(R.id.profile_id).getText().toString());
        // profile_4u shows the balance wallet; the next test zeroes balance and this row is
        // hidden.
        assertEquals(View.VISIBLE, row(R.id.profile_4u).getVisibility());
        assertEquals("المحفظة العالمية: 50000 د.ع", row(R.id.profile_4u).getText().toString());
        assertEquals(View.GONE, row(R.id.profile_baghdad).getVisibility()); // own scoop
        assertEquals(View.GONE, row(R.id.profile_fikra).getVisibility()); // "0"
    }

    @Test
    public void showsOtherFundedWalletsAndHidesAnEmptyGlobalOne() throws Exception {
        Map<String, Long> w = server.user("07700000001").wallets;
        // Moving the scoop to fikra hides fikra's 9000 and lets the baghdad row show.
        server.user("07700000001").scoop = "fikra";
        w.put("balance", 0L);
        w.put("fikra", 9000L);
        activity = openSettings("07700000001");
        assertEquals(View.GONE, row(R.id.profile_4u).getVisibility());
        assertEquals("رصيد بغداد: 20000 د.ع", row(R.id.profile_baghdad).getText().toString());
        assertEquals(View.VISIBLE, row(R.id.profile_baghdad).getVisibility());
        assertEquals(View.GONE, row(R.id.profile_fikra).getVisibility());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        activity = openSettings("07700000001");
        activity.findViewById(R.id.btn_logout).performClick();
        await(() -> activity.isFinishing());
        assertTrue(prefs().getAll().isEmpty());
        // The token must be gone from the backend's token map, not only from the device.
        assertFalse(server.tokens.containsKey("token-07700000001"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking ignores any other flags on the intent, while requiring both NEW_TASK and
        // CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("تم تسجيل الخروج بنجاح", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutKeepsTheSessionWhenTheServerIsUnreachable() throws Exception {
        activity = openSettings("07700000001");
        server.stop();
        activity.findViewById(R.id.btn_logout).performClick();
        // Waiting for the exact failure toast shows the request has ended before the stored
        // session is checked.
        await(() -> "فشل تسجيل الخروج: تحقق من الاتصال".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("token-07700000001", prefs().getString("token", null));
        assertNotNull(prefs().getString("user_profile", null));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheLogoutFailureArrives() throws Exception {
        activity = openSettings("07700000001");
        server.stop();
        activity.findViewById(R.id.btn_logout).performClick();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_home);
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertEquals("token-07700000001", prefs().getString("token", null));
    }
}
