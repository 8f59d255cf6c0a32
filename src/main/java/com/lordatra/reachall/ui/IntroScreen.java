package com.lordatra.reachall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lordatra.reachall.MainActivity;
import com.lordatra.reachall.R;

/**
 * Shown after sign-in; its button leads on to MainActivity.
 */
public class IntroScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        findViewById(R.id.tv_intro_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(IntroScreen.this, MainActivity.class));
                finish();
            }
        });
    }
}
