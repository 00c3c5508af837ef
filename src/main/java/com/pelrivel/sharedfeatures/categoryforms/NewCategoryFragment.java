/*
 * Form for creating or updating a budget category stored as a Budget2 through BudgetSectionDao.
 * onCreate reads the isCreate, type and id arguments and sorts the sample category names.
 * onCreateView binds the inputs, fills them from the stored record when the id is non-zero, and
 * wires the speech, suggestion, clear and calculator buttons. filterSuggestions, the
 * SuggestionWatcher.SuggestionListener callback, swaps in an adapter holding up to five matching
 * names. The save action checks the title, writes the record by update or insert, then goes back
 * or, in create mode, hands a result bundle to backHandler.
 */
package com.pelrivel.sharedfeatures.categoryforms;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.features.expenseform.AmountFocusListener;
import app.core.features.expenseform.ClearInputClickListener;
import app.core.features.expenseform.SpeechClickListener;
import app.core.features.expenseform.TitleTextWatcher;
import shared.core.forms.listeners.CalculatorClickListener;
import shared.core.forms.listeners.NeedHelpClickListener;
import app.core.shared.category.SuggestionClickListener;
import app.core.shared.category.TitleFocusListener;
import app.core.shared.category.CategoryTypeListener;
import com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.autocomplete.CustomAutoCompleteView;
import app.backup2.Budget2;
import app.backup2.NamedId;
import app.backup2.StringListHolder;
import app.db.BudgetSectionDao;
import app.format.FormatUtils;
import app.list.StringSuggestionAdapter;
import app.logging.ErrorLogger;
import app.navigation.BaseFragment;
import app.serialization.ArrayUtils;
import app.settings.AppPreferences;
import app.suggestions.SuggestionWatcher;
import app.util.CurrencyUtils;
import app.util.ValueUtils;

public class NewCategoryFragment extends BaseFragment implements SuggestionWatcher.SuggestionListener {

    public String screenName = "NewSection";

    public EditText amountInput;
    public EditText commentInput;
    public RadioGroup typeGroup;
    public CustomAutoCompleteView titleInput;
    public ImageView speechButton;
    public ImageView suggestionButton;
    public LinearLayout floatingIcons;
    public TextView needHelpLink;
    public TextView amountLabel;

    /**
     * Sorted in onCreate; filterSuggestions searches it in that order.
     */
    public String[] categoryNames;
    public ImageView clearButton;
    public ImageView calculatorButton;
    public View rootView;

    /**
     * The only suggestion offered before filterSuggestions first runs.
     */
    public String[] defaultSuggestions = new String[] {"Please search..."};

    public StringSuggestionAdapter suggestionAdapter;

    /**
     * From the "type" argument; it becomes the action value of the create-mode result bundle.
     */
    public int categoryType;
    /**
     * Zero means a new category; any other value selects the record to load and update.
     */
    public long categoryId;
    /**
     * Decides whether a successful save navigates back (false) or hands a result bundle to
     * backHandler (true).
     */
    public boolean createMode = false;

    public ArrayList<StringListHolder> sampleCategories = new ArrayList<StringListHolder>();
    public ArrayList<NamedId> categoryItems;

    /**
     * Static, so every instance shares it; each onCreate loads it again, and SpeechClickListener
     * receives it in onCreateView.
     */
    public static AnimatorSet animator;

