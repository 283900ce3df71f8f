package com.dravilio.buycards;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;


import com.dravilio.buycards.data.api.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Runs each test against a fresh backend stand-in on the port that ApiClient names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(8080);
        ApiClient.resetApiService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
    }

    /** Signs the user in as the app does: a token that the server knows, saved in login_prefs. */
    protected void signIn(String phone) {
        server.tokens.put("token-" + phone, phone);
        prefs().edit().putString("token", "token-" + phone).commit();
        ApiClient.resetApiService();
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
