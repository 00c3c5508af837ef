/*
 * Shows a one-time discounted upgrade offer: a feature carousel that advances itself, the offer
 * price with the premium price struck through, and buttons to buy or leave. On creation it fills a
 * product list and binds the Play in-app billing service. Once the service connects, a background
 * task queries prices for every listed product and then refreshes the labels on the UI thread.
 * Tapping upgrade requests a buy intent off the UI thread and launches it with request code 777.
 * The result comes back through onActivityResult, which writes the license status and a seven-day
 * premium expiry to AppPreferences.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import app.common.ui.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OneTimeOfferActivity extends BaseActivity {
    /**
     * Null until onServiceConnected runs and again after disconnection; a task that calls it while
     * null throws a NullPointerException, which both tasks catch.
     */
    IInAppBillingService billingService;
    /**
     * Premium price in whole currency units and its store-formatted text, both filled by
     * SkuDetailsTask from the premium SKU's details; the text is shown struck through as the
     * original price.
     */
    public double premiumPrice;
    public String premiumPriceText;
    /**
     * The only SKU this screen sells; onActivityResult grants premium only when the purchase's
     * productId equals it.
     */
    private final String offerSku = "isave.money.limited.offer";
    TextView originalPriceView;
    Button upgradeButton;
    Button cancelButton;
    Button verifyButton;
    /**
     * Filled in onCreate before the service is bound, so the price query sees all three ids;
     * SkuDetailsTask writes prices into these same objects.
     */
    ArrayList<ProductInfo> products = new ArrayList<>();
    /**
     * Feature strings from R.array.pro_features; FeaturePagerAdapter reads indices 0 to 12, so the
     * array needs at least 13 entries.
     */
    String[] features;
    boolean serviceBound;

    ViewPager pager;
    ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The price lookup starts only here, so the labels change only after binding completes
            // and the query returns response code 0.
            billingService = IInAppBillingService.Stub.asInterface(service);

            new SkuDetailsTask().execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Later calls then take each task's NullPointerException branch; PurchaseTask reports
            // that as a "Could not process" toast.
            billingService = null;
        }
    };
    private AppPreferences settings;
    private String logTag;
    private PagerAdapter pagerAdapter;
    Timer timer;
    int pagerIndex = 0;

    private void animateView(final View v)
    {
        // Each tap loads its own AnimatorSet from resources and runs it on the tapped view.
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),R.animator.property_color_animator);
        animatorSet.setTarget(v);
        animatorSet.start();
    }

    private void updatePriceLabels()
    {
        // Hidden first, so the struck-through original price appears only when the offer SKU is
        // found in the list.
        originalPriceView.setVisibility(View.GONE);
        for(ProductInfo inf:products)
        {
            if(inf.productId.equals(offerSku)){
                // Uses the store-formatted price string, e.g. a price of "1.99" gives "(1.99) "
                // followed by the buy-now text.
                upgradeButton.setText("("+inf.price +") "+ getString(R.string.buy_now));
                //display premium price
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setText(getString(R.string.original_price)+premiumPriceText);
                // ORing in the flag keeps the existing paint flags and adds the strike-through.
                originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() |   Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    public void startPagerTimer(int periodSec){
        timer = new Timer();
        // A delay of 0 fires the first tick at once, and the period is in milliseconds, so
        // startPagerTimer(6) gives 6000 ms between page changes.
        timer.scheduleAtFixedRate(new PagerTimerTask(),0,1000*periodSec);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no more page changes are posted after the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 777 is the request code PurchaseTask passes to startIntentSenderForResult, so only
        // billing results are handled here; every result still reaches super at the end.
        if (requestCode == 777) {
            Log.i(logTag, "onActivityResult() - requestCode " + requestCode);
            if (resultCode == RESULT_OK) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                Log.i(logTag, "onActivityResult() - resultCode == RESULT_OK "+resultCode+":"+RESULT_OK);
                try {
                    // INAPP_PURCHASE_DATA holds the purchase as JSON and only its productId
                    // decides the outcome; a parse failure lands in the catch with no status
                    // change and the activity left open.
                    JSONObject jo = new JSONObject(purchaseData);
                    String productID = jo.getString("productId");
                    Log.i(logTag, "onActivityResult() - productID == productId isave.money.limited.offer:"+productID);
                    if (offerSku.equals(productID))
                    {
                        //go premium
                        settings.setLicenseStatus("premium");
                        settings.setLicenseStatusChanged(true);

                        //set premium for a week
                        Calendar premiumDate = Calendar.getInstance();
                        // Expiry is now plus seven calendar days in epoch milliseconds; a purchase
                        // at time T stores about T + 604,800,000 ms.
                        premiumDate.add(Calendar.DATE,7);
                        settings.setPremiumExpiry(premiumDate.getTimeInMillis());
                        //send to thanks page
                        Intent thanks_screen = new Intent(this, ThanksActivity.class);
                        startActivity(thanks_screen);
                        finish();
                        // finish() only schedules the activity's end, so this event is still
                        // logged.
                        logEvent("one_time_offer_pay", "1", "initiate_payment");
                    }
                    else
                    {
                        // A different product id in the result falls back to free and closes the
                        // screen.
                        settings.setLicenseStatus("free");
                        settings.setLicenseStatusChanged(true);
                        finish();
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else{
                //purchase not completed
                settings.setLicenseStatus("free");
                // A cancelled or failed purchase also writes free but leaves the offer screen open
                // for another try.
                settings.setLicenseStatusChanged(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppPreferences(getApplicationContext());
        setContentView(R.layout.activity_one_time_offer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar (toolbar);
        ActionBar mySupportActionBar = getSupportActionBar();
        mySupportActionBar.b (true);
        mySupportActionBar.a (getString(R.string.upgrade_title));
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mySupportActionBar.a (true);
        mySupportActionBar.b(R.drawable.ic_arrow_back_black_24dp);
        //in this order of product id premium->limited,low
        ProductInfo infoPremium = new ProductInfo();
        infoPremium.productId = "isave.money.premium";
        products.add(infoPremium);
        ProductInfo infoOffer = new ProductInfo();
        // The offer entry must be in the list for updatePriceLabels to show the struck-through
        // price.
        infoOffer.productId = offerSku;
        products.add(infoOffer);
        ProductInfo infoLow = new ProductInfo();
        infoLow.productId = "isave.money.low.offer";
        products.add(infoLow);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        upgradeButton = (Button) findViewById(R.id.upgrade_now);
        cancelButton = (Button) findViewById(R.id.cancel_upgrade);
        verifyButton = (Button) findViewById(R.id.verify_licence);
        originalPriceView = (TextView)findViewById(R.id.discountPrint);

        features = getResources().getStringArray(R.array.pro_features);

        pager = (ViewPager)findViewById(R.id.pager);
        // The adapter's pages read features, so the array is loaded just before.
        pagerAdapter = new FeaturePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        PageIndicatorView pageIndicatorView = (PageIndicatorView)findViewById(R.id.feature_page_indicator);
        // The indicator follows the pager, so it reflects the timer-driven page changes as well as
        // swipes.
        pageIndicatorView.setViewPager(pager);
        pager.setCurrentItem(0);
        // Six-second auto-advance; PagerTimerTask wraps the index, so pages cycle 0, 1, 2, 3, 0.
        startPagerTimer(6);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateView(v);
                // Only the positive button finishes the activity; the negative button has a null
                // listener, so it just dismisses the dialog and the offer stays.
                AlertDialog.Builder oneTimeWarning = new AlertDialog.Builder(OneTimeOfferActivity.this)
                        .a(getString(R.string.one_time_warning))
                        .b(getString(R.string.one_time_warning_description))
                        .a(getString(R.string.one_time_warning_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                OneTimeOfferActivity.this.finish();
                            }
                        })
                        .b(getString(R.string.one_time_warning_no), null);
                oneTimeWarning.b().show();
            }
        });
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateView(v);
                // The buy-intent request runs off the UI thread; the analytics event below is
                // logged when the purchase starts, not when it completes.
                new PurchaseTask().execute(offerSku);

                logEvent("one_time_payment","1","initiate_payment");
            }
        });


        settings = new AppPreferences(getApplicationContext());
        // Binding the billing service needs this action plus an explicit package, since
        // bindService rejects implicit service intents on current platform versions.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the service if needed; the price query runs from the connection
        // callback, not here.
        serviceBound = bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        // Assigned after bindService, but connection callbacks arrive later on the main thread, so
        // the tasks find it set when they log.
        logTag = "in_app_billing_ex";



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int menuID = item.getItemId();
        // The home arrow gets the same confirmation as cancel; the event is logged when the dialog
        // opens, whatever the user then picks.
        if(menuID == android.R.id.home)
        {
            //confirm before leaving the offer
            AlertDialog.Builder oneTimeWarning = new AlertDialog.Builder(OneTimeOfferActivity.this)
                    .a(getString(R.string.one_time_warning))
                    .b(getString(R.string.one_time_warning_description))
                    .a(getString(R.string.one_time_warning_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            OneTimeOfferActivity.this.finish();
                        }
                    })
                    .b(getString(R.string.one_time_warning_no), null);
            oneTimeWarning.b().show();
            logEvent("go_purchase","1","cancel_process");

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a buy intent for the SKU passed to execute. Then, on the UI thread, it either marks
     * an owned item premium or launches the purchase flow, whose result returns to
     * onActivityResult.
     */
    private class PurchaseTask extends AsyncTask<String, Void, Integer>
    {
        /**
         * Written in doInBackground and read in onPostExecute only when the result is non-null.
         */
        Bundle buyIntentBundle;
        @Override
        protected Integer doInBackground(String... params)
        {
            Integer returnVal = null;
            try
            {
                Log.i(logTag, "DoPurchase() - getBuyIntent ");
                // Billing API version 3, product type inapp; the last argument is the developer
                // payload string sent with the purchase.
                buyIntentBundle = billingService.getBuyIntent(3, getPackageName(),  params[0], "inapp", "bGoa+V7g/yqDXvKRqq+rTFn4uwZbPiQJo4pf9RzJ");
                // -1 is only a success marker; null means the remote call failed or billingService
                // was null.
                returnVal = -1;
            }
            catch (RemoteException ex)
            {
                // returnVal stays null
            }
            catch (NullPointerException ex)
            {
                // returnVal stays null
            }
            return returnVal;
        }
        @Override
        protected void onPostExecute(Integer response)
        {
            if(response == null)
            {
                Toast.makeText(getApplicationContext(),"Could not process",Toast.LENGTH_LONG).show();
            }
            else
            {
                Log.i(logTag, "DoPurchase() - onPostExecute ");
                int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

                Log.i(logTag, "DoPurchase() - buyIntentBundle RESPONSE_CODE" + responseCode);
                // Premium is granted and the screen closes without launching the purchase flow.
                if (responseCode == 7)
                {
                    //item already purchased
                    settings.setLicenseStatus("premium");
                    //apply settings if upgraded
                    settings.setLicenseStatusChanged(true);

                    //finish
                    finish();

                }
                else
                {
                    Log.i(logTag, "DoPurchase() - buyIntentBundle RESPONSE_CODE" + responseCode);
                    //proceed with purchase
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    try
                    {
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult ");
                        // Request code 777 routes the result to onActivityResult; the empty Intent
                        // and zero flags add nothing to the fill-in.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), 777, new Intent(), 0, 0, 0);
                    }
                    catch (IntentSender.SendIntentException ex)
                    {
                        ex.printStackTrace();
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult SendIntentException");
                    }
                    catch (NullPointerException ex)
                    {
                        ex.printStackTrace();
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult NullPointerException");
                    }
                    super.onPostExecute(response);

                }

            }
        }
    }


    /**
     * Queries store details for every id in products and, on response code 0, copies each returned
     * price into the matching ProductInfo; the UI is refreshed only for a status of 1.
     */
    private class SkuDetailsTask extends AsyncTask<Void, Void, Integer>
    {
        @Override
        protected Integer doInBackground(Void... params)
        {
            // 0 means the query failed or returned an error code, and 1 means response code 0;
            // exceptions leave it at 0.
            Integer retStatus = 0;
            ArrayList<String> skuList = new ArrayList<>();
            for(ProductInfo inf : products){
                skuList.add(inf.productId);

            }

            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            Bundle skuDetails;
            String priceRes;
            try
            {
                skuDetails = billingService.getSkuDetails(3, getPackageName(),  "inapp", querySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                retStatus = 0;
                if (response == 0)
                {
                    retStatus = 1;
                }
                if (response == 0)
                {
                    ArrayList<String> temp = skuDetails.getStringArrayList("DETAILS_LIST");
                    for (String skudata : temp)
                    {
                        try
                        {
                            JSONObject jo = new JSONObject(skudata);
                            String prodID = jo.getString("productId");
                            priceRes = jo.getString("price");
                            // Micros are divided by a million with integer division, so 4,990,000
                            // micros becomes 4 and the fraction is dropped.
                            int priceRes2 = jo.getInt("price_amount_micros");
                            priceRes2 /= 1000000;
                            // infoIter counts along with the for-each, so products.get(infoIter)
                            // is the same object as inf.
                            int infoIter = 0;
                            for(ProductInfo inf: products)
                            {
                                if(inf.productId.equals(prodID))
                                {
                                    products.get(infoIter).price = priceRes;
                                    products.get(infoIter).priceAmount = priceRes2;
                                    // The premium entry's price is also kept in the activity
                                    // fields for the struck-through label.
                                    if(prodID.equals("isave.money.premium"))
                                    {
                                        premiumPrice = priceRes2;
                                        premiumPriceText = priceRes;
                                    }
                                }
                                infoIter++;
                            }
                        }
                        catch (JSONException ex)
                        {
                            // A malformed entry is logged and skipped; the remaining entries are
                            // still processed.
                            Log.d("ProductDetails-error", ex.getMessage());
                        }
                    }
                    // Written once after a successful query, whatever prices came back.
                    settings.setLicenseStatus("free");
                    settings.setLicenseStatusChanged(true);

                }
            }
            catch (RemoteException ex)
            {
                ex.printStackTrace();
            }
            catch (NullPointerException ex)
            {
                ex.printStackTrace();
            }
            Log.i(logTag, "GetSKUDetails() - returnVal " + retStatus);
            return retStatus;
        }
        @Override
        protected void onPostExecute(Integer result)
        {
            // Runs on the UI thread, which is why the labels are updated here rather than in
            // doInBackground.
            if(result == 1)
            {
                //display
                updatePriceLabels();
            }
        }
    }
    /**
     * Builds four feature pages, each a FeatureFragment given three or four strings from features.
     */
    private class FeaturePagerAdapter extends android.support.v4.app.t {

        public FeaturePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {

            Bundle args = new Bundle();
            FeatureFragment featureFragment ;
            // Page p takes features[3p] to features[3p+2] as mContent1 to mContent3; the last page
            // instead takes indices 9 to 12 under mContent1 to mContent4.
            if (position==0){
                args.putString("mContent1",features[0]);
                args.putString("mContent2",features[1]);
                args.putString("mContent3",features[2]);
                featureFragment = FeatureFragment.newInstance(args);
            }
            else if (position ==1){
                args.putString("mContent1",features[3]);
                args.putString("mContent2",features[4]);
                args.putString("mContent3",features[5]);
                featureFragment = FeatureFragment.newInstance(args);
            }
            else if (position==2)
            {
                args.putString("mContent1",features[6]);
                args.putString("mContent2",features[7]);
                args.putString("mContent3",features[8]);

                featureFragment = FeatureFragment.newInstance(args);
            }
            else
            {
                args.putString("mContent1",features[9]);
                args.putString("mContent2",features[10]);
                args.putString("mContent3",features[11]);
                args.putString("mContent4",features[12]);
                featureFragment = FeatureFragment.newInstance(args);
            }

            return featureFragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with the modulo 4 in PagerTimerTask and the branches in getItem.
            return 4;
        }
    }
    /**
     * productId is set in onCreate; price (formatted text) and priceAmount (whole units) stay
     * unset until SkuDetailsTask fills them.
     */
    public class ProductInfo
    {
        public String productId;
        public String price;
        public double priceAmount;
    }

    class PagerTimerTask extends TimerTask {
        @Override
        public void run() {
            // The timer runs on its own thread, so the page change is posted to the UI thread,
            // where views may be touched.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(pagerIndex);
                    // The first tick shows page 0 and advances the index to 1; after 3 it wraps
                    // back to 0.
                    pagerIndex = (pagerIndex+1)%4;
                }
            });
        }
    }
}
