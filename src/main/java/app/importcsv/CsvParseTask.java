/*
 * Runs a CSV import off the UI thread. Before execute, the caller sets the line range, column
 * indexes, settings, reader and activity holder. doInBackground turns each record in range into a
 * TransactionRow, and onPostExecute hands the rows back to the import activity as a JSON string
 * extra. A read failure is reported only through errorMessage, which onPostExecute checks before
 * the rows.
 */
package app.importcsv;

import app.model.json.TransactionRow;
import app.util.ValueUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;

import au.com.bytecode.opencsv.CSVReader;
import prefs.PrefsHolder;
import csvimport.ImportActivityHolder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public final class CsvParseTask extends AsyncTask {
    public Uri fileUri;
    /**
     * These are 1-based record numbers parsed with Integer.parseInt in doInBackground; a
     * non-numeric value throws NumberFormatException, which neither catch clause there handles.
     */
    public String startLine;
    public String endLine;
    public String errorMessage;
    public PrefsHolder settings;
    /**
     * These are zero-based field indexes. A negative index leaves that field unmapped, and an
     * index past the end of a shorter record is ignored for that record.
     */
    public int accountColumn;
    public int categoryColumn;
    public int subcategoryColumn;
    public int memoColumn;
    public int amountColumn;
    public int incomeColumn;
    public int expenseColumn;
    public int dateColumn;
    public int payeeColumn;
    public int noteColumn;
    public int tagColumn;

    public ImportActivityHolder activityHolder;
    public CSVReader reader;

    @Override
    public final void onPostExecute(Object result) {
        ArrayList rows = (ArrayList) result;
        super.onPostExecute(rows);
        String message = this.errorMessage;
        ImportActivityHolder holder = this.activityHolder;
        Intent resultIntent;
        if (message != null) {
            Dialog errorProgressDialog = ((ImportCSVActivity) holder.activity).progressDialog;
            if (errorProgressDialog != null && errorProgressDialog.isShowing()) {
                errorProgressDialog.dismiss();
            }
            Toast.makeText(((ImportCSVActivity) holder.activity).getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } else {
            ImportCSVActivity activity = (ImportCSVActivity) holder.activity;
            Dialog progressDialog = activity.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // An empty list, such as a range that matched no records, leaves the activity open and
            // shows a string resource as a toast.
            if (rows.size() > 0) {
                resultIntent = new Intent();
                Bundle extras = new Bundle();
                JSONArray transactions = new JSONArray();
                Iterator iterator = rows.iterator();

                while (iterator.hasNext()) {
                    TransactionRow row = (TransactionRow) iterator.next();
                    transactions.put(row.toJson());
                }

                Log.v("DataRead", transactions.toString());
                // The whole list travels as one JSON array string under the "transactions" key,
                // returned with RESULT_OK as the activity finishes.
                extras.putString("transactions", transactions.toString());
                resultIntent.putExtras(extras);
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            } else {
                Toast.makeText(activity.getApplicationContext(), activity.getString(2132017960), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * i counts non-empty records from 1, while rowNumber counts only records that became rows.
     * row.line is therefore the position within the import, not the file.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        String[] values;
        ArrayList rows = new ArrayList();
        Void[] voids = (Void[]) params;
        this.fileUri.toString();

        try {
            int i = 1;
            int firstLine = Integer.parseInt(this.startLine);
            int lastLine = Integer.parseInt(this.endLine);
            int rowNumber = 1;

            while ((values = this.reader.readNext()) != null) {
                values.toString();
                if (values.length > 0) {
                    if (firstLine > i) {
                        ++i;
                        continue;
                    } else if (firstLine >= lastLine || i <= lastLine) {
                        TransactionRow row = new TransactionRow();
                        row.line = rowNumber;
                        if (this.payeeColumn >= 0 && values.length > this.payeeColumn) {
                            row.title = values[this.payeeColumn].trim();
                        }

                        if (this.dateColumn >= 0 && values.length > this.dateColumn) {
                            PrefsHolder settings = this.settings;
                            String dateFormat = settings.context.getString(2132017638);
                            dateFormat = settings.preferences.getString("pref_import_date_format", dateFormat);
                            // Map localized year/day pattern letters to SimpleDateFormat ones
                            dateFormat = dateFormat.replace("aaaa", "yyyy");
                            dateFormat = dateFormat.replace("jj", "dd");
                            dateFormat = dateFormat.replace("дд", "dd");
                            dateFormat = dateFormat.replace("гггг", "yyyy");
                            row.transactionDate = ValueUtils.parseDateMillis(values[this.dateColumn].trim(), dateFormat);
                        }

                        // Amounts are filled in order: income, then expense, then amount. An
                        // extracted number that holds a space or is a lone "." leaves the row
                        // untouched. Income sets type 1.
                        if (this.incomeColumn >= 0 && values.length > this.incomeColumn && ValueUtils.isNotBlank(values[this.incomeColumn])) {
                            PrefsHolder settings = this.settings;
                            String currencyFormat = settings.preferences.getString("pref_import_currency_format", "0,000.00");
                            String number = ValueUtils.extractNumber(values[this.incomeColumn], currencyFormat);
                            if (number.indexOf(" ") == -1 && !number.equals(".")) {
                                row.amount = ValueUtils.toDoubleOrZero(number);
                                row.amountStr = values[this.incomeColumn];
                                row.type = 1;
                            }
                        }

                        if (this.expenseColumn >= 0 && values.length > this.expenseColumn && ValueUtils.isNotBlank(values[this.expenseColumn])) {
                            PrefsHolder settings = this.settings;
                            String currencyFormat = settings.preferences.getString("pref_import_currency_format", "0,000.00");
                            String number = ValueUtils.extractNumber(values[this.expenseColumn], currencyFormat);
                            // Expense applies only while amount is still 0.0. With income "12.50"
                            // and expense "3.00", the row keeps 12.5 and type 1.
                            if (number.indexOf(" ") == -1 && !number.equals(".") && row.amount == 0.0) {
                                row.amount = ValueUtils.toDoubleOrZero(number);
                                row.amountStr = values[this.expenseColumn];
                                row.type = 0;
                            }
                        }

                        // A usable amount column overrides both earlier results: a parsed value
                        // above 0.0 gives type 0, otherwise type 1.
                        if (this.amountColumn >= 0 && values.length > this.amountColumn && ValueUtils.isNotBlank(values[this.amountColumn])) {
                            PrefsHolder settings = this.settings;
                            String currencyFormat = settings.preferences.getString("pref_import_currency_format", "0,000.00");
                            String number = ValueUtils.extractNumber(values[this.amountColumn], currencyFormat);
                            if (number.indexOf(" ") == -1 && !number.equals(".")) {
                                row.amount = ValueUtils.toDoubleOrZero(number);
                                row.amountStr = values[this.amountColumn];
                                if (row.amount > 0.0) {
                                    row.type = 0;
                                } else {
                                    row.type = 1;
                                }
                            }
                        }

                        // The mappings are fixed: note fills category, tag fills subCategory, the
                        // category column fills payee and the subcategory column fills payer.
                        if (this.noteColumn >= 0 && values.length > this.noteColumn && ValueUtils.isNotBlank(values[this.noteColumn])) {
                            row.category = values[this.noteColumn].trim();
                        }

                        if (this.tagColumn >= 0 && values.length > this.tagColumn && ValueUtils.isNotBlank(values[this.tagColumn])) {
                            row.subCategory = values[this.tagColumn].trim();
                        }

                        if (this.accountColumn >= 0 && values.length > this.accountColumn && ValueUtils.isNotBlank(values[this.accountColumn])) {
                            row.account = values[this.accountColumn].trim();
                        }

                        // These blocks run after the amount blocks, so a filled category column
                        // forces type 1 and a filled subcategory column forces type 0. With both
                        // filled, the row ends as type 0.
                        if (this.categoryColumn >= 0 && values.length > this.categoryColumn && ValueUtils.isNotBlank(values[this.categoryColumn])) {
                            row.payee = values[this.categoryColumn].trim();
                            row.type = 1;
                        }

                        if (this.subcategoryColumn >= 0 && values.length > this.subcategoryColumn && ValueUtils.isNotBlank(values[this.subcategoryColumn])) {
                            row.payer = values[this.subcategoryColumn].trim();
                            row.type = 0;
                        }

                        if (this.memoColumn >= 0 && values.length > this.memoColumn && ValueUtils.isNotBlank(values[this.memoColumn])) {
                            row.label = values[this.memoColumn].trim();
                        }

                        rows.add(row);
                        ++rowNumber;
                        ++i;
                        continue;
                    }

                    // Reached only for a record past the end line, which stops reading early.
                    return rows;
                }
            }
        } catch (FileNotFoundException ex) {
            Log.e("Exception", ex.getLocalizedMessage());
            Log.v("ParseException", ex.getMessage());
            this.errorMessage = "Error. " + ex.getMessage();
        } catch (IOException ex) {
            Log.e("Exception", ex.getLocalizedMessage());
            Log.v("ParseException", ex.getMessage());
            this.errorMessage = "Error. " + ex.getMessage();
        }

        return rows;
    }
}
