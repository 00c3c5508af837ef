package com.pelrivel.entitiesmodule.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;

import java.util.ArrayList;
import java.util.Locale;

import core.app.data.models.Account2;
import core.app.data.models.AccountType;
import core.app.data.preferences.AppPreferences;
import core.app.entities.accounts.AccountItemListener;
import core.app.entities.accounts.AccountLongPressListener;
import core.app.entities.accounts.AccountSelectListener;
import core.app.entities.accounts.adapters.AccountsAdapter;
import core.app.entities.accounts.tasks.AccountsLoadTask;
import core.app.parsing.StringArrayParser;
import core.app.ui.locale.AmountParser;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import core.app.utils.FormatUtils;

/**
 * Lists accounts with a combined balance, drag-to-reorder, long-press actions and a transfer menu
 * item.
 */
public class AccountFragment extends BaseFragment {
	public static final int DEFAULT_ACCOUNT_ID = 0;

	public String title = "Account";

	public AccountsAdapter accountsAdapter;
	public RecyclerView accountsList;
	public ArrayList<AccountType> accountTypes;
	public LinearLayout emptyView;
	public LinearLayout listWrapper;
	public ImageButton addButton;
	public View rootView;
	public FrameLayout coordinatorLayout;
	public TextView totalBalanceText;
	public Locale locale;
	public ProgressBar progressBar;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Totals the checked accounts, or all accounts when none or all are checked. Type 2 counts as
	 * negative: checked balances of 100 (type 1) and 40 (type 2) give 60.
	 */
	public void updateTotalBalance() {
		ArrayList<Account2> items = accountsAdapter.items;
		double total = 0.0;

		int countChecked = 0;
		for (Account2 a : items) {
			if (a.checked == 1) countChecked++;
		}

		Log.v("countChecked", "Count: " + countChecked);

		if (countChecked < items.size() && countChecked > 0) {
			// means that only some were checked
			for (Account2 a : items) {
				if (a.checked == 1) {
					total += (a.type == 2 ? -1 : 1) * a.amount;
				}
			}
		} else {
			// means that all were checked
			for (Account2 a : items) {
				total += (a.type == 2 ? -1 : 1) * a.amount;
			}
		}
		totalBalanceText.setText(FormatUtils.formatAmount(total, locale));
	}

	public void loadAccounts() {

		if(progressBar!=null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		// The callback runs once loading finishes; it swaps in the items, toggles the empty view
		// and recomputes the total, so the total always matches the list just loaded.
		AccountsLoadTask loadTask = new AccountsLoadTask(o(), this.accountTypes, (items, isEmpty) -> {
			accountsAdapter.setItems(items);
			// Clears stale child views before the adapter redraws with the new items.
			accountsList.removeAllViews();
			accountsAdapter.notifyDataSetChanged();
			if (isEmpty) {
				emptyView.setVisibility(View.VISIBLE);
				listWrapper.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				listWrapper.setVisibility(View.VISIBLE);
			}
			updateTotalBalance();

			if(progressBar!=null) {
				progressBar.setVisibility(View.GONE);
			}
		});
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.account_transfert, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		preferences = new AppPreferences(context);

		rootView = inflater.inflate(R.layout.fragment_account, container, false);
		accountsList = rootView.findViewById(R.id.list_accounts);
		listWrapper = rootView.findViewById(R.id.listAccountWrapper);
		emptyView = rootView.findViewById(R.id.empty_recyclerView);
		addButton = rootView.findViewById(R.id.add_item_button);
		totalBalanceText = rootView.findViewById(R.id.totalBalance);
		coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
		progressBar = rootView.findViewById(R.id.progressLoading);

		// Account types come from a string array resource and are passed to the loader for each
		// reload.
		accountTypes = StringArrayParser.parse(getResources().getStringArray(R.array.entities_types));

		setupViews();

		addButton.setBackground(backgroundDrawable);

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_transfer) {
			listener.openForm(90, new Bundle());
			return true;
		} else return false;
	}

	@Override
	public void l0() {
		super.l0();
		// Reloads on this lifecycle callback so edits made in other screens show up on return.
		loadAccounts();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		C0(true);
		listener.setTitle(getString(R.string.accounts_title), false);
		listener.setMenuItems(new int[0]);

		preferences = new AppPreferences(context);
		// The locale used for the total comes from the stored locale name, not the device setting.
		locale = AmountParser.parse(preferences.getLocaleName());

		accountsAdapter = new AccountsAdapter(new ArrayList<>(), this.context, new AccountItemListener(this));
		accountsList.setHasFixedSize(true);
		accountsList.setLayoutManager(new LinearLayoutManager(l()));
		accountsList.setAdapter(accountsAdapter);

		// touch listen to rearrange the recyclerView belongings
		SwipeTouchHelper controller = new SwipeTouchHelper(new BudgetItem(accountsList), new AccountSelectListener(this));
		accountsList.setOnTouchListener(controller);
		accountsList.h((RecyclerView.r) controller.getScrollListener());

		// touch listen to detect longclick on recyclerView
		ItemTouchListener detector = new ItemTouchListener(l(), new AccountLongPressListener(this, controller));
		accountsList.p.add(detector);


		loadAccounts();
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Form type 26 makes the hosting activity open the new-account form.
				listener.openForm(26, new Bundle());
			}
		});
	}

}
