/*
 * Shows one account, taking its id from the "accountId" intent extra, which defaults to -1. The
 * screen opens on the report fragment, and the bottom tabs switch between the report, the charts
 * and the account edit form. Forms opened through openForm record their type in formType. The up
 * button and navigateBack use that value to choose between stepping back through forms and
 * finishing, and any tab change resets it to 0.
 */
package com.pelrivel.entitiesmodule.accounts;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.communforms.account.NewAccountFragment;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.pelrivel.sharedfeatures.expenseforms.NewExpenseFragment;
import com.pelrivel.sharedfeatures.incomeforms.NewIncomeFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import app.common.ui.BaseActivity;
import core.app.base.logging.ErrorLogger;

public class AccountDetailsActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, BaseForm.NoticeDialogListener {

	public BottomNavigationView bottomTabs;
	public long accountId;
	/**
	 * Holds 0 while a tab screen shows, and 3, 4 or 90 while the expense, income or transfer form
	 * is open.
	 */
	public int formType = 0;

	public AccountDetailsActivity() {
	}

	@Override
	public void openForm(int formType, Bundle args) {
		this.formType =formType;

		// Any other type opens nothing but still overwrites formType above.
		switch (formType) {
			case 3:
				showFragment(NewExpenseFragment.newInstance(args), true);
				break;
			case 4:
				showFragment(NewIncomeFragment.newInstance(args), true);
				break;
			case 90:
				showFragment(TransferFragment.newInstance(args), true);
				break;
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Arguments shared by the report and edit destinations
		Bundle arguments = new Bundle();
		arguments.putLong("accountId", accountId);
		formType= 0;

		if (id == R.id.navigation_transaction) {
			AccountReportFragment fragment = new AccountReportFragment();
			fragment.setArguments(arguments);
			showFragment(fragment, true);
		} else if (id == R.id.navigation_chart) {
			AccountChartsFragment chartsFragment = new AccountChartsFragment();
			// The charts fragment reads the account under "id" rather than "accountId", so it
			// needs its own bundle.
			Bundle chartArguments = new Bundle();
			chartArguments.putLong("id", accountId);
			chartsFragment.setArguments(chartArguments);
			showFragment(chartsFragment, true);
		} else if (id == R.id.navigation_edit) {
			showFragment( NewAccountFragment.newInstance(arguments), true);
		}
		return true;
	}


	@Override
	public void setTitle(String title, boolean showUp) {
		final v.b.c.a actionBar = R();
		if (actionBar == null) return;
		actionBar.u(title);
		actionBar.o(true);
	}

	@Override
	public void onNotice(Bundle args) {
		// Forwards dialog results to whichever fragment was last registered through
		// setCurrentFragment.
		currentFragment.onNotice(args);
	}

	@Override
	public void onBackPressed() {
		finish();  // finish activity
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setupToolbar(toolbar, getString(R.string.accounts_details_title));

		bottomTabs = findViewById(R.id.bottom_tabs);

		// Without an intent, accountId keeps its field default of 0; without the extra, it becomes
		// -1.
		if (getIntent() != null)
			accountId = getIntent().getLongExtra("accountId", -1);

		Bundle arguments = new Bundle();
		arguments.putLong("accountId", accountId);
		AccountReportFragment accountReportFragment = new AccountReportFragment();
		accountReportFragment.setArguments(arguments);
		showFragment(accountReportFragment,false);

		bottomTabs.setOnNavigationItemSelectedListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// Inside a form, up steps back through navigateBack; on a tab screen it finishes the
			// activity through onBackPressed.
			if( this.formType == 4 || this.formType ==3 || this.formType ==90)
				navigateBack();
			else
				onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void navigateBack() {

		// The condition guards the whole try, so outside the three form types this method does
		// nothing.
		if(this.formType ==4 || this.formType ==3 || this.formType ==90)
		try {
			if (M().L() == 1) {
				finish();
			} else {
				M().Z();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public void setCurrentFragment(BaseFragment fragment) {
		this.currentFragment = fragment;
	}

	@Override
	public int getContainerId() {
		return R.id.frame_container;
	}
}
