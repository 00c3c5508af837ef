/*
 * Shows one budget section's expenses as a list of rows: a header with the section totals,
 * optional hint or empty rows, then the grouped expenses. onCreateView loads and sorts the
 * expenses, builds the rows, and wires the adapter, the swipe and click listeners and a picker
 * bundle of the other sections. onResume calls refreshList, which reads the sub-sections and
 * expenses again, sorts them by sortSettings, rebuilds the rows and hands them to the adapter.
 * buildListItems groups every expense, sorts and flattens the groups, and attaches the receipt
 * image paths that exist on disk. onActivityResult syncs stored receipt images with a returned
 * list and redraws one row. sectionId, sortSettings and the DAOs are shared state, so onCreate and
 * onCreateView must run before refreshList.
 */
package app.budget.section;

import com.welrotor.diamondcoming.isavemoney.R;
import app.db.ItemDao;

import app.database.DatabaseProvider;

import app.backup2.Transaction;

import app.backup2.Account2;
import app.backup2.Budget2;
import app.backup2.Category2;
import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.ExpenseGroup;
import app.backup2.ExpenseRecord;
import app.backup2.ExpenseRow;
import app.backup2.NamedId;
import app.backup2.OrderComparator;
import app.backup2.ReverseComparator;
import app.backup2.SortComparator2;
import app.backup2.StartDateComparator;

import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.PayeeMapper;
import app.db.ReceiptImageDao;
import app.db.SaveMoneyDbHelper;
import app.db.SubCategoryDao;

import app.settings.AppPreferences;

import app.util.CurrencyUtils;

import app.list.BudgetAdapter;


import app.navigation.BaseFragment;


import app.logging.AppLogger;

import app.ui.core.PreferenceReader;

import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;

import swipe.BudgetItem;



import app.sort.SortOptionsBuilder;

