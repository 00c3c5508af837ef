/*
 * Shows an upgrade offer for a product bought in three instalments and runs its in-app billing
 * flow. onCreate sets up the toolbar and a four-page pager of feature text. It also starts a timer
 * that moves the pager forward every six seconds, picks one of three product ids from the
 * "nextProduct" intent extra, and binds to the billing service in the com.android.vending package.
 * Once the service connects, a ProductLoadTask starts. Tapping the upgrade button runs a
 * PurchaseListTask for the chosen product id. Results with request code 777 come back through
 * onActivityResult, which writes licence, pending-payment and reminder values to AppPreferences
 * before opening ThanksActivity.
 */
package com.pelrivel.checkoutmodule;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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
import core.common.checkout.billing.PurchaseListTask;
import app.settings.AppPreferences;
import app.common.ui.BaseActivity;
import app.format.FormatUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Offer3PaymentsActivity extends BaseActivity {

    // Debug tag, for logging
    public String logTag;

    /**
     * Defaults to the first instalment's id. onCreate may replace it from the "nextProduct" extra,
     * and the upgrade click passes whatever value it holds then to PurchaseListTask.
     */
    public String selectedProductId = "isave.money.3payment";

    /**
     * onCreate replaces this with PurchaseItem.defaultList().
     */
    public ArrayList<PurchaseItem> plans = new ArrayList<>();

    /**
     * Holds 13 strings in a fixed order. FeaturesPagerAdapter reads indexes 0 to 12 by position,
     * so the count and order added in onCreate must match those indexes.
     */
    public ArrayList<String> features = new ArrayList<>();
    public ViewPager pager;
    public PagerAdapter adapter;
    /**
     * Runs SlideshowTask on its own background thread. onDestroy cancels it.
     */
    public Timer slideTimer;

    public TextView discountText;

    public Button upgradeButton;

    public AppPreferences purchaseManager;

    /**
     * Loads the color property animator from resources with the application context and plays it
     * once on the given view, which is the tapped upgrade button.
     */
    public static void animateButton(Offer3PaymentsActivity a, View v) {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(a.getApplicationContext(),
                R.animator.property_color_animator);
        set.setTarget(v);
        set.start();
    }

    /**
     * Stays null until onServiceConnected runs and becomes null again after a disconnect. The
     * upgrade click passes its current value straight to PurchaseListTask.
     */
    public IInAppBillingService billingService;
    public ServiceConnection billingConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);

            // Product loading starts here, not in onCreate, because the task needs the service
            // that only exists once the binding is connected.
            new ProductLoadTask(getApplicationContext(), getPackageName(), billingService,
                    new ProductListListener(Offer3PaymentsActivity.this)).execute(new Void[0]);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    /**
     * The page that the next slideshow tick shows. It cycles 0, 1, 2, 3 to match the adapter's
     * getCount of 4.
     */
    public int currentPage = 0;

    /**
     * Timer tasks run on the timer's thread, so each tick posts the pager change to the UI thread,
     * because views may only be touched there.
     */
    public class SlideshowTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(currentPage);
                    // Wraps back to the start: when page 3 has just been shown, (3 + 1) % 4 gives
                    // 0 for the next tick.
                    currentPage = (currentPage + 1) % 4;
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 777 is handled here. Every code, this one included, is still passed on
        // to super at the end.
        if (requestCode == 777) {

            Log.i(logTag, "onActivityResult() - requestCode " + requestCode);

            // Any result other than RESULT_OK means the purchase did not go through.
            if (resultCode == Activity.RESULT_OK) {
                // Purchase succeeded, go ahead and deliver the item.
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

                try {
                    // The purchase extra is a JSON string, and only its productId is read. A
                    // JSONException prints the stack trace and leaves the preferences and the
                    // screen unchanged.
                    JSONObject purchase = new JSONObject(purchaseData);
                    String sku = purchase.getString("productId");
                    boolean isSuccess = false;

                    // Any of the three instalment ids counts as a successful purchase. Any other
                    // id takes the free-licence branch below.
                    if ("isave.money.3payment".equals(sku)) {
                        isSuccess = true;
                    } else if ("isave.money.3payment.second".equals(sku)) {
                        isSuccess = true;
                    } else if ("isave.money.3payment.third".equals(sku)) {
                        isSuccess = true;
                    }

                    if (isSuccess) {
                        // A successful instalment grants premium at once but marks a payment as
                        // still pending.
                        purchaseManager.setLicenceType("premium");
                        purchaseManager.setPaymentPending(true);

                        //Set the date of next payment reminder
                        Calendar nextReminder = Calendar.getInstance();
                        // Schedules the payment reminder one calendar month from now. It is
                        // written straight through the preferences editor, committed, and then
                        // reported to the backup manager so the change is backed up.
                        nextReminder.add(Calendar.MONTH, 1);
                        purchaseManager.editor.putLong("pref_next_payment_reminder", nextReminder.getTimeInMillis());
                        purchaseManager.editor.commit();
                        purchaseManager.backupManager.dataChanged();

                        Calendar nextPrompt = Calendar.getInstance();
                        // Schedules the next prompt two days from now, separately from the monthly
                        // reminder.
                        nextPrompt.add(Calendar.DAY_OF_MONTH, 2);

                        purchaseManager.setNextPromptTime(nextPrompt.getTimeInMillis());

                        // Only the ".third" id clears the pending flag set above. The first and
                        // second instalments leave it true.
                        if (sku.equals("isave.money.3payment.third")) {
                            purchaseManager.setPaymentPending(false);
                        }

                        // finish() only asks for the activity to close, so the two analytics
                        // events below still run after it.
                        Intent i = new Intent(this, ThanksActivity.class);
                        startActivity(i);
                        finish();

                        FormatUtils.sendEvent(sku, 65, getApplicationContext());
                        FormatUtils.sendEvent("thanks_for_purchased", 134, getApplicationContext());
                    } else {
                        // A valid result with an unrecognised id sets the licence to free, marks a
                        // payment pending and closes the screen.
                        purchaseManager.setLicenceType("free");
                        purchaseManager.setPaymentPending(true);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A cancelled or failed purchase sets the licence to free and marks a payment
                // pending, but the offer screen stays open.
                purchaseManager.setLicenceType("free");
                purchaseManager.setPaymentPending(true);
            }
        }

        // Let the super Activity handle all result codes the normal way..
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        purchaseManager = new AppPreferences(getApplicationContext());

        // Initialise the content view
        setContentView(R.layout.activity_offer3_payments);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.upgrade_title));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        plans = PurchaseItem.defaultList();

        // Offer the user the chance to upgrade
        upgradeButton = findViewById(R.id.upgrade_now);

        Button cancel = findViewById(R.id.cancel_upgrade);

        //Verify licence
        Button verifyLicence = findViewById(R.id.verify_licence);

        //The discount
        discountText = findViewById(R.id.discountPrint);


        //The features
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

        pager = findViewById(R.id.pager);
        adapter = new FeaturesPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);

        slideTimer = new Timer();
        // With an initial delay of 0, the first tick shows page 0 at once and sets currentPage to
        // 1. Later ticks follow every 6000 ms, whether or not the user has swiped.
        slideTimer.scheduleAtFixedRate(new SlideshowTask(), 0, 6000);

        PageIndicatorView pageIndicatorView = findViewById(R.id.feature_page_indicator);
        pageIndicatorView.setViewPager(pager);

        if (getIntent() != null) {
            // A missing extra defaults to 1. Values other than 1, 2 or 3 match no case and keep
            // the field's default id.
            int nextProduct = getIntent().getIntExtra("nextProduct", 1);
            switch (nextProduct) {
                case 1:
                    selectedProductId = "isave.money.3payment";
                    break;
                case 2:
                    selectedProductId = "isave.money.3payment.second";
                    break;
                case 3:
                    selectedProductId = "isave.money.3payment.third";
                    break;
            }
        }

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateButton(Offer3PaymentsActivity.this, v);
                // The product id is wrapped in a one-element array as the task's argument, and
                // PurchaseListener receives the outcome.
                new PurchaseListTask(getApplicationContext(), getPackageName(), billingService,
                        new PurchaseListener(Offer3PaymentsActivity.this)).execute(new String[]{selectedProductId});

                FormatUtils.sendEvent("upgrade_3_payment", upgradeButton.getId(),
                        getApplicationContext());
            }
        });


        purchaseManager = new AppPreferences(getApplicationContext());
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

        logTag = "in_app_billing_ex";


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen, and the item is still passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops further ticks from posting pager changes after the activity
        // is destroyed.
        slideTimer.cancel();
        super.onDestroy();
    }


    /**
     * Builds one fragment per page and passes the feature strings in a Bundle under the keys
     * mContent1 to mContent4.
     */
    public class FeaturesPagerAdapter extends FragmentStatePagerAdapter {

        public FeaturesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle data = new Bundle();

            // Pages 0 to 2 each take three consecutive features, so position 1 gets indexes 3, 4
            // and 5. Every other position falls to the last branch, which takes four features
            // (indexes 9 to 12), the only page that uses mContent4.
            if (position == 0) {
                data.putString("mContent1", features.get(0));
                data.putString("mContent2", features.get(1));
                data.putString("mContent3", features.get(2));

            } else if (position == 1) {
                data.putString("mContent1", features.get(3));
                data.putString("mContent2", features.get(4));
                data.putString("mContent3", features.get(5));

            } else if (position == 2) {
                data.putString("mContent1", features.get(6));
                data.putString("mContent2", features.get(7));
                data.putString("mContent3", features.get(8));
            } else {
                data.putString("mContent1", features.get(9));
                data.putString("mContent2", features.get(10));
                data.putString("mContent3", features.get(11));
                data.putString("mContent4", features.get(12));
            }

            return FeaturesSlidePageFragment.newInstance(data);
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
