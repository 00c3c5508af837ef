/*
 * Hosts the account screens in one container, starting on the account list and swapping fragments
 * when a child fragment reports a result code. Dialog results are forwarded to whichever fragment
 * is current. The toolbar home button and a cleared navigation stack both run the same back
 * handling.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import app.accounts.AccountFragment
import app.accounts.TransferFragment
import app.dialogs.ContextFragment
import app.form.AccountFormFragment
import app.navigation.PermissionActivity
import ui.ToolbarHelper
import com.welrotor.diamondcoming.isavemoney.R

class AccountsActivity : PermissionActivity(), ContextFragment.NoticeListener {

    override fun getContainerId(): Int = R.id.container

    override fun onDialogAction(bundle: Bundle?) {
        currentFragment.handleDialogAction(bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accounts_activity)
        val mToolbar: Toolbar = findViewById(R.id.toolbar)
        setupToolbar(mToolbar, "")
        ToolbarHelper.setup(this, mToolbar, null)
        replaceFragment(AccountFragment(), true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Back handling runs first, but the item is still passed to the superclass, so any
            // base handling of home also happens.
            handleBackPress()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onFragmentResult(requestCode: Int, bundle: Bundle) {
        // Code 23 resets to a fresh account list, 26 pushes the account form built from the
        // bundle, and 90 replaces the screen with a transfer fragment that takes the bundle as its
        // arguments; any other code changes nothing.
        when (requestCode) {
            23 -> replaceFragment(AccountFragment(), true)
            26 -> pushFragment(AccountFormFragment.newInstance(bundle))
            // The account form opened from the transfer's spinners (91, 92) hands the new account back to it.
            91, 92 -> saveFragmentState(bundle)
            90 -> {
                val transferFragment = TransferFragment()
                transferFragment.arguments = bundle
                replaceFragment(transferFragment, true)
            }
        }
    }

    override fun onNavigationCleared() {
        handleBackPress()
    }
}
