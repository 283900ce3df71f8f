package com.dravilio.buycards;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import com.dravilio.buycards.data.api.ApiClient;
import com.dravilio.buycards.data.api.ApiService;
import com.dravilio.buycards.ui.home.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** Runs the main looper for a second, for replies that are to change nothing. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Caches the profile and the sections as the launch gate does, then opens the home screen. */
    protected MainActivity openHome(String phone) throws Exception {
        signIn(phone);
        ApiService api = ApiClient.getApiService(RuntimeEnvironment.getApplication());
        prefs().edit()
                .putString("user_profile", api.getProfile().execute().body().toString())
                .putString("main_cards_data", new Gson().toJson(api.getCards().execute().body()))
                .commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home screen, then the settings item of the bottom navigation. */
    protected MainActivity openSettings(String phone) throws Exception {
        MainActivity activity = openHome(phone);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_settings);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The item view at a position of a grid, or null while it is not laid out. */
    protected static View item(Activity activity, int grid, int position) {
        RecyclerView list = activity.findViewById(grid);
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps a section on home, then one of its cards: the quantity dialog. */
    protected Dialog openCard(MainActivity activity, int section, int card) throws InterruptedException {
        item(activity, R.id.recyclerView, section).performClick();
        await(() -> item(activity, R.id.recyclerViewById, card) != null);
        item(activity, R.id.recyclerViewById, card).performClick();
        return ShadowDialog.getLatestDialog();
    }
}
