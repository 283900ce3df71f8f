/*
 * Builds the profile screen from a cached JSON profile and wires up its buttons. onCreateView
 * reads the "user_profile" string from the "login_prefs" preferences, fills the name, phone and id
 * labels, and shows or hides each balance label. The purchases and top-up buttons replace the
 * fragment in fragment_container with My_Cards or NotificationsFragment and add a back-stack
 * entry. Logout calls the API, and then performFinalLogout wipes those same preferences and
 * restarts at LoginActivity.
 */
package com.dravilio.buycards.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.dravilio.buycards.R;
import com.dravilio.buycards.auth.LoginActivity;
import com.dravilio.buycards.data.api.ApiClient;
import com.dravilio.buycards.data.api.ApiService;
import com.dravilio.buycards.ui.cards.My_Cards;
import com.dravilio.buycards.ui.notifications.NotificationsFragment;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment {

    private TextView profileName, profilePhone, profileId, profileBaghdad, profile4u,profilefikra;
    private LinearLayout btnPurchases,btnTopup;
    private Button btn_logout;
    /**
     * Set in onCreateView and used only by the logout button.
     */
    private ApiService api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings2, container, false);

        api = ApiClient.getApiService(getContext());

        profileName = view.findViewById(R.id.profile_name);
        profilePhone = view.findViewById(R.id.profile_phone);
        profileId = view.findViewById(R.id.profile_id);
        profileBaghdad = view.findViewById(R.id.profile_baghdad);
        profile4u = view.findViewById(R.id.profile_4u);
        profilefikra = view.findViewById(R.id.profile_fikra);

        btn_logout = view.findViewById(R.id.btn_logout);
        btnPurchases = view.findViewById(R.id.btn_purchases);
        btnTopup = view.findViewById(R.id.btn_topup);

        SharedPreferences prefs = requireContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE);
        // With no stored profile the default is an empty string. The JSONObject constructor
        // rejects it with a JSONException, and the catch leaves every label as the layout defines
        // it.
        String profileData = prefs.getString("user_profile", "");

        try {
            JSONObject jsonObject = new JSONObject(profileData);
            // A missing or false "success" flag skips all label updates, so the screen keeps the
            // layout defaults, as it does on a parse error.
            if (jsonObject.optBoolean("success")) {
                String name = jsonObject.optString("name", "test");
                String phone = jsonObject.optString("phone", "07700000000");
                String user_id = jsonObject.optString("user_id", "0");
                String currentScoop = jsonObject.optString("scoop", "");

                profileName.setText("اسم المستخدم: " + name);
                profilePhone.setText("رقم الهاتف: " + phone);
                profileId.setText("معرف العميل: " + user_id);

                // Each balance label follows one rule: it is hidden when "scoop" names that
                // balance's key or when the value is exactly the string "0". For example, scoop
                // "baghdad" with baghdad "5000", fikra "2500" and balance "0" hides profileBaghdad
                // and profile4u and shows profilefikra. A value such as "0.0" does not equal "0",
                // so it would be shown.
                String balGlobal = jsonObject.optString("balance", "0");
                if (currentScoop.equals("balance") || balGlobal.equals("0")) {
                    profile4u.setVisibility(View.GONE);
                } else {
                    profile4u.setVisibility(View.VISIBLE);
                    profile4u.setText("المحفظة العالمية: " + balGlobal + " د.ع");
                }

                String balBaghdad = jsonObject.optString("baghdad", "0");
                if (currentScoop.equals("baghdad") || balBaghdad.equals("0")) {
                    profileBaghdad.setVisibility(View.GONE);
                } else {
                    profileBaghdad.setVisibility(View.VISIBLE);
                    profileBaghdad.setText("رصيد بغداد: " + balBaghdad + " د.ع");
                }

                String balFikra = jsonObject.optString("fikra", "0");
                if (currentScoop.equals("fikra") || balFikra.equals("0")) {
                    profilefikra.setVisibility(View.GONE);
                } else {
                    profilefikra.setVisibility(View.VISIBLE);
                    profilefikra.setText("رصيد فكرة: " + balFikra + " د.ع");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btnPurchases.setOnClickListener(v -> {
            My_Cards fragment = My_Cards.newInstance();
            // addToBackStack(null) records the swap, so Back brings the settings screen back.
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        });

        btnTopup.setOnClickListener(v -> {
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new NotificationsFragment())
                    .addToBackStack(null)
                    .commit();
        });

        btn_logout.setOnClickListener(v -> {
            Toast.makeText(getContext(), "جاري تسجيل الخروج...", Toast.LENGTH_SHORT).show();

            // The string "logout" is passed as the call's argument. Session data is cleared only
            // after the server replies.
            api.logout("logout").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // الخروج عند أي رد من الخادم (نجاح أو فشل في الـ API)
                    performFinalLogout();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // On a network failure the session is kept and the user stays signed in. The
                    // getContext check skips the toast if the fragment has already detached.
                    if (getContext() != null) Toast.makeText(getContext(), "فشل تسجيل الخروج: تحقق من الاتصال", Toast.LENGTH_SHORT).show();
                }
            });
        });

        return view;
    }

    private void performFinalLogout() {
        // The callback may run after the fragment has detached, when getActivity returns null; in
        // that case nothing is cleared or started.
        if (getActivity() != null) {
            // مسح بيانات الجلسة بالكامل
            getActivity().getSharedPreferences("login_prefs", Context.MODE_PRIVATE).edit().clear().apply();

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes the existing activities, so Back cannot
            // return to signed-in screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            Toast.makeText(getContext(), "تم تسجيل الخروج بنجاح", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }
}
