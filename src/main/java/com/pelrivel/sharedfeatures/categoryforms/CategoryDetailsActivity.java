/*
 * Shows the expense items of one budget category in a RecyclerView and keeps that list in step
 * with the database. onCreate reads the category id from the launching intent, loads its items
 * with their label and account names, sorts them by date and has buildListItems turn them into
 * typed ListEntry rows for BudgetAdapter. reloadList repeats that path on every resume and after
 * each label change from a dialog. Rows form either a flat date-sorted list or, when grouping is
 * on, category headings each followed by their sorted rows. onActivityResult matches stored
 * receipt images to the paths returned by an image screen and refreshes the one affected row.
 */
package com.pelrivel.sharedfeatures.categoryforms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.helpers.DateUtils;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.pelrivel.sharedfeatures.labels.LabelForm;

import app.core.data.db.AccountRepository;
import app.core.data.db.BudgetDbHelper;
import app.core.data.db.CategoryRepository;
import app.core.data.db.ExpenseItemRepository;
import app.core.data.db.ExpenseRepository;
import app.core.data.db.LabelRepository;
import app.core.data.db.ReceiptRepository;
import app.core.data.model.Account;
import app.core.data.model.AccountItem;
import app.core.data.model.Category;
import app.core.data.model.CategoryGroup;
import app.core.data.model.Expense;
import app.core.data.model.ExpenseItem;
import app.core.data.model.Label;
import app.core.data.model.ListEntry;
import app.core.data.model.Receipt;
import app.core.data.prefs.AppPreferences;
import app.core.features.R;
import app.core.features.category.AddItemClickListener;
import app.core.features.category.BudgetRowCallback;
import app.core.features.category.BudgetTouchListener;
import app.core.features.category.ExpenseAscComparator;
import app.core.features.category.ExpenseDescComparator;
import app.core.features.category.RecallCancelClickListener;
import app.core.features.category.RecallUndoClickListener;
import app.core.features.category.adapter.BudgetAdapter;
import app.common.ui.BaseActivity;
import app.core.widgets.SpaceDecoration;
import app.core.widgets.swipe.RecyclerTouchListener;
import app.core.widgets.swipe.TouchHandler;
import app.core.widgets.swipe.target.ViewWrapper;
import app.crash.reporting.CrashReporter;
import app.shared.view.helper.ViewHelper;
import app.text.StringUtils;
import app.ui.core.PreferenceReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives results from BaseForm dialogs through onFragmentInteraction. The click, touch and swipe
 * helpers created in onCreate are each given this activity as an argument.
 */
public class CategoryDetailsActivity extends BaseActivity implements BaseForm.OnFragmentInteractionListener {
    public ArrayList<AccountItem> pickerItems;
    /**
     * Read from the launching intent's "id" extra in onCreate and stays 0 if the intent has no
     * extras. It is narrowed to int for every repository query.
     */
    public long categoryId;
    /**
     * Despite its name this is an ExpenseRepository, and its getById supplies the name, budget and
     * amount for the header row. buildListItems declares a local CategoryRepository with the same
     * name, so inside that method this field must be reached through this.
     */
    public ExpenseRepository categoryDb;
    /**
     * Created again in onCreate and in each reloadList before any load. buildListItems uses it for
     * the category total and to write back items whose category is gone.
     */
    public ExpenseItemRepository expenseDb;
    public RecyclerView budgetItemsList;
    /**
     * Created once in onCreate. reloadList replaces its whole items list, while onActivityResult
     * edits single positions in it, so those positions count every built row, including header and
     * hint rows.
     */
    public BudgetAdapter budgetAdapter;
    public LinearLayout recallUndoLayout;
    public Button recallUndoCancelButton;
    public TextView recallUndoCountText;
    public CountDownTimer countDownTimer;
    public ImageButton addItemButton;
    /**
     * Arguments for a category picker dialog, built at the end of onCreate.
     */
    public Bundle pickerArgs;
    public AppPreferences preferences;
    public long unsetId = -1;




