/*
 * Fills in and saves the older account, payee and payer forms, first as activities started by
 * intent and then as fragments added to a test host. TestData.rows returns each row's columns
 * joined by "|" with a newline after every row, and "" when there are no rows. Saving goes through
 * the action_save item, clicked on the activity shadow or passed to the fragment's
 * onOptionsItemSelected.
 */
package com.pelrivel.communforms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.pelrivel.communforms.account.NewAccountFragment;
import com.pelrivel.communforms.payee.NewPayeeFragment;
import com.pelrivel.communforms.payer.NewPayerFragment;
import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Contact;
import app.db.PayeeMapper;
import app.db.TestData;
import app.reminder.RecallListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** The older account, payee and payer forms, as activities and as fragments. */
@RunWith(RobolectricTestRunner.class)
public class OlderFormsTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Sets the text of the field with this id; it throws if that view is not an EditText in the
     * current layout.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theFormActivitiesSaveANewAccountAndPayerAndEditAPayee() {
        NewAccountActivity account = Robolectric.buildActivity(NewAccountActivity.class, new Intent(context, NewAccountActivity.class)).setup().get();
        type(account, R.id.name, "Wallet");
        type(account, R.id.balance, "150");
        Bundle picked = new Bundle();
        picked.putInt("action", 111);
        picked.putLong("key", 1);
        // The notice with action 111 and key 1 sets the account type, which the saved row shows as
        // 1, and reveals the saving goal block.
        account.onNotice(picked);
        assertEquals(View.VISIBLE, account.savingGoalBlock.getVisibility());
        type(account, R.id.savingGoal, "500");
        shadowOf(account).clickMenuItem(R.id.action_save);
        // The expected row is name, type, balance and saving goal; saving also sets RESULT_OK.
        assertEquals("Wallet|1|150|500\n", TestData.rows(context, "SELECT name, type, balance, saving_goal FROM accounts"));
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());

        Contact payee = new Contact();
        payee.name = "Grocer";
        // The payee is inserted directly so the form opens in edit mode from the id in its extras
        // and loads the name.
        long payeeId = new PayeeMapper(context).insert(payee);
        NewPayeeActivity payeeForm = Robolectric.buildActivity(NewPayeeActivity.class,
                new Intent(context, NewPayeeActivity.class).putExtra("id", payeeId)).setup().get();
        assertEquals("Grocer", payeeForm.nameInput.getText().toString());
        type(payeeForm, R.id.name, "Baker");
        shadowOf(payeeForm).clickMenuItem(R.id.action_save);
        // Saving the edited payee updates the existing row instead of adding one, and returns the
        // payee's id under key in the result intent.
        assertEquals("Baker\n", TestData.rows(context, "SELECT name FROM payees"));
        ShadowActivity payeeShadow = shadowOf(payeeForm);
        assertEquals(payeeId, payeeShadow.getResultIntent().getLongExtra("key", 0));

        NewPayerActivity payer = Robolectric.buildActivity(NewPayerActivity.class, new Intent(context, NewPayerActivity.class)).setup().get();
        shadowOf(payer).clickMenuItem(R.id.action_save);
        // Saving with an empty name writes no payer row.
        assertEquals("an unnamed payer is refused", "", TestData.rows(context, "SELECT name FROM payers"));
        type(payer, R.id.name, "Employer");
        // Checking the goal box makes the payer save with is_collection 1 and the typed goal
        // amount.
        payer.goalCheckBox.setChecked(true);
        type(payer, R.id.gaolAmount, "1200");
        shadowOf(payer).clickMenuItem(R.id.action_save);
        assertEquals("Employer|1|1200\n", TestData.rows(context, "SELECT name, is_collection, saving_goal FROM payers"));
    }

    /**
     * Sets the arguments before the fragment is attached. commitNow then adds it to container 1 of
     * a fresh host synchronously, so its views and fields exist when this returns.
     */
    private <T extends Fragment> T open(T fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        RecallListTest.Host host = Robolectric.setupActivity(RecallListTest.Host.class);
        host.getSupportFragmentManager().beginTransaction().add(1, fragment).commitNow();
        return fragment;
    }

    @Test
    public void theFormFragmentsSaveAnAccountAPayeeAndAPayer() {
        NewAccountFragment account = open(new NewAccountFragment(), new Bundle());
        account.et_accountName.setText("Card");
        // Spinner position 2 is saved as type 2, and the typed limit is saved in credit_limit.
        account.spinner_type.setSelection(2);
        account.et_CreditLimit.setText("900");
        account.et_SavingGoal.setText("0");
        account.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Card|2|900\n", TestData.rows(context, "SELECT name, type, credit_limit FROM accounts"));

        Bundle create = new Bundle();
        create.putBoolean("isCreate", true);
        NewPayeeFragment payee = open(new NewPayeeFragment(), create);
        payee.nameField.setText("Landlord");
        // Checking the debt box reveals debtOptions; the typed balance is saved as loan_amount
        // with is_loan 1.
        payee.debtCheckBox.setChecked(true);
        assertEquals(View.VISIBLE, payee.debtOptions.getVisibility());
        payee.debtBalanceField.setText("3000");
        payee.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Landlord|1|3000\n", TestData.rows(context, "SELECT name, is_loan, loan_amount FROM payees"));

        // The payer fragment reuses the isCreate arguments; with no goal checked it saves
        // is_collection 0.
        NewPayerFragment payer = open(new NewPayerFragment(), create);
        payer.nameInput.setText("Client");
        payer.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertEquals("Client|0\n", TestData.rows(context, "SELECT name, is_collection FROM payers"));
    }
}
