/*
 * Sends app launch straight to twoActivity; finish() right after startActivity removes this screen
 * from the back stack, so it never shows.
 */
package com.example.newuser.shivjiapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's start: opens twoActivity and closes itself.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, twoActivity.class));
        finish();
    }
}