    /**
     * Turns already-sorted expense items into adapter rows, each with a type code. The codes are 4
     * for the category header, 1 for the swipe hint, 5 for the empty message, 2 for a plain
     * expense row, 0 for a group heading and 3 for a row under a heading. Flat mode keeps the
     * caller's order. Grouped mode rebuilds the order from group and row dates. Every expense row
     * gets the paths of its receipt images, and the database record of any receipt whose file is
     * gone is deleted along the way.
     */
    public final ArrayList<ListEntry> buildListItems(ArrayList<ExpenseItem> expenseItems) {
        ReceiptRepository receiptDb = new ReceiptRepository(getApplicationContext());
        CategoryRepository categoryDb = new CategoryRepository(getApplicationContext());
        ArrayList<ListEntry> dataList = new ArrayList<>();

        HashMap<Integer, CategoryGroup> categoryMap = new HashMap<>();
        ArrayList<CategoryGroup> categoryList;

        // Category Header
        double total = expenseDb.getTotal((int) this.categoryId);
        // The header row is added only when the category record is found. Otherwise the list
        // starts with the hint or the empty message, and the action bar title is left as it was.
        Expense activeCategory = this.categoryDb.getById((int) this.categoryId);
        ListEntry categoryInfo = new ListEntry();
        if (activeCategory != null) {
            getSupportActionBar().setTitle(activeCategory.name);
            Log.v(CategoryDetailsActivity.class.getName(), total + " : " + activeCategory.budget);
            categoryInfo.type = 4;
            categoryInfo.total = total;
            categoryInfo.name = activeCategory.name;
            categoryInfo.budget = activeCategory.budget;
            categoryInfo.amount = activeCategory.amount;
            dataList.add(categoryInfo);
        }

        // Learn feature hint
        if (!preferences.sharedPreferences.getBoolean("pref_learned_swipe_expense", false) && expenseItems.size() > 0) {
            // The hint row appears until the swipe preference is set, and only when there is at
            // least one expense. It and the empty message below can never both be added.
            ListEntry cellListItem = new ListEntry();
            cellListItem.type = 1;
            dataList.add(cellListItem);
        }

        // Empty List Message
        if (expenseItems.size() <= 0) {
            ListEntry cellListItem = new ListEntry();
            cellListItem.type = 5;
            dataList.add(cellListItem);
        }

        // Flat mode: rows keep the order the caller sorted them in and the method returns here, so
        // no headings or regrouping happen.
        if(!preferences.isGroupByCategory()) {

            for (ExpenseItem item :
                    expenseItems) {
                Log.v("PENNY_ISSUE", item.description + ": " + item.amount);
                ListEntry cellListItem = new ListEntry();
                cellListItem.loadFrom(item);
                cellListItem.type = 2;

                ArrayList<Receipt> files = receiptDb.getByTransaction((int) item.id);
                Log.v("IMAGE_RECEIPT_EXPENSE", "Count:" + files);

                for (Receipt file :
                        files) {
                    Log.v("IMAGE_RECEIPT_EXPENSE", StringUtils.builderOf("FIle:").append(file.path).toString());
                    // Only receipts whose file is still on disk are attached. checkReceiptExists
                    // deletes the record of every other one, so a missing file also drops out of
                    // later loads.
                    if (checkReceiptExists(file, receiptDb))
                        cellListItem.images.add(file.path);
                }
                dataList.add(cellListItem);

            }

            return dataList;
        }

        // Group by category
        for (ExpenseItem item :
                expenseItems) {
            Log.v("PENNY_ISSUE", item.description + ": " + item.amount);
            ListEntry cellListItem = new ListEntry();
            cellListItem.loadFrom(item);
            // An item whose category no longer resolves is moved to category 0 and written back.
            // It then groups under id 0, both in this pass and in the database from now on.
            Category category =  categoryDb.getById(item.categoryId);
            if(category==null){
                item.categoryId = 0;
                expenseDb.update(item);
            }
            // Groups are keyed by category id in a HashMap, so this pass loses the input order.
            // The sorts below rebuild it from dates.
            CategoryGroup group = categoryMap.get(item.categoryId);
            if (group != null) {
                group.add(cellListItem);
                categoryMap.put(item.categoryId, group);
            } else {
                CategoryGroup newGroup = new CategoryGroup();
                newGroup.id = item.categoryId;
                newGroup.add(cellListItem);
                categoryMap.put(item.categoryId, newGroup);
            }

        }
        // Sort the groups
        Collection<CategoryGroup> dataCollection = categoryMap.values();
        categoryList = new ArrayList<>(dataCollection);

        // With sort order 1 the later date comes first, because the comparator returns 1 when o2
        // is newer and that places o1 after it. For dates 5 and 9 the result is 9 then 5. Any
        // other order value gives 5 then 9.
        if(preferences.getSortOrder()==1) {
            Collections.sort(categoryList, new Comparator<CategoryGroup>() {
                @Override
                public int compare(CategoryGroup o1, CategoryGroup o2) {
                    return (o2.date == o1.date ? 0 : (o2.date > o1.date ? 1 : -1));
                }
            });
        }
        else {
            Collections.sort(categoryList, new Comparator<CategoryGroup>() {
                @Override
                public int compare(CategoryGroup o1, CategoryGroup o2) {
                    return (o2.date == o1.date ? 0 : (o2.date < o1.date ? 1 : -1));
                }
            });
        }

        // Assemble recycler View
        for (CategoryGroup item :
                categoryList) {
            ViewHelper.logValue(StringUtils.builderOf("W: "), item.id, "WHAT_LABEL");
            // A group whose id finds no category gets no heading. Its items are listed as plain
            // type 2 rows after being sorted.
            Category category =  categoryDb.getById(item.id);
            if(category==null){
                ArrayList<ListEntry> entryList = new ArrayList<>();
                for (Map.Entry<Integer, ListEntry> entry : item.entries.entrySet()) {
                    ListEntry cellListItem = entry.getValue();

                    cellListItem.type = 2;

                    ArrayList<Receipt> files = receiptDb.getByTransaction((int) cellListItem.id);
                    Log.v("IMAGE_RECEIPT_EXPENSE", "Count:" + files);

                    for (Receipt file :
                            files) {
                        Log.v("IMAGE_RECEIPT_EXPENSE", StringUtils.builderOf("FIle:").append(file.path).toString());
                        if (checkReceiptExists(file, receiptDb))
                            cellListItem.images.add(file.path);
                    }

                    entryList.add(cellListItem);

                }

                // Rows inside a group follow the same direction as the groups, using each row's
                // own date.
                if(preferences.getSortOrder()==1) {
                    Collections.sort(entryList, new Comparator<ListEntry>() {
                        @Override
                        public int compare(ListEntry o1, ListEntry o2) {
                            return (o2.date == o1.date ? 0 : (o2.date > o1.date ? 1 : -1));
                        }
                    });
                } else {
                    Collections.sort(entryList, new Comparator<ListEntry>() {
                        @Override
                        public int compare(ListEntry o1, ListEntry o2) {
                            return (o2.date == o1.date ? 0 : (o2.date < o1.date ? 1 : -1));
                        }
                    });
                }

                dataList.addAll(entryList);
            }
            else {

                // Top: Category Name
                ListEntry categoryItem = new ListEntry();
                // The heading shows the category's name and colour with the amount held by the
                // group.
                categoryItem.name = category.name;
                categoryItem.type = 0;
                categoryItem.color = category.color;
                categoryItem.amount = item.amount;
                dataList.add(categoryItem);

                // Then each expense item in the category
                ArrayList<ListEntry> entryList = new ArrayList<>();
                for (Map.Entry<Integer, ListEntry> entry : item.entries.entrySet()) {
                    ListEntry cellListItem = entry.getValue();

                    // Type 3 marks rows under a heading. This keeps them apart from the type 2
                    // used for flat rows and for rows of a group without a heading.
                    cellListItem.type = 3;

                    ArrayList<Receipt> files = receiptDb.getByTransaction((int) cellListItem.id);
                    Log.v("IMAGE_RECEIPT_EXPENSE", "Count:" + files);

                    for (Receipt file :
                            files) {
                        Log.v("IMAGE_RECEIPT_EXPENSE", StringUtils.builderOf("FIle:").append(file.path).toString());
                        if (checkReceiptExists(file, receiptDb))
                            cellListItem.images.add(file.path);
                    }

                    entryList.add(cellListItem);

                }

                if(preferences.getSortOrder()==1) {
                    Collections.sort(entryList, new Comparator<ListEntry>() {
                        @Override
                        public int compare(ListEntry o1, ListEntry o2) {
                            return (o2.date == o1.date ? 0 : (o2.date > o1.date ? 1 : -1));
                        }
                    });
                } else {
                    Collections.sort(entryList, new Comparator<ListEntry>() {
                        @Override
                        public int compare(ListEntry o1, ListEntry o2) {
                            return (o2.date == o1.date ? 0 : (o2.date < o1.date ? 1 : -1));
                        }
                    });
                }

                dataList.addAll(entryList);

            }
        }
        return dataList;
    }

