/*
 * Shows a four-digit PIN pad with an optional biometric prompt that gates entry to MainActivity.
 * onCreate binds the digit, backspace, close and fingerprint views, routes each key to
 * onPinKeyPressed, and sets fingerprint-button visibility from device capability and then from the
 * pref_fingerprint_lock preference. onPinKeyPressed grows the pin string, mirrors its length in
 * four empty/filled dot pairs through updatePinDots, and checks the fourth digit against
 * AppPreferences.getPinCode. Both a matching PIN and a successful biometric prompt end in
 * openMainActivity, which marks the application as authenticated, starts MainActivity and finishes
 * this screen.
 */
package com.pelrivel.pinprotect

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.settings.AppPreferences
import com.welrotor.diamondcoming.isavemoney.IsaveMoneyApplication
import com.welrotor.diamondcoming.isavemoney.MainActivity
import com.welrotor.diamondcoming.isavemoney.R

class ScreenLockActivity : AppCompatActivity() {
    /**
     * Digits typed so far, at most four characters; reset to empty on backspace and on a wrong
     * entry.
     */
    var pin = ""
    /**
     * Both are built by setupBiometricPrompt, which must run before authenticate, or the !!
     * dereferences throw.
     */
    var biometricPrompt: BiometricPrompt? = null
    var promptInfo: BiometricPrompt.PromptInfo? = null

    lateinit var prefs: AppPreferences

    lateinit var button0: Button
    lateinit var button1: Button
    lateinit var button2: Button
    lateinit var button3: Button
    lateinit var button4: Button
    lateinit var button5: Button
    lateinit var button6: Button
    lateinit var button7: Button
    lateinit var button8: Button
    lateinit var button9: Button
    lateinit var backspaceButton: ImageButton
    lateinit var fingerprintButton: Button
    lateinit var pinDisplay: TextView
    lateinit var closeButton: ImageButton
    lateinit var emptyDot1: ImageView
    lateinit var filledDot1: ImageView
    lateinit var emptyDot2: ImageView
    lateinit var filledDot2: ImageView
    lateinit var emptyDot3: ImageView
    lateinit var filledDot3: ImageView
    lateinit var emptyDot4: ImageView
    lateinit var filledDot4: ImageView

    /**
     * Builds a fresh prompt and PromptInfo on each call; callbacks run on the main executor so
     * they can show toasts and start activities. Success opens the app, while a failed match or an
     * error only shows a toast and leaves the PIN pad in place.
     */
    fun setupBiometricPrompt() {
        val executor = ContextCompat.getMainExecutor(this)
        val authenticationCallback: BiometricPrompt.AuthenticationCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                openMainActivity()
            }

