/*
 * Lists all payers in a RecyclerView and offers a button for adding a new one. onCreateView
 * inflates the layout and looks up the views. onViewCreated then builds the PayerAdapter, the
 * swipe/touch handling, the empty-state toggle and the add button. reloadPayers refills the
 * adapter from the repository on every onResume, which also picks up changes made in the new-payer
 * screen after it returns. When the list is not empty and the header preference is not hidden, a
 * blank Payer is placed at index 0 as a header row.
 */
package com.pelrivel.entitiesmodule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.communforms.NewPayerActivity;
import com.pelrivel.ismbasescreens.base.BaseFragment;

import app.core.data.db.PayerRepository;
import app.core.data.model.Payer;
import app.core.data.prefs.AppPreferences;
import app.core.entities.PayerSwipeListener;
import app.core.entities.PayerTouchListener;
import app.core.entities.R;
import app.core.entities.adapters.PayerAdapter;
import app.core.utils.recycler.RecyclerItemTouchListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.util.ArrayList;

public class PayerFragment extends BaseFragment {

    public View rootView;

    public String payerTag = "Payer";
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public ImageButton addButton;
    public FrameLayout coordinatorLayout;

    public PayerAdapter adapter;
    /**
     * The request code used when starting the new-payer screen. It is exposed through
     * newPayerRequestCode.
     */
    private static final int newPayerIntentRequestCode = 120;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // myPreferences must be assigned here, because both onViewCreated and reloadPayers read
        // the header setting from it.
        myPreferences = new AppPreferences(getAppContext());

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_payer, container, false);

        recyclerView = rootView.findViewById(R.id.list_payers);
        emptyView = rootView.findViewById(R.id.empty_recyclerView);
        addButton = (ImageButton) rootView.findViewById(R.id.add_item_button);
        coordinatorLayout = (FrameLayout) rootView.findViewById(R.id.coordinator_layout);

        // setDrawable runs first so that mDrawable is ready before it becomes the add button's
        // background.
        setDrawable();
        addButton.setBackground(mDrawable);


        return rootView ;

    }

    /**
     * Replaces the adapter's items with a fresh query result and redraws the list. It relies on
     * adapter having been created in onViewCreated, which the fragment lifecycle runs before
     * onResume.
     */
    public void reloadPayers() {

        PayerRepository payerRepository = new PayerRepository(getAppContext());

        ArrayList<Payer> payerList = payerRepository.getAll();
        Log.v("PayerList","CountPayer: "+ payerList.size());

        // The blank header is only added to a non-empty list. An empty result therefore stays at
        // size 0 and shows the empty view instead of a lone header.
        if (payerList.size()>0 && !myPreferences.isHeaderHidden()) {
            Payer payerItem = new Payer();
            payerList.add(0, payerItem);
        }

        adapter.items = payerList;
        adapter.notifyDataSetChanged();

        // Once a header has been added the size is at least 2, so the list is shown. Only a truly
        // empty repository result switches to the empty view.
        if (payerList.size()>0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);


        }else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        reloadPayers();

    }



    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // No refresh happens here. The list is reloaded by onResume when the fragment becomes
        // visible again.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // Update Title of the Fragment and disable back button
        hostActivityInterface.setTitleForFragment(getString(R.string.payers_title), false);
        // An empty array is passed, so the host shows no option buttons for this screen.
        hostActivityInterface.setOptionButtons(new int[0]);

        // Prepare Recyclerview

        PayerRepository payerRepository = new PayerRepository(getAppContext());

        ArrayList<Payer> payeeList = payerRepository.getAll();
        Log.v("PayerList","CountPayer: "+ payeeList.size());

        // This uses the same header rule as reloadPayers, so the first display matches what later
        // reloads produce.
        if (payeeList.size()>0 && !myPreferences.isHeaderHidden())
            payeeList.add(0, new Payer());


        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new PayerAdapter(payeeList, getAppContext());
        recyclerView.setAdapter(adapter);

        // The swipe helper is shared by the touch, scroll and item touch listeners, so swipe state
        // is tracked in one place.
        SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper<>(new BudgetItem(recyclerView), new PayerSwipeListener(this));
        recyclerView.setOnTouchListener(swipeTouchHelper);
        recyclerView.addOnScrollListener( (RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener());
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new PayerTouchListener(this, swipeTouchHelper)));

        if (payeeList.size()>0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent categoryPickerIntent = new Intent(getAppActivity(), NewPayerActivity.class);
                // The result comes back to onActivityResult, which only calls super. New payers
                // appear through the reload in onResume.
                startActivityForResult(categoryPickerIntent, newPayerRequestCode());
            }
        });

    }


    @Override
    public boolean onBackPressed() {
        Log.v("iSaveMoney","Payer Frament consuming back button ");
        // Always returns false after logging.
        return false;
    }

    @Override
    public String getTagText() {
        return payerTag;
    }

    public static int newPayerRequestCode() {
        return newPayerIntentRequestCode;
    }



}
