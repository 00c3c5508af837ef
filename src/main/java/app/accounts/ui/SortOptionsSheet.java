/*
 * Bottom sheet for choosing a sort field, a sort order and, in mode 1, account grouping, for one
 * of six lists picked by sortMode. When the view is created, the saved choice for that mode is
 * read as JSON from preferences and used to check the matching radio buttons and switch. Save
 * writes a new JSON object under the mode's preference key, commits it, notifies the backup
 * service, posts an "updated" result under "sort" to the parent fragment manager and closes.
 * sortMode must be set before the view is created, because it picks both the layout and the key.
 */
package app.accounts.ui;

import app.json.JsonMap;

import com.welrotor.diamondcoming.isavemoney.R;

import app.settings.AppPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Switch;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class SortOptionsSheet extends BottomSheetDialogFragment {
    /**
     * 1 -> Account
     * 2 -> Account transactions
     * 3 -> Payees
     * 4 -> Payee transactions
     * 5 -> Payers
     * 6 -> Payer transactions
     */
    public int sortMode = 1;

    /**
     * Some of these views may be absent from one of the two layouts; sortOnThirdRadio and
     * groupAccountSwitch are null-checked everywhere they are used.
     */
    public RadioButton sortOnFirstRadio, sortOnSecondRadio, sortOnThirdRadio, sortOrderFirstRadio, sortOrderSecondRadio;
    public Switch groupAccountSwitch;
    public Button saveButton, cancelButton;
    public AppPreferences settings;

    @Override
    public int getTheme() {
        return R.style.TransparentBottomSheetDialogTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Modes 1, 3 and 5 use the first layout; modes 2, 4 and 6, and any other value, use the
        // second.
        if(sortMode == 1 || sortMode == 3 || sortMode == 5) {
            return inflater.inflate(R.layout.dialog_fragment_sort_options, container, false);
        }
        return inflater.inflate(R.layout.dialog_fragment_sort_options_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();
        // settings is created here, so it stays null until onViewCreated runs; the save handler
        // relies on it.
        settings = new AppPreferences(context);

        SegmentedGroup sortOnGroup = view.findViewById(R.id.sort_on_group);
        SegmentedGroup sortOrderGroup = view.findViewById(R.id.sort_order_group);
        sortOnFirstRadio = view.findViewById(R.id.sort_on_first_radio);
        sortOnSecondRadio = view.findViewById(R.id.sort_on_second_radio);
        sortOnThirdRadio = view.findViewById(R.id.sort_on_third_radio);
        sortOrderFirstRadio = view.findViewById(R.id.sort_order_first_radio);
        sortOrderSecondRadio = view.findViewById(R.id.sort_order_second_radio);

        groupAccountSwitch = view.findViewById(R.id.group_account_switch);

        saveButton = view.findViewById(R.id.save);
        cancelButton = view.findViewById(R.id.cancel);

        // The defaults are sort_on 0, sort_order 0 and group_account true, so when reading fails
        // the first radios are checked and the switch is unchecked.
        JSONObject account = null, accountTransactions = null, payees = null, saleTransaction = null, payers = null, purchaseTransactions = null;
        int sortOn = 0, sortOrder = 0;
        boolean group_account = true;
        try {
            if (sortMode == 1) {
                String accountDisplayString = settings.getAccountsDisplay();
                account = new JSONObject(accountDisplayString);
                // Only mode 1 reads group_account; every other mode keeps the default of true.
                group_account = account.getBoolean("group_account");
            } else if (sortMode == 2) {
                String accountTransactionDisplayString = settings.getAccountTxnsDisplay();
                accountTransactions = new JSONObject(accountTransactionDisplayString);
            } else if (sortMode == 3) {
                // Modes 3 and 5 hide the view with id textView11 and read their keys straight from
                // preferences, falling back to defaultSortOptions.
                view.findViewById(R.id.textView11).setVisibility(View.GONE);
                String payeeDisplayString = settings.preferences.getString("pref_payees_display", AppPreferences.defaultSortOptions());
                payees = new JSONObject(payeeDisplayString);
            } else if(sortMode == 4) {
                // Modes 4 and 6 fall back to defaultSortOptionsJson instead.
                String saleTransactionDisplay = settings.preferences.getString("pref_payee_txns_display", AppPreferences.defaultSortOptionsJson());
                saleTransaction = new JSONObject(saleTransactionDisplay);
            } else if(sortMode == 5) {
                view.findViewById(R.id.textView11).setVisibility(View.GONE);
                String payerDisplayString = settings.preferences.getString("pref_payers_display", AppPreferences.defaultSortOptions());
                payers = new JSONObject(payerDisplayString);
            } else if(sortMode == 6) {
                String purchaseTransactionDisplay = settings.preferences.getString("pref_payer_txns_display", AppPreferences.defaultSortOptionsJson());
                purchaseTransactions = new JSONObject(purchaseTransactionDisplay);
            }

            // all is assigned only for sortMode 1 to 6, so sortMode is expected to lie in that
            // range.
            JSONObject all = null;
            if (sortMode == 1) {
                all = account;
            } else if (sortMode == 2) {
                all = accountTransactions;
            } else if (sortMode == 3) {
                all = payees;
            } else if (sortMode == 4) {
                all = saleTransaction;
            } else if (sortMode == 5) {
                all = payers;
            } else if (sortMode == 6) {
                all = purchaseTransactions;
            }

            // sort_order is read before sort_on, so if sort_on is missing, getInt throws only
            // after sortOrder is already set. Example: {"sort_order":1} gives sortOrder 1 and
            // leaves sortOn 0.
            sortOrder = all.getInt("sort_order");
            sortOn = all.getInt("sort_on");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }


        // A sortOn of 2 on a layout with no third radio, or any value outside 0 to 2, leaves no
        // sort-on radio checked.
        if (sortOn == 0) {
            sortOnFirstRadio.setChecked(true);
        } else if (sortOn == 1) {
            sortOnSecondRadio.setChecked(true);
        } else if (sortOn == 2) {
            if (sortOnThirdRadio != null) {
                sortOnThirdRadio.setChecked(true);
            }
        }

        if (sortOrder == 0) {
            sortOrderFirstRadio.setChecked(true);
        } else if (sortOrder == 1) {
            sortOrderSecondRadio.setChecked(true);
        }

        if (groupAccountSwitch != null) {
            // The switch shows the inverse of group_account: a stored true leaves the switch off,
            // and saving with the switch off writes true back.
            groupAccountSwitch.setChecked(!group_account);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsonMap sortItem = new JsonMap();

                        try {
                            // Each matching check writes the key again, so a later check wins over
                            // an earlier one; if no radio in a group is checked, that key is left
                            // out of the saved JSON.
                            if (sortOrderFirstRadio.isChecked()) {
                                sortItem.put("sort_order", 0);
                            }

                            if (sortOrderSecondRadio.isChecked()) {
                                sortItem.put("sort_order", 1);
                            }

                            if (sortOnFirstRadio.isChecked()) {
                                sortItem.put("sort_on", 0);
                            }

                            if (sortOnSecondRadio.isChecked()) {
                                sortItem.put("sort_on", 1);
                            }

                            // Checked last among the sort-on radios, so sort_on 2 takes precedence
                            // over the values written above.
                            if (sortOnThirdRadio != null && sortOnThirdRadio.isChecked()) {
                                sortItem.put("sort_on", 2);
                            }

                            if (groupAccountSwitch != null) {
                                sortItem.put("group_account", !groupAccountSwitch.isChecked());
                            }

                            // The branches differ only in the preference key. Each uses commit,
                            // which writes synchronously, before telling the backup service that
                            // data changed.
                            if (sortMode == 1) {
                                SharedPreferences.Editor editor = settings.editor;
                                editor.putString("pref_accounts_display", JsonMap.toJsonString(sortItem));
                                editor.commit();
                                settings.backupManager.dataChanged();
                            } else if (sortMode == 2) {
                                SharedPreferences.Editor editor = settings.editor;
                                editor.putString("pref_account_txns_display", JsonMap.toJsonString(sortItem));
                                editor.commit();
                                settings.backupManager.dataChanged();
                            } else if (sortMode == 3) {
                                SharedPreferences.Editor editor = settings.editor;
                                editor.putString("pref_payees_display", JsonMap.toJsonString(sortItem));
                                editor.commit();
                                settings.backupManager.dataChanged();
                            } else if (sortMode == 4) {
                                SharedPreferences.Editor editor = settings.editor;
                                editor.putString("pref_payee_txns_display", JsonMap.toJsonString(sortItem));
                                editor.commit();
                                settings.backupManager.dataChanged();
                            } else if (sortMode == 5) {
                                SharedPreferences.Editor editor = settings.editor;
                                editor.putString("pref_payers_display", JsonMap.toJsonString(sortItem));
                                editor.commit();
                                settings.backupManager.dataChanged();
                            } else if (sortMode == 6) {
                                SharedPreferences.Editor editor = settings.editor;
                                editor.putString("pref_payer_txns_display", JsonMap.toJsonString(sortItem));
                                editor.commit();
                                settings.backupManager.dataChanged();
                            }
                        } catch (Exception e) {
                            Log.v("JsonError", e.getMessage());
                        }

                        // The result is posted even if saving failed, so the flag says only that
                        // Save was pressed.
                        Bundle result = new Bundle();
                        result.putBoolean("updated", true);
                        getParentFragmentManager().setFragmentResult("sort", result);
                        getDialog().cancel();
                    }
                }
        );

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the sheet without writing preferences or posting a result.
                        getDialog().cancel();
                    }
                }
        );
    }
}
