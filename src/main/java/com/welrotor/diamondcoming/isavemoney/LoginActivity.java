/*
 * Locks the app behind a PIN entered on a custom keypad. Each digit pad feeds enterDigit, which
 * builds the typed digits and an asterisk mask of the same length. When the fourth digit arrives
 * it compares them with the stored PIN: a match marks the application as authenticated and opens
 * MainActivity, and a mismatch clears the input. The forgot button swaps in a recovery form that
 * asks for a six-character month-and-year answer. That answer is checked against the start period
 * of the first active budget, and a match shows the stored PIN. onCreate reads an optional
 * returnAction extra that is forwarded to MainActivity after a successful login.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.backup2.Budget;
import app.common.ui.BaseActivity;
import app.db.MonthlyBudgetDao;
import app.settings.AppPreferences;
import com.welrotor.diamondcoming.isavemoney.views.PadView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A login screen that unlocks the app with a four-digit PIN.
 */
public class LoginActivity extends BaseActivity{


    TextView passwordText ;
    TextView errorText ;
    Button   forgotButton;
    Button   exitButton;
    ViewGroup loginForm;

    ViewGroup recoverPasswordForm;
    TextInputLayout responseLayout;
    EditText questionInput;
    TextView responseQuestionText;
    Button recoverButton;
    Button cancelButton;

    /**
     * The application object whose authenticated flag is set on a correct PIN.
     */
    IsaveMoneyApplication  app;
    private AppPreferences prefs;
    FirebaseAnalytics firebaseAnalytics;

    //Views
    PadView pad0;
    PadView pad1;
    PadView pad2;
    PadView pad3;
    PadView pad4;
    PadView pad5;
    PadView pad6;
    PadView pad7;
    PadView pad8;
    PadView pad9;
    PadView padSharp;
    PadView padClear;

    /**
     * enteredPin and maskedPin always change together, so the mask always has one asterisk per
     * typed digit. Only the mask is displayed.
     */
    String enteredPin = "";
    String maskedPin = "";

    /**
     * An empty string means no returnAction extra is passed on to MainActivity.
     */
    String returnAction = "";