    /**
     * Reads this category's expense items and fills in display names for their label and account.
     * A lookup happens only for ids above 0. If the record is not found, the name is left as
     * loaded, so a deleted label or account does not stop the load. expenseDb must be set before
     * this is called.
     */
    public final ArrayList<ExpenseItem> loadExpenses() {
        LabelRepository labelDb = new LabelRepository(getApplicationContext());
        AccountRepository accountDb = new AccountRepository(getApplicationContext());

        ArrayList<ExpenseItem> expenses = expenseDb.getByCategory((int) this.categoryId);
        for (ExpenseItem item:
             expenses) {
            if(item.labelId > 0) {
                Label label = labelDb.getById(item.labelId);
                if(label != null) {
                    item.labelName = label.name;
                }
            }

            if(item.accountId > 0) {
                Account account = accountDb.getById(item.accountId);
                if(account != null) {
                    item.accountName = account.name;
                }
            }

        }
        return expenses;
    }

    /**
     * Rebuilds the whole list from the database. It settles the currency locale used for date
     * formatting, reloads and sorts the items, builds the rows and swaps them into the adapter. It
     * needs budgetAdapter, which is created in onCreate, and onResume runs after onCreate.
     */
    public void reloadList() {
        Context context = getApplicationContext();
        // The "iSaveMoney" preferences file is read directly, both for the currency locale and for
        // the sort key below.
        SharedPreferences prefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);

