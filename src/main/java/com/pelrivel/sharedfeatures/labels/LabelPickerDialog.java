/*
 * Dialog that lists all labels alphabetically, with a button that asks the host either to create a
 * label or to remove one, depending on the "remove_label" argument. The list is wired to drag and
 * gesture listeners that are built with this dialog, and the host reacts to the buttons through
 * listener, which the caller must set. For users who are not premium and already have 10 or more
 * labels, both buttons give way to a more button that opens a checkout screen chosen from the
 * app's version name.
 */
package com.pelrivel.sharedfeatures.labels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.core.data.database.LabelRepository;
import app.core.data.models.Label;
import app.core.data.preferences.AppPreferences;
import app.core.features.LicenseChecker;
import app.core.features.labels.LabelDragListener;
import app.core.features.labels.LabelGestureListener;
import app.core.features.labels.adapters.LabelListAdapter;
import swipe.SwipeTouchHelper;
import app.core.ui.swipe.GestureHelper;
import swipe.BudgetItem;
import app.core.utils.FormatUtils;

public class LabelPickerDialog extends DialogFragment {

    public Button createButton;
    public Button removeButton;
    public Button moreButton;
    public RecyclerView labelList;
    public LinearLayout emptyView;
    public LabelListAdapter adapter;
    public Context context;
    public AlertDialog.Builder dialogBuilder;
    public AppPreferences settings;
    /**
     * Callbacks for the create and remove buttons; nothing here assigns it, so the caller sets it
     * before a button can be pressed.
     */
    public LabelPickerListener listener;
    /**
     * True puts the dialog in remove mode, where the remove button is shown instead of create.
     */
    public boolean removeLabel = false;

    public LabelPickerDialog(Context context) {
        super();
        this.context = context;
    }

    public static LabelPickerDialog newInstance(Bundle arguments, Context context) {
        LabelPickerDialog fragment = new LabelPickerDialog(context);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogBuilder =
                new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        @SuppressLint("InflateParams")
        LinearLayout messageView =
                (LinearLayout) inflater.inflate(
                        R.layout.pick_label,
                        null);
        // The premium check below reads these settings.
        settings = new AppPreferences(context);
        Bundle args = getArguments();
        int id = -1;
        if (args != null) {
            id = args.getInt("transaction_id", -1);
            removeLabel = args.getBoolean("remove_label", false);

        }

        labelList = (RecyclerView) messageView.findViewById(R.id.list_label);
        emptyView =
                (LinearLayout) messageView.findViewById(R.id.empty_recyclerView);
        createButton = (Button) messageView.findViewById(R.id.create_button);
        removeButton = (Button) messageView.findViewById(R.id.remove_button);
        moreButton = messageView.findViewById(R.id.more_button);

        LabelRepository labelRepository =
                new LabelRepository(context);
        ArrayList<Label> items = labelRepository.getAllLabels();

        // Sort alphabetically by name
        Collections.sort(items,new Comparator<Label>() {
            @Override
            public int compare(Label o1,
                               Label o2) {
                // Names are normalized, trimmed and lowercased before compareTo, so "apple", "
                // Apple" and "APPLE" compare equal and all sort ahead of "banana".
                String s1 = FormatUtils.normalize(o1.name).trim().toLowerCase();
                String s2 = FormatUtils.normalize(o2.name).trim().toLowerCase();
                return s1.compareTo(s2);
            }
        });


        labelList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        labelList.setLayoutManager(layoutManager);

        adapter = new LabelListAdapter(items, context);
        labelList.setAdapter(adapter);

        BudgetItem accessor = new BudgetItem(labelList);
        // Drags go through SwipeTouchHelper, which is also registered as a scroll listener, and
        // item gestures go through GestureHelper; both end in listeners built with this dialog.
        LabelDragListener dragItemListener = new LabelDragListener(this);
        SwipeTouchHelper dragSortController =
                new SwipeTouchHelper<>(accessor, dragItemListener);
        labelList.setOnTouchListener(dragSortController);
        labelList.addOnScrollListener((RecyclerView.OnScrollListener) dragSortController.getScrollListener());
        LabelGestureListener gestureListener = new LabelGestureListener(this);
        GestureHelper gestureHelper = new GestureHelper(getActivity(), gestureListener);
        labelList.addOnItemTouchListener(gestureHelper);


        // The more button starts hidden, and only the license check below can show it.
        moreButton.setVisibility(View.GONE);

        if (removeLabel) {
            createButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);

        } else {
            createButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
        }

        if (!LicenseChecker.isPremium(settings)) {
            // Max 10 labels if not premium
            int count = adapter.getItemCount();
            // With 10 labels, create and remove are hidden and only more is shown; with 9, the
            // mode chosen above stands. Premium users skip this block entirely.
            if (count >= 10) {
                createButton.setVisibility(View.GONE);
                removeButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            }
        }


        // The empty view replaces the list when there are no labels at all.
        if (items.size() > 0) {
            labelList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

        } else {
            labelList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is told first, then the dialog is cancelled; cancel runs any cancel
                // listener before dismissing.
                listener.onCreateRequested();
                getDialog().cancel();
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // This dialog selects no label here, so null is always passed.
                listener.onRemoveRequested(null);
                dismiss();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = LabelPickerDialog.this.context;
                Activity activity = LabelPickerDialog.this.getActivity();
                try {
                    // The app's own version name decides which screen opens, using a
                    // case-sensitive substring search; a null version name falls back to the
                    // unlock features screen.
                    String versionName = context.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionName;
                    // Huawei builds open their own checkout screen
                    String className = versionName != null && versionName.indexOf("huawei") > -1
                            ? "com.welrotor.diamondcoming.huaweicheckoutmodule.HuaweiCheckoutActivity"
                            : "com.pelrivel.checkoutmodule.UnlockFeaturesActivity";
                    // The activity class is looked up by name at run time; if it is absent,
                    // ClassNotFoundException is printed and no screen opens.
                    activity.startActivity(new Intent(context, Class.forName(className)));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The dialog is cancelled whether or not the screen was started.
                getDialog().cancel();
            }
        });

        dialogBuilder.setView(messageView);

        return dialogBuilder.create();
    }

    public interface LabelPickerListener {
        void onCreateRequested();
        /**
         * The create button calls onCreateRequested, and the remove button calls onRemoveRequested
         * with null.
         */
        void onRemoveRequested(Label label);
    }
}
