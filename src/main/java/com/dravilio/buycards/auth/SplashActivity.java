/*
 * Entry screen for users with no saved session. If a "token" is stored under "login_prefs", it
 * goes straight to MainActivity. Otherwise it shows an animated background and a flipper of four
 * images, and the continue button leads to RegisterActivity.
 */
package com.dravilio.buycards.auth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dravilio.buycards.R;
import com.dravilio.buycards.ui.home.MainActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Drawable ids shown in the flipper, one ImageView each, added in this order.
     */
    int[] images = {
            R.drawable.approve,
            R.drawable.ic_phone,
            R.drawable.stamp,
            R.drawable.ic_password
    };
    ViewFlipper viewFlipper;
    Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. فحص الجلسة
        SharedPreferences prefs = getSharedPreferences("login_prefs", MODE_PRIVATE);
        String token = prefs.getString("token", null);

        // With a token the layout is never inflated, and the return stops the rest of onCreate
        // from looking up views that were never created.
        if (token != null) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // 2. عرض الواجهة (فقط إذا لم يكن هناك توكن)
        setContentView(R.layout.activity_splash);

        ConstraintLayout layout = findViewById(R.id.splash_layout);
        // The layout's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) layout.getBackground();
        animationDrawable.setEnterFadeDuration(2500);
        animationDrawable.setExitFadeDuration(5000);
        animationDrawable.start();

        viewFlipper = findViewById(R.id.viewFlipper);
        btnContinue = findViewById(R.id.btnContinue);

        for (int img : images) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(img);
            viewFlipper.addView(imageView);
        }

        // finish() removes this screen from the back stack, so Back from registration does not
        // return here.
        btnContinue.setOnClickListener(v -> {
            Intent intent = new Intent(SplashActivity.this, RegisterActivity.class);
            startActivity(intent);
            finish();
        });
    }
}
