/*
 * Shows a holding screen for an account that is not active yet. It loads the user's profile from
 * the server when it opens, and again when the user asks, after a five-second countdown. Each
 * successful response is saved as JSON under "user_profile" in "login_prefs" and then drawn by
 * updateUI. updateUI also fills the admin phone, name and id that the WhatsApp button reads. A
 * status of 1 moves on to SplashActivity_Run, 0 and 3 show fixed titles and hide the refresh
 * button, and any other or missing status keeps waiting.
 */
package com.dravilio.buycards.auth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiClient;
import com.dravilio.buycards.data.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivationWaitActivity extends AppCompatActivity {

    private TextView tvUserInfo, tvTitle, tvSubtitle, tvAdminPhone;
    private ImageView imgStatusIcon;
    private Button btnCheckStatus;
    private ApiService apiService;

    /**
     * These three stay empty until the first successful profile response; the WhatsApp button
     * refuses to send while adminPhoneNum is empty.
     */
    private String adminPhoneNum = "";
    private String currentUserName = "";
    private String currentUserId = "";
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces right-to-left layout for the whole window, matching the Arabic text, before the
        // layout is inflated.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setContentView(R.layout.activity_activation_wait);

        tvUserInfo = findViewById(R.id.tvUserInfo);
        tvTitle = findViewById(R.id.tvActivationTitle);
        tvSubtitle = findViewById(R.id.tvSubtitle);
        tvAdminPhone = findViewById(R.id.tvAdminPhone);
        imgStatusIcon = findViewById(R.id.imgStatusIcon);
        btnCheckStatus = findViewById(R.id.btnCheckStatus);

        apiService = ApiClient.getApiService(this);

        // The first load passes false, so opening the screen never shows the "still waiting"
        // toast; its callback also re-enables and relabels the refresh button.
        fetchLatestProfile(false);

        findViewById(R.id.btnWhatsapp).setOnClickListener(v -> {
            // adminPhoneNum is still empty before any profile has loaded, or when the server sent
            // no admin_phone.
            if (adminPhoneNum.isEmpty()) {
                Toast.makeText(this, "جاري مزامنة بيانات الإدارة...", Toast.LENGTH_SHORT).show();
                return;
            }
            // The message quotes the current title, so it reflects whichever status updateUI drew
            // last.
            String message = "استفسار بخصوص: " + tvTitle.getText().toString() +
                    "\n• الاسم: " + currentUserName +
                    "\n• المعرف: #" + currentUserId;
            openWhatsApp(adminPhoneNum, message);
        });

        btnCheckStatus.setOnClickListener(v -> startTimerAndFetch());

        // finishAffinity closes this activity and those beneath it in the task with the same
        // affinity, so back cannot return to earlier screens.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishAffinity();
            }
        });
    }

    /**
     * The button is disabled first so it cannot be pressed again during the countdown; only the
     * fetch's onResponse or onFailure enables it again.
     */
    private void startTimerAndFetch() {
        btnCheckStatus.setEnabled(false);

        // onTick receives the remaining ms. millisUntilFinished / 1000 + 1 rounds up, so about
        // 4990 ms shows 5 and about 990 ms shows 1.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // تحديث النص ليعكس الانتظار
                btnCheckStatus.setText("انتظر (" + (millisUntilFinished / 1000 + 1) + "ث)");
            }

            @Override
            public void onFinish() {
                // After the 5000 ms countdown the fetch runs with isManualRefresh true, so a
                // status other than 1 produces a toast.
                btnCheckStatus.setText("جاري التحديث...");
                fetchLatestProfile(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from firing after the activity is destroyed and starting a
        // fetch.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Both callbacks first restore the button's enabled state and label, undoing the countdown
     * state whichever way the call ends; a non-2xx or empty response saves nothing and leaves the
     * screen as it was.
     */
    private void fetchLatestProfile(boolean isManualRefresh) {
        apiService.getProfile().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                btnCheckStatus.setEnabled(true);
                btnCheckStatus.setText("تحديث الحالة");

                if (response.isSuccessful() && response.body() != null) {
                    JsonObject data = response.body();

                    // 1. حفظ فوري لكل البيانات (سواء تغيرت أم لا) لضمان تحديث ملف الـ JSON
                    saveProfileLocally(data);

                    // 2. تحديث الواجهة برمجياً
                    updateUI(data);

                    if (isManualRefresh) {
                        // The same default of 2 as updateUI, so a missing status counts as
                        // waiting; for status 1, updateUI has already started the next screen and
                        // no toast appears.
                        int status = data.has("status") ? data.get("status").getAsInt() : 2;
                        // إظهار تنبيه بسيط إذا كان الحساب ما يزال بانتظار التفعيل
                        if (status != 1) {
                            // tvTitle now holds the title updateUI just set, e.g. the under-review
                            // text for status 3.
                            Toast.makeText(ActivationWaitActivity.this, "لا تزال الحالة: " + tvTitle.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(ActivationWaitActivity.this, "فشل في تحديث البيانات", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                btnCheckStatus.setEnabled(true);
                btnCheckStatus.setText("تحديث الحالة");
                Toast.makeText(ActivationWaitActivity.this, "تأكد من اتصالك بالإنترنت", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateUI(JsonObject data) {
        // safeGet substitutes the defaults for missing or JSON-null keys, so the text never shows
        // a literal null.
        currentUserId = safeGet(data, "user_id", "0");
        currentUserName = safeGet(data, "name", "غير متوفر");
        String userPhone = safeGet(data, "phone", "غير متوفر");
        String scoopName = safeGet(data, "scoop", "حساب عادي");
        adminPhoneNum = safeGet(data, "admin_phone", "");
        // A missing status becomes 2, which lands in the switch's default branch.
        int status = data.has("status") ? data.get("status").getAsInt() : 2;

        String info = "👤 اسم الحساب: " + currentUserName +
                "\n📞 رقم الهاتف: " + userPhone +
                "\n🪪 معرف الحساب: \u200e#" + currentUserId +
                "\n🏢 اسم الموزع: " + scoopName;
        tvUserInfo.setText(info);

        TextView tvSupportTitle = findViewById(R.id.tvSupportTitle);
        // findViewById returns null when the layout has no view with this id; the label is then
        // skipped.
        if (tvSupportTitle != null) {
            tvSupportTitle.setText("رقم دعم " + scoopName);
        }
        tvAdminPhone.setText(adminPhoneNum);

        // Example: status 3 gives the amber title and hides the refresh button, leaving only the
        // support contact; status 7 falls to default and keeps the button visible.
        switch (status) {
            case 1:
                startActivity(new Intent(this, SplashActivity_Run.class));
                finish();
                break;
            case 0:
                tvTitle.setText("حسابك معطل");
                tvTitle.setTextColor(Color.parseColor("#FF5252"));
                btnCheckStatus.setVisibility(View.GONE);
                break;
            case 3:
                tvTitle.setText("قيد المراجعة والتدقيق");
                tvTitle.setTextColor(Color.parseColor("#FFB300"));
                btnCheckStatus.setVisibility(View.GONE);
                break;
            default:
                tvTitle.setText("في انتظار التفعيل");
                tvTitle.setTextColor(Color.WHITE);
                btnCheckStatus.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void saveProfileLocally(JsonObject data) {
        // This is the same preferences file that holds the login token, under a different key.
        SharedPreferences prefs = getSharedPreferences("login_prefs", MODE_PRIVATE);
        prefs.edit().putString("user_profile", new Gson().toJson(data)).apply();
    }

    /**
     * getAsString returns numbers as their text, so an id sent as 42 becomes "42".
     */
    private String safeGet(JsonObject json, String key, String defaultValue) {
        if (json.has(key) && !json.get(key).isJsonNull()) {
            return json.get(key).getAsString();
        }
        return defaultValue;
    }

    /**
     * Trace: "0123-456" is stripped to "0123456", its leading 0 is replaced, and the result is
     * "964123456"; "123456" gets "964" prepended; a number already starting with 964 is kept as
     * is.
     */
    private void openWhatsApp(String number, String message) {
        try {
            String cleanNumber = number.replaceAll("[^0-9]", "");
            if (cleanNumber.startsWith("0")) {
                cleanNumber = "964" + cleanNumber.substring(1);
            } else if (!cleanNumber.startsWith("964")) {
                cleanNumber = "964" + cleanNumber;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = "whatsapp://send?phone=" + cleanNumber + "&text=" + Uri.encode(message);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "تطبيق واتساب غير مثبت على هذا الهاتف", Toast.LENGTH_LONG).show();
        }
    }
}
