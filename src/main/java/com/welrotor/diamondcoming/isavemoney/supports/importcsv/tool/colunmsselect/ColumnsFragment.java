/*
 * Fragment for one pager page that lists the values of one CSV column in a vertical RecyclerView.
 * The rows come from the hosting activity through ColumnDataProvider. onAttach stores the host and
 * throws if it doesn't implement that interface. onCreateView then asks it for the values of the
 * column given by the "column-count" argument, or 1 when the fragment has no arguments. onDetach
 * drops the host reference.
 */
package com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ColumnItem;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link ColumnsFragment.ColumnDataProvider}
 * interface.
 */
public class ColumnsFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Passed to getColumnValues as the column index. It stays 1 unless arguments are supplied.
     */
    public int columnCount = 1;
    public ColumnDataProvider listener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ColumnsFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ColumnDataProvider) {
            listener = (ColumnDataProvider) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // If arguments exist but lack this key, getInt returns 0.
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            String hintMessage = getString(R.string.there_are_column_hint_message)
                    .replace("[xxnmberxx]","" + columnCount);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colunm_list, container, false);

        // Set the adapter
        RecyclerView recyclerView = view.findViewById(R.id.list);
        // Guards against a layout that has no view with id list; in that case the page shows no
        // rows.
        if (recyclerView != null) {
            Context context = view.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Runs on every view creation and on the calling thread, so each page rereads the
            // whole file whenever its view is rebuilt.
            final ColumnsAdapter adapter = new ColumnsAdapter(listener.getColumnValues(columnCount),listener);
            recyclerView.setAdapter(adapter);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means a reattached fragment uses its new host, and the old
        // activity is not kept alive.
        listener = null;
    }

    /**
     * Must return one item per file row for the given column index. Hosts that don't implement it
     * make onAttach throw.
     */
    public interface ColumnDataProvider {
        ArrayList<ColumnItem> getColumnValues(int whichColunm);
    }

}
