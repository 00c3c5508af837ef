/*
 * Defines and migrates the app's SQLite schema through Android's SQLiteOpenHelper. The framework
 * calls onCreate when the database has no schema yet, onUpgrade when the stored version is below
 * VERSION, and onDowngrade when it is above. onCreate writes every table at its latest shape in
 * one pass, while onUpgrade replays a chain of version-guarded steps that add the tables and
 * columns introduced after the stored version. Most tables carry the same bookkeeping columns:
 * active, insert_date, last_update and token. A column added to an onCreate statement also needs
 * an ALTER step in onUpgrade, or databases that were upgraded rather than freshly created will
 * lack it.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Declared final, so these callbacks cannot be overridden. The inherited getReadableDatabase and
 * getWritableDatabase open the file and trigger the create or migrate callback on first use.
 */
public final class SaveMoneyDbHelper extends SQLiteOpenHelper
{
    /**
     * Schema version stored in the database file. Raising it makes the helper call onUpgrade on
     * existing databases, with the stored value as oldVersion and this value as newVersion. A
     * stored value above it goes through onDowngrade instead.
     */
    private static final int VERSION = 25;
    public SaveMoneyDbHelper(Context context)
    {
        // Opens or creates the database file named "IsaveMoney.db". Passing null as the cursor
        // factory selects the default cursor.
        super(context, "IsaveMoney.db", null, VERSION);
    }