import app.common.ui.SpaceItemDecoration;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class BudgetSectionFragment extends BaseFragment {
    /**
     * Created in onCreateView; refreshList replaces its items and onActivityResult changes single
     * rows, so both depend on the view having been created.
     */
    public BudgetAdapter adapter;
    public View rootView;
    public RecyclerView recyclerView;

    public ImageButton addButton;
    public FrameLayout frameContainer;

    public AppPreferences preferences;
    public AppLogger logger;
    /**
     * Read from the "id" argument in onCreate and 0 when there are no arguments; it keys every
     * query for expenses, sub-sections and the section itself, and is left out of the picker list.
     */
    public long sectionId;
    public ExpenseDao expenseHelper;
    /**
     * Set in onCreateView and read by buildListItems for the section header, so buildListItems
     * cannot run before the view exists.
     */
    public BudgetSectionDao categoryDao;
    public SubCategoryDao subSectionHelper;
    /**
     * Filled at the end of onCreateView with the other sections under "listItems" and action code
     * 57.
     */
    public Bundle pickerBundle;
    public long selectedId = -1;
    /**
     * Holds the title and id of each section of the recently opened account except the one on
     * screen.
     */
    public ArrayList<NamedId> categoryItems;

    /**
     * Loaded from the saved preference in onCreate; sortField 1 sorts expenses by title, 3 by
     * amount and any other value by transactionDate, each in the direction isAscending gives.
     */
    public SortOptionsBuilder sortSettings = new SortOptionsBuilder();

    @Override
    public final String getTitleText() {
        return "BudgetSectionItem";
    }

    @Override
    public final void onSaveState(Bundle outState) {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppLogger.instance;
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
            // getLong returns 0 when the key is missing, which leaves sectionId at 0.
            sectionId = getArguments().getLong("id");
        }

        preferences = new AppPreferences(getContext());
        // The sort setting is applied here once; refreshList and buildListItems only read it.
        sortSettings.apply(preferences.getSortCategoryTransaction());
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_budget_section, container, false);
        recyclerView = rootView.findViewById(R.id.listCategory);
        addButton = rootView.findViewById(R.id.buttonAdd);
        frameContainer = rootView.findViewById(R.id.frameContainer);

        updateIcon();
        addButton.setBackground(icon);



        CurrencyUtils.toLocale(preferences.getCurrency());

        expenseHelper = new ExpenseDao(getContext());
        categoryDao = new BudgetSectionDao(getContext());
        subSectionHelper = new SubCategoryDao(getContext());

        ArrayList<Expense2> results = loadExpenses();
        // This first sort only sets the order in which expenses enter their groups.
        // Collections.sort is stable, so groups that tie under the later group sort keep this
        // order. pref_sort_by_date defaults to 1, which picks SortComparator(1); any other value
        // sorts by transactionDate, earliest first.
        if (preferences.preferences.getLong("pref_sort_by_date",1) == 1) {
            Collections.sort(results, new app.budget.picker.SortComparator(1));
        } else {
            Collections.sort(results, new ExpenseOrderAscComparator());
        }

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // No sub-sections are passed here, so sub-sections without expenses show only after
        // onResume calls refreshList.
        ArrayList<ExpenseRow> items = buildListItems(results, new ArrayList<>());

        this.adapter =  new BudgetAdapter(getContext(), items, this);
        recyclerView.setAdapter(adapter);

        int space = (int) getResources().getDimension(R.dimen.divider_height);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));

        // Swipe handling on the list
        BudgetItem budgetItem = new BudgetItem(recyclerView);
        ExpenseSwipeCallback callback = new ExpenseSwipeCallback(this);
        // One helper serves as both the touch listener and the scroll listener, so swipe state
        // sees scrolling as well as touches.
        SwipeTouchHelper swipeHelper = new SwipeTouchHelper<>(budgetItem, callback);
        recyclerView.setOnTouchListener(swipeHelper);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) swipeHelper.getScrollListener());

        // Item clicks get the same swipe helper as the touch handling above.
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getContext(), new TransactionItemClickListener(this, swipeHelper)));
        addButton.setOnClickListener(new RecentBudgetClickListener2(this));

        // Other sections of the account, offered in the picker.
        pickerBundle  = new Bundle();
        BudgetSectionDao categoryDao = new BudgetSectionDao(getContext());
        // Sections are listed for the recently opened account id, cast to int.
        ArrayList<Budget2> categoryList = categoryDao.listByBudget((int) preferences.getRecentlyOpenedAccountId(), 0);
        categoryItems = new ArrayList<>();
        for (Budget2 category : categoryList) {
            // Leaving out the current section keeps the picker from offering a move into the
            // section already open.
            if (category.id != sectionId) {
                categoryItems.add(new NamedId(category.title,category.id));
            }
        }

        pickerBundle.putParcelableArrayList("listItems", this.categoryItems);
        pickerBundle.putInt("action",57);

        return rootView;
    }

    @Override
    public final void onCreateOptionsMenu( Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.options_fragment_expense, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        if (item.getItemId() == R.id.menu_edit_category) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", sectionId);
            backHandler.onFragmentResult(5, bundle);

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilds the list each time the fragment resumes, the first display included, which also
        // sets extraSpent on the adapter.
        refreshList();
    }

    /**
     * Builds the rows in this order: a header (position 4) when the section is found, a swipe hint
     * (1) while the user has not learned the gesture and there are expenses, an empty entry (5)
     * when both inputs are empty, then the flattened groups. expenseGroups holds the sub-sections;
     * each one gets a row even with no expenses.
     */
    public final ArrayList<ExpenseRow> buildListItems(ArrayList<Expense2> expenses, ArrayList<Transaction> expenseGroups) {
        new BackupManager(getContext());
        ItemDao backupHelper = new ItemDao(getContext());

        ArrayList<ExpenseRow> budgetList = new ArrayList<ExpenseRow>();
        //The first items are the category itself. There are numbers we need to have at the top of the list.
        double categoryExpenseTotal = expenseHelper.sumByBudgetSection((int) sectionId);
        //Now get the budget.
        Budget2 category = categoryDao.findById((int)sectionId);

        //Need to fetch the category details.
        ExpenseRow infoObj = new ExpenseRow();

        // Header with the section totals
        if (category != null) {
            backHandler.setActionBarTitle(category.title, false);

            infoObj.position   = 4;
            infoObj.remaining  = categoryExpenseTotal;
            infoObj.title      = category.title;
            infoObj.spent      = category.amount;
            infoObj.amount     = category.initialAmount;

            budgetList.add(infoObj);
        }

        // Swipe hint until the user has learned the gesture.
        if ((!preferences.preferences.getBoolean("pref_learned_swipe_expense", false))&&(expenses.size() > 0)) {
            infoObj = new ExpenseRow();
            infoObj.position = 1;
            budgetList.add(infoObj);
        }

        // Empty entry when there are neither expenses nor sub-sections.
        if ((expenses.size() <= 0)&&(expenseGroups.size() <= 0)) {
            infoObj = new ExpenseRow();
            infoObj.position = 5;
            budgetList.add(infoObj);
        }

        //First we need to generate a list of group headers and set them with the correct items.
        ArrayList<ExpenseGroup> groups = new ArrayList<>();

        // Each expense goes into exactly one group. A sub-section link wins, giving a kind 6 group
        // with rows at position 7. Otherwise a linked record gives a kind 0 group with rows at
        // position 3. Otherwise the expense gets a kind 2 group of its own with its row at
        // position 2.
        for (Expense2 expense : expenses) {
            logger.log("Expense: " + expense.toMap().toString());

            ExpenseRow item = new ExpenseRow();

            // item is only added in the standalone branch; the other two branches pass the raw
            // expense to addExpense instead.
            item.copyFrom(expense);
            item.state = expense.state;


            ExpenseRecord linkedExpense = null;
            Transaction linkedCategory = null;
            //Assign sub.category
            if (expense.subcategoryId > 0 ) {
                linkedCategory = subSectionHelper.getById(expense.subcategoryId);
            }

            if (expense.labelId > 0) {
                linkedExpense = backupHelper.findById(expense.labelId);
            }

            //If a sub-category exist, assign them to that one.
            if (linkedCategory != null) {
                // Expenses of the same sub-section share one group: the first creates it, later
                // ones are added to it.
                int pos = ExpenseGroup.findIndex(linkedCategory.id, groups);
                if (pos >= 0) {
                    groups.get(pos).addExpense(expense, 7, linkedExpense);
                } else {
                    //Create.
                    ExpenseGroup group  = new ExpenseGroup();
                    group.categoryId    = linkedCategory.id;
                    group.name          = linkedCategory.title;
                    group.kind          = 6;
                    group.budget        = (linkedCategory.amount);
                    // total starts at 0.0 before the first addExpense.
                    group.total         = 0.0;
                    // The sub-section's frequency is kept in layout; the flattening step below
                    // turns it into the row's selected flag.
                    group.layout        = linkedCategory.frequency;

                    group.addExpense(expense, 7, linkedExpense);
                    groups.add(group);
                }

            } else if (linkedExpense != null) {
                // The record id is cast to int to compare it with the int categoryId of the
                // groups.
                int recordId = (int) linkedExpense.recordId;
                // Look for an existing expense group (kind 0) with this id.
                int pos = -1;
                for (int index = 0; index < groups.size(); index++) {
                    ExpenseGroup candidate = groups.get(index);
                    // The kind 0 check keeps a sub-section group that has the same numeric id from
                    // being reused for a record.
                    if (candidate != null && candidate.categoryId == recordId && candidate.kind == 0) {
                        pos = index;
                        break;
                    }
                }

                if (pos >= 0) {
                    groups.get(pos).addExpense(expense, 3, null);
                } else {
                    //Create.
                    ExpenseGroup group  = new ExpenseGroup();
                    group.categoryId    = (int) linkedExpense.recordId;
                    group.name          = linkedExpense.title;
                    // year holds the record's expenseId, which is later shown as the row's
                    // groupName string.
                    group.year          = linkedExpense.expenseId;
                    group.kind          = 0;
                    group.total         = 0.0;

                    group.addExpense(expense, 3, null);
                    groups.add(group);
                }

            } else {
                // A standalone group copies the expense's title, date and amount, so the group
                // sort treats it like any other group; two unlinked expenses never share a group.
                ExpenseGroup group  = new ExpenseGroup();
                group.kind          = 2;
                group.name          = item.title;
                group.firstDate     = item.transactionDate;
                group.total         = item.amount;

                item.position       = 2;
                group.items.add(item);

                groups.add(group);
            }
        }

        //Add all the sub-categories as their own line.
        for (Transaction category2 : expenseGroups) {
            int pos = ExpenseGroup.findIndex(category2.id, groups);
            if (pos < 0) {
                ExpenseGroup group  = new ExpenseGroup();
                group.categoryId    = (category2.id);
                group.name          = category2.title;
                group.kind          = 6;
                group.budget        = (category2.amount);
                group.total         = 0.0;
                group.layout        = (category2.frequency);
                groups.add(group);
            }
        }

        //Sort the final list with all the groups.
        if (sortSettings.sortField == 1) {
            if (sortSettings.isAscending()) {
                Collections.sort(groups, new GroupNameComparator(0));
            } else {
                Collections.sort(groups, new GroupNameComparator(1));
            }
        } else if (sortSettings.sortField == 3) {
            if (sortSettings.isAscending()) {
                Collections.sort(groups, new SortComparator2(0));
            } else {
                Collections.sort(groups, new ReverseComparator(0));
            }
        } else {
            if (sortSettings.isAscending()) {
                Collections.sort(groups, new StartDateComparator());
            } else {
                Collections.sort(groups, new OrderComparator(0));
            }
        }

        ArrayList<ExpenseRow> combinedRows = new ArrayList<>();
        // Kind 6 becomes one row at position 6 with its expense rows nested as children. Kind 0
        // becomes a header row at position 0 followed by its expense rows. Any other kind adds
        // only its rows.
        for (ExpenseGroup group : groups) {
            int kind = group.kind;
            ArrayList<ExpenseRow> cItems = group.items;

            if (kind == 6) {
                ExpenseRow item = new ExpenseRow();
                item.position = 6;
                item.remaining = group.total;
                item.spent = group.budget;
                item.title = group.name;
                item.id = group.categoryId;
                item.transactionDate = (int) group.firstDate;

                // selected is true for every layout (frequency) value except 1.
                item.selected = group.layout != 1;
                item.children = cItems;
                
                combinedRows.add(item);
            } else if (kind == 0) {
                ExpenseRow item = new ExpenseRow();
                item.position = 0;
                item.remaining = group.total;
                item.title = group.name;
                item.groupName = String.valueOf(group.year);
                item.id = group.categoryId;
                item.transactionDate = (int) group.firstDate;

                combinedRows.add(item);
                combinedRows.addAll(cItems);
            } else {
                combinedRows.addAll(cItems);
            }
        }

        // Only expense rows (positions 2, 3 and 7) get image paths; header, hint and group rows
        // are skipped.
        for (ExpenseRow expenseItem : combinedRows) {
            if ((expenseItem.position == 2) || (expenseItem.position == 3) || (expenseItem.position == 7)) {
                //Get the list of images for the expense.
                ArrayList<String> imageList = new ArrayList<>();
                Context imageContext = getContext();
                String[] imageColumns = {"_id", "transaction_id", "description", "file_path", "type", "active", "insert_date", "last_update", "token"};
                //Open Database
                new BackupManager(imageContext);
                // A database is opened and closed for each expense row.
                SQLiteDatabase database = DatabaseProvider.openDatabase(imageContext);

                ArrayList<Category2> images = new ArrayList<>();
                String selection = "transaction_id = ? ";
                String[] selectionArgs = {Integer.toString((int) expenseItem.id)};
                // Receipt images are matched on the row id and read newest first.
                Cursor cursor = database.query("images_receipt", imageColumns, selection, selectionArgs, null, null, "insert_date DESC");

                while (cursor.moveToNext()) {
                    Category2 image = ReceiptImageDao.mapReceiptImage(cursor);
                    if (image.filePath != null) images.add(image);
                }
                cursor.close();
                if (database.isOpen()) database.close();

                // Only paths whose file still exists are kept. For example, three stored images,
                // one with a null path and one whose file is gone, leave one tag.
                for (Category2 img : images) {
                    String imgPaths = img.filePath;
                    if (new File(imgPaths).exists())
                        imageList.add(img.filePath);
                }
                //Set as tag of the item.
                expenseItem.tags = imageList;
            }
        }
        budgetList.addAll(combinedRows);
        return budgetList;
    }

    /**
     * Fetches the section's expenses, then for each one looks up its payee and its account. The
     * payee's name is written into note and the account's name into memo. Only rows with active =
     * 1 match, so a missing or inactive payee or account leaves the field as it was.
     */
    public final ArrayList<Expense2> loadExpenses() {
        Context context = getContext();

        String[] columnsPayee = {"_id", "name", "balance", "telephone", "address", "active", "is_loan", "loan_amount", "due_date", "insert_date", "last_update", "token"};
        new BackupManager(context);

        Context logContext = getContext();
        String[] columns = {"_id", "name", "balance", "type", "active", "balance_checked", "credit_limit", "saving_goal", "note", "insert_date", "last_update", "token"};
        new BackupManager(logContext);


        // The int cast of sectionId is used for every DAO call in this class.
        ArrayList<Expense2> expenses = expenseHelper.findByBudgetSectionAssignTokens((int) sectionId);

        logger.log("Name of Expense: " + expenses.size());
        for (Expense2 expense : expenses) {
            logger.log("Load each expense " + expense.toMap().toString());
            Account2 account = null;
            //Assign Payee.
            if (expense.payee > 0) {
                String selection = "_id = ? AND active = ?";
                String[] selectionArgs = {Long.toString(expense.payee), Integer.toString(1)};
                SQLiteDatabase database = DatabaseProvider.openDatabase(context);
                new Contact();
                Cursor cursor = database.query("payees", columnsPayee, selection, selectionArgs, null, null, null);
                Contact c = null;
                // _id is matched, so only the first row is read.
                if (cursor.moveToFirst()) {
                    c = PayeeMapper.cursorToPayee(cursor);
                }
                cursor.close();
                if (database.isOpen()) database.close();
                if (c != null) {
                    expense.note = c.name;
                }
            }

            //Assign Account
            if (expense.account > 0) {
                String selection = "_id = ? AND active = ?";
                String[] selectionArgs = {Long.toString(expense.account), Integer.toString(1)};
                SQLiteDatabase database = DatabaseProvider.openDatabase(logContext);
                new Account2();
                Cursor cursor = database.query("accounts", columns, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    account = AccountDao.readAccount(cursor);
                }
                cursor.close();
                if (database.isOpen()) database.close();
                if (account != null) {
                    expense.memo = account.name;
                }
            }
        }

        return expenses;
    }

    /**
     * Reloads the sub-sections and expenses, sorts the expenses, rebuilds the rows and replaces
     * the adapter's list. It relies on the adapter created in onCreateView.
     */
    public final void refreshList() {
        Context context = getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney",Context.MODE_PRIVATE);
        String currentCurrency = PreferenceReader.readLocale(sharedPreferences, context, "currency");

        // Only a value that matches a whole entry of the list is mapped to en_IN.
        if (",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".toLowerCase().contains("," + currentCurrency.toLowerCase() + ",")) {
            currentCurrency = "en_IN";
        }

        CurrencyUtils.toLocale(currentCurrency);
        expenseHelper = new ExpenseDao(getContext());

        Context context2 = getContext();
        String[] subSectionsColumns = {"_id", "category_id", "type", "title", "amount", "note", "active", "position", "insert_date", "last_update", "token", "expanded"};
        new BackupManager(context2);
        SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper(context2);
        dbHelper.getReadableDatabase();
        dbHelper.close();

        // sectionId serves as the sub-sections' category_id.
        long categoryId = sectionId;

        SQLiteDatabase database = DatabaseProvider.openDatabase(context2);
        String selection = "category_id = ? ";
        String[] selectionArgs = {Long.toString(categoryId)};
        // Every sub-section row with this category_id is read; no active filter is applied.
        Cursor cursor = database.query("sub_sections", subSectionsColumns, selection, selectionArgs, null, null, null);
        ArrayList<Transaction> subCategories = new ArrayList<>();
        // moveToFirst reads row one and moveToNext then reads the rest, so each row is added once.
        if (cursor.moveToFirst()) {
            subCategories.add(SubCategoryDao.cursorToSubCategory(cursor));
        }
        // Iterate through cursor results
        while (cursor.moveToNext()) {
            subCategories.add(SubCategoryDao.cursorToSubCategory(cursor));
        }
        cursor.close();
        if (database.isOpen()) database.close();

        // The order set here is the order in which expenses enter their groups in buildListItems.
        ArrayList<Expense2> expenses = loadExpenses();
        //Sort according to the request.
        if (sortSettings.sortField == 1) {
            if (sortSettings.isAscending()) {
                Collections.sort(expenses, new ExpenseNameAscComparator());
            } else {
                Collections.sort(expenses, new ExpenseNameDescComparator());
            }
        } else if (sortSettings.sortField == 3) {
            if (sortSettings.isAscending()) {
                Collections.sort(expenses, new ExpenseAmountAscComparator());
            } else {
                Collections.sort(expenses, new ExpenseAmountDescComparator());
            }
        } else {
            if (sortSettings.isAscending()) {
                Collections.sort(expenses, new ExpenseOrderAscComparator());
            } else {
                Collections.sort(expenses, new ExpenseOrderDescComparator());
            }
        }

        // The sum of all sub-section amounts is passed to the adapter as extraSpent.
        double totalSubAmount = 0.0;
        for (Transaction subCategory : subCategories) {
            totalSubAmount += subCategory.amount;
        }

        ArrayList<ExpenseRow> newItems = buildListItems(expenses, subCategories);
        // The whole list is replaced and redrawn, since rows can be added, removed or regrouped.
        this.adapter.items = newItems;
        this.adapter.notifyDataSetChanged();
        this.adapter.extraSpent = totalSubAmount;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1202) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle values   = data.getExtras();
                if (values != null) {
                    ArrayList<String> imagePaths = values.getStringArrayList("all_images");
                    int transactionId = values.getInt("transaction_id",0);
                    int position    = values.getInt("position", -1);

                    for (String path : imagePaths) {
                        Log.v("RECEIPT_SHOT", "path: " + path);
                    }

                    Log.v("UpdateImage",  transactionId + "/" + position);
                    Log.v("UpdateImage",  "New path: " + imagePaths.size());

                    if (position >= 0) {
                        Context context = getContext();
                        String[] imageColumns = {"_id", "transaction_id", "description", "file_path", "type", "active", "insert_date", "last_update", "token"};
                        new BackupManager(context);

                        ReceiptImageDao imageHelper = new ReceiptImageDao(getContext());

                        // With no transaction id every path is inserted as new, with parentId set
                        // to that id.
                        if (transactionId <= 0) {
                            Log.v("UpdateImage", "Save images: " + imagePaths.size());
                            //Just save
                            for (String path : imagePaths){
                                Category2 category = new Category2();
                                category.filePath = path;
                                category.parentId = transactionId;

                                imageHelper.insertImage(category);
                            }
                        } else {
                            //verify if we need to delete, update or insert.
                            ArrayList<Category2> list = imageHelper.getImagesByTransaction(transactionId);
                            Log.v("UpdateImage", "update: " + list.size());

                            //First check the deleted ones.
                            for (Category2 image : list) {
                                boolean existInNew = false;

                                for (String path : imagePaths) {
                                    // Null entries in the returned list never match a stored path.
                                    if (path != null && path.equals(image.filePath)) {
                                        existInNew = true;
                                        break;
                                    }
                                }

                                if (!existInNew) {
                                    Log.v("UpdateImage", "Delete: " + image.filePath);
                                    imageHelper.updateLastUpdate(image);
                                    String pathToDelete = image.filePath;
                                    // Files that are missing or cannot be deleted do not stop the
                                    // sync.
                                    try {
                                        File file = new File(pathToDelete);
                                        if (file.exists()) {
                                            if (file.delete()) {
                                                System.out.println("file Deleted :" + pathToDelete);
                                            } else {
                                                System.out.println("file not Deleted :" + pathToDelete);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // a failed file deletion is ignored
                                    }
                                }
                            }

                            //Now lets find the records that doesn't exists in our current list and add them.
                            for (String path : imagePaths) {
                                Log.v("UpdateImage", "try save: " + path);
                                ArrayList<Category2> result = imageHelper.getImagesByTransactionAndPath(transactionId, path);

                                // A path is inserted only when no image row with this transaction
                                // and path exists, so returning the same path twice does not
                                // create a duplicate.
                                if (result.size() <= 0) {
                                    Log.v("UpdateImage", "Save: " + path);
                                    Category2 category = new Category2();
                                    category.filePath = path;
                                    category.parentId = transactionId;

                                    imageHelper.insertImage(category);
                                }
                            }
                        }

                        // position indexes adapter.items directly, so it must point at the row
                        // that started the image request.
                        ExpenseRow item = this.adapter.items.get(position);
                        //Select all the records.
                        SQLiteDatabase database = DatabaseProvider.openDatabase(context);
                        ArrayList<Category2> images = new ArrayList<>();

                        String selection = "transaction_id = ? ";
                        String[] selectionArgs = {Integer.toString(transactionId)};
                        Cursor cursor = database.query("images_receipt", imageColumns, selection, selectionArgs, null, null, "insert_date DESC");

                        while (cursor.moveToNext()) {
                            Category2 category = ReceiptImageDao.mapReceiptImage(cursor);
                            if (category.filePath != null) images.add(category);

                        }

                        cursor.close();
                        if (database.isOpen()) database.close();

                        Log.v("UpdateImage", "New image: " + images.size());
                        // Tags are rebuilt from the database, keeping only non-null paths whose
                        // files exist, newest first.
                        item.tags = new ArrayList<>();
                        for (Category2 multImage : images) {
                            String imgPaths = multImage.filePath;
                            if (new File(imgPaths).exists()) {
                                item.tags.add(multImage.filePath);
                            }
                        }

                        adapter.items.set(position, item);
                        // Only the changed row is redrawn, not the whole list.
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }

        // The base class receives every result, this one included.
        super.onActivityResult(requestCode,resultCode, data);
    }

}
