/*
 * Creates an account. When the screen opens it loads account types from the server into a
 * dropdown, then submits name, phone, password and the chosen type's scoop value. The dropdown
 * shows only display names, so accountList keeps the full items and handleRegistration maps the
 * picked name back to its scoop. That mapping only works after fetchDistributors has succeeded. A
 * successful registration stores the token in "login_prefs" like LoginActivity and resets
 * ApiClient before going to SplashActivity_Run.
 */
package com.dravilio.buycards.auth;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.dravilio.buycards.R;
import com.dravilio.buycards.data.api.ApiClient;
import com.dravilio.buycards.data.api.ApiService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    private TextInputEditText etUsername, etPhone, etPassword, etConfirmPassword;
    private AutoCompleteTextView actvAccountType;
    private Button btnRegister;
    private ProgressBar progressBar;
    private ApiService apiService;

    // قائمة لتخزين البيانات الكاملة (الاسم والسكوب)
    private List<ApiService.AccountTypeItem> accountList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is checked before any layout or views are set up; the early return means initViews
        // never runs for a screen that is already closing.
        if (isLoggedIn()) {
            goToMain();
            return;
        }

        setContentView(R.layout.activity_register);
        initViews();

        apiService = ApiClient.getApiService(this);
        // A failed fetch leaves the dropdown empty.
        fetchDistributors(); // جلب الموزعين فور فتح الشاشة

        btnRegister.setOnClickListener(v -> handleRegistration());

        // Unlike the login screen's link to this one, this link finishes the current screen, so
        // register does not stay underneath.
        findViewById(R.id.tvGoLogin).setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
    }

    private void initViews() {
        etUsername = findViewById(R.id.etUsername);
        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        actvAccountType = findViewById(R.id.actvAccountType);
        btnRegister = findViewById(R.id.btnRegister);
        progressBar = findViewById(R.id.progressBar);

        ConstraintLayout layout = findViewById(R.id.register_layout);
        // Here the animation keeps the drawable's own fade durations, and the layout may be
        // absent.
        if (layout != null && layout.getBackground() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) layout.getBackground();
            anim.start();
        }
    }

    private void fetchDistributors() {
        apiService.getAccountTypes().enqueue(new Callback<List<ApiService.AccountTypeItem>>() {
            @Override
            public void onResponse(Call<List<ApiService.AccountTypeItem>> call, Response<List<ApiService.AccountTypeItem>> response) {
                // A non-2xx or empty response shows no message, unlike a network failure.
                if (response.isSuccessful() && response.body() != null) {
                    accountList = response.body();

                    // استخراج الأسماء العربية فقط لعرضها في القائمة
                    List<String> displayNames = new ArrayList<>();
                    for (ApiService.AccountTypeItem item : accountList) {
                        displayNames.add(item.getDisplayName());
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            RegisterActivity.this,
                            android.R.layout.simple_list_item_1,
                            displayNames
                    );
                    actvAccountType.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<ApiService.AccountTypeItem>> call, Throwable t) {
                showToast("خطأ في الاتصال");
            }
        });
    }

    private void handleRegistration() {
        String user = etUsername.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String pass = etPassword.getText().toString().trim();
        String confirm = etConfirmPassword.getText().toString().trim();
        // Not trimmed, so the text must equal a display name character for character.
        String selectedArabicName = actvAccountType.getText().toString();

        // The confirmation field is not checked here; an empty confirmation fails the equality
        // test below because the password is already known to be non-empty.
        if (user.isEmpty() || phone.isEmpty() || pass.isEmpty() || selectedArabicName.isEmpty()) {
            showToast("الرجاء ملء كافة الحقول");
            return;
        }

        if (!pass.equals(confirm)) {
            showToast("كلمة المرور غير متطابقة");
            return;
        }

        // البحث عن "السكوب" المقابل للاسم العربي المختار
        String scoop = "";
        for (ApiService.AccountTypeItem item : accountList) {
            if (item.getDisplayName().equals(selectedArabicName)) {
                scoop = item.getScoop();
                break;
            }
        }
        // An item whose scoop is itself an empty string is rejected the same way.
        if (scoop.isEmpty()) {
            showToast("الرجاء اختيار نوع الحساب من القائمة");
            return;
        }

        setLoading(true);

        apiService.registerUser(user, phone, pass, scoop).enqueue(new Callback<ApiService.RegisterResponse>() {
            @Override
            public void onResponse(Call<ApiService.RegisterResponse> call, Response<ApiService.RegisterResponse> response) {
                setLoading(false);
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isSuccess()) {
                        // As in LoginActivity, the token is saved first, then the cached client is
                        // reset so later requests carry it.
                        saveToken(response.body().getToken());
                        ApiClient.resetApiService();
                        showToast("تم انشاء حسابك بنجاح");
                        goToMain();
                    } else {
                        showToast(response.body().getMessage());
                    }
                } else {
                    showToast("فشل في إنشاء الحساب");
                }
            }

            @Override
            public void onFailure(Call<ApiService.RegisterResponse> call, Throwable t) {
                setLoading(false);
                showToast("خطأ في الاتصال");
            }
        });
    }

    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        btnRegister.setEnabled(!loading);
    }

    private void saveToken(String token) {
        getSharedPreferences("login_prefs", MODE_PRIVATE).edit().putString("token", token).apply();
    }

    /**
     * Only null counts as logged out here, whereas LoginActivity's onStart also treats an empty
     * token as logged out.
     */
    private boolean isLoggedIn() {
        return getSharedPreferences("login_prefs", MODE_PRIVATE).getString("token", null) != null;
    }

    /**
     * Finishing removes this screen, so back on the next screen does not return to the form.
     */
    private void goToMain() {
        Intent intent = new Intent(this, SplashActivity_Run.class);
        startActivity(intent);
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