        String currentLocale = PreferenceReader.readLocale(prefs, context, "currency");
        String singleCurrencyList = ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN," +
                "gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,";

        // The stored currency is matched case-insensitively against whole entries of the list, so
        // any of these locales, and no part of one, is formatted as en_IN.
        String currentLocaleLower = currentLocale.toLowerCase();

        // Example: a stored hi_IN becomes ",hi_in," and is found, so en_IN is applied. en_US gives
        // ",en_us,", which is absent, so en_US is kept.
        if(singleCurrencyList.toLowerCase().contains("," + currentLocaleLower + ","))
            currentLocale = "en_IN";

        DateUtils.applyLocale(currentLocale);

        this.expenseDb = new ExpenseItemRepository(this.getApplicationContext());

        ArrayList<ExpenseItem> expenseItems = loadExpenses();

        // Defaults to 1 when the key is missing, which puts the newest item first. Any other
        // stored value sorts oldest first. This key is read straight from the file, while onCreate
        // sorts by preferences.getSortOrder with separate comparators.
        if(prefs.getLong("pref_sort_by_date", 1)==1) {
            Collections.sort(expenseItems, new Comparator<ExpenseItem>() {
                @Override
                public int compare(ExpenseItem o1, ExpenseItem o2) {
                    return (o2.date == o1.date ? 0 : (o2.date > o1.date ? 1 : -1));
                }
            });
        } else {
            Collections.sort(expenseItems, new Comparator<ExpenseItem>() {
                @Override
                public int compare(ExpenseItem o1, ExpenseItem o2) {
                    return (o2.date == o1.date ? 0 : (o2.date < o1.date ? 1 : -1));
                }
            });
        }