    public static NewCategoryFragment newInstance(Bundle args) {
        NewCategoryFragment fragment = new NewCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("VOICE_TO_TEXT", "Fragment: "+requestCode+" : "+resultCode);
        // Request code 22 with RESULT_OK is handled as speech recognition output, and the first
        // entry of EXTRA_RESULTS replaces the title text.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK) {

            java.util.ArrayList<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            String suggestionText = matches.get(0);
            titleInput.setText(suggestionText);
        }
    }

    @Override
    public void onSaveState(Bundle data){
        int requestCode = data.getInt("action");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.save_nemu, menu);
    }

    @Override
    public String getTitleText() {
        return screenName;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryNames = getResources().getStringArray(R.array.sample_expenses_category);

        // Sorting here makes filterSuggestions return matches in alphabetical order.
        Arrays.sort(categoryNames);

        // Without arguments createMode stays false, categoryType keeps its field default 0 and
        // categoryId 0; with arguments but no "type" key, categoryType becomes -1.
        if (getArguments() != null) {
            createMode = getArguments().getBoolean("isCreate", false);
            categoryType = getArguments().getInt("type",-1);
            categoryId = getArguments().getLong("id");
        }

        //TITLE

        String titleS = getString(R.string.new_category_title);

        // A non-zero id switches the action bar title to the update text.
        if (categoryId !=0 ) {
            titleS = getString(R.string.update_category_title);
        }

        //PREPARE ALPHA ANIMATION
        animator = (AnimatorSet)AnimatorInflater.loadAnimator(getContext(), R.animator.property_alpha_animator);

        backHandler.setActionBarTitle(titleS, false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            hideKeyboard();
            // Only an empty title counts as an error; an exception while checking is logged with
            // both inputs and also counted.
            int error = 0;
            try {
                if (titleInput.getText().toString().equals("")) {
                    titleInput.setError(getString(R.string.new_category_please_enter_title));
                    error++;
                }
            } catch (Exception e) {
                ErrorLogger.log(new Throwable("(NewExpenseCategory)Error while checking " + amountInput.getText().toString() + " / " + titleInput.getText().toString()));
                error++;
            }

            if (error > 0) {
                Toast.makeText(getContext(),getString(R.string.new_category_correct_error_please),
                        Toast.LENGTH_LONG).show();
            } else {
                BudgetSectionDao database = new BudgetSectionDao(getContext());
                Budget2 category = new Budget2();
                AppPreferences settings = new AppPreferences(getContext());

                // The new record belongs to the recently opened account id from settings, narrowed
                // to int.
                category.monthlyBudgetId = (int)settings.getRecentlyOpenedAccountId();

                category.state = 0;
                // A checked expense button gives type 0, and anything else gives type 1.
                boolean selected = (((RadioButton) this.typeGroup.findViewById(R.id.typeExpense)).isChecked());
                category.type = selected ? 0 : 1; //0 expense 1 income

                category.title = titleInput.getText().toString();
                // The amount is rounded to the currency setting's digits, and initialAmount
                // keeps its own unrounded parse of the same text.
                category.amount = CurrencyUtils.parseRounded(CurrencyUtils.getFractionDigits(settings.getCurrency()), amountInput.getText().toString());
                category.initialAmount = ValueUtils.parseDoubleSafe(amountInput.getText().toString());
                category.comment = commentInput.getText().toString();

                Log.v("iSaveMoney", category.title+" / "+category.amount+" / "+category.comment);

                long id_inserted = -1;
                // A non-zero categoryId updates that record, otherwise a new one is inserted; a
                // result of -1 from either is treated as failure.
                if (categoryId != 0) {
                    category.id = categoryId;
                    id_inserted = database.update(category);
                } else {
                    //SAVE
                    id_inserted = database.insert(category);
                }


                if (id_inserted != -1) {
                    Toast.makeText(getContext(), R.string.alert_save_success, Toast.LENGTH_SHORT).show();


                    // Outside create mode the screen goes back. In create mode the bundle carries
                    // categoryType as action, the value returned by insert or update as key, the
                    // budget id and the title.
                    if(!createMode) {
                        backHandler.handleBackPress(); //navigate up
                    } else {
                        Bundle resultBundle = new Bundle();
                        resultBundle.putInt("action", categoryType);
                        resultBundle.putLong("key", id_inserted);
                        resultBundle.putLong("budgetId", category.monthlyBudgetId);
                        resultBundle.putString("value", category.title);
                        backHandler.saveFragmentState(resultBundle);
                    }

                    FormatUtils.sendEvent("save_category", 52, getContext());

                } else {
                    Toast.makeText(getContext(), R.string.alert_error_save, Toast.LENGTH_LONG).show();
                }
            }
            return true;
        }
        return false;
    }

        /**
         * Inflates the form and finds every view before attaching listeners, because the listeners
         * receive those views or this fragment.
         */
        @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

             this.rootView = inflater.inflate(R.layout.fragment_new_category, container, false);
             final SharedPreferences prefs =
                     getContext().getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
             SharedPreferences.Editor editor = prefs.edit();

             BackupManager backupManager = new BackupManager(getContext());

             sampleCategories = ArrayUtils.loadCategories(getContext().getResources());

             titleInput = rootView.findViewById(R.id.title);
             amountInput = rootView.findViewById(R.id.amount);
             commentInput = rootView.findViewById(R.id.comment);
             speechButton = rootView.findViewById(R.id.speech_item);
             suggestionButton = rootView.findViewById(R.id.suggestion_item);
             clearButton = rootView.findViewById(R.id.clear_input);
             floatingIcons = rootView.findViewById(R.id.floating_icons);
             calculatorButton = rootView.findViewById(R.id.calculator);
             needHelpLink = rootView.findViewById(R.id.need_help);
             typeGroup = rootView.findViewById(R.id.category_type_group);
             amountLabel = rootView.findViewById(R.id.amount_label);



             needHelpLink.setOnClickListener(new NeedHelpClickListener(this));

             //CUSTOM AUTOCOMPLETE
             SuggestionWatcher myTextWatcher = new SuggestionWatcher(this);
             myTextWatcher.target = titleInput;
             titleInput.addTextChangedListener(myTextWatcher);

             // Until the first filtering, the title's dropdown offers only the placeholder
             // suggestion.
             suggestionAdapter =
                     new StringSuggestionAdapter(getContext(), defaultSuggestions);
             titleInput.setAdapter(suggestionAdapter);


             Log.v("Category","Category: "+categoryId);
             //LOAD VALUES FOR UPDATE
             if (categoryId !=0 ) {
                 // In update mode the record is read by the id narrowed to int; Double.toString
                 // shows an amount of 100 as "100.0" and 12.5 as "12.5".
                 BudgetSectionDao database = new BudgetSectionDao(getContext());
                 Budget2 item = database.findById((int)categoryId);

                 if (item!=null) {

                     titleInput.setText(item.title);
                     amountInput.setText(Double.toString(item.amount));
                     commentInput.setText(item.comment);

                     // Type 1 checks the income button, and any other type checks expense.
                     if (item.type == 1) {
                         ((RadioButton)this.typeGroup.findViewById(R.id.typeIncome)).setChecked(true);
                     } else {
                         ((RadioButton)this.typeGroup.findViewById(R.id.typeExpense)).setChecked(true);
                     }



                 } else {
                     // A missing record shows an error toast and leaves the screen.
                     Toast.makeText(getContext(), R.string.update_income_error, Toast.LENGTH_LONG).show();
                     backHandler.handleBackPress();
                 }
             }

             clearButton.setOnClickListener(new ClearInputClickListener(titleInput));
             speechButton.setOnClickListener(new SpeechClickListener(animator, this));
             suggestionButton.setOnClickListener(new SuggestionClickListener(this));
             calculatorButton.setOnClickListener(new CalculatorClickListener(getContext(), getChildFragmentManager(), amountInput));

             // The speech button is shown only when at least one activity can handle
             // ACTION_RECOGNIZE_SPEECH.
             PackageManager pm = activity.getPackageManager();
             List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
             if (activities.size() != 0)
             {
                 speechButton.setVisibility(View.VISIBLE);
             }
             else
             {
                 speechButton.setVisibility(View.GONE);
             }

             //PREPARE REFERENCED LIST
             categoryItems = new ArrayList<NamedId>();
             // Each sample category becomes a NamedId with its label and id -1.
             for (StringListHolder dummyItem : sampleCategories) {

                 NamedId item = new NamedId(dummyItem.label, -1);

                 categoryItems.add(item);


             }

             long[] orderedIds = {0,0,0};

             String tempOrder = prefs.getString("recently_opened", "");
             if (tempOrder!="") {
                 // recently_opened holds ids separated by "|". The -1 limit keeps trailing empty
                 // pieces, which are skipped like any other empty piece, and at most three ids are
                 // parsed: "7||12|" leaves orderedIds as 7, 12, 0.
                 String[] strSplit = tempOrder.split("\\|", -1);

                 int counter = 0;
                 for (String s1 : strSplit) {
                     if (s1 != null && !s1.isEmpty() && counter < 3) {
                         Long item = Long.parseLong(s1, 10);
                         orderedIds[counter] = item;
                         counter++;
                     }
                 }
             }

             // The first recent id, which stays 0 when no id was parsed.
             long selectedId = orderedIds[0];

             titleInput.setOnFocusChangeListener(new TitleFocusListener(this));
             titleInput.addTextChangedListener(new TitleTextWatcher(clearButton));
             amountInput.setOnFocusChangeListener(new AmountFocusListener(amountInput));
             typeGroup.setOnCheckedChangeListener(new CategoryTypeListener(this));


             return rootView;

        }

        /**
         * Collects up to five sample names that contain the typed text, ignoring case, in the
         * sorted order of categoryNames, then replaces the title's adapter. Null text leaves the
         * adapter empty. For "ca" with names Cable, Car and Food, only Cable and Car are kept.
         */
        @Override
        public void filterSuggestions(CharSequence chars) {

            String[] finalSuggestion = new String[5];
            int suggestionCounter = 0;

            for (String categoryName : categoryNames) {
                    try {


                        if (chars != null && categoryName != null) {

                            if (suggestionCounter < 5) {
                                if (categoryName.toLowerCase().contains(chars.toString().toLowerCase())) {
                                    finalSuggestion[suggestionCounter] = categoryName;
                                    ++suggestionCounter;
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        Log.v("Pointernull", e.getMessage());
                    }

                //If suggestions full
                if (suggestionCounter > 4) break;

            }

            // copyOfRange drops the unused null slots, so two matches give the adapter a
            // two-element array.
            suggestionAdapter =
                    new StringSuggestionAdapter(getContext(), Arrays.copyOfRange(finalSuggestion, 0, suggestionCounter));
            titleInput.setAdapter(suggestionAdapter);

        }

}
