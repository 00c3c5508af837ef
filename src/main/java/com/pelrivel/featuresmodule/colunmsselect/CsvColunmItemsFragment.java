/*
 * Shows one CSV column's entries as a vertical list, with the data pulled from the host activity.
 * The host must implement ColumnItemsListener. onAttach stores the host, and onCreate reads the
 * column number from the arguments and announces it through showMessage. onCreateView then asks
 * the host for that column's items to fill a RecyclerView. onDetach drops the host reference.
 */
package com.pelrivel.featuresmodule.colunmsselect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import app.logging.Logger;
import model.ColumnItem;
import shared.base.features.columns.ColumnItemsAdapter;

public class CsvColunmItemsFragment extends Fragment {


    /**
     * Defines the interface used to communicate with the host activity
     */

    public interface ColumnItemsListener {
        void selectItem(ColumnItem movement);
        /**
         * Called with the column number to supply the list rows. showMessage receives the column
         * announcement made in onCreate.
         */
        ArrayList<ColumnItem> getItemsForPage(int pageNumber);
        void showMessage(String message);
    }

    /**
     * Controls the instance of the listener in this fragment
     */
    public ColumnItemsListener listener;

    /**
     * When the fragment is attached, keeps the host as listener.
     * Must implement the [ColumnItemsListener] interface
     * @param context
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the interface fails at once with a RuntimeException, so the
        // cast below never sees a wrong type.
        if(context instanceof ColumnItemsListener){
            listener = (ColumnItemsListener) context;
        }
        else {
            throw new RuntimeException(
                    context.toString() + " must implement OnListFragmentInteractionListener");
                }
    }

    /**
     * When detached, clear the listener instance
     */
    public void onDetach(){
        super.onDetach();
        // After this, any call through listener would throw until the fragment is attached again.
        listener = null;
    }


    //========== FRAGMENT
    // An integer is needed to indicate to the fragment what column it is
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when the fragment is created without arguments. The same value is passed as the page
     * number to getItemsForPage.
     */
    public int columnCount = 1;

    // Required empty public constructor
    public CsvColunmItemsFragment() {
    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            // Depends on onAttach having already set listener, which the fragment lifecycle
            // guarantees before onCreate. The "[number]" token in the resource text is replaced by
            // the count, so column-count 3 yields a message containing "3".
            this.listener.showMessage(
                    getString(R.string.colunm_number).replace("[number]", new StringBuilder("").append(columnCount).toString())
            );
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_feat_item_list, container, false);

        // Set the adapter
        if (view.findViewById(R.id.list) instanceof RecyclerView) {
            // The list is wired only when R.id.list is a RecyclerView. Otherwise the inflated
            // layout is returned with no adapter.
            RecyclerView recyclerView = view.findViewById(R.id.list);
            Logger.log("Displaying page::: "+columnCount);

            Context context = view.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Items are fetched once per view creation, so later changes on the host show only
            // when the view is rebuilt.
            recyclerView.setAdapter(new ColumnItemsAdapter(this.listener.getItemsForPage(columnCount), listener));
        }
        return view;
    }

}
