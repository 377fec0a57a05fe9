package com.dratara.remoptcoordinates.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dratara.remoptcoordinates.R;

/**
 * Shows the app's privacy policy; back returns to the screen that opened it.
 */
public class PolicyPrivate extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_private);
    }
}
