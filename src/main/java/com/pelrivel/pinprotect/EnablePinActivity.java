/*
 * Drives a four-digit PIN keypad screen: each digit button feeds appendDigit, backspace trims the
 * last digit, and both refresh four pairs of empty and filled dot images through updateDots. Once
 * four digits are typed, appendDigit compares pinInput with storedPin and posts one of three
 * runnables half a second later. It chooses by whether storedPin is empty, equal to the input or
 * different. The info button opens PinHelpActivity. pinInput and storedPin are public fields, so
 * other classes can read or change them between calls.
 */
package com.pelrivel.pinprotect;

import B1.MediaMetadata;

import Bc.StorePinRunnable;

import app.callbacks.DateButtonBinder;

import D4.FromAccountSelectedListener;

import t8.DefaultClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrotor.diamondcoming.isavemoney.R;

public class EnablePinActivity extends AppCompatActivity{
    public static final int UNSET_VALUE = 0;
    /**
     * Digits typed so far, in order; every change to it is followed by updateDots so the dots
     * match its length.
     */
    public String pinInput = "";
    /**
     * The PIN that the input is compared with once four digits are typed; an empty value selects
     * the first branch of appendDigit.
     */
    public String storedPin = "";
    public TextView   messageText;
    /**
     * Each dot position has an empty and a filled image, and updateDots keeps exactly one of the
     * pair visible.
     */
    public ImageView  firstDotEmpty, firstDotFilled;
    public ImageView  secondDotEmpty, secondDotFilled;
    public ImageView  thirdDotEmpty, thirdDotFilled;
    public ImageView  fourthDotEmpty, fourthDotFilled;
    public TextView   hintText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_enable_pin);

        Button b1 = findViewById(R.id.button_pin_1);
        Button b2 = findViewById(R.id.button_pin_2);
        Button b3 = findViewById(R.id.button_pin_3);

        Button b4 = findViewById(R.id.button_pin_4);
        Button b5 = findViewById(R.id.button_pin_5);
        Button b6 = findViewById(R.id.button_pin_6);

        Button b7 = findViewById(R.id.button_pin_7);
        Button b8 = findViewById(R.id.button_pin_8);
        Button b9 = findViewById(R.id.button_pin_9);

        Button b10 = findViewById(R.id.button_pin_0);

        ImageButton bDel = findViewById(R.id.button_backspace);
        messageText = findViewById(R.id.pin_set_message);

        Button bCancel = findViewById(R.id.button_cancel);
        ImageButton bInfo = findViewById(R.id.button_info);

        firstDotEmpty = findViewById(R.id.pin_set_dot_1_unchecked);
        firstDotFilled = findViewById(R.id.pin_set_dot_1_checked);

        secondDotEmpty = findViewById(R.id.pin_set_dot_2_unchecked);
        secondDotFilled = findViewById(R.id.pin_set_dot_2_checked);

        thirdDotEmpty = findViewById(R.id.pin_set_dot_3_unchecked);
        thirdDotFilled = findViewById(R.id.pin_set_dot_3_checked);

        fourthDotEmpty = findViewById(R.id.pin_set_dot_4_unchecked);
        fourthDotFilled = findViewById(R.id.pin_set_dot_4_checked);

        hintText = findViewById(R.id.pin_set_field_error);

        // Each digit button passes its own digit value to appendDigit; button_pin_0 is bound to
        // b10 and appends 0.
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(1);
            }
        });
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(2);
            }
        });
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(3);
            }
        });
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(4);
            }
        });
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(5);
            }
        });
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(6);
            }
        });
        b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(7);
            }
        });
        b8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(8);
            }
        });
        b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(9);
            }
        });
        b10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit(0);
            }
        });

        bDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backspace on an empty input does nothing; otherwise it drops the last character,
                // so "123" becomes "12" and two dots stay filled.
                if(pinInput.length() > 0){
                    pinInput = pinInput.substring(0, pinInput.length() - 1);
                    updateDots(pinInput.length());
                }
            }
        });

        bCancel.setOnClickListener(new DefaultClickListener());

        bInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches PinHelpActivity with an explicit intent that carries no extras.
                Intent intent = new Intent(EnablePinActivity.this, PinHelpActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds a digit through DateButtonBinder.appendToInput and clears the message text. Once
     * pinInput has at least four characters, it posts a runnable with a 500 ms delay. With
     * storedPin "" and input "1234" the StorePinRunnable branch runs, with storedPin "1234" and
     * input "1234" the MediaMetadata branch, and with storedPin "1234" and input "1243" the
     * FromAccountSelectedListener branch. A storedPin of one to three characters matches no
     * branch. updateDots runs right after the post, so the fourth dot is already filled when the
     * runnable runs.
     */
    public final void appendDigit(int digit) {
        pinInput = DateButtonBinder.appendToInput(digit, pinInput, new StringBuilder());
        messageText.setText("");
        if(pinInput.length() >= 4 && storedPin.equals("")) {
            // new Handler() binds to the calling thread's looper, which is the UI thread here
            // because clicks arrive there.
            Handler handler = new Handler();
            handler.postDelayed(new StorePinRunnable(EnablePinActivity.this, 10), 500);
        } else if(pinInput.length() >= 4 && storedPin.length() >= 4 && pinInput.equals(storedPin)){
            Handler handler = new Handler();
            handler.postDelayed(new MediaMetadata(EnablePinActivity.this, 8), 500);
        }
        else if (pinInput.length() >= 4 && storedPin.length() >= 4){
            Handler handler = new Handler();
            handler.postDelayed(new FromAccountSelectedListener(EnablePinActivity.this, 12), 500);
        }
        updateDots(pinInput.length());
    }

    /**
     * Fills dot i (1 to 4) when counter is at least i and shows its empty image otherwise. Counter
     * 2 fills the first two dots, 0 empties all four, and any value above 4 fills all four.
     */
    public final void updateDots(int counter){
        if (counter > 0) {
            firstDotEmpty.setVisibility(View.GONE);
            firstDotFilled.setVisibility(View.VISIBLE);
        } else {
            firstDotEmpty.setVisibility(View.VISIBLE);
            firstDotFilled.setVisibility(View.GONE);
        }
        if (counter > 1) {
            secondDotEmpty.setVisibility(View.GONE);
            secondDotFilled.setVisibility(View.VISIBLE);
        } else {
            secondDotEmpty.setVisibility(View.VISIBLE);
            secondDotFilled.setVisibility(View.GONE);
        }
        if (counter > 2) {
            thirdDotEmpty.setVisibility(View.GONE);
            thirdDotFilled.setVisibility(View.VISIBLE);
        } else {
            thirdDotEmpty.setVisibility(View.VISIBLE);
            thirdDotFilled.setVisibility(View.GONE);
        }
        if (counter > 3) {
            fourthDotEmpty.setVisibility(View.GONE);
            fourthDotFilled.setVisibility(View.VISIBLE);
        } else {
            fourthDotEmpty.setVisibility(View.VISIBLE);
            fourthDotFilled.setVisibility(View.GONE);
        }
    }
}