    /**
     * Runs only when the database has no schema yet, so each table is written with its full
     * current column set instead of replaying migrations. IF NOT EXISTS turns each regular-table
     * statement into a no-op if that table is already present.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS monthly_budgets (_id INTEGER PRIMARY KEY,month INTEGER,year INTEGER,type INTEGER,comment TEXT,active INTEGER,sort_order INTEGER,initial_balance REAL,allow_out_range INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT,description TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS budget_sections (_id INTEGER PRIMARY KEY,monthly_budget_id INTEGER,root_category INTEGER,type INTEGER,title TEXT,amount REAL,initial_amount REAL,comment TEXT,active INTEGER,position INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS incomes (_id INTEGER PRIMARY KEY,monthly_budget_id TEXT,category_id INTEGER,label_id INTEGER,title TEXT,account_id INTEGER," +
                "payer_id INTEGER,amount REAL,comment TEXT,active INTEGER,state INTEGER,position INTEGER,transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS expenses (_id INTEGER PRIMARY KEY,budget_section_id INTEGER,subcategory_id INTEGER,root_category INTEGER,label_id INTEGER,title TEXT,amount REAL," +
                "payee_id INTEGER,account_id INTEGER,comment TEXT,active INTEGER,state INTEGER,position INTEGER,transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS items (_id INTEGER PRIMARY KEY,expense_id INTEGER,title TEXT,amount REAL,comment TEXT,active INTEGER,transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS reminders (_id INTEGER PRIMARY KEY,title TEXT,body TEXT,type INTEGER,type_id INTEGER,reminder_date_time INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS schedules (_id INTEGER PRIMARY KEY,transaction_id INTEGER,transaction_type INTEGER,type INTEGER,step INTEGER," +
                "weekly_day INTEGER,monthly_option INTEGER,type_max_occur INTEGER,number_event INTEGER,date_limit_occur INTEGER,last_occurred INTEGER," +
                "next_occurred INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,transaction_str TEXT,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS schedules_recall (_id INTEGER PRIMARY KEY,active INTEGER,transaction_type INTEGER,transaction_str TEXT,error_message TEXT,transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS payees (_id INTEGER PRIMARY KEY,name TEXT,balance REAL,telephone TEXT,address TEXT,active INTEGER,is_loan INTEGER,loan_amount REAL,due_date INTEGER,note TEXT," +
                "insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS payers (_id INTEGER PRIMARY KEY,name TEXT,balance REAL,telephone TEXT,address TEXT,active INTEGER," +
                "is_collection INTEGER,saving_goal REAL,due_date INTEGER," +
                "insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS accounts (_id INTEGER PRIMARY KEY,name TEXT,note TEXT,active INTEGER,balance_checked INTEGER," +
                "balance REAL,credit_limit REAL,saving_goal REAL,type INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS transfer (_id INTEGER PRIMARY KEY,from_account INTEGER,to_account INTEGER,type INTEGER,amount REAL,comment TEXT,active INTEGER," +
                "transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS statement (_id INTEGER PRIMARY KEY,statement_number TEXT,statement_date INTEGER,stating_balance REAL,note TEXT,custom_string TEXT," +
                "custom_int INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS Statement_transaction (_id INTEGER PRIMARY KEY,statement_id INTEGER,description TEXT,amount REAL,transaction_date INTEGER," +
                "custom_string TEXT,custom_int INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS reconciliation (_id INTEGER PRIMARY KEY,reconciliationNumber TEXT,reconciliationDate INTEGER,statementId INTEGER,accountId INTEGER," +
                "filterOn INTEGER,accountInitialBalance REAL,statementInitialBalance REAL,startDate INTEGER,endDate INTEGER,note TEXT," +
                "custom_string TEXT,custom_int INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS reconciliation_transaction (_id INTEGER PRIMARY KEY,reconciliation_id INTEGER,description TEXT,amount REAL,transaction_date INTEGER,type INTEGER," +
                "ticked INTEGER,custom_string TEXT,custom_int INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS trash (_id INTEGER PRIMARY KEY,content TEXT,type INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS forecast (_id INTEGER PRIMARY KEY,start_date INTEGER,ref_date INTEGER,range INTEGER,multiplier INTEGER,start_balance REAL," +
                "number_move INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS Forecast_item (_id INTEGER PRIMARY KEY,forecast_id INTEGER,is_repeating INTEGER,due_date INTEGER,transaction_type INTEGER,type INTEGER," +
                "step INTEGER,weekly_day INTEGER,monthly_option INTEGER,type_max_occur INTEGER,number_event INTEGER,date_limit_occur INTEGER,last_occurred INTEGER,active INTEGER," +
                "insert_date INTEGER,last_update INTEGER,transaction_str TEXT,token TEXT )");
        // The full-text tables are created without IF NOT EXISTS, and nothing in onCreate catches
        // a failure here, so any exception propagates out of the method. No rows are copied into
        // them because the expenses and incomes tables were only just created.
        db.execSQL("CREATE VIRTUAL TABLE fts_expenses USING fts3(content='expenses', text_column)");
        db.execSQL("CREATE VIRTUAL TABLE fts_incomes USING fts3(content='incomes', text_column)");
        db.execSQL("CREATE TABLE IF NOT EXISTS images_receipt (_id INTEGER PRIMARY KEY,transaction_id INTEGER,description INTEGER,file_path TEXT," +
                "type TEXT,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS currency_rates (_id INTEGER PRIMARY KEY,from_currency TEXT,to_currency TEXT,rate_value REAL )");
        db.execSQL("CREATE TABLE IF NOT EXISTS sub_sections (_id INTEGER PRIMARY KEY,category_id INTEGER,type INTEGER,title TEXT,amount REAL,initialAmount REAL,note TEXT," +
                "active INTEGER,position INTEGER,insert_date INTEGER,last_update INTEGER,expanded INTEGER,token TEXT )");
        // Logged at verbose level under the tag "DbUpdate".
        Log.v("DbUpdate", "version: " + db.getVersion());
    }
    /**
     * Replaces the base-class downgrade behaviour, which throws, with a call to onUpgrade. Every
     * guard there compares oldVersion against a number no higher than newVersion. On a downgrade
     * oldVersion is above newVersion, so no guard matches, no statement runs, and the helper just
     * records the lower version.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
    /**
     * The steps are cumulative, not a switch: every block whose threshold is above oldVersion
     * runs, in ascending order. For example, a database at version 21 runs the <22, <23 and <24
     * blocks and then the final one, while versions 1 to 3 run every block. The order matters
     * because later steps touch tables that earlier ones create; the <22 step alters sub_sections,
     * which the <19 step creates. The framework runs this method inside a transaction and stores
     * newVersion only after it returns normally.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if(oldVersion < 4)
        {
            // Each block wraps its statements in a single try. The first statement that fails,
            // such as an ALTER that adds a column that already exists, skips the rest of that
            // block. The exception is discarded and migration carries on with the next block.
            try
            {
                db.execSQL("ALTER TABLE monthly_budgets ADD COLUMN type INTEGER");
                db.execSQL("ALTER TABLE budget_sections ADD COLUMN root_category INTEGER");
                db.execSQL("ALTER TABLE budget_sections ADD COLUMN type INTEGER");
                db.execSQL("ALTER TABLE expenses ADD COLUMN root_category INTEGER");
                // Same definition as in onCreate. IF NOT EXISTS leaves an existing transfer table
                // untouched.
                db.execSQL("CREATE TABLE IF NOT EXISTS transfer (_id INTEGER PRIMARY KEY,from_account INTEGER,to_account INTEGER,type INTEGER,amount REAL,comment TEXT,active INTEGER," +
                        "transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
            }
            catch (Exception e){}
        }
        if(oldVersion < 5)
        {
            try
            {
                db.execSQL("CREATE TABLE IF NOT EXISTS statement (_id INTEGER PRIMARY KEY,statement_number TEXT,statement_date INTEGER,stating_balance REAL,note TEXT,custom_string TEXT," +
                        "custom_int INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
                db.execSQL("CREATE TABLE IF NOT EXISTS Statement_transaction (_id INTEGER PRIMARY KEY,statement_id INTEGER,description TEXT,amount REAL," +
                        "transaction_date INTEGER,custom_string TEXT,custom_int INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
                db.execSQL("CREATE TABLE IF NOT EXISTS reconciliation (_id INTEGER PRIMARY KEY,reconciliationNumber TEXT,reconciliationDate INTEGER,statementId INTEGER," +
                        "accountId INTEGER,filterOn INTEGER,accountInitialBalance REAL,statementInitialBalance REAL,startDate INTEGER,endDate INTEGER,note TEXT," +
                        "custom_string TEXT,custom_int INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
                db.execSQL("CREATE TABLE IF NOT EXISTS reconciliation_transaction (_id INTEGER PRIMARY KEY,reconciliation_id INTEGER,description TEXT," +
                        "amount REAL,transaction_date INTEGER,type INTEGER,ticked INTEGER,custom_string TEXT,custom_int INTEGER,active INTEGER," +
                        "insert_date INTEGER,last_update INTEGER,token TEXT )");
                db.execSQL("ALTER TABLE payees ADD COLUMN is_loan INTEGER");
                db.execSQL("ALTER TABLE payees ADD COLUMN loan_amount REAL");
                db.execSQL("ALTER TABLE payees ADD COLUMN note TEXT");
            }
            catch (Exception e){}
        }
        if(oldVersion < 6)
        {
            try
            {
                db.execSQL("ALTER TABLE incomes ADD COLUMN label_id INTEGER");
                db.execSQL("ALTER TABLE expenses ADD COLUMN label_id INTEGER");
            }
            catch (Exception e){}
        }
        if(oldVersion < 7)
        {
            try
            {
                db.execSQL("ALTER TABLE budget_sections ADD COLUMN initial_amount REAL");
            }
            catch (Exception e){}
        }
        if(oldVersion < 8)
        {
            // Unlike the other blocks, this step has no try, so a failure here escapes onUpgrade.
            // IF NOT EXISTS keeps an existing trash table from causing one.
            db.execSQL("CREATE TABLE IF NOT EXISTS trash (_id INTEGER PRIMARY KEY,content TEXT,type INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
        }
        if(oldVersion < 9)
        {
            try {
                db.execSQL("ALTER TABLE schedules ADD COLUMN transaction_str TEXT");
            } catch (Exception e){}
        }
        if(oldVersion < 10)
        {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS forecast (_id INTEGER PRIMARY KEY,start_date INTEGER,ref_date INTEGER," +
                        "range INTEGER,multiplier INTEGER,start_balance REAL," +
                        "number_move INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
                db.execSQL("CREATE TABLE IF NOT EXISTS Forecast_item (_id INTEGER PRIMARY KEY,forecast_id INTEGER,is_repeating INTEGER," +
                        "due_date INTEGER,transaction_type INTEGER," +
                        "type INTEGER,step INTEGER,weekly_day INTEGER,monthly_option INTEGER," +
                        "type_max_occur INTEGER,number_event INTEGER,date_limit_occur INTEGER," +
                        "last_occurred INTEGER,active INTEGER,insert_date INTEGER,last_update INTEGER,transaction_str TEXT,token TEXT )");
            } catch (Exception e){}
        }
        if(oldVersion < 11)
        {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS schedules_recall (_id INTEGER PRIMARY KEY,active INTEGER,transaction_type INTEGER,transaction_str TEXT,error_message TEXT," +
                        "transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
            } catch (Exception e){}
        }
        if(oldVersion < 12)
        {
            try {
                // Creating the virtual tables and then copying rows into them seeds the search
                // index from data that existed before this version. Each expense or income keeps
                // its _id as the docid, and its title becomes the indexed text. If either CREATE
                // fails because the table already exists, the inserts that follow in this block
                // are skipped as well.
                db.execSQL("CREATE VIRTUAL TABLE fts_expenses USING fts3(content='expenses', text_column)");
                db.execSQL("CREATE VIRTUAL TABLE fts_incomes USING fts3(content='incomes', text_column)");
                db.execSQL("INSERT INTO fts_expenses(docid, text_column) SELECT _id, title FROM expenses");
                db.execSQL("INSERT INTO fts_incomes(docid, text_column) SELECT _id, title FROM incomes");
            } catch (Exception e){}
        }
        if(oldVersion < 13)
        {
            try {
                db.execSQL("ALTER TABLE schedules ADD COLUMN next_occurred INTEGER");
            } catch (Exception e){}
        }
        if(oldVersion < 14)
        {
            try{
                // These statements share one try. If accounts already has credit_limit, this first
                // ALTER fails and none of the payers or payees columns below are added by this
                // block.
                db.execSQL("ALTER TABLE accounts ADD COLUMN credit_limit REAL");
                db.execSQL("ALTER TABLE accounts ADD COLUMN note TEXT");
                db.execSQL("ALTER TABLE accounts ADD COLUMN saving_goal REAL");

                db.execSQL("ALTER TABLE payers ADD COLUMN is_collection INTEGER");
                db.execSQL("ALTER TABLE payers ADD COLUMN saving_goal INTEGER");
                db.execSQL("ALTER TABLE payers ADD COLUMN due_date INTEGER");
                db.execSQL("ALTER TABLE payees ADD COLUMN due_date INTEGER");
            }
            catch (Exception e){}
        }
        if(oldVersion < 15)
        {
            try{
                db.execSQL("CREATE TABLE IF NOT EXISTS images_receipt (_id INTEGER PRIMARY KEY,transaction_id INTEGER," +
                        "description INTEGER,file_path TEXT," +
                        "type TEXT,active INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
            }
            catch (Exception e){}
        }
        if(oldVersion < 16)
        {
            try{
                db.execSQL("ALTER TABLE budget_sections ADD COLUMN position INTEGER");
                db.execSQL("ALTER TABLE incomes ADD COLUMN position INTEGER");
                db.execSQL("ALTER TABLE expenses ADD COLUMN position INTEGER");
            }
            catch (Exception e){}
        }
        if(oldVersion < 17)
        {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS currency_rates (_id INTEGER PRIMARY KEY,from_currency TEXT,to_currency TEXT,rate_value REAL )");
            } catch (Exception e){}
        }
        if(oldVersion < 18)
        {
            try {
                db.execSQL("ALTER TABLE monthly_budgets ADD COLUMN sort_order INTEGER");
                db.execSQL("ALTER TABLE monthly_budgets ADD COLUMN initial_balance REAL");
                db.execSQL("ALTER TABLE monthly_budgets ADD COLUMN allow_out_range INTEGER");
            } catch (Exception e){}
        }
        if(oldVersion < 19)
        {
            try {
                db.execSQL("ALTER TABLE incomes ADD COLUMN category_id INTEGER");
                // The table is created here with initialAmount and expanded already in place. For
                // databases older than 19, the later steps that add those two columns therefore
                // fail, and their exceptions are discarded.
                db.execSQL("CREATE TABLE IF NOT EXISTS sub_sections (_id INTEGER PRIMARY KEY,category_id INTEGER,type INTEGER,title TEXT,amount REAL,initialAmount REAL,note TEXT," +
                        "active INTEGER,position INTEGER,insert_date INTEGER,last_update INTEGER,expanded INTEGER,token TEXT )");
                db.execSQL("ALTER TABLE expenses ADD COLUMN subcategory_id INTEGER");
            } catch (Exception e){}
        }
        if(oldVersion < 20)
        {
            try {
                db.execSQL("ALTER TABLE incomes ADD COLUMN state INTEGER");
                db.execSQL("ALTER TABLE expenses ADD COLUMN state INTEGER");
            } catch (Exception e){}
        }
        if(oldVersion < 21)
        {
            try {
                db.execSQL("ALTER TABLE accounts ADD COLUMN balance_checked INTEGER");
            } catch (Exception e){}
        }
        if(oldVersion < 22)
        {
            try {
                // initialAmount already exists wherever sub_sections was created by the <19 step,
                // so this ALTER then fails and the failure is swallowed.
                db.execSQL("ALTER TABLE sub_sections ADD COLUMN initialAmount REAL");
            } catch (Exception e){}
        }
        if(oldVersion < 23)
        {
            try {
                db.execSQL("ALTER TABLE payees ADD COLUMN balance REAL");
                db.execSQL("ALTER TABLE payers ADD COLUMN balance REAL");
            } catch (Exception e){}
        }
        if(oldVersion < 24)
        {
            try {
                db.execSQL("ALTER TABLE monthly_budgets ADD COLUMN description TEXT");
            } catch (Exception e){}
        }
        // Keyed to newVersion rather than a fixed number, so this block runs on every upgrade;
        // with VERSION at 25 that covers any stored version below 25. Where expanded already
        // exists, the ALTER fails and the exception is discarded, so repeating the step leaves the
        // table unchanged.
        if(oldVersion < newVersion)
        {
            try {
                db.execSQL("ALTER TABLE sub_sections ADD COLUMN expanded INTEGER");
            } catch (Exception e){}
        }
    }
}
