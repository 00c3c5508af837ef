/*
 * Shows a one-time upgrade offer and runs its in-app purchase. The screen has a four-page feature
 * carousel that a timer rotates, a cancel path that asks for confirmation, and an upgrade button.
 * onCreate binds to the billing service. When it connects, billingConnection stores the service in
 * billingService and starts a product load. PurchaseTask asks that service for a buy intent off
 * the UI thread and launches it with request code 777. The result comes back in onActivityResult,
 * which writes licence type, checked flag and expiry to AppPreferences. A purchase tapped before
 * the service connects ends in the task's null result and a toast.
 */
package com.pelrivel.checkoutmodule;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;
import com.rd.PageIndicatorView;

import com.welrotor.diamondcoming.isavemoney.R;

import core.common.checkout.billing.ProductLoadTask;
import core.common.checkout.billing.PurchaseItem;
import app.settings.AppPreferences;
import app.common.ui.BaseActivity;
import app.format.FormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and shared by the UI handlers, the timer task, the pager adapter and the
 * billing callbacks, which all run as inner classes of this activity.
 */
public class OneTimeOfferActivity extends BaseActivity {

    public AppPreferences userPrefs;
    /**
     * Null until onServiceConnected sets it, and set back to null on disconnect; PurchaseTask
     * reads it on a background thread.
     */
    public IInAppBillingService billingService;
    public ArrayList<PurchaseItem> products = new ArrayList<PurchaseItem>();
    /**
     * Filled in onCreate with thirteen strings in a fixed order; the adapter reads indices 0 to 12
     * by position, so the order and count must stay in step with getItem.
     */
    public ArrayList<String> features = new ArrayList<String>();
    /**
     * Assigned only at the end of onCreate, after the listeners and the service binding are set
     * up.
     */
    public String logTag;

    //PAGER with features
    public ViewPager pager;
    public PagerAdapter pagerAdapter;
    public Timer timer;
    /**
     * Index of the next page the timer will show, kept in the range 0 to 3 by the modulo in
     * RotateTimerTask.
     */
    public int currentPage = 0;
    public Button upgradeButton, cancelButton;
    public TextView discountText;


