/*
 * Shows an upgrade screen for a three-installment premium purchase. The screen has a four-page
 * feature carousel that advances every six seconds and a buy button labelled with the store price.
 * onCreate lists four product IDs and binds to the Play billing service. Once the service
 * connects, a background task fetches prices for those IDs and updates the button. Clicking buy
 * runs a second task that gets a buy intent for isave.money.3payment and launches it with request
 * code 777, and onActivityResult then handles the outcome. The licence in AppPreferences is
 * rewritten at several points: free after a successful price query, premium when the item is
 * already owned or a 3payment purchase returns, and free on any other product or a non-OK result.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ui.BaseActivity;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Offer3PaymentsActivity extends BaseActivity {

    /**
     * Null until the connection callback assigns it and again after a disconnect; both tasks call
     * it and catch the NullPointerException that follows.
     */
    com.a.a.a.a_2 billingService;
    /**
     * Holds the four product IDs added in onCreate, in that order; ProductDetailsTask fills in
     * each entry's price text and amount by matching IDs.
     */
    ArrayList<ProductItem> products = new ArrayList<>();
    ServiceConnection serviceConnection;
    private android.support.v4.view.z pagerAdapter;
    boolean bound;
    Button upgradeButton, cancelButton, verifyButton;
    TextView discountView;
    String[] features;
    private ViewPager pager;
    /**
     * premiumPrice and premiumPriceText are set only from the details of the 3payment product, and
     * stay 0 and null until that response is parsed.
     */
    public double premiumPrice;
    public String premiumPriceText;
    private String logTag;
    private final String paymentProductId = "isave.money.3payment";

    private AppPreferences prefs;

    Timer timer;
    /**
     * Next page the auto-scroll timer shows, cycling 0 to 3; it is read and written only inside
     * the Runnable posted to the main thread.
     */
    int pageIndex = 0;

    public Offer3PaymentsActivity() {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                billingService = com.a.a.a.a_2.a_3.a(service);

                // The price query starts only once the connection arrives, because
                // ProductDetailsTask calls billingService, which is null before this point.
                new ProductDetailsTask().execute();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After this a task's call through billingService throws a NullPointerException,
                // which each task catches and turns into a failure result.
                billingService = null;
            }
        };
    }

    private void animateView (View view) {
        Context context = getApplicationContext();
        int animation_id = R.animator.property_color_animator;
        // Loads the animator resource as an AnimatorSet and plays it on the clicked view; a new
        // set is inflated on every click.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                animation_id);
        set.setTarget(view);
        set.start();
    }

    private void updatePriceDisplay () {
        discountView.setVisibility(View.GONE);

        // Scans all products for the 3payment ID; a price text of X, for example, makes the button
        // read "(X) " followed by the buy_now string.
        for (ProductItem product : products) {
            if (product.productId.equals(paymentProductId)) {
                upgradeButton.setText("(" + product.priceText + ") " + getString(R.string.buy_now));
                if (product.priceAmount < premiumPrice) {
                    discountView.setText(premiumPriceText);
                    discountView.setPaintFlags(discountView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }
    }

    public void startAutoScroll (int period) {
        timer = new Timer();
        // Converts seconds to milliseconds, so startAutoScroll(6) fires at once and then every
        // 6000 ms on the Timer's own thread.
        timer.scheduleAtFixedRate(new AutoScrollTask(), 0, (period*1000));
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no further page changes are posted once the activity is gone;
        // onCreate always creates the timer, so it is set here.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        // 777 is the request code handlePurchaseResult passes to startIntentSenderForResult, so
        // only results of that purchase flow are handled here.
        if (requestCode == 777) {

            int responseCode = 0;
            String purchaseData = "";
            String dataSignature = "";

            Log.i(logTag, "onActivityResult() - requestCode " + requestCode);

            if (resultCode == RESULT_OK) {

                responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                Log.i(logTag, "onActivityResult() - resultCode == RESULT_OK " + resultCode +":"+RESULT_OK);

                JSONObject jo = null;
                try {
                    // purchaseData must be a JSON object with a productId field; a parse failure
                    // is only printed, leaving the licence unchanged and the activity open.
                    jo = new JSONObject(purchaseData);
                    String productID = jo.getString("productId");
                    Log.i(logTag, "onActivityResult() - productID == productId isave.money.3payment:" + productID);

                    // Only the three-payment product grants premium; any other product ID in the
                    // result sets the licence to free.
                    if ("isave.money.3payment".equals(productID)) {

                        prefs.setLicenceType("premium");

                        prefs.setLicenceUpdated(true);

                        /* premium runs for one month per installment */
                        Calendar futureDate = Calendar.getInstance();
                        // Calendar.add moves the month forward, and when that day of month doesn't
                        // exist in the next month it lands on that month's last day.
                        futureDate.add(Calendar.MONTH, 1);
                        prefs.setInstallmentActive(true);
                        prefs.setInstallmentExpiry(futureDate.getTimeInMillis());

                        //update number of payments for this pro user
                        prefs.incrementInstallmentCount();
                        // The count is incremented before the check, so the third purchase brings
                        // it to 3 and clears the installment flag while the licence stays premium.
                        if(prefs.getInstallmentCount() >= 3){//completed 3 monthly installments, disable installment plan
                            prefs.setInstallmentActive(false);
                        }


                        Intent i = new Intent(this, ThanksActivity.class);
                        startActivity(i);

                        // finish only requests the close, so the logEvent call below still runs.
                        finish();

                        String s2 = "payment_in3";
                        logEvent(s2, "1", "initiate_payment");
                    }
                    else {
                        prefs.setLicenceType("free");
                        prefs.setLicenceUpdated(true);

                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            else {
                // Any non-OK result, such as a dismissed purchase dialog, sets the licence to
                // free.
                prefs.setLicenceType("free");
                prefs.setLicenceUpdated(true);
            }
        }

        // super is called for every request code, including 777.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        prefs = new AppPreferences (this.getApplicationContext());

        setContentView(R.layout.activity_offer3_payments);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        a(myToolbar);

        android.support.v7.app.a_2 ab = f();
        ab.b(true);
        ab.a(getString(R.string.upgrade_title));

        analytics = com.google.firebase.a.a_2.a(this);

        ab.a(true);
        ab.b(R.drawable.ic_arrow_back_black_24dp);

        // The four IDs are sent together in one details query, and results are matched back to
        // these entries by ID.
        ProductItem productItem = new ProductItem();

        productItem.productId = "isave.money.premium";
        products.add(productItem);

        productItem = new ProductItem();
        productItem.productId = "isave.money.limited.offer";
        products.add(productItem);

        productItem = new ProductItem();
        productItem.productId = "isave.money.low.offer";
        products.add(productItem);

        productItem = new ProductItem();
        productItem.productId = paymentProductId;
        products.add(productItem);

        analytics = com.google.firebase.a.a_2.a(this);

        upgradeButton = (Button) findViewById(R.id.upgrade_now);
        cancelButton = (Button) findViewById(R.id.cancel_upgrade);
        verifyButton = (Button) findViewById(R.id.verify_licence);
        discountView = (TextView) findViewById(R.id.discountPrint);
        features = getResources().getStringArray(R.array.pro_features);

        pager = (ViewPager)findViewById(R.id.pager);
        // Each of the adapter's four pages reads consecutive entries of features, so the array is
        // loaded before the adapter is attached.
        pagerAdapter = new FeaturePagerAdapter(
                e());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);

        // Starts the carousel at once with a six-second period; together with pageIndex this
        // drives the pager through pages 0 to 3 and back.
        startAutoScroll(6);

        PageIndicatorView pageIndicator = (PageIndicatorView) findViewById(R.id.feature_page_indicator);

        pageIndicator.setViewPager(pager);

        upgradeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                animateView (view);
                String payment_package_id_3months = "isave.money.3payment";
                // The purchase request runs off the main thread, and PurchaseTask later launches
                // the returned buy intent.
                new PurchaseTask().execute(payment_package_id_3months);

                String s2 = "click_buy_button";
                logEvent(s2, "1", "initiate_payment");

            }
        });

        prefs = new AppPreferences(getApplicationContext());

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // bindService only reports whether binding began, kept in bound; the actual connection
        // arrives later through serviceConnection.
        bound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // The connection callback runs on the main thread after onCreate returns, so the tasks it
        // starts see logTag already set.
        logTag = "in_app_billing_ex";

    }

    /**
     * Plain holder per product; priceText and priceAmount stay null and 0 until a matching entry
     * comes back from the details query.
     */
    public class ProductItem {
        public String productId;
        public String priceText;
        public double priceAmount;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's home arrow closes the screen and logs a cancel event; the item is still
        // passed on to super afterwards.
        if (id == android.R.id.home) {
            finish();
            String s2 = "go_purchase";
            logEvent(s2, "1", "cancel_process");
        }

        return super.onOptionsItemSelected(item);
    }

    private class FeaturePagerAdapter extends
            android.support.v4.app.t {

        public FeaturePagerAdapter(android.support.v4.app.p fm) {
            super(fm);
        }

        @Override
        public Fragment a(int position) {

            Fragment fragment;

            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putString("mContent1", features[0]);
                bundle.putString("mContent2", features[1]);
                bundle.putString("mContent3", features[2]);

                fragment = FeatureFragment.newInstance(bundle);
            }
            else if (position == 1) {

                bundle.putString("mContent1", features[3]);
                bundle.putString("mContent2", features[4]);
                bundle.putString("mContent3", features[5]);

                fragment = FeatureFragment.newInstance(bundle);
            }
            else if (position == 2) {

                bundle.putString("mContent1", features[6]);
                bundle.putString("mContent2", features[7]);
                bundle.putString("mContent3", features[8]);

                fragment = FeatureFragment.newInstance(bundle);
            }
            else {

                bundle.putString("mContent1", features[9]);
                bundle.putString("mContent2", features[10]);
                bundle.putString("mContent3", features[11]);
                bundle.putString("mContent4", features[12]);

                fragment = FeatureFragment.newInstance(bundle);
            }

            return fragment;
        }

        @Override
        public int b() {
            // Four pages, matching the four branches above and the modulo 4 in AutoScrollTask.
            return 4;
        }
    }

    /**
     * Runs the price query off the main thread and applies it on the main thread; the result is 1
     * for success and 0 for failure.
     */
    private class ProductDetailsTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return queryDetails(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        protected Integer queryDetails(Void... params) {

            Bundle queryProducts;
            // Starts at 1 and drops to 0 on a non-zero response code, a RemoteException, or a
            // NullPointerException raised before a response code was read.
            int returnValue = 1;
            int response = -1;
            ArrayList<String> productIdList = new ArrayList<>();

            for (ProductItem productItem : products) {
                productIdList.add(productItem.productId);
            }

            queryProducts = new Bundle();
            queryProducts.putStringArrayList("ITEM_ID_LIST", productIdList);

            try {
                // Uses API version 3 with item type inapp, sending all product IDs under
                // ITEM_ID_LIST in a single call.
                Bundle bundle = billingService.a(3, getPackageName(),
                        "inapp", queryProducts);

                response = bundle.getInt("RESPONSE_CODE");
                if (response != 0) {
                    returnValue = 0;
                }

                if (response == 0) {
                    ArrayList<String> responseList = bundle.getStringArrayList("DETAILS_LIST");
                    // Each entry is parsed on its own, so one malformed JSON string is logged and
                    // skipped without losing the others.
                    for (String thisResponse : responseList) {

                        try {
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            String priceText = object.getString("price");
                            double priceAmount = object.getInt("price_amount_micros")/1000000;
                            Log.v("ProductPrice", priceText);
                            int index = 0;
                            // index counts alongside the loop, so products.get(index) is the
                            // current item; every product with a matching ID is updated, not only
                            // the first.
                            for(ProductItem item : products) {
                                if(item.productId.equals(sku)){
                                    products.get(index).priceText = priceText;
                                    products.get(index).priceAmount = priceAmount;

                                    // Only the 3payment product's price becomes premiumPrice, the
                                    // figure updatePriceDisplay compares against.
                                    if(sku.equals(paymentProductId)) {
                                        premiumPrice = priceAmount;
                                        premiumPriceText = priceText;
                                    }
                                }
                                index++;
                            }
                        }
                        catch (JSONException e){
                            Log.d("ProductDetails-error",e.getMessage());
                        }
                    }

                    // reset the stored licence to free
                    if(returnValue == 1) {
                        prefs.setLicenceType("free");
                        prefs.setLicenceUpdated(true);
                    }
                }

            }
            catch (RemoteException re) {
                re.printStackTrace();
                returnValue = 0;
            }
            catch (NullPointerException ne) {
                ne.printStackTrace();
                // a failure after a successful response keeps the result
                if (response != 0) {
                    returnValue = 0;
                }
            }

            Log.i(logTag, "GetSKUDetails() - returnVal " + returnValue);
            return returnValue;
        }

        protected void handleResult(Integer result) {

            // onPostExecute runs on the main thread, so the button and discount label can be
            // changed here; a result of 0 leaves the default texts.
            if (result == 1) {
                updatePriceDisplay();
            }

        }

    }

    private class PurchaseTask extends AsyncTask<String, Void, Integer> {
        /**
         * Written by purchaseProduct on the background thread and read afterwards by
         * handlePurchaseResult on the main thread.
         */
        Bundle buyIntentBundle;

        @Override
        protected Integer doInBackground(String... params) {
            return purchaseProduct(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handlePurchaseResult(result);
        }

        protected Integer purchaseProduct(String... params) {
            try {
                Log.i(logTag, "DoPurchase() - getBuyIntent ");

                // Requests a buy intent for the product ID passed to execute, with API version 3
                // and type inapp.
                buyIntentBundle =
                        billingService.a(3, getPackageName(),
                                params[0], "inapp",
                                "DEVELOPER_PAYLOAD_PLACEHOLDER");
                // -1 only marks success as non-null; null means the call threw, including when
                // billingService is null.
                return -1;

            }
            catch (RemoteException re) {
                return null;
            }
            catch (NullPointerException ne) {
                return null;
            }
        }

        protected void handlePurchaseResult(Integer result) {
            // A null result means no bundle was obtained, so the user only sees a toast and
            // nothing else changes.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Could not process", Toast.LENGTH_LONG).show();
            }
            else {

                Log.i(logTag, "DoPurchase() - onPostExecute ");

                int response = buyIntentBundle.getInt("RESPONSE_CODE");

                Log.i(logTag, "DoPurchase() - buyIntentBundle RESPONSE_CODE" + response);

                // 7: item already owned
                if (response == 7) {
                    // Premium is recorded and the screen closes without showing any purchase
                    // dialog.
                    prefs.setLicenceType("premium");
                    prefs.setLicenceUpdated(true);
                    finish();
                }
                else {
                    Log.i(logTag, "DoPurchase() - buyIntentBundle RESPONSE_CODE" + response);
                    // If the bundle holds no BUY_INTENT, getIntentSender below throws a
                    // NullPointerException, which is caught and only logged.
                    PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    try {
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult ");
                        // Request code 777 routes the store's answer to onActivityResult; the
                        // empty Intent and zero flags add nothing to the launch.
                        startIntentSenderForResult(buyIntent.getIntentSender(),
                                777, new Intent(), 0, 0, 0);
                    } catch (IntentSender.SendIntentException se) {
                        se.printStackTrace();
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult SendIntentException");
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult NullPointerException");
                    }

                    super.onPostExecute(result);
                }
            }
        }
    }

    // timer task

    class AutoScrollTask extends TimerTask {

        @Override
        public void run() {

            // TimerTask.run executes on the Timer's background thread, so the page change is
            // posted to the main thread, where views may be touched.
            runOnUiThread(new Runnable() {
                public void run() {
                    pager.setCurrentItem(pageIndex);
                    // Advances after each display, wrapping from 3 back to 0.
                    pageIndex = (pageIndex + 1) % 4;
                }
            });
        }
    };
}
