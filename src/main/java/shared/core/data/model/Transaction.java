package shared.core.data.model;

/**
 * Written from its callers (PayeeTnxFragment, PayerTnxFragment and their list): one row of a
 * payee's or payer's transactions list. type says which row: 0 or 1 the header (the payee's or
 * payer's name and the range's total), 2 a transaction, 3 the cleared total, 4 "no transactions",
 * 6 "none in this range". Dates are in seconds.
 */
public class Transaction {
    public long id;
    public int type;
    public String description;
    public long date;
    public double amount;
    public int status;
    public int categoryId;
    public double note;
    public String contact;
    public String telephone;
    public String address;
}
