/*
 * Shows one budget category's expenses as a flat list of typed rows. loadExpenses reads the
 * category's expenses and fills in payee and account names. buildListItems groups those expenses
 * into subcategory, label and standalone sections, sorts them and flattens them into ExpenseRow
 * items for BudgetAdapter. onCreate reads the category id and settings, onCreateView wires up the
 * list, repositories, swipe gestures and a bundle of the other categories, and onResume rebuilds
 * the rows through refreshData. Returned receipt images are synced to their records and refresh a
 * single row, and the edit menu item hands the category id back through backHandler.
 */
package com.pelrivel.sharedfeatures.categoryforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.common.ui.SpaceItemDecoration;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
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
import app.backup2.StartDateComparator;
import app.backup2.Transaction;
import app.budget.section.ExpenseOrderAscComparator;
import app.budget.section.ExpenseOrderDescComparator;
import app.core.data.models.SectionExpenseAscComparator;
import app.core.data.models.SectionExpenseDescComparator;
import app.core.screens.category.AddItemClickListener;
import app.core.screens.category.GestureListener;
import app.core.screens.category.ItemTouchCallback;
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.ItemDao;
import app.db.PayeeMapper;
import app.db.ReceiptImageDao;
import app.db.SubCategoryDao;
import app.list.BudgetAdapter;
import app.logging.AppLogger;
import app.logging.ErrorLogger;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;
import swipe.BudgetItem;
import java.util.Locale;

public class CategoryDetailsFragment extends BaseFragment {

    public static final int DEFAULT_FLAG = 0;

    // Fragment view
    public View rootView;

    // Recycler view
    public RecyclerView recyclerView;

    // The recycler adapter
    public BudgetAdapter adapter;

    // For button
    public ImageButton addItemButton;

    public FrameLayout coordinatorLayout;

    // Section name, also used for logging
    public String sectionName = "BudgetSectionItem";

    // Bundle holding the other categories and the action
    public Bundle resultBundle;

    // Other categories of the current budget
    public ArrayList<NamedId> listItems;

    public long transactionId = -1;

    // Bundle parameters
    public long categoryId;

    // Repositories
    public ExpenseDao expenseRepository;

    // Repositories
    public BudgetSectionDao budgetRepository;

    // Log messages
    public AppLogger logger;

    // Settings
    public AppPreferences settings;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CategoryDetailsFragment.
     */
    public static CategoryDetailsFragment newInstance(Bundle bundle) {
        // The bundle handed to setArguments is the one later read in onCreate, where the "id"
        // key sets categoryId.
        CategoryDetailsFragment fragment = new CategoryDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles only request 1202 with RESULT_OK. The extras carry the full current list of image
     * paths ("all_images"), the transaction id and the row position, and the stored image records
     * for that transaction are made to match the list before the row is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1202) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<String> imagePaths = bundle.getStringArrayList("all_images");
                    // A missing transaction id reads as 0, which takes the insert-only branch
                    // below with parentId 0.
                    int transactionId = bundle.getInt("transaction_id", 0);
                    // A missing position reads as -1, which skips the whole update.
                    int itemPosition = bundle.getInt("position", -1);

                    // The result must carry "all_images"; a null list makes this loop throw.
                    for (String path : imagePaths) {
                        Log.v("RECEIPT_SHOT", "path: " + path);
                    }

                    Log.v("UpdateImage", transactionId + "/" + itemPosition);
                    Log.v("UpdateImage", "New path: " + imagePaths.size());

