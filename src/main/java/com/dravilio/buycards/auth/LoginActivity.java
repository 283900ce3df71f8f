/*
 * Logs a user in with phone and password and stores the returned token under "token" in
 * "login_prefs", the key RegisterActivity also writes. onStart checks that token each time the
 * screen starts, and a stored non-empty token skips the form and goes straight to
 * SplashActivity_Run. The login button validates the input locally and then sends it. On success
 * it saves the token and resets ApiClient's cached service before moving on; on failure it only
 * shows a toast and re-enables the button.
 */
package com.dravilio.buycards.auth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiClient;
import com.dravilio.buycards.data.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private TextInputEditText etPhone, etPassword;
    private Button btnLogin;
    private ProgressBar progressBar;
    private ApiService apiService;

    private static final String SHARED_PREFS = "login_prefs";
    private static final String TOKEN_KEY = "token";

    /**
     * onStart runs after onCreate has built the views and again each time the activity returns to
     * the foreground, so a token saved meanwhile also triggers the jump.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // إذا كان المستخدم مسجل دخوله مسبقاً، ننتقل فوراً للبرنامج الرئيسي
        if (getToken() != null && !getToken().isEmpty()) {
            goToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();

        // تهيئة API عبر الـ Client الموحد
        apiService = ApiClient.getApiService(this);

        // Both fields are trimmed, so spaces at either end of the password are dropped before it
        // is sent.
        btnLogin.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            if (validateInputs(phone, password)) {
                performLogin(phone, password);
            }
        });

        // Register opens on top without finishing this screen.
        findViewById(R.id.tvGoRegister).setOnClickListener(v ->
                startActivity(new Intent(this, RegisterActivity.class)));
    }

    private void initViews() {
        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        progressBar = findViewById(R.id.progressBar);

        // تفعيل تأثير التغيير اللوني (AnimationDrawable) للخلفية
        ConstraintLayout layout = findViewById(R.id.login_layout);

        // Only an AnimationDrawable background is animated, with a 2500 ms fade in and a 5000 ms
        // fade out between frames; any other background stays static.
        if (layout.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) layout.getBackground();
            anim.setEnterFadeDuration(2500);
            anim.setExitFadeDuration(5000);
            anim.start();
        }

        // The keyboard's Done action goes through the same click handler, so validation and the
        // loading state apply the same way.
        etPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btnLogin.performClick();
                return true;
            }
            return false;
        });
    }

    private boolean validateInputs(String phone, String password) {
        if (phone.isEmpty() || password.isEmpty()) {
            showToast("الرجاء ملء جميع الحقول");
            return false;
        }
        // Only length and first character are checked: "0123456789" has 10 characters and is
        // rejected, while "01234567890" passes.
        if (phone.length() != 11 || !phone.startsWith("0")) {
            showToast("رقم الهاتف يجب أن يكون 11 رقم ويبدأ بـ 0");
            return false;
        }
        return true;
    }

    private void performLogin(String phone, String password) {
        // Disabling the button blocks a second request while this one is in flight; every callback
        // path calls setLoading(false).
        setLoading(true);

        apiService.loginUser(phone, password).enqueue(new Callback<ApiService.LoginResponse>() {
            @Override
            public void onResponse(Call<ApiService.LoginResponse> call, Response<ApiService.LoginResponse> response) {
                setLoading(false);
                if (response.isSuccessful() && response.body() != null) {
                    ApiService.LoginResponse body = response.body();
                    if (body.isSuccess()) {
                        // The token is saved before the client reset, so the rebuilt service can
                        // read the new value.
                        saveToken(body.getToken());

                        // مسح الـ Client القديم لضمان استخدام التوكن الجديد في الطلبات القادمة
                        ApiClient.resetApiService();

                        showToast("تم تسجيل الدخول بنجاح");
                        goToMain();
                    } else {
                        // The server's own message is shown unchanged.
                        showToast(body.getMessage());
                    }
                } else {
                    showToast("فشل الاتصال بالخادم");
                }
            }

            @Override
            public void onFailure(Call<ApiService.LoginResponse> call, Throwable t) {
                setLoading(false);
                showToast("حدث خطأ في الشبكة: " + t.getMessage());
            }
        });
    }

    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        btnLogin.setEnabled(!loading);
    }

    /**
     * apply writes to disk asynchronously, but the in-memory value is visible at once to later
     * reads in this process.
     */
    private void saveToken(String token) {
        SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREFS, MODE_PRIVATE);
        sharedPreferences.edit().putString(TOKEN_KEY, token).apply();
    }

    private String getToken() {
        return getSharedPreferences(SHARED_PREFS, MODE_PRIVATE).getString(TOKEN_KEY, null);
    }

    /**
     * finish removes login from the back stack, so back on the next screen does not return here.
     */
    private void goToMain() {
        startActivity(new Intent(this, SplashActivity_Run.class));
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
