package com.pelrivel.sharedfeatures.labels;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import core.app.data.models.LabelItem;
import core.app.data.preferences.AppPreferences;
import core.app.data.repositories.LabelRepository;
import core.app.features.Subscription;
import core.app.features.labels.DragSort;
import core.app.features.labels.TapAndLongPressClick;
import core.app.features.labels.adapters.LabelAdapter;
import core.app.sync.FormatUtils;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;

public class LabelsFragment extends BaseFragment {
    // Tag identifying this fragment
    public String fragmentTag = "LabelsFragment";

    // Request Id
    public static final int NO_REQUEST_CODE = 0;

    // Views
    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public ImageButton addButton;

    public LabelAdapter adapter;

    @Override
    public String getFragmentTag() {
        return this.fragmentTag;
    }

    @Override
    public void onDialogAction(Bundle bundle) {
        switch (bundle.getInt("action")) {
        }
    }

    /**
     * Reloads every label from the repository and replaces the adapter's list, then shows either
     * the list or the empty view. Called on first display and after each save from the label form.
     */
    public final void updateList() {
        // Load labels
        LabelRepository repository = new LabelRepository(context);
        ArrayList<LabelItem> elementslist = repository.getLabels();

        // Sort Labels name by ASC
        Collections.sort(elementslist, new Comparator<LabelItem>() {
            @Override
            public int compare(LabelItem m1, LabelItem m2) {
                String name1 = FormatUtils.formatText(m1.name).trim().toLowerCase() ;
                String name2 = FormatUtils.formatText(m2.name).trim().toLowerCase();
                return name1.compareTo(name2);
            }
        });

        // Update Dataset adapter
        adapter.items = elementslist;
        adapter.a_4.b();
        // Exactly one of the list and the empty view is visible after this; an empty result shows
        // only the empty view.
        if (elementslist.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        prefs = new AppPreferences(context); // load preferences

        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.fragment_labels, container, false);

        this.recyclerView = this.rootView.findViewById(R.id.list_label);
        this.emptyView = this.rootView.findViewById(R.id.empty_recyclerView);
        this.addButton = (ImageButton) this.rootView.findViewById(R.id.add_item_button);

        initButtonBackground();

        this.addButton.setBackground(this.buttonBackground);

        return this.rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        C0(true);

        // Setup Toolbar
        this.toolbar.setTitle(getString(R.string.settings_labels), false);
        this.toolbar.setMenuItems(new int[0]);

        RecyclerView labelRecyclerView = recyclerView;
        RecyclerView.LayoutManager mLayoutManager;

        ArrayList<LabelItem> allEntries = new ArrayList<>();

        // Improves performance
        labelRecyclerView.setHasFixedSize(true);
        // The layout manager must be set before the adapter so the list can lay out rows once
        // updateList fills the adapter.
        mLayoutManager = new LinearLayoutManager(l());
        labelRecyclerView.setLayoutManager(mLayoutManager);

        // Create the adapter
        this.adapter = new LabelAdapter(allEntries, context);
        labelRecyclerView.setAdapter(adapter);

        // Drag to Sort Recycler Items
        // Recycler view listener for drag & sort
        SwipeTouchHelper controller = new SwipeTouchHelper<>(new BudgetItem(labelRecyclerView), new DragSort(this));
        // The same controller handles touches and scroll events so a drag can keep working while
        // the list scrolls.
        labelRecyclerView.setOnTouchListener(controller);
        labelRecyclerView.h((RecyclerView.r) controller.getScrollListener());
        labelRecyclerView.p.add(new ItemTouchListener(l(), new TapAndLongPressClick(this, controller)));

        // Load Labels
        updateList();

        // Adds a new Label
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if the user is paying
                if(!Subscription.isPremium(prefs) && adapter.a() >= 10) {
                    Subscription.showUpgradeDialog(n(), context, 22);
                } else {
                    Bundle originalBundle = new Bundle();
                    // A new label starts with an empty title, the blue colour and active set to 1.
                    originalBundle.putString("title", "");
                    // The two-argument getColor with a theme exists only from API 23 (M); older
                    // devices use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        originalBundle.putInt("color", getResources().getColor(R.color.blue, null));
                    } else {
                        originalBundle.putInt("color", getResources().getColor(R.color.blue));
                    }
                    originalBundle.putInt("active", 1);

                    LabelForm labelForm = LabelForm.newInstance(originalBundle, context);
                    // Refreshes the list after a save so the new label appears in its sorted
                    // position.
                    labelForm.onSaveListener = new LabelForm.OnSaveListener() {
                        @Override
                        public void onSave(LabelItem item) {
                            updateList(); // Update labels List view
                        }
                    };
                    labelForm.Q0(n(), "labelForm");
                }
            }
        });
    }
}