                    // In which position the change was made
                    // Will update the image view
                    if (itemPosition >= 0) {

                        // Image reader
                        ReceiptImageDao imageReader = new ReceiptImageDao(getContext());
                        // The writer syncs the records here; the reader is used afterwards to read
                        // back the result and to prune records of missing files.
                        ReceiptImageDao imageWriter = new ReceiptImageDao(getContext());

                        // With no positive transaction id there is nothing stored to compare
                        // against, so every returned path is inserted.
                        if (transactionId <= 0) {
                            Log.v("UpdateImage", "Save images: " + imagePaths.size());
                            // Save new images
                            for (String path : imagePaths) {
                                Category2 imageItem = new Category2();
                                imageItem.filePath = path;
                                imageItem.parentId = transactionId;
                                imageWriter.insertImage(imageItem);
                            }
                        } else {

                            // Delete images not used any more
                            ArrayList<Category2> imagesInDB = imageWriter.getImagesByTransaction(transactionId);

                            Log.v("UpdateImage", "update: " + imagesInDB.size());

                            // A stored image survives if any non-null returned path equals its
                            // filePath; null paths leave byPass unchanged, and the first match
                            // ends the search.
                            for (Category2 imageInDB : imagesInDB) {

                                boolean byPass = false;
                                for (String path : imagePaths) {
                                    if (path != null)
                                        byPass = path.equals(imageInDB.filePath);

                                    if (byPass)
                                        break;
                                }

                                // An unmatched image has its row marked inactive before its file
                                // is removed, so the record goes even if deleting the file fails;
                                // any exception is logged, not rethrown.
                                if (!byPass) {
                                    // Delete not found
                                    Log.v("UpdateImage", "Delete: " + imageInDB.filePath);

                                    // The row is marked inactive.
                                    imageWriter.updateLastUpdate(imageInDB);

                                    // Delete the file
                                    String imagePath = imageInDB.filePath;
                                    try {
                                        File file = new File(imagePath);
                                        if (file.exists()) {
                                            // The result of delete is only printed; a failed
                                            // delete leaves the file in place.
                                            if (file.delete()) {
                                                System.out.println("file Deleted :" + imagePath);
                                            } else {
                                                System.out.println("file not Deleted :" + imagePath);
                                            }
                                        }
                                    } catch (Exception e) {
                                        ErrorLogger.log(e);
                                    }
                                }
                            }

                            // Save new images
                            for (String path : imagePaths) {

                                Log.v("UpdateImage", "try save: " + path);

                                // Inserting only paths that have no record for this transaction
                                // avoids duplicates. Example: stored {a, b} and returned {b, c}
                                // means a is deactivated and its file deleted, b is kept and c is
                                // inserted.
                                ArrayList<Category2> imageItems = imageWriter.getImagesByTransactionAndPath(transactionId, path);
                                if (imageItems.size() <= 0) {
                                    Log.v("UpdateImage", "Save: " + path);
                                    Category2 imageItem = new Category2();
                                    imageItem.filePath = path;
                                    imageItem.parentId = transactionId;
                                    imageWriter.insertImage(imageItem);
                                }
                            }
                        }

                        // Update image on the list item and the display
                        ExpenseRow listItem = adapter.items.get(itemPosition);
                        // Re-reads the transaction's images after the sync; keepIfFileExists
                        // drops, and deactivates, any image whose file is gone.
                        ArrayList<Category2> imageItems = imageReader.getImagesByTransaction(transactionId);

                        Log.v("UpdateImage", "New image: " + imageItems.size());

                        // The row's tags are replaced, not appended to, so they hold exactly the
                        // surviving paths.
                        listItem.tags = new ArrayList<>();
                        for (Category2 imageItem : imageItems) {
                            if (keepIfFileExists(imageItem, imageReader))
                                listItem.tags.add(imageItem.filePath);
                        }

                        adapter.items.set(itemPosition, listItem);
                        // A range of one redraws only the changed row rather than the whole list.
                        adapter.notifyItemRangeChanged(itemPosition, 1, null);
                    }
                }
            }
        }
    }

    @Override
    public String getTitleText() {
        // The title is always sectionName; the action bar title is set separately from the
        // category in buildListItems.
        return sectionName;
    }

    /**
     * No actions are handled by this fragment.
     */
    @Override
    public void handleAction(Bundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logger = AppLogger.instance;

        // Retrieve Bundle
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("param1");
            arguments.getString("param2");
            // getLong returns 0 when "id" is absent; categoryId drives every category query in
            // this class.
            categoryId = arguments.getLong("id");

        }

        // settings is read by onCreateView, buildListItems and the sort-order checks, so it must
        // be set before the view is created.
        settings = new AppPreferences(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment returns rootView itself.
        rootView = inflater.inflate(R.layout.fragment_category_details, container, false);

        recyclerView = rootView.findViewById(R.id.listBudgetItems);
        RelativeLayout emptyView = rootView.findViewById(R.id.empty_recyclerView);
        addItemButton = rootView.findViewById(R.id.add_item_button);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);

        // updateIcon is called immediately before the inherited icon field is used as the button
        // background.
        updateIcon();
        addItemButton.setBackground(icon);

        logger.log("Setup view");

        // The currency from settings is handed to CurrencyUtils before any rows are built.
        CurrencyUtils.toLocale(settings.getCurrency());
        // Both repositories must exist before loadExpenses and buildListItems run, since those
        // methods read them.
        expenseRepository = new ExpenseDao(getContext());
        budgetRepository = new BudgetSectionDao(getContext());

        // Get current sort by selection
        boolean sortByDate = settings.getSortOrder() == 1L;

        ArrayList<Expense2> expenses = loadExpenses();

        // If set to sort by date
        if (sortByDate)
            Collections.sort(expenses, new ExpenseOrderAscComparator());
        else
            Collections.sort(expenses, new ExpenseOrderDescComparator());

        // The subcategory list is empty on this first build, so only subcategories that have
        // expenses get sections until refreshData supplies the real list.
        ArrayList<Transaction> budgetItems = new ArrayList<>();

        ArrayList<ExpenseRow> displayItems = buildListItems(expenses, budgetItems);

        recyclerView.setHasFixedSize(true);
        // Set the layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new BudgetAdapter(getContext(), displayItems, null);
        recyclerView.setAdapter(adapter);

        // Bottom offset for the list
        float offset = getResources().getDimension(R.dimen.bottom_offset_dp);
        // The dimension comes back in pixels as a float and is truncated to int for the
        // decoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) offset));

        // The same controller serves as touch listener, scroll listener and gesture target, with
        // ItemTouchCallback bound to this fragment.
        SwipeTouchHelper controller = new SwipeTouchHelper(
                new BudgetItem(recyclerView), new ItemTouchCallback(this));

        recyclerView.setOnTouchListener(controller);
        recyclerView.addOnScrollListener(controller.getScrollListener());

        // Item gestures go through GestureListener, which is also given the swipe controller.
        ItemTouchListener gestureHelper = new ItemTouchListener(getContext(), new GestureListener(this, controller));

        recyclerView.addOnItemTouchListener(gestureHelper);

        addItemButton.setOnClickListener(new AddItemClickListener(this));

        // Set up bundle
        resultBundle = new Bundle();
        // This local DAO shadows the budgetRepository field, which keeps the instance created
        // above.
        BudgetSectionDao budgetRepository = new BudgetSectionDao(getContext());
        // Lists the categories of the most recently opened account, with its id narrowed to int;
        // the second argument is passed as 0.
        ArrayList<Budget2> budgetCategories = budgetRepository.listByBudget((int) settings.getRecentlyOpenedAccountId(), 0);

        listItems = new ArrayList<>();
        for (Budget2 cat : budgetCategories) {
            // The current category should not be in the list
            if (cat.id != categoryId)
                listItems.add(new NamedId(cat.title, cat.id));
        }

        // resultBundle is rebuilt each time the view is created, holding the other categories
        // under "listItems" and the action code 57.
        resultBundle.putParcelableArrayList("listItems", listItems);

        resultBundle.putInt("action", 57);

        return rootView;
    }

    /**
     * Rebuilds the rows from fresh data, this time including the category's subcategories so that
     * empty ones get headers. It reads the currency and sort order straight from the "iSaveMoney"
     * preferences rather than through settings. It also needs adapter, so it can only run after
     * onCreateView.
     */
    public void refreshData() {
        // Read shared preferences
        SharedPreferences sharedPref = getContext().getSharedPreferences(
                "iSaveMoney", Context.MODE_PRIVATE);
        // Without a stored currency, the device's default locale string is used.
        String deviceLocale = sharedPref.getString("currency", Locale.getDefault().toString());

        final String currencyListLust = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN";

        // The match is a case-insensitive substring test on the comma list: "hi_IN" and "ta_in"
        // both map to en_IN, as does any fragment of the list, such as "IN".
        if (currencyListLust.toLowerCase().contains(deviceLocale.toLowerCase())) {
            deviceLocale = "en_IN";
        }

        CurrencyUtils.toLocale(deviceLocale);
        expenseRepository = new ExpenseDao(getContext());

        // Read subcategories
        SubCategoryDao subReader = new SubCategoryDao(getContext());
        ArrayList<Transaction> budgetItems = subReader.getByCategory(categoryId);

        ArrayList<Expense2> expenses = loadExpenses();
        // A missing preference defaults to 1, so date order is the default here.
        boolean sortByDate = sharedPref.getLong("pref_sort_by_date", 1L) == 1 ? true : false;

        // If set to sort by date
        if (sortByDate)
            //Descending
            Collections.sort(expenses, new Comparator<Expense2>() {
                @Override
                public int compare(Expense2 y, Expense2 x) {
                    // The parameters are named (y, x), so this returns -1 when the first expense
                    // is later. Dates 10 and 5 give -1, placing 10 first, so the newest comes
                    // first.
                    return (x.transactionDate < y.transactionDate)
                            ? -1 : ((x.transactionDate == y.transactionDate) ? 0 : 1);
                }
            });
        else
            // Ascending
            Collections.sort(expenses, new Comparator<Expense2>() {
                @Override
                public int compare(Expense2 y, Expense2 x) {
                    // The reverse of the comparator above: dates 10 and 5 give 1, placing 5 first,
                    // so the oldest comes first.
                    return (x.transactionDate < y.transactionDate)
                            ? 1 : ((x.transactionDate == y.transactionDate) ? 0 : -1);
                }
            });

        // The adapter's list is replaced wholesale, so a full data-set change notification is
        // needed.
        adapter.items = buildListItems(expenses, budgetItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows come out in a fixed order: the category header (type 4) when the category exists, the
     * swipe hint (type 1), the empty placeholder (type 5), then each section's header and items.
     * Each expense goes to its subcategory's section (kind 6), otherwise to its label's section
     * (kind 0), otherwise to a section of its own (kind 2).
     */
    public final ArrayList<ExpenseRow> buildListItems(ArrayList<Expense2> expenses, ArrayList<Transaction> budgetItems) {

        // Image reader
        ReceiptImageDao imageReader = new ReceiptImageDao(getContext());

        // Tag reader
        ItemDao tagReader = new ItemDao(getContext());

        // Sub Category reader
        SubCategoryDao subCategoryReader = new SubCategoryDao(getContext());

        // Listitems
        ArrayList<ExpenseRow> listItems = new ArrayList<>();

        // Current total of the category's expenses
        double currentSum = expenseRepository.sumByBudgetSection((int) categoryId);

        // Load Category
        Budget2 currentCategory = budgetRepository.findById((int) categoryId);

        ExpenseRow currentItem = new ExpenseRow();
        if (currentCategory != null) {
            // Sets the action bar title from the stored category's title rather than from
            // sectionName.
            backHandler.setActionBarTitle(currentCategory.title, false);
            // The row's position is its type; the adapter reads the spent total from remaining
            // and the budget from spent.
            currentItem.position = 4;
            currentItem.remaining = currentSum;
            currentItem.title = currentCategory.title;
            currentItem.spent = currentCategory.amount;
            currentItem.note = currentCategory.comment;
            listItems.add(currentItem);
        }

        // Row 1 is the swipe hint, shown until the swipe is learned.
        if (!settings.preferences.getBoolean("pref_learned_swipe_expense", false)) {
            // The hint is added only when there is at least one expense to swipe.
            if (expenses.size() > 0) {
                currentItem = new ExpenseRow();
                currentItem.position = 1;
                listItems.add(currentItem);
            }
        }

        // If nothing found
        if (expenses.size() <= 0 && budgetItems.size() <= 0) {
            currentItem = new ExpenseRow();
            currentItem.position = 5;
            listItems.add(currentItem);
        }

        // Group the expenses into sections
        ArrayList<ExpenseGroup> allSections = new ArrayList<>();

        for (Expense2 expense : expenses) {

            logger.log("Expense: " + expense.toMap().toString());

            ExpenseRow item = new ExpenseRow();
            // item, with its image paths, goes into the list only in the standalone branch below;
            // the grouped branches pass expense itself to addExpense.
            item.copyFrom(expense);

            // Load tag and budget
            Transaction budgetItem = null;
            if (expense.subcategoryId > 0)
                budgetItem = subCategoryReader.getById(expense.subcategoryId);

            ExpenseRecord tag = null;
            if (expense.labelId > 0)
                tag = tagReader.findById(expense.labelId);

            // Each expense triggers its own image query, with its id narrowed to int.
            ArrayList<Category2> imageItems = imageReader.getImagesByTransaction((int) item.id);

            // Keep only images whose file still exists
            for (Category2 imageItem : imageItems) {
                if (keepIfFileExists(imageItem, imageReader))
                    item.tags.add(imageItem.filePath);
            }

            if (budgetItem != null) {

                // Subcategory sections are looked up by id with ExpenseGroup.findIndex; a miss
                // creates a new kind-6 section starting at a total of 0.
                int index = ExpenseGroup.findIndex(budgetItem.id, allSections);

                if (index < 0) {
                    ExpenseGroup section = new ExpenseGroup();
                    section.categoryId = budgetItem.id;
                    section.name = budgetItem.title;
                    section.kind = 6;
                    section.total = 0;
                    // addExpense gets 7 and the label here, compared with 3 and no label for label
                    // sections.
                    section.addExpense(expense, 7, tag);
                    allSections.add(section);
                } else {
                    allSections.get(index).addExpense(expense, 7, tag);
                }
            } else {

                // See if this tag already exists among the selection
                // Add a new one if not, otherwise add to existing section
                if (tag != null) {
                    int tagId = (int) tag.recordId;

                    int index = -1;
                    // Only kind-0 sections match, so a label and a subcategory sharing an id still
                    // get separate sections.
                    for (int i = 0; i < allSections.size(); i++) {

                        ExpenseGroup section = allSections.get(i);
                        // See if a tag section with this id already exists
                        if (section != null && section.categoryId == tagId &&
                                section.kind == 0) {
                            index = i;
                            break;
                        }
                    }

                    if (index < 0) {

                        ExpenseGroup section = new ExpenseGroup();
                        section.categoryId = (int) tag.recordId;
                        section.name = tag.title;
                        // A label's colour is kept in its expenseId.
                        section.year = tag.expenseId;
                        section.kind = 0;
                        section.total = 0;
                        section.addExpense(expense, 3, null);

                        allSections.add(section);

                    } else {
                        allSections.get(index).addExpense(expense, 3, null);
                    }
                } else {
                    // An expense with neither subcategory nor label becomes its own kind-2 section
                    // holding its type-2 row, so such expenses are never merged.
                    ExpenseGroup section = new ExpenseGroup();
                    section.kind = 2;
                    item.position = 2;
                    section.items.add(item);
                    allSections.add(section);
                }
            }
        }

        // Add the remaining budget items which don't have transactions
        for (Transaction budgetItem : budgetItems) {

            // Current item is not included on list, add an empty section
            if (ExpenseGroup.findIndex(budgetItem.id, allSections) < 0) {
                // Create a section
                ExpenseGroup section = new ExpenseGroup();
                section.categoryId = budgetItem.id;
                section.name = budgetItem.title;
                section.kind = 6;
                section.total = 0;
                allSections.add(section);
            }
        }

        // settings.getSortOrder() decides the order here, even when refreshData sorted the
        // expenses from its own preference key.
        boolean sortByDate = settings.getSortOrder() == 1L;

        // If set to sort by date
        if (sortByDate)
            Collections.sort(allSections, new StartDateComparator());
        else
            Collections.sort(allSections, new OrderComparator(0));

        for (int i = 0; i < allSections.size(); i++) {

            // Only subcategory and label sections sort their items; a kind-2 section holds a
            // single row.
            if (allSections.get(i).kind == 0 ||
                    allSections.get(i).kind == 6) {

                // Current section
                ExpenseGroup section = allSections.get(i);

                // If set to sort by date
                if (sortByDate)
                    Collections.sort(section.items, new SectionExpenseAscComparator(section));
                else
                    Collections.sort(section.items, new SectionExpenseDescComparator(section));
            }
        }

        // Put the filtered data in the List items
        final ArrayList<ExpenseRow> orderedListItems = new ArrayList<>();

        // Unpack the sections
        for (ExpenseGroup section : allSections) {

            // A sub category section
            if (section.kind == 6) {

                // Convert the budget section into a normal item
                ExpenseRow headerItem = new ExpenseRow();
                headerItem.position = 6;
                // The header carries the section total in remaining, as the category row does.
                headerItem.remaining = section.total;
                headerItem.title = section.name;
                headerItem.id = section.categoryId;

                orderedListItems.add(headerItem);

                // Add all sub items too
                orderedListItems.addAll(section.items);
            } else if (section.kind == 0) {

                // Convert the budget section into a normal item
                ExpenseRow headerItem = new ExpenseRow();
                headerItem.position = 0;
                headerItem.remaining = section.total;
                headerItem.title = section.name;
                // The label colour kept in year is carried to the header as a string in groupName.
                headerItem.groupName = String.valueOf(section.year);
                headerItem.id = section.categoryId;

                orderedListItems.add(headerItem);

                // Add all sub items too
                orderedListItems.addAll(section.items);
            } else {

                // Add all sub items too
                orderedListItems.addAll(section.items);
            }
        }

        // The leading rows stay first, followed by every section in sorted order.
        listItems.addAll(orderedListItems);

        return listItems;
    }

    /**
     * Reads the category's expenses and fills in each one's display names from the payee and
     * account tables. An id of 0 or less, or a lookup that finds nothing, leaves note or memo
     * unchanged. expenseRepository must be set first.
     */
    public final ArrayList<Expense2> loadExpenses() {

        // Payee reader
        PayeeMapper payeeReader = new PayeeMapper(getContext());

        // Account reader
        AccountDao accountReader = new AccountDao(getContext());

        ArrayList<Expense2> expenses = expenseRepository.findByBudgetSection((int) categoryId);

        logger.log("Name of Expense: " + expenses.size());

        for (Expense2 item : expenses) {

            logger.log("Load each expense " + item.toMap().toString());

            // Load Payees name
            Contact payee = null;
            if (item.payee > 0)
                payee = payeeReader.findById(item.payee);

            // The payee's name goes into note, the account's into memo, where the list reads them.
            if (payee != null)
                item.note = payee.name;

            // Load account name
            Account2 account = null;
            if (item.account > 0)
                account = accountReader.findById(item.account);

            if (account != null)
                item.memo = account.name;
        }

        return expenses;
    }

    /**
     * Returns whether the image file exists. As a side effect, a missing file's record is marked
     * inactive through the given DAO, so callers that skip false results also prune the table.
     */
    public final boolean keepIfFileExists(Category2 imageItem, ReceiptImageDao imageReader) {

        // Temp image file check
        final File imageFile = new File(imageItem.filePath);

        if (!imageFile.exists()) {

            // Remove the record of the missing file
            imageReader.updateLastUpdate(imageItem);

            return false;
        }

        return true;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The edit action passes the category id under "id" to backHandler with result code 5;
        // other items are reported as unhandled.
        if (id == R.id.action_edit) {

            Bundle bundle = new Bundle();
            bundle.putLong("id", categoryId);
            backHandler.onFragmentResult(5, bundle);

            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshData runs on every resume, including right after onCreateView, so the list built
        // there is replaced at once by one that also has the subcategory sections.
        refreshData();
    }
}
