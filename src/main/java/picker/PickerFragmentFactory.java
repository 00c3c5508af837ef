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

import app.backup2.Expense2;
import app.db.ExpenseDao;
import app.navigation.BaseFragment;
import spinner.AccountItemAdapter;
import spinner.SpinnerItem;

/**
 * The cherry pick that the form hosts push for request 175: past expenses found by title as the
 * user types (ExpenseDao.searchByTitle: one per title, at most five; none before typing), an empty
 * text where none matches. A tap hands the expense back to the form ("action" 175, "expense_id"):
 * back to it, through its onSaveState, and the form copies it.
 */
public class PickerFragmentFactory extends BaseFragment {
    public EditText searchBox;
    public ListView resultList;
    public TextView emptyText;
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
        adapter = new AccountItemAdapter(getContext(), shown);
        resultList.setAdapter(adapter);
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
            result.putInt("action", 175);
            result.putInt("expense_id", shown.get(position).id);
            backHandler.saveFragmentState(result);
        });
        return rootView;
    }

    /** The past expenses whose title holds the text; an empty text where none does. */
    public void filter(String text) {
        shown.clear();
        if (!text.trim().isEmpty()) {
            for (Expense2 expense : new ExpenseDao(getContext()).searchByTitle(text.trim())) {
                shown.add(new SpinnerItem((int) expense.id, expense.title));
            }
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(shown.isEmpty() && !text.trim().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