        ArrayList<ListEntry> items = buildListItems(expenseItems);
        // The whole list is replaced and every row is redrawn, since one edit can change the
        // header total, the hint, the empty message and the grouping.
        this.budgetAdapter.items = items;
        this.budgetAdapter.notifyDataSetChanged();

    }

    /**
     * Returns whether the receipt's file exists on disk. When it does not, the receipt's record is
     * also deleted through the given repository, so callers should expect the record to be gone
     * after a false result.
     */
    public final boolean checkReceiptExists(Receipt invoiceFile, ReceiptRepository receiptDb) {
        File imgFile = new File(invoiceFile.path);
        if (!imgFile.exists()) {
            receiptDb.delete(invoiceFile);
            return false;
        } else {
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request 1202, whose result carries the full current list of image paths for one
        // transaction, the transaction id and the adapter position of its row. Every other result
        // only reaches super.
        if (requestCode == 1202 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                ArrayList<String> newPaths = bundle.getStringArrayList("all_images");
                int transactionId = bundle.getInt("transaction_id", 0);
                int position = bundle.getInt("position", -1);


                for (String s :
                        newPaths) {
                    ViewHelper.logValue(StringUtils.builderOf("path: "), s, "RECEIPT_SHOT");
                }
                Log.v("UpdateImage", transactionId + "/" + position);
                ViewHelper.logValue(new StringBuilder().append("New path: "), newPaths, "UpdateImage");

                // Without a non-negative position nothing is stored or refreshed, so a result with
                // no "position" extra is only logged.
                if(position >=0) {
                    ReceiptRepository receiptDb = new ReceiptRepository(this.getApplicationContext());
                    ReceiptRepository receiptDb2 = new ReceiptRepository(this.getApplicationContext());
                    // A transaction id of 0 or less leaves nothing stored to match against, so
                    // every returned path is inserted as a new receipt under that same id.
                    if(transactionId <= 0) {
                        Log.v("UpdateImage", StringUtils.builderOf("Save images: ").append(newPaths.size()).toString());
                        for (String s :
                                newPaths) {
                            Receipt file = new Receipt();
                            file.path = s;
                            file.transactionId = transactionId;
                            receiptDb2.insert(file);

                        }
                    } else {

                        // Matching runs in two passes. First, stored receipts whose path is not in
                        // the returned list are dropped. Then returned paths with no record yet
                        // are inserted. Example: stored a and b with returned b and c removes a's
                        // record and file, keeps b and inserts c.
                        ArrayList<Receipt> files = receiptDb2.getByTransaction(transactionId);
                        Log.v("UpdateImage", StringUtils.builderOf("update: ").append(files.size()).toString());
                        for (Receipt file :
                                files) {
                            boolean found = false;
                            for (String s :
                                    newPaths) {
                                // Null entries in the returned list never match a stored path.
                                if (s != null) {
                                    if (s.equals(file.path)) {
                                        found = true;
                                    }
                                }
                            }

                            if (!found) {
                                Log.v("UpdateImage", StringUtils.builderOf("Delete: ").append(file.path).toString());
                                // The record is deleted before the file. An exception while
                                // deleting the file is passed to CrashReporter and does not stop
                                // the loop.
                                receiptDb2.delete(file);

                                String fileName = file.path;
                                //Delete the file
                                try {
                                    File fdelete = new File(fileName);
                                    if (fdelete.exists()) {
                                        if (fdelete.delete()) {
                                            System.out.println("file Deleted :" + fileName);
                                        } else {
                                            System.out.println("file not Deleted :" + fileName);
                                        }
                                    }
                                } catch (Exception e) {
                                    CrashReporter.logException(e);
                                }
                            }
                        }

                        for (String s :
                                newPaths) {
                            Log.v("UpdateImage", "try save: " + s);
                            // The findByPath check keeps a path already stored for this
                            // transaction from being inserted twice, including the ones kept by
                            // the first pass.
                            ArrayList<Receipt> files2 = receiptDb2.findByPath(transactionId, s);
                            if (files2.size() <= 0) {
                                Log.v("UpdateImage", "Save: " + s);
                                Receipt file = new Receipt();
                                file.path = s;
                                file.transactionId = transactionId;
                                receiptDb2.insert(file);
                            }
                        }
                    }
                    // Only this one row is refreshed. Its image list is rebuilt from the database,
                    // receipts whose file has vanished are skipped and purged, and
                    // notifyItemChanged redraws that position. The position must still point to
                    // the same row as when the image screen was opened.
                    ListEntry entry = this.budgetAdapter.items.get(position);
                    ArrayList<Receipt> expenseFiles = receiptDb.getByTransaction(transactionId);
                    Log.v("UpdateImage", StringUtils.builderOf("New image: ").append(expenseFiles.size()).toString());
                    entry.images = new ArrayList<>();
                    for (Receipt file :
                            expenseFiles) {
                        if (checkReceiptExists(file, receiptDb)) {
                            entry.images.add(file.path);
                        }
                    }
                    this.budgetAdapter.items.set(position, entry);
                    this.budgetAdapter.notifyItemChanged(position);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.preferences = new AppPreferences(this.getApplicationContext());
        setTheme(this.preferences);

        setContentView(R.layout.activity_budget_section);
        Toolbar myToolbar = this.findViewById(R.id.my_toolbar);
        menuBarSetting(myToolbar, "");

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getLong returns 0 when the "id" extra is absent.
            this.categoryId = bundle.getLong("id");
        }

        this.preferences = new AppPreferences(this.getApplicationContext());
        this.budgetItemsList = this.findViewById(R.id.listBudgetItems);
        RelativeLayout emptyText = this.findViewById(R.id.empty_recyclerView);
        this.recallUndoLayout = this.findViewById(R.id.recallUndoFrame);
        this.recallUndoCountText = this.findViewById(R.id.recallUndoCount);
        this.recallUndoCancelButton = this.findViewById(R.id.recallUndoCancel);
        this.addItemButton = this.findViewById(R.id.add_item_button);

        // setDrawable prepares mDrawable, which becomes the add button's background on the next
        // line, so this call must come first.
        this.setDrawable();
        this.addItemButton.setBackground(this.mDrawable);
        DateUtils.applyLocale(this.preferences.getLocale());
        this.expenseDb = new ExpenseItemRepository(this.getApplicationContext());
        this.categoryDb = new ExpenseRepository(this.getApplicationContext());
        ArrayList<ExpenseItem> expenseItems = this.loadExpenses();

        // The first sort uses ExpenseAscComparator for sort order 1 and ExpenseDescComparator
        // otherwise. Both are given this activity.
        if(preferences.getSortOrder()==1) {
            Collections.sort(expenseItems, new ExpenseAscComparator(this));
        } else {
            Collections.sort(expenseItems, new ExpenseDescComparator(this));
        }

        ArrayList<ListEntry> items = buildListItems(expenseItems);

        // RecyclerView
        int bottomPadding = (int) this.getResources().getDimension(R.dimen.bottom_offset_dp);

        this.budgetItemsList.setHasFixedSize(true);
        this.budgetItemsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.budgetItemsList.setAdapter(this.budgetAdapter = new BudgetAdapter(this.getApplicationContext(), items));

        SpaceDecoration bottomShadow = new SpaceDecoration(bottomPadding);
        this.budgetItemsList.addItemDecoration(bottomShadow);

        // A single TouchHandler serves as the list's touch listener, supplies its scroll listener
        // and is handed to BudgetTouchListener, so swipes, scrolling and item touches share one
        // handler.
        TouchHandler bs = new TouchHandler<>(
                new ViewWrapper(this.budgetItemsList),
                new BudgetRowCallback(this)
        );
        this.budgetItemsList.setOnTouchListener(bs);
        this.budgetItemsList.addOnScrollListener((RecyclerView.OnScrollListener) bs.makeScrollListener());

        // Recall
        this.budgetItemsList.addOnItemTouchListener(new RecyclerTouchListener(
                this,
                new BudgetTouchListener(
                        this,
                        bs
                )
        ));
        // Buttons
        this.addItemButton.setOnClickListener(new AddItemClickListener(this));
        // Tapping the undo frame and tapping its cancel button go to separate listeners, each
        // given this activity.
        this.recallUndoLayout.setOnClickListener(new RecallUndoClickListener(this));
        this.recallUndoCancelButton.setOnClickListener(new RecallCancelClickListener(this));

        // Picker
        this.pickerArgs = new Bundle();
        ExpenseRepository expenseRepository = new ExpenseRepository(this.getApplicationContext());
        // The picker offers every category of the current budget except the one shown here. Each
        // becomes an AccountItem built from its name and id and is kept both in pickerItems and in
        // pickerArgs.
        ArrayList<Expense> expenses = expenseRepository.getByBudget((int) this.preferences.getBudgetId());

        this.pickerItems = new ArrayList<>();
        for (Expense item :
                expenses) {
            if (item.id != this.categoryId) {
                this.pickerItems.add(new AccountItem(item.name, item.id));
            }
        }
        this.pickerArgs.putParcelableArrayList("listItems", this.pickerItems);
        this.pickerArgs.putString("title", getString(R.string.budget_section_pick_category));
        // Action code 57 identifies this picker in the arguments it is shown with.
        this.pickerArgs.putInt("action", 57);
        this.pickerArgs.putInt("cancelButton", R.string.cancel_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {
        int action = bundle.getInt("action");
        long transactionId;
        // Seconds since the epoch: 1,700,000,000,123 ms becomes 1,700,000,000.
        long unix_now = System.currentTimeMillis() / 1000L;

        ExpenseItemRepository expenseItemDb = new ExpenseItemRepository(this.getApplicationContext());
        switch (action) {
            case 137:
                int newLabelId = bundle.getInt("id");
                transactionId = bundle.getInt("transaction_id");

                SQLiteDatabase db3 = new BudgetDbHelper(expenseItemDb.context).getReadableDatabase();
                ContentValues values3 = new ContentValues();
                ViewHelper.putLabelUpdate(newLabelId, values3, "label_id", unix_now, "last_update");
                // The update matches on _id, so an id not in the table changes no rows. The
                // database is closed right after the update.
                db3.update("expenses", values3, "_id = ?", new String[]{String.valueOf(transactionId)});
                if (db3.isOpen())
                    db3.close();
                expenseItemDb.backupManager.dataChanged();

                this.reloadList();
                DateUtils.logEvent("update_label", 56, this.getApplicationContext());
                break;
            case 140:
                transactionId = bundle.getInt("transaction_id");

                SQLiteDatabase db4 = new BudgetDbHelper(expenseItemDb.context).getReadableDatabase();
                ContentValues values4 = new ContentValues();
                // Label id 0 means no label here, which matches the labelId > 0 check in
                // loadExpenses.
                ViewHelper.putLabelUpdate(0, values4, "label_id", unix_now, "last_update");
                db4.update("expenses", values4, "_id = ?", new String[]{String.valueOf(transactionId)});
                if (db4.isOpen())
                    db4.close();
                expenseItemDb.backupManager.dataChanged();
                this.reloadList();
                DateUtils.logEvent("remove_label", 57, this.getApplicationContext());
                break;
            case 138:
                int labelId = bundle.getInt("id");
                transactionId = bundle.getInt("transaction_id");

                SQLiteDatabase db5 = new BudgetDbHelper(expenseItemDb.context).getReadableDatabase();
                ContentValues values5 = new ContentValues();

                ViewHelper.putLabelUpdate(labelId, values5, "label_id", unix_now, "last_update");
                db5.update("expenses", values5, "_id = ?", new String[]{String.valueOf(transactionId)});
                if (db5.isOpen())
                    db5.close();
                expenseItemDb.backupManager.dataChanged();

                this.reloadList();
                DateUtils.logEvent("pick_label", 55, this.getApplicationContext());
                break;
            case 139:
                Bundle labelBundle = ViewHelper.newBundle("title", "");
                int deepAmber = R.color.blue;
                // getColor with a theme argument exists from API 23 on; older versions use the
                // one-argument form.
                labelBundle.putInt("color", Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? this.getResources().getColor(deepAmber, null) : this.getResources().getColor(deepAmber));
                labelBundle.putInt("active", 1);
                labelBundle.putInt("transaction_id", bundle.getInt("transaction_id"));

                LabelForm labelForm = LabelForm.newInstance(labelBundle);
                labelForm.show(this.getSupportFragmentManager(), "labelForm");
                DateUtils.logEvent("create_label", 54, this.getApplicationContext());
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Navigating up reports RESULT_CANCELED and finishes the screen. The call still goes on to
        // super afterwards.
        if (id == android.R.id.home) {
            Intent resultIntent = new Intent();
            this.setResult(RESULT_CANCELED, resultIntent);
            this.finish();
        }

        // Opens the category editor for this id with request code 1204. On return, the title and
        // header show the edits because onResume reloads the list and buildListItems sets the
        // title again.
        if (id == R.id.action_edit) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", this.categoryId);
            Intent intent = new Intent(CategoryDetailsActivity.this, NewCategoryActivity.class);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, 1204);
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Reloading on every resume brings in changes made on other screens, such as category or
        // expense edits, before the list is seen again.
        super.onResume();
        reloadList();
    }
}
