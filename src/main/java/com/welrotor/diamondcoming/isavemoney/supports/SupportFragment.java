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
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Iterator;

import s.a.b.g;
import s.f.d0.f0;
import s.f.d0.h;
import s.f.d0.t_2;
import s.f.f;
import s.f.f0.a.p;

/**
 * Support screen: feedback, sharing, email contact, onboarding, help centre and the premium or
 * upgrade entry points.
 */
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

    public s.f.f0.c.a shareDialog;
    public f callbackManager;

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching, as a fragment's view must be; the container adds
        // it.
        this.rootView = inflater.inflate(R.layout.fragment_support, container, false);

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
        C0(true);

        final Context context = this.appContext;
        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        BackupManager bm = new BackupManager(context);
        // An empty array clears the host's action items, so this screen shows none.
        screenHost.setActionItems(new int[0]);
        screenHost.setTitle(getString(R.string.support_title), false);

        String androidVersion;
        try {
            // A missing package falls back to an empty string, so the version line still renders
            // with "[version]" replaced by nothing.
            androidVersion = "v. " +
                    this.appContext.getPackageManager().getPackageInfo(l().getPackageName(),
                            0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logError(e.getMessage());
            androidVersion = "";
        }

        // check the isPremium
        final boolean isPremium = g.f(preferences.getString("pref_licence", "unknown"));


        // Exactly one of the premium and upgrade buttons is visible at a time.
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
                Context context = SupportFragment.this.o();
                Activity locActivity = SupportFragment.this.l();
                String brandName = null;

                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(locActivity.getPackageName(), 0);
                    brandName = pInfo.versionName;
                    // The checkout screen is picked by whether the version name contains "huawei";
                    // a null version name takes the default checkout.
                    if (brandName != null && z.q.f.g(brandName, "huawei", 0, false, 6) > -1) {
                        brandName = "com.welrotor.diamondcoming.huaweicheckoutmodule.HuaweiCheckoutActivity";
                    } else {
                        brandName = "com.pelrivel.checkoutmodule.UnlockFeaturesActivity";
                    }

                    Intent intent;
                    // The activity is resolved by name at run time, so if the class is absent the
                    // click only prints a stack trace.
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

                s.c.a.a.a.g(SupportFragment.this.o(), SupportFragment.this.l());
            }
        });

        // set the version number
        versionText.setText(getLocalizedString(R.string.about_isave_money_vesion).replace("[version]", androidVersion));

        // set the review listener
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskFeedBackDialog d;

                d = new AskFeedBackDialog();
                // The dialog is given no arguments.
                d.B0(null);
                d.Q0(n(), "AskFeedBack");
                s.a.p.a.c("open_feedback_screen", 71, appContext);
            }
        });

        // invitation
        inviteFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s.a.p.a.c("invite_friend", 71, appContext);
            }
        });

        facebookShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                s.f.f0.b.f.b builder1 = new s.f.f0.b.f.b();
                builder1.a = Uri.parse("https://share-link.example/app");
                s.f.f0.b.f content = new s.f.f0.b.f(builder1, null);

                // This relies on the dialog built at the end of onViewCreated; the listener can
                // only fire after that has run.
                s.f.f0.c.a dialog = shareDialog;
                // create the dialog's mode handlers on first use
                if (dialog.b == null) {
                    ArrayList list = new ArrayList<>();
                    list.add(dialog.new e(null));
                    list.add(dialog.new c(null));
                    list.add(dialog.new g(null));
                    list.add(dialog.new b(null));
                    list.add(dialog.new f(null));
                    dialog.b = list;
                }

                // take the first mode handler that can show the content
                Iterator iterator = dialog.b.iterator();
                s.f.d0.a appCall;
                // Stops at the first handler that accepts the content; a thrown FacebookException
                // still ends the search and yields an error call.
                while (true) {
                    if (!iterator.hasNext()) {
                        appCall = null;
                        break;
                    }
                    h.a handler = (h.a) iterator.next();
                    if (!handler.a(content, true)) {
                        continue;
                    }
                    try {
                        appCall = handler.b(content);
                    } catch (FacebookException e) {
                        appCall = dialog.d();
                        s.a.p.a.f0(appCall, e);
                    }
                    break;
                }
                // No accepting handler also yields an error call rather than null, so the launch
                // below always has a call to use.
                if (appCall == null) {
                    appCall = dialog.d();
                    s.a.p.a.f0(appCall,
                            new FacebookException("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14."));
                }

                t_2 fragmentWrapper = dialog.a_4;
                Intent intent = appCall.b;
                int requestCode = appCall.c;
                Fragment hostFragment = fragmentWrapper.a;
                // The launch goes through the dialog's host fragment with the call's request code,
                // which the registration below matches.
                hostFragment.startActivityForResult(intent, requestCode);
                // The call is finished only after its intent has been started.
                appCall.a();

                s.a.p.a.c("facebook_invite", 121, appContext);
            }
        });

        // email send
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent receivedIntent = new Intent(Intent.ACTION_SEND);
                // A non-standard MIME type; the chooser lists whichever apps accept it.
                receivedIntent.setType("plain/text");
                receivedIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@support.example"});
                receivedIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.review_send_feedback));
                startActivity(Intent.createChooser(receivedIntent, getString(R.string.review_feedback_header)));

                s.a.p.a.c("contact_via_email", 71, appContext);
            }
        });

        // start Onboarding screen
        howItWorksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(l(), OnboardingActivity.class);
                Bundle b = new Bundle();
                // Tells the onboarding screen it was opened from here.
                b.putInt("hasExit", 1);
                intent.putExtras(b);
                SupportFragment.this.startActivity(intent);
            }
        });

        faqsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s.a.p.a.c("access_help_cent", 333, appContext);
                final Context context;
                context = SupportFragment.this.appContext;
                Activity locActivity = SupportFragment.this.l();

                Intent intent;
                try {
                    // The help centre is resolved by name; if the class is absent only a stack
                    // trace is printed.
                    intent = new Intent(context, Class.forName("com.pelrivel.helpcenter.HelpCenterActivity"));
                    locActivity.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // facebook dialog setup
        this.callbackManager = new s.f.d0.e();
        s.f.f0.c.a tempDialog = new s.f.f0.c.a(this);
        this.shareDialog = tempDialog;

        f localCallbackManager = this.callbackManager;
        s.f.g<Object> locDialogCallback = new s.f.g<Object>() {};

        // Only the concrete callback manager keeps the request-code map written below; any other
        // type is rejected.
        if (!(localCallbackManager instanceof s.f.d0.e)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        s.f.d0.e callbackManagerImpl = (s.f.d0.e) localCallbackManager;
        int requestCode = tempDialog.c;
        if (!(callbackManagerImpl instanceof s.f.d0.e)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        p locCallback = new p(requestCode, locDialogCallback);
        f0.e(locCallback, "callback");
        // The callback is keyed by the dialog's request code so a result with that code reaches
        // it; the callback itself does nothing.
        callbackManagerImpl.a.put(requestCode, locCallback);


    }

    @Override
    public String getScreenTitle() {

        // The title string differs from the class name; code that matches on it must use this
        // value.
        return "AboutFragment";
    }


    @Override
    public void onActivityResult(int activityRequestCode, int resultCode, Intent data) {

    }


}
