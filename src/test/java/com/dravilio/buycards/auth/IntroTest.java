/*
 * Checks the intro. Without a token it shows four images and Continue leads to registration. Any
 * stored token sends it straight to the home screen.
 */
package com.dravilio.buycards.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ViewFlipper;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;
import com.dravilio.buycards.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IntroTest extends AppTest {

    @Test
    public void showsFourImagesAndContinuesToRegister() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(4, ((ViewFlipper) activity.findViewById(R.id.viewFlipper)).getChildCount());
        activity.findViewById(R.id.btnContinue).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedTokenGoesStraightToMain() {
        // The token "t" is unknown to the server, so the redirect depends only on a token being
        // present, not on the server.
        prefs().edit().putString("token", "t").commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
