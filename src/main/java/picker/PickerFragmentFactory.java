package picker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import app.backup2.Budget2;
import app.db.BudgetSectionDao;
import app.navigation.BaseFragment;
import spinner.AccountItemAdapter;
import spinner.SpinnerItem;

/**
 * The category picker that the forms' hosts push for request 175: the budget's categories
 * ("budgetId", else the recently opened budget), narrowed by the search box as the user types, an
 * empty text where none matches. A tap hands the category back ("key" its id, "value" its title)
 * as the "picker" fragment result and closes the picker.
 */
public class PickerFragmentFactory extends BaseFragment {
    public EditText searchBox;
    public ListView resultList;
    public TextView emptyText;
    public final ArrayList<SpinnerItem> categories = new ArrayList<>();
    public final ArrayList<SpinnerItem> shown = new ArrayList<>();
    public AccountItemAdapter adapter;

    public static PickerFragmentFactory newInstance(Bundle args) {
        PickerFragmentFactory fragment = new PickerFragmentFactory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitleText() {
        return "PickerFragmentFactory";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_picker, container, false);
        searchBox = rootView.findViewById(R.id.picker_search);
        resultList = rootView.findViewById(R.id.picker_list);
        emptyText = rootView.findViewById(R.id.picker_empty);
        long budgetId = getArguments() == null ? -1 : getArguments().getLong("budgetId", -1);
        if (budgetId <= 0) budgetId = themeSettings.getRecentlyOpenedAccountId();
        for (Budget2 section : new BudgetSectionDao(getContext()).listByBudget((int) budgetId, 0)) {
            categories.add(new SpinnerItem((int) section.id, section.title));
        }
        adapter = new AccountItemAdapter(getContext(), shown);
        resultList.setAdapter(adapter);
        filter("");
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        resultList.setOnItemClickListener((parent, view, position, id) -> {
            Bundle result = new Bundle();
            result.putLong("key", shown.get(position).id);
            result.putString("value", shown.get(position).name);
            getParentFragmentManager().setFragmentResult("picker", result);
            backHandler.handleBackPress();
        });
        return rootView;
    }

    /** The categories whose title holds the text, ignoring case. */
    public void filter(String text) {
        shown.clear();
        for (SpinnerItem item : categories) {
            if (item.name != null && item.name.toLowerCase().contains(text.trim().toLowerCase())) shown.add(item);
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        resultList.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