    // Function to animate button onClick
    public static void playPressAnimation(OneTimeOfferActivity context, View view) {
        // loadAnimator returns a new AnimatorSet on each call, so rapid repeated presses each get
        // their own animation rather than restarting a shared one.
        AnimatorSet as = (AnimatorSet) AnimatorInflater.loadAnimator(context.getApplicationContext(),
                R.animator.property_color_animator);
        as.setTarget(view);
        as.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 777 is the request code PurchaseTask passes to startIntentSenderForResult, so only
        // results from that purchase flow are handled here.
        if (requestCode == 777) {
            Log.i(logTag, "onActivityResult() - requestCode " + requestCode);
            if (resultCode == RESULT_OK) {
                data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                data.getStringExtra("INAPP_DATA_SIGNATURE");

                Log.i(logTag, "onActivityResult() - resultCode == RESULT_OK " + resultCode + ":" + RESULT_OK);

                try {
                    // If the purchase data cannot be parsed or has no productId, the JSONException
                    // is caught, no preferences are written and the activity stays open.
                    JSONObject jo = new JSONObject(purchaseData);
                    String productID = jo.getString("productId");
                    Log.i(logTag, "onActivityResult() - productID == productId isave.money.limited.offer:" + productID);

                    if ("isave.money.limited.offer".equals(productID)) {
                        //update shared prefs
                        userPrefs.setLicenceType("premium");
                        userPrefs.setLicenceChecked(true);

                        //extend premium access until, set to 2 days away
                        Calendar c = Calendar.getInstance();
                        // Calendar.add carries into the next month, so a purchase on the 31st of a
                        // 31-day month gives an expiry on the 2nd of the following month; the
                        // value is stored as epoch milliseconds.
                        c.add(Calendar.DAY_OF_MONTH, 2);
                        userPrefs.setLicenceExpiry(c.getTimeInMillis());

                        //goto thanks activity
                        Intent thanksIntent = new Intent(this, ThanksActivity.class);
                        startActivity(thanksIntent);
                        // Finishing after starting the thanks screen keeps the offer out of the
                        // back stack.
                        finish();
                        //track upgrade
                        FormatUtils.sendEvent("onetime_offer_completed", 67, getApplicationContext());
                        FormatUtils.sendEvent("thanks_for_purchased", 135, getApplicationContext());

                    } else {
                        // update user prefs and exit
                        userPrefs.setLicenceType("free");
                        userPrefs.setLicenceChecked(true);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when the purchase screen returns anything but RESULT_OK, such as a user
                // cancel; the offer stays open so the user can try again.
                userPrefs.setLicenceType("free");
                userPrefs.setLicenceChecked(true);
            }
        }
        // Called for every request code so results this activity does not handle still reach the
        // base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //user prefs
        userPrefs = new AppPreferences(getApplicationContext());

        setContentView(R.layout.activity_one_time_offer);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar b = getSupportActionBar();
        b.setDisplayShowTitleEnabled(true);
        b.setTitle(getString(R.string.upgrade_title));
        // The up arrow is routed to onOptionsItemSelected as android.R.id.home, which shows the
        // same leave-confirmation dialog as the cancel button.
        b.setDisplayHomeAsUpEnabled(true);
        b.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        //get UI elements and fill in details
        upgradeButton = (Button) findViewById(R.id.upgrade_now);
        cancelButton = (Button) findViewById(R.id.cancel_upgrade);
        Button verifyButton = (Button) findViewById(R.id.verify_licence);
        discountText = (TextView) findViewById(R.id.discountPrint);

        //list all the short description features below
        features.add(getString(R.string.checkout_feature_1));
        features.add(getString(R.string.checkout_feature_2));
        features.add(getString(R.string.checkout_feature_3));
        features.add(getString(R.string.checkout_feature_4));
        features.add(getString(R.string.checkout_feature_5));
        features.add(getString(R.string.checkout_feature_6));
        features.add(getString(R.string.checkout_feature_7));
        features.add(getString(R.string.checkout_feature_8));
        features.add(getString(R.string.checkout_feature_9));
        features.add(getString(R.string.checkout_feature_10));
        features.add(getString(R.string.checkout_feature_11));
        features.add(getString(R.string.checkout_feature_12));
        features.add(getString(R.string.checkout_feature_13));

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter reads the features list when a page is built, so features must already be
        // filled, as it is just above.
        pagerAdapter = new OneTimeOfferActivity.FeaturesPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.feature_page_indicator);
        pageIndicatorView.setViewPager(pager);
        pager.setCurrentItem(0);

        // Auto start of viewpager
        timer = new Timer();
        // Start page rotation right away, repeat every 6 seconds
        timer.scheduleAtFixedRate(new OneTimeOfferActivity.RotateTimerTask(), 0, 6000);

        //handle cancel
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //play colour animation
                playPressAnimation(OneTimeOfferActivity.this, view);

                //warning dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(OneTimeOfferActivity.this);
                builder.setTitle(getString(R.string.one_time_warning));
                builder.setMessage(getString(R.string.one_time_warning_description));
                builder.setPositiveButton(getString(R.string.one_time_warning_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.one_time_warning_no), null);
                builder.create().show();

            }
        });

        //handle upgrade
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //play colour animation
                playPressAnimation(OneTimeOfferActivity.this, view);

                //Process purchase
                new PurchaseTask().execute(new String[]{"isave.money.limited.offer"});

                //track purchase
                FormatUtils.sendEvent("onetime_offer", 66, getApplicationContext());
            }
        });

        userPrefs = new AppPreferences(getApplicationContext());

        //setup service connection and get the billing service
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        bindService(intent, billingConnection, Context.BIND_AUTO_CREATE);
        logTag = "in_app_billing_ex";

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the home item is handled; after the dialog is shown the base implementation
            // still runs and its result is returned.
            case android.R.id.home:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.one_time_warning));
                builder.setMessage(getString(R.string.one_time_warning_description));
                builder.setPositiveButton(getString(R.string.one_time_warning_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.one_time_warning_no), null);
                builder.create().show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops further page changes being posted to the pager of a destroyed
        // activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * run executes on the Timer thread, so the page change is posted to the UI thread because
     * ViewPager must be touched only there.
     */
    public class RotateTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(currentPage);
                    currentPage++;
                    int NUM_PAGES = 4;
                    // Wraps the index: after page 3 is shown, currentPage becomes 4 % 4 = 0,
                    // giving the cycle 0, 1, 2, 3, 0.
                    currentPage %= NUM_PAGES;
                }
            });
        }
    }

    /**
     * A simple pager adapter that represents 4 FeaturesSlidePageFragment objects, in
     * sequence.
     */
    public class FeaturesPagerAdapter extends FragmentStatePagerAdapter {

        public FeaturesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle b = new Bundle();

            if (position == 0) {
                b.putString("mContent1", features.get(0));
                b.putString("mContent2", features.get(1));
                b.putString("mContent3", features.get(2));
                return FeaturesSlidePageFragment.newInstance(b);
            }
            if (position == 1) {
                b.putString("mContent1", features.get(3));
                b.putString("mContent2", features.get(4));
                b.putString("mContent3", features.get(5));
                return FeaturesSlidePageFragment.newInstance(b);
            }
            if (position == 2) {
                b.putString("mContent1", features.get(6));
                b.putString("mContent2", features.get(7));
                b.putString("mContent3", features.get(8));
                return FeaturesSlidePageFragment.newInstance(b);
            }
            //last slide holds four features
            b.putString("mContent1", features.get(9));
            b.putString("mContent2", features.get(10));
            b.putString("mContent3", features.get(11));
            b.putString("mContent4", features.get(12));

            return FeaturesSlidePageFragment.newInstance(b);
        }

        @Override
        public int getCount() {
            // Must match NUM_PAGES in RotateTimerTask and the number of slices in getItem.
            return 4;
        }
    }

    public ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes a later purchase attempt hit the NullPointerException
            // path in PurchaseTask and show the failure toast.
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            //get billing services
            billingService = IInAppBillingService.Stub.asInterface(service);

            //get list of in app products
            new ProductLoadTask(getApplicationContext(), getPackageName(), billingService,
                    new FetchProductDetailsCallback(OneTimeOfferActivity.this))
                    .execute();

        }
    };


    /**
     * Raw AsyncTask whose result acts as a flag: doInBackground returns -1 when getBuyIntent
     * returned normally and null when it threw. onPostExecute then reads buyIntentBundle, which
     * the background thread set.
     */
    public class PurchaseTask extends AsyncTask {
        public Bundle buyIntentBundle;

        @Override
        public Integer doInBackground(Object[] p1) {
            // The cast succeeds because the upgrade button passes a String array, which becomes
            // this params array unchanged.
            String[] skus = (String[]) p1;

            try {
                Log.i(logTag, "DoPurchase() - getBuyIntent ");

                // Arguments are billing API version 3, this app's package, the SKU, the item type
                // "inapp" and a developer payload string.
                buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),
                        skus[0], "inapp", "bGoa+V7g/yqDXvKRqq+rTFn4uwZbPiQJo4pf9RzJ");

            } catch (RemoteException | NullPointerException e) {
                return null;
            }

            return -1;
        }

        @Override
        public void onPostExecute(Object result) {
            Integer localResult = (Integer) result;
            if (localResult == null) {
                Toast.makeText(getApplicationContext(), "Could not process", Toast.LENGTH_LONG).show();
            } else {
                Log.i(logTag, "DoPurchase() - onPostExecute ");

                int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

                Log.i(logTag, "DoPurchase() - buyIntentBundle RESPONSE_CODE" + responseCode);

                // 7: item already owned
                if (responseCode == 7) {
                    userPrefs.setLicenceType("premium");
                    userPrefs.setLicenceChecked(true);
                    finish();
                } else {
                    Log.i(logTag, "DoPurchase() - buyIntentBundle RESPONSE_CODE" + responseCode);
                    // If the bundle holds no BUY_INTENT, getIntentSender throws
                    // NullPointerException, which is caught and logged below, and no purchase
                    // screen opens.
                    PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");


                    try {
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult ");
                        // Request code 777 ties this launch to the branch in onActivityResult. The
                        // empty Intent and the zero mask, values and flags add no fill-in data.
                        startIntentSenderForResult(buyIntent.getIntentSender(), 777, new Intent(), 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult SendIntentException");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult NullPointerException");
                    }

                    super.onPostExecute(result);
                }
            }
        }


    }

}
