/*
 * Shows a pickable list of NamedId categories taken from the "listItems" argument. It can put a
 * split category row first, and it can add cancel and create buttons. Tapping a row builds a
 * bundle with action, key, value and create set to false. The create button sends only the action
 * with create set to true. Each bundle goes to categoryListener, as a BundleCallback, when that is
 * set, and otherwise to the inherited listener's onSelected.
 */
package com.pelrivel.sharedfeatures.categoryforms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.pelrivel.ismbasescreens.base.dialogs.ComboBoxExtendedFragment;

import app.adapters.ListAdapter;
import app.backup2.NamedId;
import app.modules.sharedfeatures.R;
import app.permissions2.BundleCallback;

import java.util.ArrayList;
import java.util.Iterator;

public class PickCategoryFragment extends ComboBoxExtendedFragment {

  // Callback
  public interface CategorySelectionListener {
  }

  /**
   * When this is set, it is used instead of the inherited listener for both the row choice and the
   * create button.
   */
  public PickCategoryFragment.CategorySelectionListener categoryListener;

  // The "action" argument, sent back with the choice
  public int action;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Receive arguments
    ArrayList listCategories = getArguments().getParcelableArrayList("listItems");
    action = getArguments().getInt("action");

    // createButton is a string resource id for the positive button's text, and 0 means no button.
    // cancelButton only switches the negative button on; that button always uses the same cancel
    // text.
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
      items = new ArrayList<>();

      // The split row takes position 0 with id 0 and shifts each received item down by one, so
      // position 1 is then the first received category.
      if(listCategories.size() >= 1 && split) {
        // Don't forget to display split category as 1st one
        items.add(0, new NamedId(getContext().getResources().getString(R.string.split_category), 0));
      }

      // Add the received items
      Iterator listIterator = listCategories.iterator();
      while (listIterator.hasNext()) {
        NamedId tempCategory = (NamedId) listIterator.next();
        items.add(tempCategory);
      }

      // Create the adapter
      ListAdapter adapter = new ListAdapter(getContext(), items);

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

          NamedId obj = items.get(which);
          long key = obj.id;
          // For example, an item with id -1 at position 3 is sent with key 3.
          if (key == -1) {
            // Items without a key use their position
            key = which;
          }
          b.putLong("key", key);
          b.putString("value", obj.name);
          b.putBoolean("create", false);

          // Send the selection back
          if (categoryListener != null) {
            // categoryListener takes precedence over listener. It must implement
            // BundleCallback, or this cast throws ClassCastException.
            BundleCallback callback = (BundleCallback) categoryListener;
            callback.onResult(b);
          }
          else{
            listener.onSelected(b);
          }
          getDialog().cancel();
        }
      });
    } else {
      // With an empty list no adapter is set, so the dialog shows only the no-item layout and any
      // buttons.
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
          // The create request carries only the action and create set to true, with no key or
          // value.
          Bundle b = new Bundle();
          b.putInt("action", action);
          b.putBoolean("create", true);

          // Send the request back
          if (categoryListener != null) {
            BundleCallback callback = (BundleCallback) categoryListener;
            callback.onResult(b);
          }
          else{
            listener.onSelected(b);
          }
        }
      });
    }

    // Create the dialog
    return builder.create();
  }

}
