/*
 * Shows bank statements or consolidations in one card list, switched by two tabs, and offers ways
 * to create a statement or import one from CSV. onCreateView builds the views, the adapter, the
 * tab styling and a reusable create-statement dialog. onViewCreated wires the buttons and toolbar
 * menu through setupListeners and fills the list with statements. onResume and the tab-selected
 * callback call reloadStatements, which reads selectedTab to choose the data source. A CSV import
 * first passes handleFileAction's permission check, then opens ImportCSVActivity with request code
 * 2, and onActivityResult forwards the returned "transactions" extra to NewStatementActivity.
 */
package com.pelrivel.entitiesmodule.accounts;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.d0.z;

import com.pelrivel.featuresmodule.ImportCSVActivity;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import app.common.data.entity.ConsolidationItem;
import app.common.data.entity.StatementItem;
import app.common.data.repository.ConsolidationRepository;
import app.common.data.repository.StatementRepository;
import app.common.data.settings.AppPreferences;
import app.common.module.ColorIds;
import app.common.module.DrawableIds;
import app.common.module.LayoutIds;
import app.common.module.MenuIds;
import app.common.module.StringIds;
import app.common.module.ViewIds;
import app.common.module.adapters.StatementAdapter;
import app.common.module.listeners.StatementDismissCallback;
import app.common.module.listeners.StatementItemClick;
import app.common.ui.recycler.RecyclerItemListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Views, the adapter and the dialog are fields because the listeners and reloadStatements reach
 * them after onCreateView ends. The list content lives only in adapter.items, which onViewCreated
 * and reloadStatements replace whole.
 */
public class BankCheckFragment extends BaseFragment {

    /**
     * Value handed out by getTagText.
     */
    public String tagText = "BankCheckFragment";

    // Interface
    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayout emptyView, statementsView;
    public Button newStatementButton, importStatementButton;
    public StatementAdapter adapter;
    public TabLayout tabLayout;
    public Toolbar toolbar;
	public ActionMenuView actionMenu;
	public AlertDialog.Builder dialogBuilder;
	public AlertDialog dialog;

	public AppPreferences settings;
	/**
	 * Written by the tab-selected callback and read by reloadStatements, where 0 reads
	 * consolidations and any other value reads statements. It starts at 1, so a reload before any
	 * tab callback shows statements.
	 */
	public int selectedTab = 1; // 0 = consolidations 1 = statements

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created first because its date format is needed for the example text just below.
        settings = new AppPreferences(getAppContext());

        rootView = inflater.inflate(LayoutIds.fragment_bank_check, container, false);

        recyclerView = rootView.findViewById(ViewIds.recyclerView);
        emptyView = rootView.findViewById(ViewIds.empty_recyclerView);
        statementsView = rootView.findViewById(ViewIds.statementsAndReconciliation);
        newStatementButton = rootView.findViewById(ViewIds.new_statement);
        importStatementButton = rootView.findViewById(ViewIds.import_statement);

	    // Setup Info
	    TextView infoCSV = rootView.findViewById(ViewIds.exampleCSV);
	    // The two example dates are twenty and ten days before now, so date1 is always the earlier
	    // one. Calendar.add on DAY_OF_YEAR carries into earlier months or years when needed.
	    Calendar c = Calendar.getInstance();
	    c.add(Calendar.DAY_OF_YEAR, -20);
	    Calendar c2 = Calendar.getInstance();
	    c2.add(Calendar.DAY_OF_YEAR, -10);
	    String msg = getStr(StringIds.new_bank_statement_cs_example);
	    // String.replace swaps every occurrence of the placeholder, and leaves the text unchanged
	    // if the placeholder is absent.
	    msg = msg.replace("[date1]", z.J(c.getTimeInMillis(), settings.getDateFormat()));
	    msg = msg.replace("[date2]", z.J(c2.getTimeInMillis(), settings.getDateFormat()));
	    infoCSV.setText(msg);