            override fun onAuthenticationFailed() {
                Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_SHORT).show()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                Toast.makeText(getApplicationContext(), "Authentication error", Toast.LENGTH_SHORT).show()
            }
        }

        biometricPrompt = BiometricPrompt(this, executor, authenticationCallback)

        val title: String = getString(R.string.authentication)
        val negativeText: CharSequence = getText(R.string.authentication_subtitle)

        // BiometricPrompt needs a non-empty title and negative-button text; require throws
        // IllegalArgumentException with these messages if either string resource is empty.
        require(!TextUtils.isEmpty(title)) { "Title must be set and non-empty." }
        require(!TextUtils.isEmpty(negativeText)) { "Negative text must be set and non-empty." }
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(negativeText)
            .build()
    }

    fun onPinKeyPressed(value: Int) {
        // -1 is the backspace code: it clears the whole entry rather than removing one digit.
        if (value == -1) {
            pin = ""
            pinDisplay.setText("")
            updatePinDots(pin.length)
            return
        }
        // Key presses after the fourth digit are ignored, e.g. while the delayed open is still
        // pending.
        if (pin.length >= 4) {
            return
        }
        // Appending an Int extends the string, e.g. "12" + 7 gives "127".
        pin = pin + value
        // Clears any earlier wrong-PIN message as soon as a new digit arrives.
        pinDisplay.setText("")
        updatePinDots(pin.length)
        if (pin.length >= 4) {
            // only the stored PIN opens the app; a wrong one is cleared with a message
            if (pin != prefs.getPinCode()) {
                pin = ""
                pinDisplay.setText(R.string.pin_wrong)
                updatePinDots(0)
                return
            }
            // A correct PIN opens the app after 500 ms, so the fourth filled dot is visible first;
            // Handler() binds to the current thread's looper, the main thread in a click handler.
            val handler = Handler()
            handler.postDelayed({ this.openMainActivity() }, 500)
        }
    }

    /**
     * Dot i shows filled when count is at least i; e.g. count 2 fills dots 1 and 2 and leaves 3
     * and 4 empty, and count 0 empties all four.
     */
    fun updatePinDots(count: Int) {
        if (count > 0) {
            emptyDot1.setVisibility(View.GONE)
            filledDot1.setVisibility(View.VISIBLE)
        } else {
            emptyDot1.setVisibility(View.VISIBLE)
            filledDot1.setVisibility(View.GONE)
        }
        if (count > 1) {
            emptyDot2.setVisibility(View.GONE)
            filledDot2.setVisibility(View.VISIBLE)
        } else {
            emptyDot2.setVisibility(View.VISIBLE)
            filledDot2.setVisibility(View.GONE)
        }
        if (count > 2) {
            emptyDot3.setVisibility(View.GONE)
            filledDot3.setVisibility(View.VISIBLE)
        } else {
            emptyDot3.setVisibility(View.VISIBLE)
            filledDot3.setVisibility(View.GONE)
        }
        if (count > 3) {
            emptyDot4.setVisibility(View.GONE)
            filledDot4.setVisibility(View.VISIBLE)
        } else {
            emptyDot4.setVisibility(View.VISIBLE)
            filledDot4.setVisibility(View.GONE)
        }
    }

    /**
     * Both the Intent extra and the application-wide authenticated flag are set before
     * MainActivity starts; finish removes this lock screen from the back stack.
     */
    fun openMainActivity() {
        try {
            val i = Intent(getApplicationContext(), MainActivity::class.java)
            i.putExtra("authenticated", true)
            (application as IsaveMoneyApplication).authenticated = true
            startActivity(i)
            finish()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme runs before super.onCreate so the theme applies to the views inflated by
        // setContentView.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_lock)

        val extras = getIntent().extras
        if (extras != null) {
            extras.getInt("numberBudget")
        }
        // prefs must be assigned before any key press, because onPinKeyPressed reads the stored
        // PIN through it.
        prefs = AppPreferences(getApplicationContext())

        // Initialize UI components
        button0 = findViewById(R.id.button_0)
        button1 = findViewById(R.id.button_1)
        button2 = findViewById(R.id.button_2)
        button3 = findViewById(R.id.button_3)
        button4 = findViewById(R.id.button_4)
        button5 = findViewById(R.id.button_5)
        button6 = findViewById(R.id.button_6)
        button7 = findViewById(R.id.button_7)
        button8 = findViewById(R.id.button_8)
        button9 = findViewById(R.id.button_9)
        backspaceButton = findViewById(R.id.button_backspace)
        pinDisplay = findViewById(R.id.pin_display)
        fingerprintButton = findViewById(R.id.button_fingerprint)
        closeButton = findViewById(R.id.button_close)

        emptyDot1 = findViewById(R.id.empty_dot_1)
        filledDot1 = findViewById(R.id.filled_dot_1)
        emptyDot2 = findViewById(R.id.empty_dot_2)
        filledDot2 = findViewById(R.id.filled_dot_2)
        emptyDot3 = findViewById(R.id.empty_dot_3)
        filledDot3 = findViewById(R.id.filled_dot_3)
        emptyDot4 = findViewById(R.id.empty_dot_4)
        filledDot4 = findViewById(R.id.filled_dot_4)

        // Each digit button passes its own value, and backspace passes -1 to clear the entry.
        button0.setOnClickListener { onPinKeyPressed(0) }
        button1.setOnClickListener { onPinKeyPressed(1) }
        button2.setOnClickListener { onPinKeyPressed(2) }
        button3.setOnClickListener { onPinKeyPressed(3) }
        button4.setOnClickListener { onPinKeyPressed(4) }
        button5.setOnClickListener { onPinKeyPressed(5) }
        button6.setOnClickListener { onPinKeyPressed(6) }
        button7.setOnClickListener { onPinKeyPressed(7) }
        button8.setOnClickListener { onPinKeyPressed(8) }
        button9.setOnClickListener { onPinKeyPressed(9) }
        backspaceButton.setOnClickListener { onPinKeyPressed(-1) }

        fingerprintButton.setOnClickListener {
            // Rebuilds the prompt on every tap, then shows it.
            setupBiometricPrompt()
            biometricPrompt!!.authenticate(promptInfo!!)
        }

        // Closing only finishes this activity; the authenticated flag is left unchanged.
        closeButton.setOnClickListener { finish() }

        // Check biometric availability
        val biometricManager = BiometricManager.from(this)
        // Hidden by default and shown only when canAuthenticate reports BIOMETRIC_SUCCESS; the
        // other listed results just log.
        fingerprintButton.setVisibility(View.GONE)
        when (biometricManager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                Log.v("MY_APP_TAG", "App can authenticate using biometrics.")
                fingerprintButton.setVisibility(View.VISIBLE)
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> Log.v("MY_APP_TAG", "No biometric features available on this device.")
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> Log.v("MY_APP_TAG", "Biometric features are currently unavailable.")
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> Log.v("MY_APP_TAG", "The user hasn't associated " + "any biometric credentials with their account.")
        }

        // This check runs last, so the preference alone decides the final visibility: when set,
        // the button shows and the prompt opens immediately; otherwise the button is hidden even
        // when biometrics are available.
        if (prefs.preferences.getBoolean("pref_fingerprint_lock", false)) {
            fingerprintButton.setVisibility(View.VISIBLE)

            setupBiometricPrompt()
            biometricPrompt!!.authenticate(promptInfo!!)
        } else {
            fingerprintButton.setVisibility(View.GONE)
        }
    }
}
