/*
 * Sells a premium licence as a one-time in-app product through the billing service, and records
 * the result through the licenceStore preferences. onCreate fills productList, wires the views,
 * starts a rotating four-page feature carousel and binds the billing service. The connection
 * callback starts LoadSkuDetailsTask, which fills in prices for the purchase button. The buy
 * button runs PurchaseTask, which launches the purchase flow; its result comes back in
 * onActivityResult. The verify button runs RestorePurchasesTask. All of these share
 * billingService, productList, selectedProductId and licenceStore, and productList must be filled
 * before the service is bound.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import app.common.ui.BaseActivity;
import com.welrotor.diamondcoming.isavemoney.dialogs.RedeemOptionsDialog;
import com.welrotor.diamondcoming.isavemoney.dialogs.listeners.OfferActionListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlockFeaturesActivity extends BaseActivity implements OfferActionListener
{

    Button upgradeNowButton;
    Button cancelUpgradeButton;
    Button verifyLicenceButton;
    EditText promoCodeField;
    Button consumeLicenceButton;
    TextView discountPrintView;
    String[] proFeatures;
    /**
     * Price of the premium product in currency units, with premiumPriceText as its display string.
     * Both are set by LoadSkuDetailsTask. updatePriceDisplay uses them as the reference for the
     * struck-through original price; until they are loaded premiumPrice is 0.
     */
    public double premiumPrice;
    public String premiumPriceText;
    private final String premiumProductId = "isave.money.premium";
    private final String limitedOfferProductId= "isave.money.limited.offer";
    private final String lowOfferProductId = "isave.money.low.offer";
    /**
     * Holds one entry per sellable product, added in onCreate. Prices stay unset until
     * LoadSkuDetailsTask matches the billing service's details to each entry by productId.
     */
    ArrayList<ProductDetails> productList = new ArrayList<ProductDetails>();
    /**
     * Product the buy button will purchase. It starts as premium, and the promo code watcher
     * switches it to the limited or low offer and back.
     */
    private String selectedProductId = premiumProductId;
    private final String promoLoveCode = "LOVEIT";
    private final String promoChoiceCode = "MYCHOICE";
    private AppPreferences licenceStore;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;

    /**
     * Price record for one product: the billing service's formatted price string and its numeric
     * amount, used to compare against premiumPrice.
     */
    public class ProductDetails{
        public String productId;
        public String price;
        public double priceAmount;
    }
    /**
     * Billing service handle. It is null until onServiceConnected runs and again after a
     * disconnect; checkPurchases and ConsumePurchaseTask test for null before using it.
     */
    IInAppBillingService billingService;
    /**
     * Result of bindService in onCreate, meaning binding was started, not that the service is
     * connected yet.
     */
    boolean serviceBound;
    private String logTag;

    /**
     * Loads the colour property animator from resources and plays it on the clicked view, giving
     * the buttons visual feedback before their action runs.
     */
    private void animateView(View view){
        AnimatorSet animSet = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),
                R.animator.property_color_animator);
        animSet.setTarget(view);
        animSet.start();
    }

    /**
     * Supplies the four carousel pages. Each page is a FeatureFragment built from consecutive
     * entries of proFeatures, so that array must hold at least 13 strings (indices 0 to 12).
     */
    private class FeaturePagerAdapter extends android.support.v4.app.t
    {
        public FeaturePagerAdapter(android.support.v4.app.p fm) {
            super(fm);
        }

        @Override
        public Fragment a(int position)
        {
            Bundle bundle = new Bundle();
            FeatureFragment fragment;
            if(position == 0)
            {
                bundle.putString("mContent1", proFeatures[0]);
                bundle.putString("mContent2", proFeatures[1]);
                bundle.putString("mContent3", proFeatures[2]);
                fragment = FeatureFragment.newInstance(bundle);
            }
            else if(position == 1)
            {
                bundle.putString("mContent1", proFeatures[3]);
                bundle.putString("mContent2", proFeatures[4]);
                bundle.putString("mContent3", proFeatures[5]);
                fragment = FeatureFragment.newInstance(bundle);
            }
            else if(position == 2)
            {
                bundle.putString("mContent1", proFeatures[6]);
                bundle.putString("mContent2", proFeatures[7]);
                bundle.putString("mContent3", proFeatures[8]);
                fragment = FeatureFragment.newInstance(bundle);
            }
            else {
                bundle.putString("mContent1", proFeatures[9]);
                bundle.putString("mContent2", proFeatures[10]);
                bundle.putString("mContent3", proFeatures[11]);
                bundle.putString("mContent4", proFeatures[12]);
                fragment = FeatureFragment.newInstance(bundle);
            }
            return fragment;
        }

        @Override
        public int b() {
            return 4;
        }
    }

    /**
     * Called once the bindService request in onCreate succeeds. It stores the service interface
     * and only then starts loading product details, since getSkuDetails needs a live service.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            new LoadSkuDetailsTask().execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so later calls see the null checks in checkPurchases and ConsumePurchaseTask
            // rather than a dead binder.
            billingService = null;
        }
    };

    /**
     * Finds the selectedProductId entry and puts its price on the buy button. The struck-through
     * original price is shown only when the selected amount is below premiumPrice. Example:
     * premium loaded at 4.99 and the limited offer at 3.49 shows the discount line. Selecting
     * premium itself, or calling before prices load (both amounts 0), keeps it hidden.
     */
    private void updatePriceDisplay(){
        // Hidden first so that switching back to a non-discounted product removes a discount line
        // left by an earlier selection.
        discountPrintView.setVisibility(View.GONE);
        for(ProductDetails aProd : productList)
        {
            if(aProd.productId.equals(selectedProductId)){
                upgradeNowButton.setText("("+aProd.price+") "+getString(R.string.buy_now));
                if(aProd.priceAmount < premiumPrice){
                    discountPrintView.setVisibility(View.VISIBLE);
                    discountPrintView.setText(getString(R.string.original_price)+premiumPriceText);
                    // Adds the strike-through flag to the existing paint flags, keeping any others
                    // already set on the view.
                    discountPrintView.setPaintFlags(discountPrintView.getPaintFlags()   | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }
    }

    /**
     * Asks the billing service which in-app items this package owns, then sets the stored licence
     * to premium if any of them is one of the three premium product ids, and to free otherwise.
     */
    private class RestorePurchasesTask extends AsyncTask<Void, String, String>
    {
        String continuationToken = "";
        @Override
        protected String doInBackground(Void...p) {
            String resultPurchase = null;
            try {
                    Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", continuationToken);

                    int response = ownedItems.getInt("RESPONSE_CODE");
                    // Response code 0 is the only one treated as a valid list; any other code sets
                    // the licence to free.
                    if (response == 0) {
                        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                        if(ownedSkus.size() > 0)
                        { }
                        else{
                        licenceStore.setLicenceType("free");
                        licenceStore.setLicenceUpdated(true);}

                        for (String sku : ownedSkus) {
                            JSONObject purchaseJson = new JSONObject(sku);

                            String productId = purchaseJson.getString("productId");
                            String purchaseToken = purchaseJson.getString("purchaseToken");
                            resultPurchase = purchaseToken;

                            // The first owned premium product wins. The licence becomes premium,
                            // the next check is scheduled for 7 days from now, and the method
                            // returns at once without reaching the free assignment after the loop.
                            if(isPremiumProduct(productId))
                            {
                                licenceStore.setLicenceType("premium");
                                licenceStore.setLicenceUpdated(true);
                                Calendar licencePurchaseCal = Calendar.getInstance();
                                licencePurchaseCal.add(Calendar.DATE, 7);
                                licenceStore.setNextLicenceCheck(licencePurchaseCal.getTimeInMillis());
                                return resultPurchase;
                            }
                            else{
                                Log.i(logTag, "consuming purchase of "+productId+", Token "+purchaseToken);
                            }
                        }
                        // Reached only when no owned item matched a premium id.
                        licenceStore.setLicenceType("free");
                        licenceStore.setLicenceUpdated(true);

                    }
                else{
                        licenceStore.setLicenceType("free");
                        licenceStore.setLicenceUpdated(true);
                    }
            }
            catch (RemoteException e) {
                Log.i(logTag, "exception "+e.getMessage());
            } catch (JSONException e) {
                Log.i(logTag, "exception "+e.getMessage());
            }
            return  resultPurchase;
        }
        protected void onPostExecute(String result)
        {
            // Skips the dialog when the activity is already closing.
            if(!isFinishing()) {
                // With a premium licence, the shown object gets the licence_active text and a
                // listener whose click calls finish(). Otherwise it gets licence_none text and a
                // listener that does nothing, so the user stays on the upgrade screen.
                if(licenceStore.getLicenceType().equals("premium")){
                    android.support.v7.app.d alertDialog = new android.support.v7.app.d.a_2(UnlockFeaturesActivity.this)
                            .b(getString(R.string.licence_active))
                            .a(getString(R.string.select_two_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                    }).b();
                    alertDialog.show();
                }
                else{
                    android.support.v7.app.d alertDialog = new android.support.v7.app.d.a_2(UnlockFeaturesActivity.this)
                            .b(getString(R.string.licence_none))
                            .a(getString(R.string.select_two_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).b();
                    alertDialog.show();
                }
            }
            Log.i(logTag, "GetPurchases.onPostExecute "+result);
        }
    }


    /**
     * Consumes one purchase, given its token as the first argument. It returns 1 only when the
     * service answers 0. Not bound, a null service, a remote failure or any non-zero answer all
     * return 0.
     */
    private class ConsumePurchaseTask extends AsyncTask<String, String, Integer>
    {
        @Override
        protected Integer doInBackground(String...p) {
            Integer returnVal = 0;
            if(!serviceBound) return returnVal;
            else if(billingService == null) return returnVal;
            else{
                int response = 0;
                try{
                    Log.i(logTag, "consumePurchase() - token "+p[0]);
                    response = billingService.consumePurchase(3, getPackageName(), p[0]);
                    Log.i(logTag, "consumePurchase() - return "+String.valueOf(response));
                }
                catch(RemoteException re)
                {   re.printStackTrace();
                    Log.w(logTag, "consumePurchase() - fail!");
                    return returnVal;
                }
                if(response !=0) returnVal = 0;
                else returnVal = 1;
            }
            return returnVal;
        }
        /**
         * Only a confirmed consume resets the stored licence to free; a result of 0 leaves it
         * untouched.
         */
        protected void onPostExecute(Integer result)
        {
            if(result == 1)
            {
                licenceStore.setLicenceType("free");
                licenceStore.setLicenceUpdated(true);
            }
        }
    }

    /**
     * Collects the purchase token of every owned in-app item, then starts a separate
     * ConsumePurchaseTask for each one. It is started only by consumeLicenceButton, which onCreate
     * hides.
     */
    private class ConsumeAllPurchasesTask extends AsyncTask<Void, String, ArrayList<String>>
    {
        String continuationToken = "";
        @Override
        protected ArrayList<String> doInBackground(Void...p) {
            ArrayList<String> purchaseTokens = new ArrayList<String>();
            try {
                Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", continuationToken);

                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    if(ownedSkus.size() > 0)
                    { }
                    else{
                        licenceStore.setLicenceType("free");
                        licenceStore.setLicenceUpdated(true);}

                    for (String sku : ownedSkus) {
                        JSONObject purchaseJson = new JSONObject(sku);

                        String productId = purchaseJson.getString("productId");
                        String purchaseToken = purchaseJson.getString("purchaseToken");

                            purchaseTokens.add(purchaseToken);
                        Log.i(logTag, "consuming purchase of "+productId+", Token "+purchaseTokens);

                    }
                }
            }
            catch (RemoteException e) {
                Log.i(logTag, "exception "+e.getMessage());
            } catch (JSONException e) {
                Log.i(logTag, "exception "+e.getMessage());
            }
            return  purchaseTokens;
        }
        protected void onPostExecute(ArrayList<String> tokens)
        {
            for(String aToken : tokens) {
                if(aToken != null) {
                    new ConsumePurchaseTask().execute(aToken);
                }
            }
            Log.i(logTag, "consumeProduct.onPostExecute "+tokens);
        }
    }


    /**
     * Requests a buy intent for the product id passed as the first argument. doInBackground
     * returns null when the call throws, including a NullPointerException when billingService is
     * still null. Otherwise it returns -1, which only marks success; the service's answer stays in
     * buyIntentBundle for onPostExecute to read.
     */
    private class PurchaseTask extends AsyncTask<String, String, Integer>
    {
        Bundle buyIntentBundle;

        @Override
        protected Integer doInBackground(String...p) {
            Integer returnVal = null;
            try{
                Log.i(logTag, "DoPurchase() - getBuyIntent ");
                buyIntentBundle = billingService.getBuyIntent(3,
                        getPackageName(), p[0], "inapp",
                        "bGoa+V7g/yqDXvKRqq+rTFn4uwZbPiQJo4pf9RzJ");
            }
            catch (RemoteException re){
                return returnVal;
            }
            catch (NullPointerException npe){
                return returnVal;
            }
            returnVal = -1;
            return returnVal;
        }
        protected void onPostExecute(Integer result)
        {
            if(result == null){
                Toast.makeText(getApplicationContext(), "Could not process", Toast.LENGTH_LONG).show();
            }
            else {
                Log.i(logTag, "DoPurchase() - onPostExecute ");


                // buyIntentBundle is read here on the UI thread after doInBackground has filled
                // it. It is non-null whenever the result is non-null.
                int response = buyIntentBundle.getInt("RESPONSE_CODE");

                Log.i(logTag, "DoPurchase() - buyIntentBundle RESPONSE_CODE" + response);

                // A response of 7 is treated as already holding premium: the licence is stored as
                // premium and the screen closes without starting the purchase flow.
                if (response == 7) {
                    licenceStore.setLicenceType("premium");
                    licenceStore.setLicenceUpdated(true);
                    finish();
                } else {
                    Log.i(logTag, "DoPurchase() - buyIntentBundle RESPONSE_CODE" + response);

                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                    try {
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult ");

                        // Request code 777 is the value onActivityResult checks to recognise the
                        // end of this purchase flow. A missing BUY_INTENT makes pendingIntent
                        // null, which the NullPointerException handler below catches.
                        startIntentSenderForResult(pendingIntent.getIntentSender(),
                                777, new Intent(), 0, 0, 0);
                    } catch (IntentSender.SendIntentException ise) {

                        ise.printStackTrace();

                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult SendIntentException");

                    } catch (NullPointerException ise) {

                        ise.printStackTrace();

                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult NullPointerException");
                    }
                    super.onPostExecute(result);
                }
            }
        }
    }

    /**
     * Starts a restore only when binding was started and the service is connected; otherwise the
     * verify button does nothing.
     */
    private void checkPurchases()
    {
        if(serviceBound)
        {
            if(billingService == null) { }
            else{
                new RestorePurchasesTask().execute();
            }
        }
    }

    @Override
    public void handleOfferAction(Bundle bundle)
    {
        int action = bundle.getInt("action");
        if(action == 1)
        {
            logAnalyticsEvent("buy_later", "1", "buy_later");
            finish();
        }
        else if(action == 5)
        {
            logAnalyticsEvent("cancel_offer", "1", "buy_later");
            finish();
        }
        else if(action == 6)
        {
            logAnalyticsEvent("discount_offer", "1", "buy_later");
            logAnalyticsEvent("go_purchase", "1", "too_expensive");
            finish();
            Intent ototIntent = new Intent(this, OneTimeOfferActivity.class);
            startActivity(ototIntent);
        }
        else if(action == 4)
        {
            logAnalyticsEvent("cancel_3payment", "1", "buy_later");
            logAnalyticsEvent("go_purchase", "1", "want_it_free");
            finish();
            Intent exitIntent = new Intent(this, Offer3PaymentsActivity.class);
            startActivity(exitIntent);

        }
        else finish();

    }

    /**
     * Fetches details for every id in productList and copies each price string and amount onto the
     * matching entry. It returns 1 when the service answered 0, and 0 on another answer or a
     * remote failure.
     */
    private class LoadSkuDetailsTask extends AsyncTask<Void, Integer, Integer>
    {
        @Override
        protected Integer doInBackground(Void...p) {
            int returnVal = 0;
            ArrayList<String> skuList = new ArrayList<String> ();
            for(ProductDetails aProd : productList)
            {
                skuList.add(aProd.productId);
            }
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skuList);
            try{

                Bundle skuDetails = billingService.getSkuDetails(3,
                        getPackageName(), "inapp", query);

                int response = skuDetails.getInt("RESPONSE_CODE");
                // returnVal is decided from the response code before the list is parsed, so a
                // later NullPointerException during parsing still returns 1.
                if (response != 0) {
                    returnVal = 0;
                }
                else{ returnVal = 1; }

                if (response == 0) {
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                    for (String thisResponse : responseList) {
                        try
                        {
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            String price = object.getString("price");
                            // micros to currency units
                            double amount = object.getLong("price_amount_micros")/1000000.0;
                            // i counts alongside the iterator, so productList.get(i) is the same
                            // entry as aProd; each detail updates every entry with its product id.
                            Iterator<ProductDetails> iter = productList.iterator();
                            int i = 0;
                            while(iter.hasNext())
                            {
                                ProductDetails aProd = iter.next();
                                if(aProd.productId.equals(sku)){
                                    productList.get(i).price = price;
                                    productList.get(i).priceAmount = amount;
                                    // The premium product's price is kept separately as the
                                    // reference for the discount display.
                                    if(sku.equals(premiumProductId)){
                                        premiumPrice = amount;
                                        premiumPriceText = price;
                                    }
                                }
                                i++;
                            }
                        }
                        catch(JSONException jsEx)
                        {
                            Log.d("ProductDetails-error", jsEx.getMessage());
                        }
                    }

                    // After a successful details load the licence is stored as free; a later
                    // restore or purchase sets premium again.
                    licenceStore.setLicenceType("free");
                    licenceStore.setLicenceUpdated(true);
                }
            }
            catch (RemoteException e)
            {
                returnVal = 0;
                e.printStackTrace();
            }
            catch(NullPointerException npe)
            {
                npe.printStackTrace();
            }
            Log.i(logTag, "GetSKUDetails() - returnVal "+returnVal);
            return returnVal;
        }

        /**
         * Runs on the UI thread, so it can update the button and discount views; the display is
         * refreshed only when the details load succeeded.
         */
        protected void onPostExecute(Integer result)
        {
            if(result == 1)
            {
                updatePriceDisplay();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 777)
        {
            Log.i(logTag, "onActivityResult() - requestCode "+requestCode);
            // A successful flow reads the purchased product id from the purchase JSON. A premium
            // id stores premium, schedules the next check 7 days ahead, opens ThanksActivity and
            // closes. Any other id stores free and closes. A parse failure changes nothing and
            // leaves the screen open.
            if(resultCode == RESULT_OK)
            {
                int response = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                Log.i(logTag, "onActivityResult() - resultCode == RESULT_OK "+resultCode+":"+RESULT_OK);

                try
                {
                    JSONObject jo = new JSONObject(purchaseData);
                    String productId = jo.getString("productId");

                    Log.i(logTag, "onActivityResult() - SELCTED_PRODUCT == productId "+selectedProductId+":"+productId);

                    if(isPremiumProduct(productId))
                    {
                        licenceStore.setLicenceType("premium");
                        licenceStore.setLicenceUpdated(true);
                        Calendar licencePurchaseCal = Calendar.getInstance();
                        licencePurchaseCal.add(Calendar.DATE, 7);
                        licenceStore.setNextLicenceCheck(licencePurchaseCal.getTimeInMillis());
                        Intent successFinish = new Intent(this, ThanksActivity.class);
                        startActivity(successFinish);
                        finish();
                    }
                    else{
                        licenceStore.setLicenceType("free");
                        licenceStore.setLicenceUpdated(true);
                        finish();
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                licenceStore.setLicenceType("free");
                licenceStore.setLicenceUpdated(true);
                licenceStore.incrementPurchaseCancelCount();
                Bundle bundle = new Bundle();
                bundle.putBoolean("discount", licenceStore.getPurchaseCancelCount() >= 2);
                RedeemOptionsDialog optionsDlg = RedeemOptionsDialog.newInstance(bundle);
                optionsDlg.show(getFragmentManager(), "RedeemOptionsDialog");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls equals on the constant ids, so a null productId returns false instead of throwing.
     */
    public boolean isPremiumProduct(String productId)
    {
        return  premiumProductId.equals(productId) ||
                limitedOfferProductId.equals(productId) ||
                lowOfferProductId.equals(productId);
    }

    /**
     * Page shown when the carousel is first set up; currentPage drives the automatic rotation
     * separately.
     */
    int initialPage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        licenceStore = new AppPreferences(getApplicationContext());
        setContentView(R.layout.activity_unlock_features);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        setSupportActionBar(toolbar);
        android.support.v7.app.a_2 ab = f();
        ab.b(true);
        ab.a(getString(R.string.upgrade_title));
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        ab.a(true);
        ab.b(R.drawable.ic_arrow_back_black_24dp);

        // The three product entries must exist before bindService below, because the connection
        // callback starts LoadSkuDetailsTask, which builds its query from productList.
        ProductDetails productDetail1 = new ProductDetails();
        productDetail1.productId = premiumProductId;
        productList.add(productDetail1);
        ProductDetails productDetail2 = new ProductDetails();
        productDetail2.productId = limitedOfferProductId;
        productList.add(productDetail2);
        ProductDetails productDetail3 = new ProductDetails();
        productDetail3.productId = lowOfferProductId;
        productList.add(productDetail3);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        upgradeNowButton = (Button) findViewById(R.id.upgrade_now);
        cancelUpgradeButton = (Button) findViewById(R.id.cancel_upgrade);
        verifyLicenceButton = (Button) findViewById(R.id.verify_licence);
        promoCodeField = (EditText) findViewById(R.id.promo_code);
        consumeLicenceButton = (Button) findViewById(R.id.consume_licence);
        discountPrintView = (TextView)  findViewById(R.id.discountPrint);
        final TextView discountDisplay = (TextView)  findViewById(R.id.discount_display);
        proFeatures = getResources().getStringArray(R.array.pro_features);

        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter reads proFeatures, which is loaded just above, so that array is in place
        // before the pager can ask for pages.
        pagerAdapter = new FeaturePagerAdapter(e());
        pager.setAdapter(pagerAdapter);

        PageIndicatorView pageIndicatorView = (PageIndicatorView) findViewById(R.id.feature_page_indicator);
        pageIndicatorView.setViewPager(pager);
        pager.setCurrentItem(initialPage);
        // Rotates the carousel every 5 seconds, starting immediately.
        startPageTimer(5);

        // Hidden at start, so the consume-all action is not reachable from this layout unless
        // shown elsewhere.
        consumeLicenceButton.setVisibility(View.GONE);
        consumeLicenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConsumeAllPurchasesTask().execute();
            }
        });

        discountDisplay.setText("");

        cancelUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateView(v);
                Bundle bundle = new Bundle();
                // The cancel button always offers the discount, unlike the cancelled purchase
                // path, which offers it only from the second cancel on.
                bundle.putBoolean("discount",true);
                RedeemOptionsDialog optionsDlg = RedeemOptionsDialog.newInstance(bundle);
                optionsDlg.show(getFragmentManager(), "RedeemOptionsDialog");
                logAnalyticsEvent("go_purchase", "1", "cancel_process");
            }
        });
        upgradeNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateView(v);
                new PurchaseTask().execute(selectedProductId);
                logAnalyticsEvent("click_buy_button", "1", "initiate_payment");
            }
        });
        verifyLicenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPurchases(); }});

        promoCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence change, int start, int before, int count) {
                Log.v("TxtProme", change.toString());
                // The comparison is case-insensitive but needs the whole field to match exactly.
                // For example, "loveit" selects the limited offer and "mychoice" the low offer.
                // Partial or padded text such as "LOVE" or "LOVEIT " falls to the else branch,
                // which restores the premium product and shows "-".
                if(promoLoveCode.toUpperCase().equals(change.toString().toUpperCase()))
                {
                    discountDisplay.setText(getString(R.string.discount_30percent));
                    selectedProductId = limitedOfferProductId;
                    updatePriceDisplay();
                }
                else if(promoChoiceCode.toUpperCase().equals(change.toString().toUpperCase()))
                {
                    discountDisplay.setText(getString(R.string.discount_50percent));
                    selectedProductId = lowOfferProductId;
                    updatePriceDisplay();
                }
                else{
                    Log.v("TxtProme", "no "+change.toString());
                    discountDisplay.setText("-");
                    selectedProductId = premiumProductId;
                    updatePriceDisplay();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        licenceStore = new AppPreferences(getApplicationContext());
        // Binds to the billing service inside the store app's package. serviceBound records
        // whether the bind was accepted; the service itself arrives later through
        // billingConnection.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        serviceBound = bindService(intent, billingConnection, BIND_AUTO_CREATE);
        // Only set here; every task that logs reads logTag.
        logTag = "in_app_billing_ex";
    }
    Timer pageTimer;

    /**
     * Schedules PageSwitchTask on a new Timer thread with no initial delay and a fixed period of
     * delayInSeconds times 1000 ms; for example, 5 gives a page change every 5000 ms. Each call
     * replaces pageTimer, and onDestroy cancels only the current timer.
     */
    public void startPageTimer(int delayInSeconds)
    {
        pageTimer = new Timer();
        pageTimer.scheduleAtFixedRate(new PageSwitchTask(), 0, delayInSeconds * 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no page switch is posted to the pager after the activity is
        // destroyed.
        pageTimer.cancel();
        super.onDestroy();
    }


    int currentPage = 0;
    /**
     * Each tick posts the page change to the UI thread, because the Timer runs on its own thread
     * and the pager may only be touched from the UI thread.
     */
    class PageSwitchTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(currentPage);
                    // Advances and wraps at 4, matching b. For example, after page 3 is shown
                    // currentPage becomes 0, so the next tick shows the first page again.
                    currentPage = (currentPage+1)%4;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar back arrow opens the redeem options dialog with the discount offered, and
        // logs the same event as the cancel button. It then still passes the item to super.
        if (item.getItemId() == android.R.id.home)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("discount",true);
            RedeemOptionsDialog optionsDlg = RedeemOptionsDialog.newInstance(bundle);
            optionsDlg.show(getFragmentManager(), "RedeemOptionsDialog");
            logAnalyticsEvent("go_purchase", "1", "cancel_process");
        }
        return super.onOptionsItemSelected(item);
    }
}
