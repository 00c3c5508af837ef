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
import com.pelrivel.ismbasescreens.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.core.data.models.Account2;
import app.core.data.models.AccountType;
import app.core.data.models.BudgetSection;
import app.core.data.models.Category;
import app.core.data.models.Expense;
import app.core.data.models.ListItem;
import app.core.data.models.Payee;
import app.core.data.models.ReceiptImage;
import app.core.data.models.SectionAscComparator;
import app.core.data.models.SectionDescComparator;
import app.core.data.models.SectionExpenseAscComparator;
import app.core.data.models.SectionExpenseDescComparator;
import app.core.data.models.SubCategory;
import app.core.data.models.Tag;
import app.core.data.repositories.AccountRepository;
import app.core.data.repositories.CategoryRepository;
import app.core.data.repositories.CherryPickRepository;
import app.core.data.repositories.ImageRepository;
import app.core.data.repositories.PayeeRepository;
import app.core.data.repositories.SubCategoryDao;
import app.core.data.repositories.TagRepository;
import app.core.data.settings.AppPreferences;
import app.core.monitoring.errors.ErrorLogger;
import app.core.screens.category.AddItemClickListener;
import app.core.screens.category.ExpenseSortAscComparator;
import app.core.screens.category.ExpenseSortDescComparator;
import app.core.screens.category.GestureListener;
import app.core.screens.category.ItemTouchCallback;
import app.core.screens.category.adapters.ExpenseAdapter;
import app.common.ui.SpaceItemDecoration;
import app.core.ui.formatting.AmountParser;
import app.core.ui.logging.Logger;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import app.core.ui.touch.ItemSelectionHandler;
import app.support.tools.text.StringUtils;

/**
 * Shows one category's expenses, grouped into subcategory, tag and untagged sections, and keeps
 * their receipt images in step with the image store.
 */
public class CategoryDetailsFragment extends BaseFragment {

    /**
     * Public constant equal to zero, not read anywhere in this class.
     */
    public static final int DEFAULT_FLAG = 0;

    // Fragment view
    public View rootView;

    // Recycler view
    public RecyclerView recyclerView;

    // The recycler adapter
    public ExpenseAdapter adapter;

    // For button
    public ImageButton addItemButton;

    public FrameLayout coordinatorLayout;

    // Section name, also used for logging
    public String sectionName = "BudgetSectionItem";

    // Bundle holding the other categories and the action
    public Bundle resultBundle;

    // Other categories of the current budget
    public ArrayList<AccountType> listItems;

    /**
     * Starts at -1 and is not written in this class; the result handler reads its own transaction
     * id from the returned extras.
     */
    public long transactionId = -1;

    // Bundle parameters
    public long categoryId;

    // Repositories
    public CherryPickRepository expenseRepository;

    // Repositories
    public CategoryRepository budgetRepository;

    // Log messages
    public Logger logger;

    // Settings
    public AppPreferences settings;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CategoryDetailsFragment.
     */
    public static CategoryDetailsFragment newInstance(Bundle bundle) {
        // The bundle handed to B0 is the one later read as f_3 in R, where the "id" key sets
        // categoryId.
        CategoryDetailsFragment fragment = new CategoryDetailsFragment();
        fragment.B0(bundle);
        return fragment;
    }