    /**
     * Input is compared only when the fourth character arrives, so a stored PIN must be exactly
     * four characters long to ever match. Before that, each press only extends the mask on screen;
     * for example, after "7", "2" the display shows "**". The error text is cleared on every
     * press, so a wrong-PIN message disappears as soon as typing starts again.
     */
    public void enterDigit(String digit) {
        maskedPin += "*";
        enteredPin+=digit;
        errorText.setText("");
        if (enteredPin.length()==4) {
            if (prefs.getPinCode().equals(enteredPin)) {
                app.authenticated = true;
                Intent intent = new Intent(this, MainActivity.class);
                if (!returnAction.equals(""))    intent.putExtra("returnAction", returnAction);
                // Finishing before starting MainActivity removes the PIN screen from the back
                // stack, so Back from MainActivity does not return here.
                finish();
                startActivity(intent);
            } else {
                // After a wrong attempt both buffers are emptied, so the next press starts a fresh
                // four-digit attempt.
                maskedPin = "";
                enteredPin = "";
                passwordText.setText(maskedPin);
                errorText.setText(getString(R.string.login_wrong_password));
            }
        } else {
            passwordText.setText(maskedPin);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(getApplicationContext());
        app = (IsaveMoneyApplication) getApplicationContext();

        //Set theme
        if (prefs.getThemeChoice()==1)
            setTheme(R.style.AppThemeBlueGrey);
        else  if (prefs.getThemeChoice()==2)
            setTheme(R.style.AppThemePurple);
        else  if (prefs.getThemeChoice()==3)
            setTheme(R.style.AppThemeBlue);
        else
            setTheme(R.style.AppThemeOrange);

        setContentView(R.layout.activity_login);

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        pad0      = findViewById(R.id.pad_0);
        pad1      = findViewById(R.id.pad_1);
        pad2      = findViewById(R.id.pad_2);
        pad3      = findViewById(R.id.pad_3);
        pad4      = findViewById(R.id.pad_4);
        pad5      = findViewById(R.id.pad_5);
        pad6      = findViewById(R.id.pad_6);
        pad7      = findViewById(R.id.pad_7);
        pad8      = findViewById(R.id.pad_8);
        pad9      = findViewById(R.id.pad_9);
        padSharp  = findViewById(R.id.pad_sharp);
        padClear  = findViewById(R.id.pad_c);


        passwordText = findViewById(R.id.text_password);
        errorText = findViewById(R.id.pin_not_match);
        forgotButton = findViewById(R.id.btn_forgot);
        exitButton = findViewById(R.id.btn_exit);

        loginForm = findViewById(R.id.loginForm);

        recoverPasswordForm = findViewById(R.id.recoverPassword);
        responseLayout = findViewById(R.id.responseLayout);
        questionInput = findViewById(R.id.question);
        responseQuestionText = findViewById(R.id.responseQuestion);


        recoverButton = findViewById(R.id.btn_recover);
        cancelButton = findViewById(R.id.btn_cancel);

        // Each digit pad runs the same handler. It inflates a fresh color animation, points it at
        // its own pad, starts it, and then passes the value the pad reports to enterDigit.
        pad0.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: digit");
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(pad0);
                set.start();
                enterDigit(value);
            }
        });
        pad1.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: digit");
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(pad1);
                set.start();
                enterDigit(value);
            }
        });
        pad2.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: digit");
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(pad2);
                set.start();
                enterDigit(value);
            }
        });
        pad3.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: digit");
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(pad3);
                set.start();
                enterDigit(value);
            }
        });
        pad4.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: digit");
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(pad4);
                set.start();
                enterDigit(value);
            }
        });
        pad5.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: digit");
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(pad5);
                set.start();
                enterDigit(value);
            }
        });
        pad6.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: digit");
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(pad6);
                set.start();
                enterDigit(value);
            }
        });
        pad7.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: digit");
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(pad7);
                set.start();
                enterDigit(value);
            }
        });
        pad8.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: digit");
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(pad8);
                set.start();
                enterDigit(value);
            }
        });
        pad9.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: digit");
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(pad9);
                set.start();
                enterDigit(value);
            }
        });
        // The sharp pad only logs its value: there is no animation and the PIN buffers are left
        // unchanged.
        padSharp.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: " + value);
                //TODO: control action not implemented
            }
        });
        // Clears both buffers together, keeping them the same length. Any error text currently
        // shown stays until the next digit press.
        padClear.setCustomEventListener(new PadView.CustomEventListener() {
            @Override
            public void onEvent(String value) {
                Log.v("TAGS_VIEW", "TAGS_VIEW: " + value);
                AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                        R.animator.property_color_animator);
                set.setTarget(padClear);
                set.start();
                maskedPin = "";
                enteredPin = "";
                passwordText.setText(maskedPin);
            }
        });

        // Forgot and cancel toggle the two forms in opposite directions, so only one of them is
        // visible at a time.
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginForm.setVisibility(View.GONE);
                recoverPasswordForm.setVisibility(View.VISIBLE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginForm.setVisibility(View.VISIBLE);
                recoverPasswordForm.setVisibility(View.GONE);
            }
        });

        // Exit closes the screen without setting the authenticated flag.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each attempt first removes the previous error and any PIN shown from an earlier
                // success.
                responseLayout.setErrorEnabled(false);
                responseLayout.setError(null);
                responseQuestionText.setText("");
                // Only an answer of exactly six characters goes on to be checked; any other
                // length, including empty, gets the wrong-answer error.
                if (questionInput.getText().toString().equals("") || questionInput.getText().toString().length() !=6 ) {
                    responseLayout.setEnabled(true);
                    responseLayout.setError(getString(R.string.login_wrong_anwser));
                } else {
                    // The first two characters are read as the month and the last four as the
                    // year; for example, "032024" gives month 3 and year 2024.
                    int month = Integer.parseInt(questionInput.getText().toString().substring(0, 2));
                    int year = Integer.parseInt(questionInput.getText().toString().substring(2, 6));
                    // the current period: the latest active budget's (its start date is in seconds)
                    ArrayList<Budget> budgets = new MonthlyBudgetDao(getApplicationContext()).listActiveBudgets();
                    // Only the first active budget is compared. An empty list gives null and falls
                    // through to the wrong-answer branch.
                    Budget mllc = budgets.isEmpty() ? null : budgets.get(0);
                    if (mllc != null) {
                        Calendar start = Calendar.getInstance();
                        // The stored start date is in seconds. Multiplying by 1000L turns it into
                        // milliseconds in long arithmetic, so values around 1,700,000,000 seconds
                        // do not overflow an int.
                        start.setTimeInMillis(mllc.startDate * 1000L);
                        // Calendar.MONTH is zero-based, so March gives 2, and adding 1 turns it
                        // into 3 to match the 01 to 12 month the user types. The conversion uses
                        // the default time zone.
                        int calculatedMonth = start.get(Calendar.MONTH) + 1;
                        int calculatedYear = start.get(Calendar.YEAR);
                        Log.v("MONTHYEAR", calculatedMonth + "/" + calculatedYear);
                        if (month != calculatedMonth || year != calculatedYear) {
                            responseLayout.setEnabled(true);
                            responseLayout.setError(getString(R.string.login_wrong_anwser));
                        } else {
                            // A correct answer shows the stored PIN, appended directly after the
                            // label text.
                            responseQuestionText.setText(getString(R.string.login_this_is_pin) + prefs.getPinCode());
                        }
                    } else {
                        responseLayout.setEnabled(true);
                        responseLayout.setError(getString(R.string.login_wrong_anwser));
                    }
                    Log.v("MONTHYEAR", month + "/" + year);
                }
            }
        });

        // returnAction is only read in enterDigit, which cannot run until the user presses a pad
        // after onCreate has finished, so reading it last is enough.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            returnAction = extras.getString("returnAction", "");
        }
    }
}
