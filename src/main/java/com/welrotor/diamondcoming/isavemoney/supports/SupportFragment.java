/*
 * Builds the support screen. onCreateView inflates the layout and caches its buttons and texts in
 * fields, and onViewCreated then fills them in and wires every click handler. Depending on
 * AccessChecker.isPremium(), the screen shows either the premium button or the upgrade button, and
 * it writes the app's version name into a string template. Several clicks send named events
 * through FormatUtils.sendEvent. The premium and help-centre buttons look up their activities by
 * class name at run time, so a lookup failure is caught and printed rather than thrown.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.onboarding.OnboardingActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import app.access.AccessChecker;
import app.format.FormatUtils;
import app.logging.ErrorLogger;
import app.navigation.BaseFragment;
import upgrade.BackgroundExecutor;

public class SupportFragment extends BaseFragment {

    public Button reviewButton;
    public Button inviteFriendButton;
    public Button facebookShareButton;
    public Button emailButton;
    public TextView howItWorksText;
    public TextView versionText;
    public View rootView;
    public Button premiumButton;
    public Button upgradeButton;
    public Button faqsButton;

    public ShareDialog shareDialog;
    public CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to the container itself.
        this.rootView = inflater.inflate(R.layout.fragment_support, container, false);

        // These fields are read in onViewCreated, which runs after this method returns, so they
        // are set by the time the listeners are wired.
        reviewButton = this.rootView.findViewById(R.id.get_review);
        inviteFriendButton = this.rootView.findViewById(R.id.invite_friend);
        facebookShareButton = this.rootView.findViewById(R.id.facebook_share);
        emailButton = this.rootView.findViewById(R.id.get_email);
        howItWorksText = this.rootView.findViewById(R.id.how_it_works);
        versionText = this.rootView.findViewById(R.id.version_number);
        premiumButton = this.rootView.findViewById(R.id.premium_button);
        upgradeButton = this.rootView.findViewById(R.id.upgrade_now);
        faqsButton = this.rootView.findViewById(R.id.faqs);

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        final Context context = this.appContext;
        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        BackupManager bm = new BackupManager(context);
        backHandler.onPermissionsResult(new int[0]);
        backHandler.setActionBarTitle(getString(R.string.support_title), false);

        String androidVersion;
        // Reads this package's versionName, so versionName "2.3" becomes "v. 2.3". If the lookup
        // fails, the error is logged and the empty string replaces "[version]" in the template.
        try {
            androidVersion = "v. " +
                    this.appContext.getPackageManager().getPackageInfo(getActivity().getPackageName(),
                            0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e.getMessage());
            androidVersion = "";
        }

        // check the isPremium
        final boolean isPremium = AccessChecker.isPremium();


        // Exactly one of the two buttons is visible. GONE also drops the hidden one from the
        // layout, so it takes no space.
        if (isPremium) {
            premiumButton.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.GONE);
        } else {
            premiumButton.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.VISIBLE);
        }

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Context and activity are fetched at click time, not captured when the listener
                // is created.
                Context context = SupportFragment.this.getContext();
                Activity locActivity = SupportFragment.this.getActivity();
                String brandName = null;

                try {
                    // The checkout activity is picked from this app's versionName. A versionName
                    // containing the lowercase marker substring selects the alternate checkout
                    // class, and any other value, including null, selects the default one.
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(locActivity.getPackageName(), 0);
                    brandName = pInfo.versionName;
                    if (brandName != null && brandName.indexOf("huawei") > -1) {
                        brandName = "com.welrotor.diamondcoming.huaweicheckoutmodule.HuaweiCheckoutActivity";
                    } else {
                        brandName = "com.pelrivel.checkoutmodule.UnlockFeaturesActivity";
                    }

                    Intent intent;
                    // Class.forName throws ClassNotFoundException when the named class is not on
                    // the classpath. That case is caught below and nothing is started.
                    intent = new Intent(context, Class.forName(brandName));
                    intent.putExtra("premium", true);
                    locActivity.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }

            }
        });
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The upgrade flow is left entirely to BackgroundExecutor.promptUpgrade, which is
                // given the hosting activity.
                BackgroundExecutor.promptUpgrade(SupportFragment.this.getActivity());
            }
        });

        // set the version number
        versionText.setText(getStringById(R.string.about_isave_money_vesion).replace("[version]", androidVersion));

        // set the review listener
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskFeedBackDialog d;

                d = new AskFeedBackDialog();
                // The feedback dialog gets no arguments at all.
                d.setArguments(null);
                // Unlike the storage dialog, which uses a child manager, this dialog is shown on
                // the parent fragment manager under the tag "AskFeedBack".
                d.show(getParentFragmentManager(), "AskFeedBack");
                // Each sendEvent call passes an event name, a fixed number and the application
                // context. The numbers (71, 121, 333) are passed through as given.
                FormatUtils.sendEvent("open_feedback_screen", 71, appContext);
            }
        });

        // invitation
        inviteFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite button only records an event and opens nothing.
                FormatUtils.sendEvent("invite_friend", 71, appContext);
            }
        });

        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // shareDialog is assigned at the end of this method. No click can reach this
                // handler before that, so the dialog exists when show is called.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://share-link.example/app")).build();
                shareDialog.show(content);

                FormatUtils.sendEvent("facebook_invite", 121, appContext);
            }
        });

        // email send
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent as ACTION_SEND wrapped in a chooser, so the user picks the app. EXTRA_EMAIL
                // expects a String array, even for a single recipient.
                Intent receivedIntent = new Intent(Intent.ACTION_SEND);
                receivedIntent.setType("plain/text");
                receivedIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@support.example"});
                receivedIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.review_send_feedback));
                startActivity(Intent.createChooser(receivedIntent, getString(R.string.review_feedback_header)));

                FormatUtils.sendEvent("contact_via_email", 71, appContext);
            }
        });

        // start Onboarding screen
        howItWorksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra "hasExit" = 1 is passed to OnboardingActivity in a Bundle.
                Intent intent = new Intent(getActivity(), OnboardingActivity.class);
                Bundle b = new Bundle();
                b.putInt("hasExit", 1);
                intent.putExtras(b);
                SupportFragment.this.startActivity(intent);
            }
        });

        faqsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent before the class lookup, so it is recorded even when the help
                // centre cannot be started.
                FormatUtils.sendEvent("access_help_cent", 333, appContext);
                final Context context;
                context = SupportFragment.this.appContext;
                Activity locActivity = SupportFragment.this.getActivity();

                Intent intent;
                try {
                    intent = new Intent(context, Class.forName("com.pelrivel.helpcenter.HelpCenterActivity"));
                    locActivity.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // facebook dialog setup: the dialog's callback is kept under its request code; it does
        // nothing
        this.callbackManager = CallbackManager.Factory.create();
        // The ShareDialog is bound to this fragment, so its results return through the fragment
        // rather than the activity.
        this.shareDialog = new ShareDialog(this);
        this.shareDialog.registerCallback(this.callbackManager, new FacebookCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });


    }

    @Override
    public String getTitleText() {

        // Returns a fixed string, separate from the localized support title set on the action bar
        // in onViewCreated.
        return "AboutFragment";
    }


    /**
     * The empty override means activity results delivered to this fragment are not processed
     * further here.
     */
    @Override
    public void onActivityResult(int activityRequestCode, int resultCode, Intent data) {

    }


}
