/*
 * Launch screen that first asks the server whether the installed version needs an update, then
 * decides where to send the user. The update check either opens a dialog or calls
 * startLoadingSequence. With a saved token, that sequence fetches the profile and then the cards
 * before opening MainActivity; without one, it returns to SplashActivity. The profile and card
 * results are cached in the "login_prefs" preferences. Delayed navigation goes through
 * mainHandler, which keeps the screen up for MIN_DELAY, and onDestroy clears those pending posts.
 */
package com.dravilio.buycards.auth;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiClient;
import com.dravilio.buycards.data.api.ApiItem;
import com.dravilio.buycards.data.api.ApiService;
import com.dravilio.buycards.ui.home.MainActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity_Run extends AppCompatActivity {

    private ApiService apiService;

    /**
     * Set just before fetchCardsData starts. Together with isCardsLoaded, it gates the move to
     * MainActivity in checkDataCompletion.
     */
    private boolean isProfileLoaded = false;
    private boolean isCardsLoaded = false;
    /**
     * Minimum time in milliseconds the splash stays visible. checkDataCompletion counts it from
     * startTime, while delayAndNavigate counts it from its own call.
     */
    private final int MIN_DELAY = 2000; // 2 seconds
    private long startTime;
    private ProgressBar loadingSpinner;

    /**
     * Bound to the main looper, so delayed navigation and dialog setup run on the UI thread;
     * onDestroy clears it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_run);

        startTime = System.currentTimeMillis();
        loadingSpinner = findViewById(R.id.progressBar);

        initBackgroundAnimation();

        apiService = ApiClient.getApiService(this);

        performUpdateCheck();
    }

    private void performUpdateCheck() {
        // Fallback value sent to the server if the package info lookup throws.
        String currentVersion = "1.0";
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) { e.printStackTrace(); }

        apiService.checkUpdate(currentVersion).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            JsonObject data = response.body();
                            // Missing keys count as false or empty, so a response without these
                            // fields falls through to normal loading.
                            boolean hasUpdate = data.has("has_update") && data.get("has_update").getAsBoolean();
                            boolean isForce = data.has("is_force") && data.get("is_force").getAsBoolean();
                            String msg = data.has("msg") ? data.get("msg").getAsString() : "";
                            String updateUrl = data.has("update_url") ? data.get("update_url").getAsString() : "";

                            // Either flag shows the dialog and returns here; the dialog's buttons
                            // then decide whether loading continues.
                            if (hasUpdate || isForce) {
                                stopLoadingSpinner(); // إخفاء اللودر عند ظهور رسالة التحديث أو الصيانة
                                showStyledUpdateDialog(updateUrl, isForce, hasUpdate, msg);
                                return;
                            }
                        }
                        startLoadingSequence();
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A failed update check does not block the app, and loading goes on as if
                        // no update were needed.
                        startLoadingSequence();
                    }
                });
    }

    private void startLoadingSequence() {
        showLoadingSpinner(); // إظهار اللودر عند بدء الفحص
        // Same preferences file that SplashActivity reads, so both screens agree on whether a
        // session exists.
        SharedPreferences prefs = getSharedPreferences("login_prefs", MODE_PRIVATE);
        String token = prefs.getString("token", null);

        if (token != null) {
            loadAppData();
        } else {
            delayAndNavigate(SplashActivity.class);
        }
    }

    private void loadAppData() {
        // Routes on the profile body. success true with status 1 goes on to the cards; success
        // false with no status ends the session; any other case with a status opens
        // ActivationWaitActivity; success true without a status goes back to SplashActivity.
        apiService.getProfile().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // 1. فحص انتهاء الصلاحية (401)
                if (response.code() == 401) {
                    handleSessionExpired();
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    JsonObject data = response.body();

                    // استخراج الأعلام (Flags) من الرد
                    boolean isSuccess = data.has("success") && data.get("success").getAsBoolean();
                    boolean hasStatus = data.has("status");

                    // 1. الحالة المثالية: الحساب مفعّل تماماً
                    // success: true + status: 1
                    if (isSuccess && hasStatus && data.get("status").getAsInt() == 1) {
                        saveToPrefs("user_profile", data.toString());
                        isProfileLoaded = true;
                        fetchCardsData();

                    }

                    // 2. حالة انتهاء الجلسة (تحويل لـ Login)
                    // success: false + status غير موجود
                    else if (!isSuccess && !hasStatus) {
                        handleSessionExpired();
                    }

                    // 3. وجود status بقيمة أخرى: الانتقال لشاشة انتظار التفعيل
                    else if (hasStatus) {
                        stopLoadingSpinner();
                        startActivity(new Intent(SplashActivity_Run.this, ActivationWaitActivity.class));
                        finish();
                    }

                    // 4. حالات شاذة غير متوقعة
                    else {
                        // إذا وصل الرد بصيغة غريبة، نعيد للنقطة الآمنة
                        delayAndNavigate(SplashActivity.class);
                    }

                } else {
                    // في حالة وجود مشكلة في الرد (ليست 401) نعتبرها انتهاء جلسة أو خطأ فني
                    handleSessionExpired();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure keeps the stored token, so SplashActivity will then forward
                // the user to MainActivity without the fresh profile and cards.
                delayAndNavigate(SplashActivity.class);
            }
        });
    }
    private void handleSessionExpired() {
        SharedPreferences prefs = getSharedPreferences("login_prefs", MODE_PRIVATE);

        // Clears every key in the file, including the cached profile and cards, not only the
        // token.
        prefs.edit().clear().apply();

        stopLoadingSpinner();

        Intent intent = new Intent(SplashActivity_Run.this, LoginActivity.class);
        // Clearing the task keeps Back from reaching any earlier screen after the session ends.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

        Toast.makeText(this, "انتهت الجلسة، يرجى تسجيل الدخول مجدداً", Toast.LENGTH_LONG).show();
    }
    private void fetchCardsData() {
        apiService.getCards().enqueue(new Callback<List<ApiItem>>() {
            @Override
            public void onResponse(Call<List<ApiItem>> call, Response<List<ApiItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Cards are stored as a JSON array under "main_cards_data"; an unsuccessful
                    // reply leaves any earlier cached value as it was.
                    saveToPrefs("main_cards_data", new Gson().toJson(response.body()));
                }
                // Marked done even on an error reply, so a bad cards response never stalls
                // navigation.
                isCardsLoaded = true;
                checkDataCompletion();
            }

            @Override
            public void onFailure(Call<List<ApiItem>> call, Throwable t) {
                // في حالة الفشل نكمل دون حفظ البطاقات
                isCardsLoaded = true;
                checkDataCompletion();
            }
        });
    }

    /**
     * Only fetchCardsData calls this, and only after the profile flag is set. It waits out the
     * rest of MIN_DELAY: with 1500 ms elapsed the post is delayed 500 ms, and with 2600 ms elapsed
     * the delay is 0.
     */
    private synchronized void checkDataCompletion() {
        if (isProfileLoaded && isCardsLoaded) {
            long elapsedTime = System.currentTimeMillis() - startTime;
            long remainingTime = Math.max(0, MIN_DELAY - elapsedTime);

            mainHandler.postDelayed(() -> {
                startActivity(new Intent(SplashActivity_Run.this, MainActivity.class));
                finish();
            }, remainingTime);
        }
    }

    /**
     * One dialog covers three cases: update plus force blocks the app, update alone can be
     * postponed, and force alone means maintenance mode with the update buttons hidden.
     */
    private void showStyledUpdateDialog(String apkUrl, boolean isForce, boolean hasUpdate, String message) {
        // 1. ضمان تنفيذ كل الحسابات والـ UI في الخيط الرئيسي
        mainHandler.post(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity_Run.this);

            // استدعاء التصميم مرة واحدة فقط
            View view = LayoutInflater.from(SplashActivity_Run.this).inflate(R.layout.dialog_update_layout, null);

            // A forced dialog cannot be dismissed by Back or an outside tap.
            builder.setView(view).setCancelable(!isForce);
            AlertDialog dialog = builder.create();

            TextView txtTitle = view.findViewById(R.id.txtUpdateTitle);
            TextView txtMsg = view.findViewById(R.id.txtUpdateMessage);
            Button btnGooglePlay = view.findViewById(R.id.btnGooglePlay);
            Button btnDirectLink = view.findViewById(R.id.btnDirectLink);
            TextView btnClose = view.findViewById(R.id.btnCloseApp);

            txtMsg.setText(message);

            // تعريف الدالة مرة واحدة لإعادة التفعيل بعد 5 ثواني
            Runnable reEnableButtons = () -> {
                btnGooglePlay.setEnabled(true);
                btnDirectLink.setEnabled(true);
                btnGooglePlay.setAlpha(1.0f);
                btnDirectLink.setAlpha(1.0f);
            };

            // --- إعداد أزرار التحديث ---

            btnGooglePlay.setOnClickListener(v -> {
                // Each update button is dimmed and disabled on tap, then restored by
                // reEnableButtons after 5000 ms, so repeated taps cannot launch the store or
                // browser again meanwhile.
                btnGooglePlay.setEnabled(false);
                btnGooglePlay.setAlpha(0.5f);

                // The market scheme opens the Play Store app; if no app handles it, the catch
                // opens the same listing in a browser.
                final String appPackageName = getPackageName(); // معرف التطبيق
                try {
                    // محاولة الفتح مباشرة في تطبيق جوجل بلاي (Market)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    // في حالة فشل الفتح، نفتح الرابط المباشر في المتصفح
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    Log.d("FadeMove", "Log-test: " + appPackageName);
                }

                new Handler().postDelayed(reEnableButtons, 5000);
            });

            btnDirectLink.setOnClickListener(v -> {
                btnDirectLink.setEnabled(false);
                btnDirectLink.setAlpha(0.5f);

                // استخدام رابط الـ APK الموجود في الباك end
                Intent i = new Intent(Intent.ACTION_VIEW);
                // apkUrl is the server's update_url, or empty when the response lacked that key.
                i.setData(Uri.parse(apkUrl));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SplashActivity_Run.this, "تعذر فتح رابط التحديث", Toast.LENGTH_SHORT).show();
                }

                new Handler().postDelayed(reEnableButtons, 5000);
            });

            // --- إعداد منطق الأزرار الأخرى ---
            if (hasUpdate) {
                if (isForce) {
                    txtTitle.setText("تحديث إجباري");
                    btnClose.setText("إغلاق التطبيق");
                    // finishAffinity closes this activity and those below it in the task, leaving
                    // the app.
                    btnClose.setOnClickListener(v -> finishAffinity());
                } else {
                    txtTitle.setText("تحديث جديد متوفر");
                    btnClose.setText("ليس الآن");
                    btnClose.setOnClickListener(v -> {
                        // dismiss() does not fire the cancel listener, so this button and the
                        // cancel path below each start loading once.
                        dialog.dismiss();
                        startLoadingSequence();
                    });
                    // Back or an outside tap puts the update off too.
                    dialog.setOnCancelListener(d -> startLoadingSequence());
                }
            } else if (isForce) {
                // حالة الصيانة
                txtTitle.setText("وضع الصيانة");
                // Maintenance mode offers only the close button.
                btnGooglePlay.setVisibility(View.GONE);
                btnDirectLink.setVisibility(View.GONE);
                btnClose.setText("إغلاق التطبيق");
                btnClose.setOnClickListener(v -> finishAffinity());
            }

            // جعل خلفية النافذة شفافة
            if (dialog.getWindow() != null) {
                // A transparent window background lets the inflated layout's own shape show
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            dialog.show();
        });
    }
    private void stopLoadingSpinner() {
        if (loadingSpinner != null) loadingSpinner.setVisibility(View.GONE);
    }

    private void showLoadingSpinner() {
        if (loadingSpinner != null) loadingSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * All cached data shares the login_prefs file, which is why the clear in handleSessionExpired
     * also erases it.
     */
    private void saveToPrefs(String key, String value) {
        SharedPreferences prefs = getSharedPreferences("login_prefs", MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    private void initBackgroundAnimation() {
        ConstraintLayout layout = findViewById(R.id.splash_layout_run);
        // The type is checked before casting, so a layout without an animated background simply
        // shows no animation.
        if (layout != null && layout.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) layout.getBackground()).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending navigation and dialog posts, so nothing here starts an activity after this
        // screen is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Used on the no-token and error paths; it waits the full MIN_DELAY regardless of time already
     * spent since startTime.
     */
    private void delayAndNavigate(Class<?> targetClass) {
        mainHandler.postDelayed(() -> {
            startActivity(new Intent(SplashActivity_Run.this, targetClass));
            finish();
        }, MIN_DELAY);
    }
}