	    // Info for the cards
	    ArrayList<StatementItem> cardItems = new ArrayList<>();
	    recyclerView.setHasFixedSize(true);
	    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	    // The adapter starts with an empty list, and the real items are assigned later through
	    // adapter.items.
	    recyclerView.setAdapter(adapter = new StatementAdapter(cardItems, getAppContext()));
	    // A single SwipeTouchHelper instance is used as the touch listener, supplies the scroll
	    // listener, and is passed to StatementItemClick, so all three share its state. The dismiss
	    // callback receives this fragment.
	    SwipeTouchHelper touchListener = new SwipeTouchHelper<>(new BudgetItem(recyclerView), new StatementDismissCallback(this));
	    recyclerView.setOnTouchListener(touchListener);
	    recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchListener.getScrollListener());
	    recyclerView.addOnItemTouchListener(new RecyclerItemListener(getActivity(), new StatementItemClick(this, touchListener)));

	    // Setup Tabs
	    tabLayout = rootView.findViewById(ViewIds.tabs);

	    // The consolidations tab is added before the statements tab. This order is what the 0 and
	    // 1 meaning of selectedTab relies on.
	    TabLayout.Tab tab = tabLayout.i();
	    tab.b(getStr(StringIds.tab_consolidations));
	    tabLayout.a(tab, tabLayout.c_4.isEmpty());

	    tab = tabLayout.i();
	    tab.b(getStr(StringIds.tab_statements));
	    tabLayout.a(tab, tabLayout.c_4.isEmpty());

	    int tabsTextColor = ContextCompat.getColor(getAppActivity(), ColorIds.white);
	    int tabsBackgroundColor = ContextCompat.getColor(getAppContext(), ColorIds.white);
	    tabLayout.setTabTextColors(TabLayout.f(tabsTextColor, tabsBackgroundColor));
	    // With a transparent indicator, only the background drawables set below mark which tab is
	    // active.
	    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));

	    // The font is loaded from assets on every onCreateView, and createFromAsset throws a
	    // RuntimeException if the file is missing.
	    Typeface font = Typeface.createFromAsset(getAppContext().getAssets(), "Avenir-Roman.otf" );

	    // Child 0 of the TabLayout is taken as the strip holding one view per tab. Each of these
	    // views is cast to ViewGroup, and the cast throws if one is not.
	    final ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
	    tabStrip.getChildAt(0).setBackgroundResource(DrawableIds.rounded_border_tab_active); // Active
	    // Every tab view gets the inactive background, and each TextView child gets the font,
	    // 18-unit text, all caps and a single line with marquee ellipsizing repeated up to 100
	    // times.
	    for (int i = 0; i < tabStrip.getChildCount(); i++) {
		    View currentView = tabStrip.getChildAt(i);
		    currentView.setBackgroundResource(DrawableIds.rounded_border_tab); // Inactive

		    ViewGroup tabViewGroup = (ViewGroup) currentView;
		    for (int j = 0; j < tabViewGroup.getChildCount(); j++) {
			    View tabViewChild = tabViewGroup.getChildAt(j);
			    if (tabViewChild instanceof TextView) {
				    ((TextView) tabViewChild).setTypeface(font);

				    ((TextView) tabViewChild).setTextSize(18);
				    ((TextView) tabViewChild).setAllCaps(true);
				    ((TextView) tabViewChild).setSingleLine(true);
				    ((TextView) tabViewChild).setEllipsize(TextUtils.TruncateAt.MARQUEE);
				    ((TextView) tabViewChild).setMarqueeRepeatLimit(100);

				    if (i==0) {
					    tabViewChild.setPadding(0, 0, 0, 0);
				    } else {
					    tabViewChild.setPadding(0, 0, 0, 0);
				    }
			    }
		    }
	    }

	    // The loop above gave every tab, including the first, the inactive background, so the
	    // first tab's active background has to be applied again after it.
	    tabStrip.getChildAt(0).setBackgroundResource(DrawableIds.rounded_border_tab_active); // Active

	    // The first override puts the inactive background back on the given tab's strip view. The
	    // second gives that view the active background, stores the tab's index and reloads the
	    // list. The third does nothing.
	    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void a(TabLayout.Tab tab) {
				ViewGroup tabViewGroup;
				int j;

				// On unselect, tab.d gives the tab's position, which is also its index in the tab
				// strip. The background returns to the inactive drawable.
				tabViewGroup = (ViewGroup) tabStrip.getChildAt(tab.d);
				tabStrip.getChildAt(tab.d).setBackgroundResource(DrawableIds.rounded_border_tab); // Inactive

				for (j = 0; j < tabViewGroup.getChildCount(); j++) {
					View tabViewChild = tabViewGroup.getChildAt(j);
					if (tabViewChild instanceof TextView) {
						if (tab.d ==0) {
							tabViewChild.setPadding(0, 0, 0, 0);
						} else {
							tabViewChild.setPadding(0, 0, 0, 0);
						}
					}
				}
			}

			@Override
			public void b(TabLayout.Tab tab) {
				ViewGroup tabViewGroup;

				tabViewGroup = (ViewGroup) tabStrip.getChildAt(tab.d);
				tabStrip.getChildAt(tab.d).setBackgroundResource(DrawableIds.rounded_border_tab_active); // Active

				// Assigned before reloadStatements because the reload picks its data source from
				// this field.
				selectedTab = tab.d;
				reloadStatements();
			}

			@Override
			public void c(TabLayout.Tab tab) {

			}

	    };
	    if (!tabLayout.G.contains(tabSelectedListener)) {
		    tabLayout.G.add(tabSelectedListener);
	    }

	    tabLayout.h(1).a();

        toolbar = rootView.findViewById(ViewIds.my_awesome_toolbar);
	    actionMenu = toolbar.findViewById(ViewIds.amvMenuActions);

	    // The menu goes into the toolbar's own ActionMenuView, so its clicks reach the listener
	    // set in setupListeners rather than the activity's options menu.
	    getActivity().getMenuInflater().inflate(MenuIds.bank_consolidation, actionMenu.getMenu());

	    // Built once here and kept in the dialog field. The toolbar's new-statement item shows it,
	    // and either of its two buttons dismisses it.
	    dialogBuilder = new AlertDialog.Builder(getActivity());
	    LinearLayout layout = (LinearLayout)getActivity().getLayoutInflater().inflate(LayoutIds.dialog_create_statement, null);

        // Setup CS example
        TextView exampleCS = layout.findViewById(ViewIds.exampleCSVDialog);

		// The same example text as the main view, rebuilt with fresh dates for the dialog's own
		// TextView.
		Calendar cal1 = Calendar.getInstance();
		cal1.add(Calendar.DAY_OF_YEAR, -20);
		Calendar cal2 = Calendar.getInstance();
		cal2.add(Calendar.DAY_OF_YEAR, -10);

	    String example = getStr(StringIds.new_bank_statement_cs_example);
	    example = example.replace("[date1]", z.J(cal1.getTimeInMillis(), settings.getDateFormat()));
	    example = example.replace("[date2]", z.J(cal2.getTimeInMillis(), settings.getDateFormat()));

	    exampleCS.setText(example);
		dialogBuilder.a.t = layout;
		dialogBuilder.a.s = 0;
		dialogBuilder.a.u = false;

	    dialog = dialogBuilder.a();

	    Button btnNewStatementDialog = layout.findViewById(ViewIds.button_new_statement);
		Button btnImportStatementDialog = layout.findViewById(ViewIds.button_import_statement);

	    btnNewStatementDialog.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    Intent intent = new Intent(getAppActivity(), NewStatementActivity.class);
			    startActivity(intent);
			    if (dialog != null) {
				    dialog.dismiss();
			    }
		    }
	    });
	    btnImportStatementDialog.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    // The dialog closes right after the permission check starts, without waiting for a
			    // permission answer or import result.
			    handleFileAction(FileAction.IMPORT_CSV);
			    if (dialog != null) {
				    dialog.dismiss();
			    }
		    }
	    });

        return rootView;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sets the screen title and passes an empty array of option buttons to the host.
		hostActivityInterface.setTitleForFragment(getString(StringIds.bank_check_title), false);
		hostActivityInterface.setOptionButtons(new int[0]);

		// Must follow onCreateView, because it attaches listeners to buttons and a menu view
		// assigned there.
		setupListeners();

		// This shows statements no matter which tab is selected. The empty or non-empty view state
		// is first decided here, from the statements list, and reloadStatements shows the list
		// once the displayed items are not empty.
		ArrayList<StatementItem> statementItems = new StatementRepository(getAppContext()).getAll();
		adapter.items = statementItems;
		adapter.notifyDataSetChanged();

		// Only here can the empty view be turned on. reloadStatements only switches to the list
		// view when it has items.
		if (statementItems.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			statementsView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			statementsView.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the fragment resumes, so records added in the screens it opens appear
        // when the user comes back.
        reloadStatements();
    }

    /**
     * Reloads the card list according to the selected tab
     */
    public final void reloadStatements() {
		StatementRepository statementRepository;
	    ArrayList<StatementItem> statementItems;

	    // Both branches assign adapter.items and notify the adapter. They differ only in where the
	    // items come from.
	    if (selectedTab == 0) {
		    // Consolidations tab
		    ConsolidationRepository consolidationRepository = new ConsolidationRepository(getAppContext());
		    statementItems = new ArrayList<>();

		    ArrayList<ConsolidationItem> consolidationItems = consolidationRepository.getAll();

		    // Parse current items
		    ArrayList<StatementItem> cardItems = new ArrayList<>();
		    // Each consolidation is copied into a StatementItem, taking only id, name, date,
		    // endBalance and startBalance, so the statement adapter can show it. Other
		    // StatementItem fields keep whatever the no-argument constructor gives them.
		    for (ConsolidationItem consolidationItem : consolidationItems) {
			    StatementItem statementItem = new StatementItem();
			    statementItem.id = consolidationItem.id;
			    statementItem.name = consolidationItem.name;
			    statementItem.date = consolidationItem.date;
			    statementItem.endBalance = consolidationItem.endBalance;
			    statementItem.startBalance = consolidationItem.startBalance;
			    cardItems.add(statementItem);
		    }

		    adapter.items = cardItems;
		    adapter.notifyDataSetChanged();

	    }else{
		    statementRepository= new StatementRepository(getAppContext());
		    statementItems = statementRepository.getAll();

		    adapter.items = statementItems;
		    adapter.notifyDataSetChanged();

	    }

	    // With an empty result, the visibility left by earlier calls stays as it is.
	    if (adapter.items.size() > 0) {
		    emptyView.setVisibility(View.GONE);
		    statementsView.setVisibility(View.VISIBLE);
	    }
    }

    /**
     * Sets up events associated to the component in this fragment
     */
    private void setupListeners() {
		// These on-screen buttons do the same as the dialog's buttons, minus the dismiss.
		newStatementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getAppActivity(), NewStatementActivity.class);
				startActivity(intent);
			}
		});
		importStatementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleFileAction(FileAction.IMPORT_CSV);
			}
		});

		// new_consolidation opens BankReconciliationActivity and new_statement shows the prebuilt
		// dialog. Every item, handled or not, is then passed to the fragment's
		// onOptionsItemSelected, whose result is returned.
		actionMenu.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				Intent intent;
				Bundle bundle = new Bundle();

				if (id == ViewIds.new_consolidation) {
					intent = new Intent(getAppActivity(), BankReconciliationActivity.class);
					startActivity(intent);
				}

				if (id == ViewIds.new_statement) {

					if (dialog != null) {
						dialog.show();
					}
				}

				return BankCheckFragment.this.onOptionsItemSelected(item);
			}
		});
    }

    // Type of file actions that might have permissions
    public enum FileAction {
        /**
         * Import needs both write and read storage permission. Its ordinal, 0, serves as the
         * request code and is checked again in handleFileAction.
         */
        IMPORT_CSV(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        public final String[] permissions;

        FileAction(String... permissions) {
            this.permissions = permissions;
        }
    }

    /**
     * System routine to request permissions for keeping up with files
     * @param track The action to perform on the file
     */
    public static void requestFilePermissions(@NonNull BankCheckFragment fragment, FileAction track) {
        // The request goes through the host activity, with the action's ordinal as the request
        // code, so IMPORT_CSV asks with code 0.
        ActivityCompat.requestPermissions(fragment.getAppActivity(), track.permissions, track.ordinal());
    }

    /**
     * Handler of actions related to the file system
     * @param track The action to perform on the file
     */
    public void handleFileAction(final FileAction track) {
        // Stays true only if no listed permission is denied. The loop stops at the first denial.
        boolean permissionsGranted = true;
        boolean rationaleRequired = false;

        // Check whether we have all need permissions
        for (String permission : track.permissions) {
            if (ContextCompat.checkSelfPermission(getAppContext(), permission) == PackageManager.PERMISSION_DENIED) {
                permissionsGranted = false;
                break;
            }
        }

        // If we have permissions, perform the right action, otherwise request permissions
        if (permissionsGranted) {
			// Ordinal 0 is IMPORT_CSV, which opens the import screen with request code 2.
			// onActivityResult matches that code.
			if (track.ordinal() == 0) {
				Intent intent = new Intent(getAppActivity(), ImportCSVActivity.class);
				startActivityForResult(intent, 2);
			} else {
				logThis("Can't perform unhandled file action: " + track);
			}

        } else {

            // Determine if we must explain to the user what the permission is used for
            for (String permission : track.permissions) {
                // The explanation dialog is shown when the system says to show a rationale for
                // at least one permission. Otherwise the permissions are requested straight away.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getAppActivity(), permission)) {
                    rationaleRequired = true;
                    break;
                }
            }

            // The explanation dialog's confirm button calls requestFilePermissions. The cancel
            // button has a null listener, so it only closes the dialog and nothing is requested.
            if (rationaleRequired) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getAppActivity());
                dialog.a.h = getStr(StringIds.request_read_write_access);
                dialog.d(getStr(StringIds.request_read_write_access_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                requestFilePermissions(BankCheckFragment.this, track);
                            }
                        }
                );
                dialog.b(getStr(StringIds.request_read_write_access_cancel), null);
                dialog.a().show();
            } else {
                requestFilePermissions(this, track);
            }
        }
    }

    @Override
    public String getTagText() {
        return tagText;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Check which request we're responding to
		if (requestCode == 2) {
			// Make sure the request was successful
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(getAppActivity(), NewStatementActivity.class);

				// Only the "transactions" Serializable is copied, under the same key, into a fresh
				// Bundle. Any other extras from the import result are not passed on.
				Bundle bundle = data.getExtras();
				ArrayList items = (ArrayList) bundle.getSerializable("transactions");

				Bundle answeredResponse = new Bundle();
				answeredResponse.putSerializable("transactions",items);

				intent.putExtras(answeredResponse);

				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		Log.v("iSaveMoney", "Check account");
		return false;
	}
}
