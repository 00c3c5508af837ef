/*
 * Runs a QIF import off the UI thread and reads only the first field of each record from the CSV
 * reader. The first non-empty record must name a supported account type; after that, D, T, P and L
 * records fill the current TransactionRow and a "^" record closes it. onPostExecute returns the
 * collected rows as a "transactions" JSON extra with RESULT_OK, or shows a toast for an error or
 * an empty result. settings, reader and activityHolder must be set before execute.
 */
package app.importcsv;

import app.model.json.TransactionRow;
import app.util.ValueUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

public final class QifParseTask extends AsyncTask {
    public String errorMessage;
    public PrefsHolder settings;
    public CSVReader reader;
    public ImportActivityHolder activityHolder;


    @Override
    public final void onPostExecute(Object result) {
        ArrayList rows = (ArrayList) result;
        super.onPostExecute(rows);
        String message = this.errorMessage;
        ImportActivityHolder holder = this.activityHolder;
        if (message != null) {
            Dialog errorProgressDialog = ((ImportCSVActivity) holder.activity).progressDialog;
            if (errorProgressDialog != null && errorProgressDialog.isShowing()) {
                errorProgressDialog.dismiss();
            }
            Toast.makeText(((ImportCSVActivity) holder.activity).getApplicationContext(), (CharSequence) message, Toast.LENGTH_LONG).show();
        } else {
            ImportCSVActivity activity = (ImportCSVActivity) holder.activity;
            Dialog progressDialog = activity.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (rows.size() > 0) {
                Intent mainIntent = new Intent();
                Bundle params = new Bundle();
                JSONArray transactions = new JSONArray();
                Iterator iterator = rows.iterator();

                while (iterator.hasNext()) {
                    TransactionRow row = (TransactionRow) iterator.next();
                    transactions.put(row.toJson());
                }

                params.putString("transactions", transactions.toString());
                mainIntent.putExtras(params);
                activity.setResult(Activity.RESULT_OK, mainIntent);
                activity.finish();
            } else {
                message = activity.getString(2132017960);
                Toast.makeText(activity.getApplicationContext(), (CharSequence) message, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * lineNumber also acts as a state flag: 0 means no header has been seen yet, and after that it
     * numbers transactions from 1.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        Void[] voids = (Void[]) params;
        ArrayList<TransactionRow> transactions = new ArrayList<>();

        try {
            int lineNumber = 0;
            String line;
            String[] values;
            String[] previousValues = null;
            TransactionRow res = null;
            while ((values = this.reader.readNext()) != null) {
                values.toString();
                if (values.length > 0) {
                    if (lineNumber == 0) {
                        // The first non-empty line must be a supported account type header
                        line = values[0].trim();
                        // Any other first record ends the loop with an empty list, which
                        // onPostExecute reports with the empty-result toast.
                        if (!line.equals("!Type:Bank") && !line.equals("!Type:Cash") && !line.equals("!Type:CCard") && !line.equals("!Type:Oth A") && !line.equals("!Type:Oth L")) {
                            break;
                        }

                        ++lineNumber;
                        res = new TransactionRow();
                        res.line = lineNumber;
                        // Every new row starts as type 1 until a T record sets it.
                        res.type = 1;
                    } else {

                        // "^" closes the current record
                        if (values[0].trim().equals("^")) {
                            // A "^" right after another "^", or right after the header while
                            // previousValues is still null, adds nothing. Runs of separators
                            // therefore create no empty rows.
                            if (previousValues != null && !previousValues[0].trim().equals("^")) {
                                // Only closed records are collected; fields read after the last
                                // "^" stay in res and are not returned.
                                transactions.add(res);
                                res = new TransactionRow();
                                ++lineNumber;
                                res.line = lineNumber;
                                res.type = 1;
                            }
                        } else if (values[0].trim().startsWith("D")) {
                            String dateText = values[0].trim().substring(1);
                            String defaultDateFormat = this.settings.context.getString(2132017638);
                            // Localized year/day pattern letters are mapped to SimpleDateFormat ones, as in the CSV task
                            res.transactionDate = ValueUtils.parseDateMillis(dateText, this.settings.preferences.getString("pref_import_date_format", defaultDateFormat).replace("aaaa", "yyyy").replace("jj", "dd").replace("дд", "dd").replace("гггг", "yyyy"));
                        } else {
                            if (values[0].trim().startsWith("T")) {
                                // T amounts go through the same extraction and space or lone "."
                                // rejection as the CSV task. amountStr keeps the raw text after T,
                                // and a parsed value above 0.0 gives type 0, otherwise type 1.
                                line = ValueUtils.extractNumber(values[0].trim().substring(1), this.settings.preferences.getString("pref_import_currency_format", "0,000.00"));
                                if (line.indexOf(" ") == -1 && !line.equals(".")) {
                                    res.amount = ValueUtils.toDoubleOrZero(line);
                                    res.amountStr = values[0].trim().substring(1);
                                    if (res.amount > 0.0) {
                                        res.type = 0;
                                    } else {
                                        res.type = 1;
                                    }
                                }
                            } else if (!values[0].trim().startsWith("C")) {
                                if (values[0].trim().startsWith("P")) {
                                    res.title = values[0].trim().substring(1);
                                } else if (values[0].trim().startsWith("L")) {
                                    res.category = values[0].trim().substring(1);
                                }
                            }
                        }

                        // Set for every record after the header, including ignored codes, so the
                        // "^" check looks only at the record just before.
                        previousValues = values;
                    }
                }
            }
        } catch (FileNotFoundException exception) {
            Log.e("Exception", exception.getLocalizedMessage());
            Log.v("ParseException", exception.getMessage());
            this.errorMessage = "Error. " + exception.getMessage();
        } catch (IOException exception1) {
            Log.e("Exception", exception1.getLocalizedMessage());
            Log.v("ParseException", exception1.getMessage());
            this.errorMessage = "Error. " + exception1.getMessage();
        }

        return transactions;
    }
}
