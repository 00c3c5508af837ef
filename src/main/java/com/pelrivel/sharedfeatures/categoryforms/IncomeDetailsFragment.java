/*
 * Shows one income category's entries as a RecyclerView of typed rows and lets the user open the
 * category for editing. V creates the data access objects, loads the category's incomes through
 * loadItems, which fills in payer and account names, sorts them, turns them into rows with
 * buildItemList and hands those rows to an IncomeListAdapter. l0 repeats the load, sort and build
 * through refreshList. buildItemList either lists incomes flat or buckets them by group into
 * header and item rows, with every bucket sorted by date. The swipe, drag, gesture and add-button
 * listeners all receive this fragment, and V also prepares resultBundle listing the budget's other
 * categories.
 */
package com.pelrivel.sharedfeatures.categoryforms;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.core.shared.category.DateAscComparator;
import app.core.shared.category.DateDescComparator;
import app.core.shared.category.AddItemClickListener;
import app.core.shared.category.DragSortListener;
import app.core.shared.category.GestureListener;
import app.core.shared.category.adapters.IncomeListAdapter;
import app.core.data.repository.CategoryRepository;
import app.core.data.repository.CherryPickRepository;
import app.core.data.repository.AccountRepository;
import app.core.data.repository.GroupRepository;
import app.core.data.repository.IncomeDao;
import app.core.data.repository.ItemRepository;
import app.core.data.repository.PayerRepository;
import app.core.data.model.Category;
import app.core.data.model.ItemRef;
import app.core.data.model.Income;
import app.core.data.model.IncomeGroup;
import app.core.data.model.ListItem;
import app.core.data.model.Group;
import app.core.data.model.Payer;
import app.core.data.model.Account2;
import app.core.data.prefs.AppPreferences;
import app.common.ui.SpaceItemDecoration;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import app.core.ui.format.AmountParser;
import app.support.text.outline.StringUtils;

public class IncomeDetailsFragment extends BaseFragment {

    public String screenName = "IncomeDetailsFragment";

    public View rootView;
    public RecyclerView recyclerView;

    /**
     * refreshList replaces this adapter's items in place, so it must have been created by V before
     * any refresh.
     */
    public IncomeListAdapter listAdapter;
    /**
     * V assigns a fresh IncomeDao and refreshList assigns another; loadItems and buildItemList
     * both read through whichever is current.
     */
    public IncomeDao itemDatabase;
    public CategoryRepository categoryDatabase;

    /**
     * Read in R; every repository lookup narrows it to int.
     */
    public long categoryId;
    public long selectedId = -1;

    public ImageButton addItemButton;
    public FrameLayout coordinatorLayout;

    /**
     * Created in R; V and buildItemList read sort order, grouping, group management and currency
     * from it, so it must exist before either runs.
     */
    public AppPreferences settings;

    /**
     * Filled in V with every other category of the current budget under "listItems" and the action
     * value 57.
     */
    public Bundle resultBundle;
    public ArrayList<ItemRef> listItems;

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public void R(Bundle savedInstanceState) {
        super.R(savedInstanceState);
        // The long under "id" is read only when f_3 is non-null; otherwise categoryId keeps its
        // default 0.
        if (this.f_3 != null) {
            categoryId = this.f_3.getLong("id");
        }
        settings = new AppPreferences(context);
    }

    @Override
    public void onFragmentResult(Bundle data){
        int requestCode = data.getInt("action");
        CherryPickRepository cherryPick = new CherryPickRepository(context);
    }