    @Override
    public void M(int requestCode, int resultCode, Intent data) {

        // Only results for request code 1202 are handled, and only when the result is RESULT_OK
        // with non-null extras.
        if (requestCode == 1202) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<String> imagePaths = bundle.getStringArrayList("all_images");
                    int transactionId = bundle.getInt("transaction_id", 0);
                    // A position of -1 means the list does not need updating, and then no images
                    // are saved or deleted.
                    int itemPosition = bundle.getInt("position", -1);

                    // The "all_images" list is iterated without a null check, so the extras must
                    // always carry that key.
                    for (String path : imagePaths) {
                        Log.v("RECEIPT_SHOT", "path: " + path);
                    }

                    Log.v("UpdateImage", transactionId + "/" + itemPosition);
                    Log.v("UpdateImage", "New path: " + imagePaths.size());

                    // In which position the change was made
                    // Will update the image view
                    if (itemPosition >= 0) {

                        // Image reader
                        ImageRepository imageReader = new ImageRepository(context);
                        ImageRepository imageWriter = new ImageRepository(context);

                        // With no stored transaction (id 0 or less) every returned path is
                        // inserted and nothing is deleted.
                        if (transactionId <= 0) {
                            Log.v("UpdateImage", "Save images: " + imagePaths.size());
                            // Save new images
                            for (String path : imagePaths) {
                                ReceiptImage imageItem = new ReceiptImage();
                                imageItem.path = path;
                                imageItem.transactionId = transactionId;
                                imageWriter.insert(imageItem);
                            }
                        } else {

                            // Delete images not used any more
                            ArrayList<ReceiptImage> imagesInDB = imageWriter.getByTransaction(transactionId);

                            Log.v("UpdateImage", "update: " + imagesInDB.size());

                            for (ReceiptImage imageInDB : imagesInDB) {

                                // byPass is reset for each stored image and only set true on a
                                // match; a null path never counts as a match.
                                boolean byPass = false;
                                for (String path : imagePaths) {
                                    if (path != null)
                                        byPass = path.equals(imageInDB.path);

                                    if (byPass)
                                        break;
                                }

                                if (!byPass) {
                                    // Delete not found
                                    Log.v("UpdateImage", "Delete: " + imageInDB.path);

                                    imageWriter.delete(imageInDB);

                                    // Delete the file
                                    String imagePath = imageInDB.path;
                                    // A failed file deletion is only logged, and the database
                                    // record is already gone by then.
                                    try {
                                        File file = new File(imagePath);
                                        if (file.exists()) {
                                            if (file.delete()) {
                                                System.out.println("file Deleted :" + imagePath);
                                            } else {
                                                System.out.println("file not Deleted :" + imagePath);
                                            }
                                        }
                                    } catch (Exception e) {
                                        ErrorLogger.logException(e);
                                    }
                                }
                            }

                            // Save new images
                            for (String path : imagePaths) {

                                Log.v("UpdateImage", "try save: " + path);

                                // A path is inserted only when no record exists for this
                                // transaction and path, so returning the same list twice adds no
                                // duplicates.
                                ArrayList<ReceiptImage> imageItems = imageWriter.find(transactionId, path);
                                if (imageItems.size() <= 0) {
                                    Log.v("UpdateImage", "Save: " + path);
                                    ReceiptImage imageItem = new ReceiptImage();
                                    imageItem.path = path;
                                    imageItem.transactionId = transactionId;
                                    imageWriter.insert(imageItem);
                                }
                            }
                        }

                        // Update image on the list item and the display
                        ListItem listItem = adapter.items.get(itemPosition);
                        // The images are re-read after the writes so the row shows the stored set,
                        // with records for missing files dropped.
                        ArrayList<ReceiptImage> imageItems = imageReader.getByTransaction(transactionId);

                        Log.v("UpdateImage", "New image: " + imageItems.size());

                        listItem.images = new ArrayList<>();
                        for (ReceiptImage imageItem : imageItems) {
                            if (keepIfFileExists(imageItem, imageReader))
                                listItem.images.add(imageItem.path);
                        }

                        adapter.items.set(itemPosition, listItem);
                        // Redraws only the changed row (one item at itemPosition) instead of the
                        // whole list.
                        adapter.a_4.d(itemPosition, 1, null);
                    }
                }
            }
        }
    }

    @Override
    public String getSectionName() {
        return sectionName;
    }

    @Override
    public void handleResult(Bundle bundle) {

    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);

        logger = new Logger(sectionName);

        // Retrieve Bundle
        Bundle arguments = this.f_3;
        if (arguments != null) {
            // These values are read and thrown away; only "id" is used.
            arguments.getString("param1");
            arguments.getString("param2");
            categoryId = arguments.getLong("id");

        }

        settings = new AppPreferences(context);
    }

    @Override
    public View V(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_details, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listBudgetItems);
        RelativeLayout emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_recyclerView);
        addItemButton = (ImageButton) rootView.findViewById(R.id.add_item_button);
        coordinatorLayout = (FrameLayout) rootView.findViewById(R.id.coordinator_layout);

        setupAppearance();
        addItemButton.setBackground(buttonBackground);

        logger.log("Setup view");

        // The locale must be set before buildListItems, so amounts are parsed and formatted in the
        // user's currency.
        AmountParser.setLocale(settings.getLocale());
        expenseRepository = new CherryPickRepository(context);
        budgetRepository = new CategoryRepository(context);

        // Get current sort by selection
        boolean sortByDate = settings.getSortOrder() == 1L;

        ArrayList<Expense> expenses = loadExpenses();

        // If set to sort by date
        if (sortByDate)
            Collections.sort(expenses, new ExpenseSortAscComparator(this));
        else
            Collections.sort(expenses, new ExpenseSortDescComparator(this));

        // On first display no subcategories are passed, so empty subcategory sections show up only
        // after refreshData.
        ArrayList<SubCategory> budgetItems = new ArrayList<>();

        ArrayList<ListItem> displayItems = buildListItems(expenses, budgetItems);

        recyclerView.setHasFixedSize(true);
        // Set the layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ExpenseAdapter(context, displayItems);
        recyclerView.setAdapter(adapter);

        // Bottom offset for the list
        float offset = z().getDimension(R.dimen.bottom_offset_dp);
        recyclerView.g(new SpaceItemDecoration((int) offset));

        SwipeTouchHelper controller = new SwipeTouchHelper(
                new ItemSelectionHandler.RecyclerItemAccessor(recyclerView), new ItemTouchCallback(this));

        recyclerView.setOnTouchListener(controller);
        recyclerView.h((RecyclerView.r) controller.getScrollListener());

        ItemTouchListener gestureHelper = new ItemTouchListener(context, new GestureListener(this, controller));

        recyclerView.p.add(gestureHelper);

        addItemButton.setOnClickListener(new AddItemClickListener(this));

        // Set up bundle
        resultBundle = new Bundle();
        CategoryRepository budgetRepository = new CategoryRepository(context);
        // The other categories of the current budget are collected for the bundle; the category
        // being shown is left out.
        ArrayList<Category> budgetCategories = budgetRepository.getCategories((int) settings.getBudgetId(), 0);

        listItems = new ArrayList<>();
        for (Category cat : budgetCategories) {
            // The current category should not be in the list
            if (cat.id != categoryId)
                listItems.add(new AccountType(cat.name, cat.id));
        }

        resultBundle.putParcelableArrayList("listItems", listItems);

        // Action 57 travels with the category list in resultBundle.
        resultBundle.putInt("action", 57);

        return rootView;
    }

    /**
     * Reloads the list, also when the fragment resumes, and replaces the adapter items with a full
     * redraw.
     */
    public void refreshData() {
        // Read shared preferences
        SharedPreferences sharedPref = context.getSharedPreferences(
                "iSaveMoney", Context.MODE_PRIVATE);
        String deviceLocale = StringUtils.getStringPreference(sharedPref, context, "currency");

        final String currencyListLust = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN";

        // This is a substring test on the joined list, so any locale code contained in that string
        // maps to en_IN.
        if (currencyListLust.toLowerCase().contains(deviceLocale.toLowerCase())) {
            deviceLocale = "en_IN";
        }

        AmountParser.setLocale(deviceLocale);
        expenseRepository = new CherryPickRepository(o());

        // Read subcategories
        SubCategoryDao subReader = new SubCategoryDao(o());
        ArrayList<SubCategory> budgetItems = subReader.getByCategory(categoryId);

        ArrayList<Expense> expenses = loadExpenses();
        // Reads the same setting as settings.getSortOrder() straight from the preferences, with 1
        // as the default.
        boolean sortByDate = sharedPref.getLong("pref_sort_by_date", 1L) == 1 ? true : false;

        // If set to sort by date
        if (sortByDate)
            //Descending
            Collections.sort(expenses, new Comparator<Expense>() {
                @Override
                public int compare(Expense y, Expense x) {
                    return (x.date < y.date)
                            ? -1 : ((x.date == y.date) ? 0 : 1);
                }
            });
        else
            // Ascending
            Collections.sort(expenses, new Comparator<Expense>() {
                @Override
                public int compare(Expense y, Expense x) {
                    return (x.date < y.date)
                            ? 1 : ((x.date == y.date) ? 0 : -1);
                }
            });

        adapter.items = buildListItems(expenses, budgetItems);
        adapter.a_4.b();
    }

    /**
     * Row order is: category header (type 4), then a type 1 row when not in simple view and there
     * are expenses, then an empty marker (type 5) when there are no expenses and no subcategories,
     * then the sections.
     */
    public final ArrayList<ListItem> buildListItems(ArrayList<Expense> expenses, ArrayList<SubCategory> budgetItems) {

        // Image reader
        ImageRepository imageReader = new ImageRepository(context);

        // Tag reader
        TagRepository tagReader = new TagRepository(o());

        // Sub Category reader
        SubCategoryDao subCategoryReader = new SubCategoryDao(o());

        // Listitems
        ArrayList<ListItem> listItems = new ArrayList<>();

        // Current total of the category's expenses
        double currentSum = expenseRepository.getCategoryTotal((int) categoryId);

        // Load Category
        Category currentCategory = budgetRepository.getCategory((int) categoryId);

        ListItem currentItem = new ListItem();
        if (currentCategory != null) {
            // If the category is not found there is no header row and the title stays unchanged.
            activityListener.updateTitle(currentCategory.name, false);
            currentItem.type = 4;
            currentItem.amount = currentSum;
            currentItem.name = currentCategory.name;
            currentItem.budget = currentCategory.budget;
            currentItem.comment = currentCategory.comment;
            listItems.add(currentItem);
        }

        if (!settings.isSimpleView()) {
            if (expenses.size() > 0) {
                currentItem = new ListItem();
                currentItem.type = 1;
                listItems.add(currentItem);
            }
        }

        // If nothing found
        if (expenses.size() <= 0 && budgetItems.size() <= 0) {
            currentItem = new ListItem();
            currentItem.type = 5;
            listItems.add(currentItem);
        }

        // Group the expenses into sections
        ArrayList<BudgetSection> allSections = new ArrayList<>();

        for (Expense expense : expenses) {

            logger.log("Expense: " + expense.describe().toString());

            ListItem item = new ListItem();
            item.setFromExpense(expense);

            // Load tag and budget
            SubCategory budgetItem = null;
            // Ids of 0 or less mean no subcategory or tag, so nothing is looked up.
            if (expense.subCategoryId > 0)
                budgetItem = subCategoryReader.getSubCategory(expense.subCategoryId);

            Tag tag = null;
            if (expense.tagId > 0)
                tag = tagReader.getTag(expense.tagId);

            ArrayList<ReceiptImage> imageItems = imageReader.getByTransaction((int) item.id);

            // Keep only images whose file still exists
            for (ReceiptImage imageItem : imageItems) {
                if (keepIfFileExists(imageItem, imageReader))
                    item.images.add(imageItem.path);
            }

            // A subcategory takes priority over a tag: an expense with both goes under its
            // subcategory section and the tag is passed along with it.
            if (budgetItem != null) {

                int index = BudgetSection.indexOf(allSections, budgetItem.id);

                if (index < 0) {
                    BudgetSection section = new BudgetSection();
                    section.id = budgetItem.id;
                    section.name = budgetItem.name;
                    section.type = 6;
                    section.total = 0;
                    section.addExpense(expense, 7, tag);
                    allSections.add(section);
                } else {
                    allSections.get(index).addExpense(expense, 7, tag);
                }
            } else {

                // See if this tag already exists among the selection
                // Add a new one if not, otherwise add to existing section
                if (tag != null) {
                    int tagId = (int) tag.id;

                    // Tag sections are matched by id and by type 0, so a tag whose id equals a
                    // subcategory section id still gets its own section.
                    int index = -1;
                    for (int i = 0; i < allSections.size(); i++) {

                        BudgetSection section = allSections.get(i);
                        // See if a tag section with this id already exists
                        if (section != null && section.id == tagId &&
                                section.type == 0) {
                            index = i;
                            break;
                        }
                    }

                    if (index < 0) {

                        BudgetSection section = new BudgetSection();
                        section.id = (int) tag.id;
                        section.name = tag.name;
                        section.color = tag.color;
                        section.type = 0;
                        section.total = 0;
                        section.addExpense(expense, 3, null);

                        allSections.add(section);

                    } else {
                        allSections.get(index).addExpense(expense, 3, null);
                    }
                } else {
                    // Each expense with no subcategory and no tag gets its own type 2 section
                    // holding just its row.
                    BudgetSection section = new BudgetSection();
                    section.type = 2;
                    item.type = 2;
                    section.items.add(item);
                    allSections.add(section);
                }
            }
        }

        // Add the remaining budget items which don't have transactions
        for (SubCategory budgetItem : budgetItems) {

            // Current item is not included on list, add an empty section
            if (BudgetSection.indexOf(allSections, budgetItem.id) < 0) {
                // Create a section
                BudgetSection section = new BudgetSection();
                section.id = budgetItem.id;
                section.name = budgetItem.name;
                section.type = 6;
                section.total = 0;
                allSections.add(section);
            }
        }

        boolean sortByDate = settings.getSortOrder() == 1L;

        // If set to sort by date
        if (sortByDate)
            Collections.sort(allSections, new SectionAscComparator());
        else
            Collections.sort(allSections, new SectionDescComparator());

        // Only tag and subcategory sections sort their rows; single-row sections have nothing to
        // sort.
        for (int i = 0; i < allSections.size(); i++) {

            if (allSections.get(i).type == 0 ||
                    allSections.get(i).type == 6) {

                // Current section
                BudgetSection section = allSections.get(i);

                // If set to sort by date
                if (sortByDate)
                    Collections.sort(section.items, new SectionExpenseAscComparator(section));
                else
                    Collections.sort(section.items, new SectionExpenseDescComparator(section));
            }
        }

        // Put the filtered data in the List items
        final ArrayList<ListItem> orderedListItems = new ArrayList<>();

        // Unpack the sections
        for (BudgetSection section : allSections) {

            // A sub category section
            if (section.type == 6) {

                // Convert the budget section into a normal item
                ListItem headerItem = new ListItem();
                headerItem.type = 6;
                headerItem.amount = section.total;
                headerItem.name = section.name;
                headerItem.id = section.id;

                orderedListItems.add(headerItem);

                // Add all sub items too
                orderedListItems.addAll(section.items);
            } else if (section.type == 0) {

                // Convert the budget section into a normal item
                ListItem headerItem = new ListItem();
                headerItem.type = 0;
                headerItem.amount = section.total;
                headerItem.name = section.name;
                headerItem.color = section.color;
                headerItem.id = section.id;

                orderedListItems.add(headerItem);

                // Add all sub items too
                orderedListItems.addAll(section.items);
            } else {

                // Add all sub items too
                orderedListItems.addAll(section.items);
            }
        }

        // Sections come after the header rows added at the start.
        listItems.addAll(orderedListItems);

        return listItems;
    }

    public final ArrayList<Expense> loadExpenses() {

        // Payee reader
        PayeeRepository payeeReader = new PayeeRepository(context);

        // Account reader
        AccountRepository accountReader = new AccountRepository(context);

        // Payee and account names are filled in on each expense, and stay unset when the id is 0
        // or less or the lookup returns null.
        ArrayList<Expense> expenses = expenseRepository.getExpenses((int) categoryId);

        logger.log("Name of Expense: " + expenses.size());

        for (Expense item : expenses) {

            logger.log("Load each expense " + item.describe().toString());

            // Load Payees name
            Payee payee = null;
            if (item.payeeId > 0)
                payee = payeeReader.getPayee(item.payeeId);

            if (payee != null)
                item.payeeName = payee.name;

            // Load account name
            Account2 account = null;
            if (item.accountId > 0)
                account = accountReader.getAccount(item.accountId);

            if (account != null)
                item.accountName = account.name;
        }

        return expenses;
    }

    /**
     * Returns whether the image file exists; when it does not, the image record is deleted as a
     * side effect.
     */
    public final boolean keepIfFileExists(ReceiptImage imageItem, ImageRepository imageReader) {

        // Temp image file check
        final File imageFile = new File(imageItem.path);

        if (!imageFile.exists()) {

            // Remove the record of the missing file
            imageReader.delete(imageItem);

            return false;
        }

        return true;
    }


    @Override
    public void U(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_menu, menu);
    }

    @Override
    public boolean e0(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_edit) {

            Bundle bundle = new Bundle();
            bundle.putLong("id", categoryId);
            // Screen 5 receives this category's id under "id" so it can be edited.
            activityListener.openScreen(5, bundle);

            return true;
        }

        return false;
    }

    @Override
    public void l0() {
        // Each resume reloads from storage, so edits made on other screens appear here.
        super.l0();
        refreshData();
    }
}
