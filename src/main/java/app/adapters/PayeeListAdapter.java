package app.adapters;

import app.backup2.Contact;

/** The payee list's rows (PayeeListFragment): one row a payee, showing its name and its balance. */
public final class PayeeListAdapter extends NameListAdapter<Contact> {
    @Override
    protected String nameOf(Contact item) {
        return item.name;
    }

    @Override
    protected double amountOf(Contact item) {
        return item.rate;
    }
}
