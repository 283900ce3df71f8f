/*
 * Draws the home screen from cached data. The top bar reads the profile JSON stored under
 * user_profile, and the bottom navigation swaps HomeFragment and SettingsFragment in the
 * container. fetchProfile is the only path here that reaches the network; it overwrites the cache
 * and redraws the bar.
 */
package com.dravilio.buycards.ui.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiClient;
import com.dravilio.buycards.ui.profile.SettingsFragment;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen: a top bar with the cached profile, the fragment container and the bottom
 * navigation.
 */
public class MainActivity extends AppCompatActivity {

    private TextView tvName, tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvName = findViewById(R.id.tvWelcomeTitle);
        tvBalance = findViewById(R.id.tvWelcomeSubtitle);
        showProfile();

        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        // Any item other than settings builds a fresh HomeFragment. Each selection replaces the
        // container without a back stack entry.
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            showFragment(item.getItemId() == R.id.nav_settings ? new SettingsFragment() : new HomeFragment());
            return true;
        });
        // On recreation the fragment manager restores the shown fragment, so only the first
        // creation adds the home fragment.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Shows the name and the balance of the user's own wallet (the one named by its scoop).
     */
    private void showProfile() {
        // With nothing cached, the empty default makes JSONObject throw, and the bar keeps its
        // layout text.
        String data = getSharedPreferences("login_prefs", MODE_PRIVATE).getString("user_profile", "");
        try {
            JSONObject profile = new JSONObject(data);
            tvName.setText("مرحباً، " + profile.optString("name"));
            // The balance key is itself read from the profile. With
            // {"scoop":"fikra","fikra":"2500"} the bar shows 2500, and a missing key shows 0.
            tvBalance.setText("رصيد المحفظة: " + profile.optString(profile.optString("scoop"), "0") + " د.ع");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the cached profile, as the launch gate stores it, and the top bar.
     */
    public void fetchProfile() {
        ApiClient.getApiService(this).getProfile().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a successful reply with a body is cached; errors and failures leave the old
                // profile in place. The callback runs on the main thread through the executor
                // ApiClient sets, so the views can be touched here.
                if (response.isSuccessful() && response.body() != null) {
                    SharedPreferences prefs = getSharedPreferences("login_prefs", MODE_PRIVATE);
                    prefs.edit().putString("user_profile", response.body().toString()).apply();
                    showProfile();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }
}
