/*
 * Opens PayeeFragment in a small PermissionActivity host and saves through the options-menu save
 * item. It checks that a new payee with a loan is stored, that an existing payee is edited in
 * place, and that a form with no name is not saved. The Host keeps the request code and bundle
 * passed to onFragmentResult, so the data the create flow hands back can be checked.
 */
package app.zalvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import app.backup2.Contact;
import app.db.PayeeMapper;
import app.navigation.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The payee form adds a payee (with a loan: amount and due date) and edits one. */
@RunWith(RobolectricTestRunner.class)
public class PayeeFormTest {

    /** A host like PayeesActivity: the form in a container, results kept. */
    public static class Host extends PermissionActivity {
        /**
         * The last result handed back; it stays 0 and null until onFragmentResult is called.
         */
        int resultCode;
        Bundle result;
        @Override public int getContainerId() { return android.R.id.content; }
        /**
         * The request code is what the create flow reports its action type under.
         */
        @Override public void onFragmentResult(int requestCode, Bundle data) { resultCode = requestCode; result = data; }
    }

    private PayeeFragment open(Host host, Bundle args) {
        PayeeFragment form = PayeeFragment.newInstance(args);
        host.replaceFragment(form, false);
        // Idling runs the fragment transaction so the form's views exist before the test touches
        // them.
        ShadowLooper.idleMainLooper();
        return form;
    }

    private static void save(PayeeFragment form) {
        // true means the item was handled; this holds even when the save is refused.
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.action_bar_save)));
    }

    @Test
    public void addsAPayeeWithALoan() {
        Host host = Robolectric.setupActivity(Host.class);
        Bundle args = new Bundle();
        args.putBoolean("isCreate", true);
        // The type is returned as the result's request code.
        args.putInt("type", 24);
        PayeeFragment form = open(host, args);
        form.nameEdit.setText("Landlord");
        form.loanCheck.setChecked(true);
        form.loanAmountEdit.setText("250.5");
        save(form);

        ArrayList<Contact> payees = new PayeeMapper(host).getPayees();
        assertEquals(1, payees.size());
        Contact payee = payees.get(0);
        assertEquals("Landlord", payee.name);
        assertEquals(1, payee.isLoan);
        assertEquals(250.5, payee.balance, 0.001);
        // The due date is stored in seconds: the form's dueDate in milliseconds divided by 1000.
        assertEquals(form.dueDate.getTimeInMillis() / 1000, payee.dueDate);
        // create mode hands the new payee back to the caller under its action type
        assertEquals(24, host.resultCode);
        assertEquals("Landlord", host.result.getString("value"));
        // "key" holds the new payee's row id.
        assertEquals(payee.contactId, host.result.getLong("key"));
    }

    @Test
    public void editsAPayee() {
        Host host = Robolectric.setupActivity(Host.class);
        Contact payee = new Contact();
        payee.name = "Grocer";
        // The telephone is what the form shows in noteEdit, as the assertion below checks.
        payee.telephone = "555-0100";
        long id = new PayeeMapper(host).insert(payee);
        Bundle args = new Bundle();
        args.putLong("id", id);
        PayeeFragment form = open(host, args);
        assertEquals("Grocer", form.nameEdit.getText().toString());
        assertEquals("555-0100", form.noteEdit.getText().toString());

        form.nameEdit.setText("Grocer & Co");
        save(form);

        ArrayList<Contact> payees = new PayeeMapper(host).getPayees();
        assertEquals(1, payees.size());
        assertEquals("Grocer & Co", payees.get(0).name);
        // Editing the name keeps the telephone, and the count of 1 shows the save updated the row
        // instead of adding one.
        assertEquals("555-0100", payees.get(0).telephone);
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        Host host = Robolectric.setupActivity(Host.class);
        // With null arguments the form has neither the create flag nor an id.
        PayeeFragment form = open(host, null);
        save(form);
        // The refusal shows up as an error on the name field, and no row is written.
        assertNotNull(form.nameEdit.getError());
        assertEquals(0, new PayeeMapper(host).getPayees().size());
    }
}