    @Override
    public void U(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.edit_menu, menu);
    }

    @Override
    public boolean e0(MenuItem item) {
        int id = item.getItemId();
        // The edit action opens screen 5 with the category id in the bundle; any other item
        // returns false.
        if (id == R.id.action_edit) {
            Bundle data = new Bundle();
            data.putLong("id", categoryId);
            listener.openScreen(5, data);
            return true;
        }

        return false;
    }

    //FILL THE ITEM LIST
    public final ArrayList<ListItem> buildItemList(ArrayList<Income> items){

        // Builds the ordered row list from incomes already sorted by the caller. It first adds
        // optional header, add-button or empty rows, then either grouped rows or a flat list. It
        // reads itemDatabase and categoryDatabase, so both must be set first.
        ItemRepository catRepo = new ItemRepository(context);
        GroupRepository groupRepo = new GroupRepository(context);


        ArrayList<ListItem> finaList = new ArrayList<>();
        final HashMap<Integer, IncomeGroup> GroupMap = new HashMap<Integer, IncomeGroup>();

        // The category's total from itemDatabase is stored on the header row; repositories take
        // the id as int.
        double totalAmount = itemDatabase.getTotalAmount((int)categoryId);
        Category category = categoryDatabase.getCategory((int)categoryId);
        final ListItem categoryRow = new ListItem();


        // Only an existing category sets the screen title and gets the type 4 header row with
        // total, title and both amounts; otherwise the list starts with the rows below.
        if (category != null) {
            listener.setTitle(category.title, false);

            categoryRow.type = 4;
            categoryRow.total = totalAmount;
            categoryRow.title = category.title;
            categoryRow.amount = category.amount;
            categoryRow.displayAmount = category.plainAmount;
            finaList.add(categoryRow);
        }


        //No group management
        if (!settings.hasGroupManagement() && items.size() > 0) {
            final ListItem addButton = new ListItem();
            addButton.type = 1;

            finaList.add(addButton);
        }


        if (items.size() <= 0) {
            final ListItem emptyBox = new ListItem();
            emptyBox.type = 5;
            finaList.add(emptyBox);

        }

        //ITEM AND GROUPS TOGETHER
        if (settings.isGroupingEnabled()) {
            //MAP OF ITEMS in GROUP
            for (Income item : items) {

                //ITEM
                final ListItem listItem = new ListItem();
                // Each income becomes one ListItem, and that ListItem goes into an IncomeGroup
                // bucket keyed by the income's groupId.
                listItem.setIncome(item);

                //GROUP
                Group itemGroup = groupRepo.getGroup(item.groupId);

                // When the income's group no longer exists, the income itself (the one the
                // listItem above holds) is moved to groupId 0 and stored with updateIncome.
                if (itemGroup == null) {
                    item.groupId = 0;
                    itemDatabase.updateIncome(item);
                }


                //Check if group is already in the map
                IncomeGroup track = GroupMap.get(item.groupId);

                // A later income with the same groupId joins the existing bucket; putting the same
                // object back leaves the map unchanged in effect.
                if (track != null) {
                    track.addItem(listItem);
                    GroupMap.put(item.groupId, track); //change object in the map
                } else {
                    //Group item in the map doesn't exist yet
                    final IncomeGroup inGroup = new IncomeGroup();
                    inGroup.groupId = item.groupId;
                    inGroup.addItem(listItem);
                    GroupMap.put(item.groupId, inGroup); //add to the map
                }

            }

            //Sort the groups
            final Collection<IncomeGroup> valueSet = GroupMap.values();
            // HashMap values come in no fixed order, so the buckets are copied into a list and
            // sorted by their date field. With sort order 1 the comparator returns 1 when right is
            // later, so later dates come first: dates 5 and 9 end as 9, 5, while any other sort
            // order gives 5, 9.
            final ArrayList<IncomeGroup> gList = new ArrayList<IncomeGroup>(valueSet);

            if (settings.getSortOrder() == 1) {
                Collections.sort(gList, new Comparator<IncomeGroup>() {
                    public int compare(IncomeGroup left, IncomeGroup right) {
                        return right.date == left.date ? 0 : right.date > left.date ? 1 : -1;
                    }
                });
            } else {
                Collections.sort(gList, new Comparator<IncomeGroup>() {
                    public int compare(IncomeGroup left, IncomeGroup right) {
                        return right.date == left.date ? 0 : right.date < left.date ? 1 : -1;
                    }
                });
            }


            //SWEEP TO FILL THE FINAL LIST
            for (IncomeGroup g : gList) {
                Log.v("WHAT_LABEL", "W: " + g.groupId);
                int groupId = g.groupId;


                //Real group
                Group group = groupRepo.getGroup(groupId);
                // A bucket whose group exists gets a type 0 header row with the group's name, its
                // id and the bucket's total, followed by its incomes as type 3 rows.
                if (group != null) {

                    final ListItem groupRow = new ListItem();
                    groupRow.title = group.name;
                    groupRow.type = 0;
                    groupRow.groupId = group.id;
                    groupRow.displayAmount = g.total;
                    finaList.add(groupRow);

                    ArrayList<ListItem> inList = new ArrayList();

                    // Items are taken out of the bucket's map, retyped and sorted again by
                    // ListItem.date with the same rule as the buckets, so their order does not
                    // depend on map iteration.
                    for (Map.Entry<Integer, ListItem> pair : g.items.entrySet()) {

                        ListItem i = pair.getValue();
                        i.type = 3;
                        inList.add(i);

                    }

                    //Sort Items
                    if (settings.getSortOrder() == 1) {
                        Collections.sort(inList, new Comparator<ListItem>() {
                            public int compare(ListItem left, ListItem right) {
                                return right.date == left.date ? 0 : right.date > left.date ? 1 : -1;
                            }
                        });
                    } else {
                        Collections.sort(inList, new Comparator<ListItem>() {
                            public int compare(ListItem left, ListItem right) {
                                return right.date == left.date ? 0 : right.date < left.date ? 1 : -1;
                            }
                        });
                    }

                    finaList.addAll(inList);
                } else {
                    // A bucket with no matching group, including groupId 0 when no group has that
                    // id, gets no header, and its incomes are typed 2.
                    ArrayList<ListItem> inList = new ArrayList();


                    for (Map.Entry<Integer, ListItem> pair : g.items.entrySet()) {

                        ListItem i = pair.getValue();
                        i.type = 2;
                        inList.add(i);

                    }

                    //Sort Items
                    if (settings.getSortOrder() == 1) {
                        Collections.sort(inList, new Comparator<ListItem>() {
                            public int compare(ListItem left, ListItem right) {
                                return right.date == left.date ? 0 : right.date > left.date ? 1 : -1;
                            }
                        });
                    } else {
                        Collections.sort(inList, new Comparator<ListItem>() {
                            public int compare(ListItem left, ListItem right) {
                                return right.date == left.date ? 0 : right.date < left.date ? 1 : -1;
                            }
                        });
                    }
                    finaList.addAll(inList);
                }
            }
        } else {
            //PLAIN LIST WITHOUT GROUP


            for (Income item : items) {

                Log.v("PENNY_ISSUE", item.amount + ": " + item.title);
                // Without grouping, every income becomes a type 2 row in the order the caller
                // sorted them.
                final ListItem listItem = new ListItem();
                listItem.setIncome(item);
                listItem.type = 2;

                finaList.add(listItem);
            }


        }

        return finaList;
    }


    //FILL THE ITEM LIST
    public final ArrayList<Income> loadItems(){

        // Reads the category's incomes and copies payer and account names onto them; an id of 0 or
        // less, or an id with no record, leaves that name unchanged.
        PayerRepository payerDatabase = new PayerRepository(context);
        AccountRepository accountDatabase = new AccountRepository(context);
        ArrayList<Income> items = itemDatabase.getIncomes((int)categoryId);

        //SEARCH PAYER AND ACCOUNT
        for (Income item: items) {

            int participant = item.payerId;
            if (participant>0) {
                Payer pay = payerDatabase.getPayer(participant);
                if (pay!=null) item.payerName = pay.name;
            }
            int act = item.accountId;
            if (act>0) {
                Account2 acc = accountDatabase.getAccount(act);
                if (acc!=null) item.accountName = acc.name;
            }
        }

        return items;
    }

    /**
     * Builds the list screen. The IncomeDao and CategoryRepository are created before loadItems
     * and buildItemList because both read through them, and settings must already have been set by
     * R.
     */
    @Override
    public View V(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_details, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listBudgetItems);
        RelativeLayout emptyBox = (RelativeLayout) rootView.findViewById(R.id.empty_recyclerView);
        addItemButton = (ImageButton) rootView.findViewById(R.id.add_item_button);
        coordinatorLayout = (FrameLayout) rootView.findViewById(R.id.coordinator_layout);

        //SET BACKGROUND
        loadBackground();
        addItemButton.setBackground(buttonBackground);

        // The currency from settings is set on AmountParser before any rows are built.
        AmountParser.setCurrency(settings.getCurrency());

        itemDatabase = new IncomeDao(context);
        categoryDatabase = new CategoryRepository(context);

        ArrayList<Income> items = loadItems();

        // Sort order 1 picks DateAscComparator and any other value DateDescComparator; both
        // receive this fragment.
        if (settings.getSortOrder() ==1) {
                    Collections.sort(items, new DateAscComparator(this));
                } else {
                    Collections.sort(items, new DateDescComparator(this));
                }
         ArrayList<ListItem> finalList = buildItemList(items);

         recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager
            = new LinearLayoutManager(context);
        recyclerView .setLayoutManager(layoutManager);


       listAdapter = new IncomeListAdapter(context, finalList);
       recyclerView.setAdapter(listAdapter);


       //Add bottom offset
       float offsetPx = z().getDimension(R.dimen.bottom_offset_dp);
       SpaceItemDecoration bottomOffsetDecoration = new SpaceItemDecoration((int)offsetPx);
       recyclerView.g(bottomOffsetDecoration);


       // Touch handling for the list items
       SwipeTouchHelper touchListener = new SwipeTouchHelper<>(new BudgetItem(recyclerView), new DragSortListener(this));
       recyclerView.setOnTouchListener(touchListener);
       recyclerView.addOnScrollListener(touchListener.getScrollListener());

       recyclerView.addOnItemTouchListener(new ItemTouchListener(context, new GestureListener(this,touchListener)));
       addItemButton.setOnClickListener(new AddItemClickListener(this));




        //RESULT INFO
        resultBundle = new Bundle();
        // Every category of the current budget except the one shown is collected as a title and id
        // pair.
        ArrayList<Category> categories =
        new CategoryRepository(context).getCategories((int) settings.getBudgetId(), 0);
        listItems = new ArrayList<>();
        for (Category cat:categories) {
            if (cat.id!=categoryId) listItems.add(new ItemRef(cat.title, cat.id));
        }
        resultBundle.putParcelableArrayList("listItems", listItems);
        resultBundle.putInt("action", 57);

        return rootView;
    }

    @Override
    public void l0() {
        // Rebuilds the rows through refreshList, which writes into the listAdapter created in V.
        super.l0();
        refreshList();

    }

    /**
     * Reloads and rebuilds the list from the "iSaveMoney" preferences file directly, taking the
     * currency from key currency and the date order from pref_sort_by_date, which defaults to 1.
     */
    public void refreshList() {

        final SharedPreferences prefs =
                context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);

        String currency = StringUtils.getPreference(prefs, context, "currency");

        //FALLBACK FOR INDIA
        String listCurrency = ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,";//indian default

        // A currency code that is a whole entry of this list is reduced to en_IN; the match is
        // case-insensitive, and a short value such as "IN" does not match.
        if (listCurrency.toLowerCase().contains("," + currency.toLowerCase() + ",")) currency = "en_IN";

        AmountParser.setCurrency(currency);

        //Load items
        itemDatabase = new IncomeDao(context);
        ArrayList<Income> items = loadItems();

        final long dateOrder = prefs.getLong("pref_sort_by_date", 1);

        // The rule matches buildItemList: 1 puts later dates first, and any other value puts
        // earlier dates first.
        if (dateOrder == 1) {
            Collections.sort(items, new Comparator<Income>() {
                public int compare(Income income, Income income2) {
                    return income2.date == income.date ? 0 : income2.date > income.date ? 1 : -1;
                }
            });
        } else {
            Collections.sort(items, new Comparator<Income>() {
                public int compare(Income income, Income income2) {
                    return income2.date == income.date ? 0 : income2.date < income.date ? 1 : -1;
                }
            });
        }


        // The rebuilt rows are assigned to the existing adapter's items field instead of creating
        // a new adapter.
        listAdapter.items = buildItemList(items);
        listAdapter.a_4.b();
    }

}
