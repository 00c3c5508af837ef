/*
 * Runs the upgrade screen: it shows the price of the selected in-app product, starts a purchase
 * through the bound Play Store billing service, and restores a licence from earlier purchases.
 * onCreate wires the buttons and asks to bind the billing service. Once connected,
 * serviceConnection stores billingService and loads product data; the purchase and restore paths
 * act only while serviceBound is true and billingService is set. purchaseList supplies prices to
 * applySelectedProduct, and selectedProduct names the item that startPurchase buys.
 * onActivityResult, verifyPurchases and onNotice handle the outcomes, writing licence type,
 * checked flag and expiry into licenceStore and mostly finishing the screen.
 */
package com.pelrivel.checkoutmodule;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.vending.billing.IInAppBillingService;
import com.pelrivel.checkoutmodule.dialog.OrderNotFoundDialog;
import com.pelrivel.checkoutmodule.dialog.PromoCodeDialog;
import com.pelrivel.checkoutmodule.dialog.RedeemOptionsDialog;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.welrotor.diamondcoming.isavemoney.R;

import core.common.checkout.billing.LicenceCheckTask;
import core.common.checkout.billing.ProductLoadTask;
import core.common.checkout.billing.PurchaseItem;
import core.common.checkout.billing.PurchaseListTask;
import app.settings.AppPreferences;
import app.common.ui.BaseActivity;
import app.format.FormatUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends BaseActivity implements BaseForm.NoticeDialogListener {

    /**
     * Request code for the buy flow; startPurchase and onActivityResult use the literal 777, so
     * all three must stay equal.
     */
    public static int REQUEST_CODE_PURCHASE = 777;


    public ArrayList<PurchaseItem> purchaseList = new ArrayList<>();

    public TextView discountPriceView;
    public TextView amountView;
    public TextView discountPriceView2;
    public Button firstButton;
    public Button secondButton;
    public TextView checkoutForView;

    /**
     * Persistent store for licence type, checked flag, expiry, auto-renew and payment-pending
     * state, written by every grant path below.
     */
    public AppPreferences licenceStore;

    /**
     * Product id that startPurchase passes to PurchaseListTask; applySelectedProduct resets it to
     * this premium id when no promo product is given.
     */
    public String selectedProduct = "isave.money.premium";

    public Button promoCodeButton;
    public Button restoreButton;

    public String logTag;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so callers check
     * it together with serviceBound.
     */
    public IInAppBillingService billingService;
    /**
     * Holds the return of bindService in onCreate: true means the bind request was accepted, not
     * that the service is connected yet.
     */
    public boolean serviceBound;


    /**
     * Sets up the toolbar, views and click handlers, then asks to bind the billing service; the
     * connection arrives later through serviceConnection, so the buttons can be tapped before
     * billingService is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        licenceStore = new AppPreferences(this.getApplicationContext());
        setContentView(R.layout.activity_purchase);

        /**
         * Set up action bar
         * */
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setTitle(getString(R.string.upgrade_title));
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        // Seeds the price list with PurchaseItem.defaultList() so applySelectedProduct has entries
        // to search even if no product data has been loaded.
        purchaseList = PurchaseItem.defaultList();

        discountPriceView = findViewById(R.id.checkout_discount_price);
        amountView = findViewById(R.id.checkout_amount);
        firstButton = findViewById(R.id.checkout_first_button);
        promoCodeButton = findViewById(R.id.checkout_promo_code_button);
        restoreButton = findViewById(R.id.checkout_restore_button);
        checkoutForView = findViewById(R.id.checkout_for_amount);

        discountPriceView2 = findViewById(R.id.checkout_discount_price_2);
        secondButton = findViewById(R.id.checkout_second_button);

        // Both purchase buttons buy the same selectedProduct; they differ only in the analytics
        // event name and number they send.
        firstButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase();
                FormatUtils.sendEvent("click_upgrade_button_first", 79, PurchaseActivity.this.getApplicationContext());
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPurchase();
                FormatUtils.sendEvent("click_upgrade_button_second", 301, PurchaseActivity.this.getApplicationContext());
            }
        });

        // Restore checks existing purchases through checkLicence rather than starting a new
        // purchase.
        restoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("CheckLicence", "checkLicence trigger");
                checkLicence();
                Bundle extra = new Bundle();
                FormatUtils.sendEvent("restore_purchases", 302, PurchaseActivity.this.getApplicationContext());
            }
        });

        promoCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The button text doubles as state: when it shows the remove label a promo is
                // active, so a tap resets to the premium product with an empty Bundle and puts
                // back the add label.
                if (promoCodeButton.getText().toString().equals(getString(R.string.checkout_remove_promo_code))) {
                    applySelectedProduct(new Bundle());
                    promoCodeButton.setText(R.string.checkout_add_promo_code);
                } else {
                    Bundle extra = new Bundle();
                    PromoCodeDialog promoCodeDialog = new PromoCodeDialog();
                    promoCodeDialog.setArguments(extra);
                    // The dialog reports a product id, which is wrapped as selected_product so
                    // that applySelectedProduct takes its promo branch; an empty id falls back to
                    // premium.
                    promoCodeDialog.setResultListener(new PromoCodeDialog.PromoCodeListener() {
                        public void onPromoCodeSelected(String productId) {
                            Bundle extras = new Bundle();
                            extras.putString("selected_product", productId);
                            applySelectedProduct(extras);
                        }
                    });
                    promoCodeDialog.show(getSupportFragmentManager(), "promoCodeDialog");
                    FormatUtils.sendEvent("add_promo_code", 140, PurchaseActivity.this.getApplicationContext());
                }
            }
        });

        licenceStore = new AppPreferences(getApplicationContext());
        logTag = "in_app_billing_ex";
        // Targets the Play Store billing service; setPackage makes the intent explicit, which
        // bindService requires.
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Shows the price of the product named by selected_product, or of the premium product when
     * that key is missing or empty. It clears both discount labels, then scans purchaseList. For
     * the two offer ids it also shows the premium price struck through as the old price. Example:
     * selected_product = isave.money.low.offer puts that item's price in amountView and the
     * premium item's price in both discount labels. If no item matches, selectedProduct still
     * changes but the amount labels keep their old text.
     */
    public void applySelectedProduct(Bundle extras) {

        // A missing key yields the empty default, so an absent id and an empty id both take the
        // else branch.
        String code = extras.getString("selected_product", "");
        if (code != null && !code.equals("")) {
            selectedProduct = code;
            discountPriceView.setText("");
            discountPriceView2.setText("");

            for (PurchaseItem item : purchaseList) {
                if (item.productId.equals(selectedProduct)) {
                    String price = item.price;
                    if (price == null) price = "";
                    amountView.setText(price);
                    checkoutForView.setText(getString(R.string.checkout_for).replace("[amount]", price));

                    if (item.productId.equals("isave.money.low.offer") || item.productId.equals("isave.money.limited.offer")) {
                        for (PurchaseItem itemPrice : purchaseList) {
                            if (itemPrice.productId.equals("isave.money.premium")) {
                                discountPriceView.setText(itemPrice.price);
                                discountPriceView2.setText(itemPrice.price);
                                // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's other paint
                                // flags.
                                discountPriceView.setPaintFlags(discountPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                discountPriceView2.setPaintFlags(discountPriceView2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                        }
                    }
                }
            }
        } else {
            selectedProduct = "isave.money.premium";
            discountPriceView.setText("");
            discountPriceView2.setText("");

            for (PurchaseItem item : purchaseList) {
                if (item.productId.equals("isave.money.premium")) {
                    String price = item.price;
                    if (price == null) price = "";
                    amountView.setText(price);
                    checkoutForView.setText(getString(R.string.checkout_for).replace("[amount]", price));
                }
            }
        }
    }

    /**
     * Connects the bind request to the billing interface; a successful connection is what starts
     * product loading.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference sends startPurchase and checkLicence down their no-service
            // paths until the service reconnects.
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            loadProducts();
        }
    };

    /**
     * Runs ProductLoadTask with the connected billingService and hands its results to
     * ProductLoadCallback, which receives this activity.
     */
    private void loadProducts() {

        new ProductLoadTask(getApplicationContext(), getPackageName(), billingService, new ProductLoadCallback(this)).execute();
    }

    /**
     * Decides the licence from a list of owned purchases in three tiers. An empty list opens
     * OrderNotFoundDialog. A one-time product grants premium for one month. Otherwise the
     * three-payment items are judged by the time of the latest part paid. Each grant writes type,
     * checked flag and expiry to licenceStore and shows a dialog. If none of the known ids appear,
     * or only the second payment does, nothing is written or shown.
     */
    public final void verifyPurchases(ArrayList<PurchaseItem> purchases) {

        // checkLicence passes an empty list when billing is unavailable, so this branch also
        // covers the no-service case.
        if (purchases.size() <= 0) {
            OrderNotFoundDialog dialog = new OrderNotFoundDialog(false);
            dialog.setArguments(null);
            dialog.setResultListener(new OrderNotFoundDialog.OrderLookupListener() {
                @Override
                public void onOrderNumber(String orderNumber) {
                }

                @Override
                public void onResult(int result, String message) {
                    // Result codes from OrderNotFoundDialog: 1 shows a no-licence message, 2
                    // grants premium for twelve months, and 3 opens a share chooser for a support
                    // email. Any other value does nothing.
                    if (result == 1) {
                        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(PurchaseActivity.this);
                        alertDialog2.setMessage(getString(R.string.licence_none));
                        alertDialog2.setPositiveButton(getString(R.string.select_two_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog2.create().show();
                    } else if (result == 2) {
                        licenceStore.setLicenceType("premium");
                        licenceStore.setLicenceChecked(true);
                        Calendar c = Calendar.getInstance();
                        // Calendar.add moves by calendar months, so the expiry falls on the same
                        // date one year later.
                        c.add(Calendar.MONTH, 12);
                        licenceStore.setLicenceExpiry(c.getTimeInMillis());

                        AlertDialog.Builder alertDialog3 = new AlertDialog.Builder(PurchaseActivity.this);
                        alertDialog3.setMessage(getString(R.string.licence_active));
                        alertDialog3.setPositiveButton(getString(R.string.select_two_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                PurchaseActivity.this.finish();
                            }
                        });

                        alertDialog3.create().show();

                    } else if (result == 3) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("plain/text");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
                        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.order_not_found_request));
                        startActivity(Intent.createChooser(i, getString(R.string.order_not_found)));
                        FormatUtils.sendEvent("request_order_issue", 141, PurchaseActivity.this.getApplicationContext());
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "OrderNotFoundDialog");
            return;
        }

        for (PurchaseItem itemPurchase : purchases) {

            // Any one of these ids counts as a full purchase; the loop grants on the first match
            // and returns, so later items are ignored.
            if (itemPurchase.productId.equals("isave.money.premium")
                    || itemPurchase.productId.equals("isave.money.low.offer")
                    || itemPurchase.productId.equals("isave.money.limited.offer")
                    || itemPurchase.productId.equals("isave.money.3payment.third")
            ) {
                Log.d("CheckLicence", "Purchase found ");

                licenceStore.setLicenceType("premium");
                licenceStore.setLicenceChecked(true);
                Calendar c = Calendar.getInstance();
                // A one-time purchase restored here expires one calendar month from now, not
                // twelve months as in the dialog path above.
                c.add(Calendar.MONTH, 1);
                licenceStore.setLicenceExpiry(c.getTimeInMillis());

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PurchaseActivity.this);
                alertDialog.setMessage(getString(R.string.licence_active));
                alertDialog.setPositiveButton(getString(R.string.select_two_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PurchaseActivity.this.finish();
                    }
                });

                alertDialog.create().show();
                return;
            }
        }
        Log.d("CheckLicence", "verifyThreePayments call");
        Log.v("CheckLicence", "verifyThreePayments");

        // Entries 1 and 2 of this array fill the [rang] placeholder in the prompts that lead to
        // payment steps 2 and 3.
        final String[] rangList = getResources().getStringArray(R.array.days_of_month);
        PurchaseItem itemSecond = null;
        PurchaseItem itemFirst = null;
        // If an id appears more than once, the last matching item in the list wins.
        for (PurchaseItem itemPurchase : purchases) {

            if (itemPurchase.productId.equals("isave.money.3payment.second")) {
                itemSecond = itemPurchase;
            }

            if (itemPurchase.productId.equals("isave.money.3payment")) {
                itemFirst = itemPurchase;
            }
        }

        // The second payment takes priority. With both items present, the 31-day window runs from
        // the second payment's time; with only the first, it runs from the first's.
        if (itemFirst != null && itemSecond != null) {

            Calendar expiry = Calendar.getInstance();
            // 2678400000 ms is 31 × 86400000 ms, so 31 days. Example: a payment at time t expires
            // at t + 2678400000; if that is at or before now, the user is prompted for the next
            // payment.
            expiry.setTimeInMillis(itemSecond.time + 2678400000L);//in one month
            if (expiry.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                // An expired window prompts for payment 3 instead of granting anything, and
                // nothing is written to licenceStore on this path.
                showMonthlyCompletePrompt(rangList[2], 3);
            } else {

                licenceStore.setLicenceType("premium");
                licenceStore.setLicenceChecked(true);
                licenceStore.setAutoRenew(true);
                Calendar c = Calendar.getInstance();
                // The grant runs 31 days from now rather than from the payment time, and it also
                // turns on auto-renew.
                c.setTimeInMillis(c.getTimeInMillis() + 2678400000L);//31 days
                licenceStore.setLicenceExpiry(c.getTimeInMillis());

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PurchaseActivity.this);
                alertDialog.setMessage(getString(R.string.licence_active));
                alertDialog.setPositiveButton(getString(R.string.select_two_ok), new ExitClickListener(this));

                alertDialog.create().show();
            }
        } else if (itemFirst != null) {

            Calendar expiry = Calendar.getInstance();
            expiry.setTimeInMillis(itemFirst.time + 2678400000L);//in one month
            if (expiry.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()) {
                showMonthlyCompletePrompt(rangList[1], 2);
            } else {

                licenceStore.setLicenceType("premium");
                licenceStore.setLicenceChecked(true);
                licenceStore.setAutoRenew(true);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(c.getTimeInMillis() + 2678400000L);//31 days
                licenceStore.setLicenceExpiry(c.getTimeInMillis());

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PurchaseActivity.this);
                alertDialog.setMessage(getString(R.string.licence_active));
                alertDialog.setPositiveButton(getString(R.string.select_two_ok), new ExitClickListener(this));

                alertDialog.create().show();
            }
        }
    }

    /**
     * Asks the user to complete the payment series, with rang put in place of [rang] in the
     * message. Yes opens Offer3PaymentsActivity with nextProduct set to product, which
     * verifyPurchases passes as 2 or 3. No only closes the dialog because its listener is null.
     */
    public final void showMonthlyCompletePrompt(String rang, final int product) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(getString(R.string.complete_monthly));
        alertBuilder.setMessage(getString(R.string.complete_monthly_description)
                .replace("[rang]", rang));
        alertBuilder.setPositiveButton(getString(R.string.complete_monthly_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(PurchaseActivity.this, Offer3PaymentsActivity.class);
                i.putExtra("nextProduct", product);
                startActivity(i);
            }
        });

        alertBuilder.setNegativeButton(getString(R.string.complete_monthly_no), null);

        alertBuilder.create().show();
    }

    /**
     * Acts only when resultCode is RESULT_OK. For request 777 the purchase JSON decides between
     * premium and free. For any other request code the user is marked free, payment-pending is
     * cleared, and RedeemOptionsDialog is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            Log.i(logTag, "onActivityResult() - requestCode " + requestCode);
            if (requestCode == 777) {

                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                Log.i(logTag, "onActivityResult() - resultCode == RESULT_OK " + resultCode + ":" + RESULT_OK);
                try {
                    // INAPP_PURCHASE_DATA is parsed as JSON and only its productId decides the
                    // outcome; a JSONException is just printed, leaving the licence unchanged and
                    // the screen open.
                    JSONObject jo = new JSONObject(purchaseData);
                    String productId = jo.getString("productId");


                    Log.i(logTag, "onActivityResult() - SELCTED_PRODUCT == productId " + selectedProduct + ":" + productId);
                    if ("isave.money.premium".equals(productId)
                            || "isave.money.low.offer".equals(productId)
                            || "isave.money.limited.offer".equals(productId)) {

                        licenceStore.setLicenceType("premium");
                        licenceStore.setLicenceChecked(true);
                        Calendar c = Calendar.getInstance();
                        // A new purchase is recorded as premium expiring two days from now, then
                        // ThanksActivity opens and this screen closes.
                        c.add(Calendar.DAY_OF_MONTH, 2);
                        licenceStore.setLicenceExpiry(c.getTimeInMillis());
                        startActivity(new Intent(PurchaseActivity.this, ThanksActivity.class));
                        FormatUtils.sendEvent("thanks_for_purchased", 143, this.getApplicationContext());
                        this.finish();
                    } else {
                        // Any other product id records a free licence, still marked as checked,
                        // and closes the screen.
                        licenceStore.setLicenceType("free");
                        licenceStore.setLicenceChecked(true);
                        this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                licenceStore.setLicenceType("free");
                licenceStore.setLicenceChecked(true);
                licenceStore.setPaymentPending(false);
                Bundle extra = new Bundle();
                // The discount flag is true once the stored counter pref_cout_show_discount
                // reaches 2. Example: a count of 1 gives false, while 2 or more gives true.
                extra.putBoolean("discount", licenceStore.preferences.getInt("pref_cout_show_discount", 0) >= 2);

                RedeemOptionsDialog redeemOptionsDialog = RedeemOptionsDialog.newInstance(extra);
                redeemOptionsDialog.show(getSupportFragmentManager(), "RedeemOptionsDialog");
            }

        }
    }

    /**
     * Restores purchases. With a bound and connected service it runs LicenceCheckTask and hands
     * the results to LicenceCheckCallback. Otherwise it runs verifyPurchases on an empty list,
     * which opens OrderNotFoundDialog, and shows a toast that billing is unavailable.
     */
    private void checkLicence() {

        Log.d("CheckLicence", "checkLicence()");

        if (this.serviceBound && this.billingService != null) {
            Log.v("CheckLicence", "Service not null");
            new LicenceCheckTask(getApplicationContext(), getPackageName(), billingService, new LicenceCheckCallback(this)).execute();
        } else {

            ArrayList<PurchaseItem> itemList = new ArrayList<>();

            verifyPurchases(itemList);
            Toast.makeText(getApplicationContext(), getString(R.string.upgrade_button_consume_none_service), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Receives dialog notices through BaseForm.NoticeDialogListener. Every action finishes this
     * screen, and actions 6 and 4 also open an offer screen. finish() only marks the activity to
     * close, so the startActivity calls after it still run. Action 4 passes nextProduct 1, whereas
     * showMonthlyCompletePrompt passes 2 or 3.
     */
    @Override
    public void onNotice(Bundle extra) {

        if (extra.getInt("action") == 1) {
            this.finish();
        } else if (extra.getInt("action") == 5) {
            this.finish();
        } else if (extra.getInt("action") == 6) {
            this.finish();
            Intent i = new Intent(PurchaseActivity.this, OneTimeOfferActivity.class);
            startActivity(i);
            FormatUtils.sendEvent("show_onetime_offer", 80, this.getApplicationContext());
        } else if (extra.getInt("action") == 4) {
            this.finish();
            Intent i = new Intent(PurchaseActivity.this, Offer3PaymentsActivity.class);
            i.putExtra("nextProduct", 1);
            startActivity(i);
            FormatUtils.sendEvent("show_3_payment", 86, this.getApplicationContext());
        } else {
            this.finish();
        }
    }


    /**
     * The toolbar's up arrow opens RedeemOptionsDialog with discount forced to true instead of
     * leaving at once; the super call still runs afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            Bundle extra = new Bundle();
            extra.putBoolean("discount", true);

            RedeemOptionsDialog redeemOptionsDialog = RedeemOptionsDialog.newInstance(extra);
            redeemOptionsDialog.show(getSupportFragmentManager(), "RedeemOptionsDialog");
            FormatUtils.sendEvent("show_offers_box", 93, this.getApplicationContext());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks PurchaseListTask for a buy intent for selectedProduct and launches it, so the result
     * comes back to onActivityResult under request code 777. Without a connected service it only
     * shows a toast.
     */
    public void startPurchase() {

        if (this.serviceBound && this.billingService != null) {

            new PurchaseListTask(getApplicationContext(), getPackageName(),  billingService, new PurchaseListTask.Callback() {
                @Override
                public void onResult(Bundle purchaseList) {
                    // productCount actually holds RESPONSE_CODE. A value of 7 is treated as
                    // already licensed: premium is recorded and the screen closes without starting
                    // the buy flow.
                    int productCount = purchaseList.getInt("RESPONSE_CODE");
                    if (productCount == 7) {
                        licenceStore.setLicenceType("premium");
                        licenceStore.setLicenceChecked(true);
                        PurchaseActivity.this.finish();
                        return;
                    }
                    // Launch purchase flow
                    PendingIntent purchaseIntent = purchaseList.getParcelable("BUY_INTENT");
                    try {
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult ");

                        // The request code must match the 777 that onActivityResult checks. A
                        // missing BUY_INTENT makes getIntentSender throw NullPointerException,
                        // which is caught and logged.
                        PurchaseActivity.this.startIntentSenderForResult(purchaseIntent.getIntentSender(),
                                777,
                                new Intent(),
                                0,
                                0,
                                0);

                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult SendIntentException");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Log.i(logTag, "DoPurchase() - startIntentSenderForResult NullPointerException");
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            }).execute(selectedProduct);
        } else {
            // Reached when bindService failed, or when the service has not connected yet or has
            // disconnected.
            Toast.makeText(getApplicationContext(), getString(R.string.upgrade_button_consume_none_service), Toast.LENGTH_LONG).show();
        }
    }
}
