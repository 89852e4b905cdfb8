package com.velreza.livemap.mapradar.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velreza.livemap.mapradar.Activities.MainActivity;

/**
 * The launcher, and what the notification and the widget open: it opens the main screen.
 */
public class Splash_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
