/*
 * Builds a feedback dialog from one layout holding three panels and nine buttons, and records that
 * feedback was asked when the fragment is destroyed. onCreateDialog inflates the layout, keeps
 * each panel and button in a public field, and gives each button its own listener class,
 * constructed with this fragment. onDestroy then writes pref_asked_feedback as true through the
 * AppPreferences instance that onCreateDialog created.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.welrotor.diamondcoming.isavemoney.R;

import app.settings.AppPreferences;
import app.modules.core.ui.dialogs.FeedbackCancelListener;
import app.modules.core.ui.dialogs.FeedbackConfuseListener;
import app.modules.core.ui.dialogs.FeedbackHappyListener;
import app.modules.core.ui.dialogs.FeedbackHowItWorksListener;
import app.modules.core.ui.dialogs.FeedbackLaterNegativeListener;
import app.modules.core.ui.dialogs.FeedbackLaterPositiveListener;
import app.modules.core.ui.dialogs.FeedbackUnhappyListener;
import app.modules.core.ui.dialogs.FeedbackYesNegativeListener;
import app.modules.core.ui.dialogs.FeedbackYesPositiveListener;

public class AskFeedBackDialog extends DialogFragment {

    public AlertDialog.Builder dialogBuilder;
    public ViewGroup askForFeedbackView, askWriteFeedbackView, askReviewView;
    public Button happyButton;
    public Button confuseButton;
    public Button unhappyButton;
    public Button cancelButton;
    public Button laterPositiveButton;
    public Button yesPositiveButton;
    public Button laterNegativeButton;
    public Button yesNegativeButton;
    public Button howItWorksNegativeButton;

    /**
     * tracker is created in onCreateDialog and used again in onDestroy, so onDestroy relies on the
     * dialog having been built first.
     */
    public AppPreferences tracker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        tracker = new AppPreferences(requireContext());

        dialogBuilder = new AlertDialog.Builder(requireActivity());
        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        // The layout is inflated with no parent, so the root's XML layout parameters are not
        // applied; the AlertDialog hosts it through setView.
        FrameLayout container = (FrameLayout) inflater.inflate(R.layout.ask_feed_back_dialog, null);

        askForFeedbackView = container.findViewById(R.id.ask_for_feedback);
        askWriteFeedbackView = container.findViewById(R.id.ask_write_feedback);
        askReviewView = container.findViewById(R.id.ask_review);

        happyButton = container.findViewById(R.id.btn_happy);
        confuseButton = container.findViewById(R.id.btn_confuse);
        unhappyButton = container.findViewById(R.id.btn_unhappy);
        cancelButton = container.findViewById(R.id.btn_cancel);
        laterPositiveButton = container.findViewById(R.id.btn_later_positive_feedback);
        yesPositiveButton = container.findViewById(R.id.btn_yes_positive_feedback);
        laterNegativeButton = container.findViewById(R.id.btn_later_negative_feedback);
        yesNegativeButton = container.findViewById(R.id.btn_yes_negative_feedback);
        howItWorksNegativeButton = container.findViewById(R.id.how_it_work_negative_feedback);

        // Click behavior lives in the separate listener classes, which receive this fragment and
        // so can reach its public panel and button fields.
        confuseButton.setOnClickListener(new FeedbackConfuseListener(this));

        unhappyButton.setOnClickListener(new FeedbackUnhappyListener(this));

        happyButton.setOnClickListener(new FeedbackHappyListener(this));

        cancelButton.setOnClickListener(new FeedbackCancelListener(this));

        laterPositiveButton.setOnClickListener(new FeedbackLaterPositiveListener(this));

        yesPositiveButton.setOnClickListener(new FeedbackYesPositiveListener(this));

        howItWorksNegativeButton.setOnClickListener(new FeedbackHowItWorksListener(this));

        laterNegativeButton.setOnClickListener(new FeedbackLaterNegativeListener(this));

        yesNegativeButton.setOnClickListener(new FeedbackYesNegativeListener(this));

        dialogBuilder.setView(container);

        return dialogBuilder.create();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs whenever the fragment is destroyed, whichever button, if any, closed it.
        tracker.editor.putBoolean("pref_asked_feedback", true);
        // The flag is committed before backupManager is told the data changed.
        tracker.editor.commit();
        tracker.backupManager.dataChanged();

        Log.v("AFDestroy", "AskFeedBackDialog");
    }
}
