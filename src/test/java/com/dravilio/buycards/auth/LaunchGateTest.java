package com.dravilio.buycards.auth;

import static org.junit.Assert.assertNotNull;

import com.dravilio.buycards.AppTest;
import com.dravilio.buycards.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchGateTest extends AppTest {

    @Test
    public void startsWithItsLayoutShown() {
        SplashActivity_Run activity = Robolectric.buildActivity(SplashActivity_Run.class).setup().get();
        assertNotNull(activity.findViewById(R.id.splash_layout_run));
        assertNotNull(activity.findViewById(R.id.progressBar));
    }
}
