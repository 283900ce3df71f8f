/*
 * Checks login against the stub backend. A valid phone and password save a token that the server
 * maps back to that phone, and open the launch gate. A wrong password shows the server's message
 * without saving a token. Bad input is refused on the device.
 */
package com.dravilio.buycards.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private LoginActivity activity;

    /**
     * Each call builds a fresh LoginActivity, fills both fields and taps login.
     */
    private void login(String phone, String password) {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.etPhone)).setText(phone);
        ((TextView) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void validLoginSavesTheTokenAndOpensTheLaunchGate() throws Exception {
        login("07700000001", "123456");
        await(() -> prefs().getString("token", null) != null);
        assertEquals("07700000001", server.tokens.get(prefs().getString("token", null)));
        assertEquals(SplashActivity_Run.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        login("07700000001", "wrong");
        await(() -> "رقم الهاتف أو كلمة المرور غير صحيحة".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void checksThePhoneFormatBeforeSending() {
        // These toasts are read right after the click without running the looper, so they come
        // from local checks. Ten digits without the leading 0 fail the format rule, and an empty
        // phone fails the empty-field check.
        login("7700000001", "123456");
        assertEquals("رقم الهاتف يجب أن يكون 11 رقم ويبدأ بـ 0", ShadowToast.getTextOfLatestToast());
        login("", "123456");
        assertEquals("الرجاء ملء جميع الحقول", ShadowToast.getTextOfLatestToast());
    }
}
