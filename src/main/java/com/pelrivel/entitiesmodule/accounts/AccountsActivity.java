/*
 * Hosts the account list and the forms it opens. onCreate shows AccountFragment, and openForm maps
 * code 23 to the list, 90 to the transfer screen and 26 to the new-account form through startForm.
 * The back button and the up button both go through navigateBack.
 */
package com.pelrivel.entitiesmodule.accounts;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.communforms.account.NewAccountFragment;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import app.common.ui.BaseActivity;

public class AccountsActivity extends BaseActivity implements BaseForm.NoticeDialogListener {

	@Override
	public void openForm(int formType, Bundle args) {
		// Unknown form codes are ignored.
		switch (formType) {
			case 23:
				showFragment(new AccountFragment(), true);
				break;
			case 90:
				showFragment(TransferFragment.newInstance(args), true);
				break;
			case 26:
				startForm(NewAccountFragment.newInstance(args));
				break;
		}
	}


	@Override
	public void onNotice(Bundle args) {
		// Forwards dialog results to the fragment currently registered as currentFragment.
		currentFragment.onNotice(args);
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounts);

		Toolbar toolbar = findViewById(R.id.my_toolbar);

		// The title is left empty here because AccountFragment sets it through listener.setTitle
		// once its view is created.
		setupToolbar(toolbar, "");

		showFragment(new AccountFragment(), true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			navigateBack();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getContainerId() {
		return R.id.frame_container;
	}


}
