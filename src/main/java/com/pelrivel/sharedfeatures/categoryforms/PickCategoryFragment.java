package com.pelrivel.sharedfeatures.categoryforms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.pelrivel.ismbasescreens.base.dialogs.ComboBoxExtendedFragment;

import app.modules.data.model.ComboItem;
import app.modules.sharedfeatures.R;
import app.modules.sharedfeatures.lists.adapters.CategoryAdapter;
import app.modules.sharedfeatures.screens.CategoryPickListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Single-choice list of ComboItems from "listItems", with an optional split row placed first, plus
 * optional create and cancel buttons.
 */
public class PickCategoryFragment extends ComboBoxExtendedFragment {

  // Callback
  public interface CategorySelectionListener {
  }

  public PickCategoryFragment.CategorySelectionListener categoryListener;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Receive arguments
    ArrayList listCategories = getArguments().getParcelableArrayList("listItems");
    action = getArguments().getInt("action");

    // A value of 0 means the button is not added. "createButton" holds the string resource used as
    // the positive label.
    int listTitle = getArguments().getInt("createButton", 0);
    int listCancel = getArguments().getInt("cancelButton", 0);
    boolean split = getArguments().getBoolean("displaySplit", false);
    String title = getArguments().getString("title", "");

    // Builder
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = getActivity().getLayoutInflater();
    RelativeLayout noitemLayout = (RelativeLayout) inflater.inflate(R.layout.no_item_found, null);

    if (listCategories.size() > 0) {
      // --------------------- Adapter --------------
      // Prepare adapter
      categories = new ArrayList<>();

      // The split row goes in at index 0 with key 0, shifting every received item down by one
      // position.
      if(listCategories.size() >= 1 && split) {
        // Don't forget to display split category as 1st one
        categories.add(0, new ComboItem(mContext.getResources().getString(R.string.split_category), 0, true));
      }

      // Add the received items
      Iterator listIterator = listCategories.iterator();
      while (listIterator.hasNext()) {
        ComboItem tempCategory = (ComboItem) listIterator.next();
        categories.add(tempCategory);
      }

      // Create the adapter
      CategoryAdapter adapter = new CategoryAdapter(this.getAppContext(), 0, categories);

      builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          Bundle b = new Bundle();

          // Handle split categories
          if(which == 0 && split)
          {
            b.putInt("action", 121);
          }
          else {
            b.putInt("action", action);
          }

          ComboItem obj = (ComboItem) categories.get(which);
          long key = obj.key;
          // A key of -1 falls back to the row position. With split shown, the first received item
          // therefore gets 1.
          if (key == -1) {
            // Items without a key use their position
            key = which;
          }
          b.putLong("key", key);
          b.putString("value", obj.label);
          b.putBoolean("create", false);

          // Send the selection back
          if (categoryListener != null) {
            // categoryListener takes precedence over mListener. It must implement
            // CategoryPickListener, or this cast throws ClassCastException.
            CategoryPickListener listener = (CategoryPickListener) categoryListener;
            listener.onCategoryPicked(b);
          }
          else{
            mListener.onFragmentInteraction(b);
          }
          getDialog().cancel();
        }
      });
    } else {
      // An empty list shows the no_item_found layout instead of an adapter. The buttons below are
      // still added.
      builder.setView(noitemLayout);
    }

    //add buttons
    if (listCancel != 0) {
      builder.setNegativeButton(R.string.edit_budget_item_cancel, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          getDialog().cancel();
        }
      });
    }


    if (listTitle != 0) {
      builder.setPositiveButton(listTitle, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          Bundle b = new Bundle();
          b.putInt("action", action);
          // "create" true carries no key or value. It asks the caller to open a creation form.
          b.putBoolean("create", true);

          // Send the request back
          if (categoryListener != null) {
            CategoryPickListener listener = (CategoryPickListener) categoryListener;
            listener.onCategoryPicked(b);
          }
          else{
            mListener.onFragmentInteraction(b);
          }
        }
      });
    }

    // Create the dialog
    return builder.create();
  }

}
