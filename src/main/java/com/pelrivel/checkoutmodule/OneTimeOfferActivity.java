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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;
import com.rd.PageIndicatorView;

import i.b.k.j_2;
import i.d0.z;
import i.p.d.q_2;
import i.p.d.y;

import app.core.checkout.AnimatorIds;
import app.core.checkout.DrawableIds;
import app.core.checkout.FetchProductDetailsCallback;
import app.core.checkout.LayoutIds;
import app.core.checkout.StringIds;
import app.core.checkout.ViewIds;
import app.core.checkout.billing.ProductDetail;
import app.core.checkout.billing.ProductDetailsTask;
import app.core.data.prefs.AppSettings;
import app.common.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OneTimeOfferActivity extends BaseActivity {

    public AppSettings userPrefs;
    public IInAppBillingService billingService;
    public ArrayList<ProductDetail> products = new ArrayList<ProductDetail>();
    public ArrayList<String> features = new ArrayList<String>();
    public String logTag;

    //PAGER with features
    public ViewPager pager;
    public i.g0.a.a pagerAdapter;
    public Timer timer;
    public int currentPage = 0;
    public Button upgradeButton, cancelButton;
    public TextView discountText;


    // Function to animate button onClick
    public static void playPressAnimation(OneTimeOfferActivity context, View view) {
        AnimatorSet as = (AnimatorSet) AnimatorInflater.loadAnimator(context.getApplicationContext(),
                AnimatorIds.property_color_animator);
        as.setTarget(view);
        as.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 777) {
            Log.i(logTag, "onActivityResult() - requestCode " + requestCode);
            if (resultCode == RESULT_OK) {
                data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                data.getStringExtra("INAPP_DATA_SIGNATURE");

                Log.i(logTag, "onActivityResult() - resultCode == RESULT_OK " + resultCode + ":" + RESULT_OK);

                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String productID = jo.getString("productId");
                    Log.i(logTag, "onActivityResult() - productID == productId isave.money.limited.offer:" + productID);

                    if ("isave.money.limited.offer".equals(productID)) {
                        //update shared prefs
                        userPrefs.setSubscriptionLevel("premium");
                        userPrefs.setLicenceChecked(true);

                        //extend premium access until, set to 2 days away
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DAY_OF_MONTH, 2);
                        userPrefs.setPremiumExpiry(c.getTimeInMillis());

                        //goto thanks activity
                        Intent thanksIntent = new Intent(this, ThanksActivity.class);
                        startActivity(thanksIntent);
                        finish();
                        //track upgrade
                        z.U0("onetime_offer_completed", 67, getApplicationContext());
                        z.f("thanks_for_purchased", 135, getApplicationContext());

                    } else {
                        // update user prefs and exit
                        userPrefs.setSubscriptionLevel("free");
                        userPrefs.setLicenceChecked(true);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                userPrefs.setSubscriptionLevel("free");
                userPrefs.setLicenceChecked(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //user prefs
        userPrefs = new AppSettings(getApplicationContext());

        setContentView(LayoutIds.activity_one_time_offer);

        Toolbar toolbar = findViewById(ViewIds.my_toolbar);
        setSupportActionBar(toolbar);

        i.b.k.a b = getSupportActionBar();
        b.n(true);
        b.t(getString(StringIds.upgrade_title));
        b.m(true);
        b.p(DrawableIds.ic_arrow_back_black_24dp);

        //get UI elements and fill in details
        upgradeButton = (Button) findViewById(ViewIds.upgrade_now);
        cancelButton = (Button) findViewById(ViewIds.cancel_upgrade);
        Button verifyButton = (Button) findViewById(ViewIds.verify_licence);
        discountText = (TextView) findViewById(ViewIds.discountPrint);

        //list all the short description features below
        features.add(getString(StringIds.checkout_feature_1));
        features.add(getString(StringIds.checkout_feature_2));
        features.add(getString(StringIds.checkout_feature_3));
        features.add(getString(StringIds.checkout_feature_4));
        features.add(getString(StringIds.checkout_feature_5));
        features.add(getString(StringIds.checkout_feature_6));
        features.add(getString(StringIds.checkout_feature_7));
        features.add(getString(StringIds.checkout_feature_8));
        features.add(getString(StringIds.checkout_feature_9));
        features.add(getString(StringIds.checkout_feature_10));
        features.add(getString(StringIds.checkout_feature_11));
        features.add(getString(StringIds.checkout_feature_12));
        features.add(getString(StringIds.checkout_feature_13));

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(ViewIds.pager);
        pagerAdapter = new OneTimeOfferActivity.FeaturesPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(ViewIds.feature_page_indicator);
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
                j_2.a builder = new j_2.a(OneTimeOfferActivity.this);
                builder.a.f = getString(StringIds.one_time_warning);
                builder.a.h = getString(StringIds.one_time_warning_description);
                builder.d(getString(StringIds.one_time_warning_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.b(getString(StringIds.one_time_warning_no), null);
                builder.a().show();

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
                z.j("onetime_offer", 66, getApplicationContext());
            }
        });

        userPrefs = new AppSettings(getApplicationContext());

        //setup service connection and get the billing service
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        bindService(intent, billingConnection, Context.BIND_AUTO_CREATE);
        logTag = "in_app_billing_ex";

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                j_2.a builder = new j_2.a(this);
                builder.a.f = getString(StringIds.one_time_warning);
                builder.a.h = getString(StringIds.one_time_warning_description);
                builder.d(getString(StringIds.one_time_warning_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.b(getString(StringIds.one_time_warning_no), null);
                builder.a().show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class RotateTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(currentPage);
                    currentPage++;
                    int NUM_PAGES = 4;
                    currentPage %= NUM_PAGES;
                }
            });
        }
    }

    /**
     * A simple pager adapter that represents 4 FeaturesSlidePageFragment objects, in
     * sequence.
     */
    public class FeaturesPagerAdapter extends y {

        public FeaturesPagerAdapter(q_2 fm) {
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
            return 4;
        }
    }

    public ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            //get billing services
            billingService = IInAppBillingService.Stub.asInterface(service);

            //get list of in app products
            new ProductDetailsTask(getApplicationContext(), getPackageName(), billingService,
                    new FetchProductDetailsCallback(OneTimeOfferActivity.this))
                    .execute();

        }
    };


    public class PurchaseTask extends AsyncTask {
        public Bundle buyIntentBundle;

        @Override
        public Integer doInBackground(Object[] p1) {
            String[] skus = (String[]) p1;

            try {
                Log.i(logTag, "DoPurchase() - getBuyIntent ");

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
                    userPrefs.setSubscriptionLevel("premium");
                    userPrefs.setLicenceChecked(true);
                    finish();
                } else {
                    Log.i(logTag, "DoPurchase() - buyIntentBundle RESPONSE_CODE" + responseCode);
                    PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");


                    try {
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult ");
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
