package com.pelrivel.pinprotect;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Opened by the info button of EnablePinActivity: says what the PIN lock does.
 */
public class PinHelpActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_help);
    }
}
