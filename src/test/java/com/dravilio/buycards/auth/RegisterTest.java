/*
 * Checks registration against the stub backend. The screen first loads the account types into the
 * type picker. A valid form then creates the user with the chosen type's scoop, saves a token and
 * opens the launch gate. The server's refusal of a known phone is shown, and empty or unmatched
 * fields are caught before sending.
 */
package com.dravilio.buycards.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

    private RegisterActivity activity;

    /**
     * Passing false to setText fills the type picker without filtering, so no dropdown opens; the
     * register tap follows at once.
     */
    private void fill(String user, String phone, String pass, String confirm, String type) {
        ((TextView) activity.findViewById(R.id.etUsername)).setText(user);
        ((TextView) activity.findViewById(R.id.etPhone)).setText(phone);
        ((TextView) activity.findViewById(R.id.etPassword)).setText(pass);
        ((TextView) activity.findViewById(R.id.etConfirmPassword)).setText(confirm);
        ((AutoCompleteTextView) activity.findViewById(R.id.actvAccountType)).setText(type, false);
        activity.findViewById(R.id.btnRegister).performClick();
    }

    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AutoCompleteTextView types = activity.findViewById(R.id.actvAccountType);
        // The picker's adapter appears only after the account types arrive from the server.
        await(() -> types.getAdapter() != null);
    }

    @Test
    public void registersWithTheChosenTypesScoopAndReachesTheLaunchGate() throws Exception {
        open();
        AutoCompleteTextView types = activity.findViewById(R.id.actvAccountType);
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("موزع فكرة", types.getAdapter().getItem(1));

        fill("سارة", "07711111111", "secret", "secret", "موزع فكرة");
        await(() -> prefs().getString("token", null) != null);
        // The label picked above must reach the server as the scoop fikra.
        assertEquals("fikra", server.user("07711111111").scoop);
        assertEquals(SplashActivity_Run.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheServersRefusal() throws Exception {
        open();
        // This phone already belongs to a user on the stub server.
        fill("علي", "07700000001", "secret", "secret", "موزع بغداد");
        await(() -> "رقم الهاتف مسجل مسبقاً".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checksTheFieldsBeforeSending() throws Exception {
        open();
        fill("سارة", "07711111111", "secret", "secret", "");
        assertEquals("الرجاء ملء كافة الحقول", ShadowToast.getTextOfLatestToast());
        // With a type set, a mismatched confirmation is the next check to fail.
        fill("سارة", "07711111111", "secret", "other", "موزع فكرة");
        assertEquals("كلمة المرور غير متطابقة", ShadowToast.getTextOfLatestToast());
    }
}
