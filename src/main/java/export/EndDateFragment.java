/*
 * Lets the user pick a date range and export budget data as a file in the chosen format.
 * onViewCreated sets the range from the active budget of the recently opened account, or else the
 * last 30 days, and wires the two date buttons and the export button to listener classes.
 * ExportTask posts a request to one of two export endpoints off the main thread. On success it
 * reads a download URL from the JSON reply, creates a local file named from the current time and
 * format, and passes both to FileDownloader.
 */
package export;

import app.backup2.Budget;
import app.callbacks.DateButtonBinder;
import app.db.MonthlyBudgetDao;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import app.util.FileDownloader;
import app.format.DateFormatter;
import share.FileShare;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import app.net.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class EndDateFragment
    extends BaseFragment
{
  public Calendar startCalendar,
      endCalendar;

  public RadioButton defaultRadio;

  public AppPreferences budgetStore;

  public Button startButton,
      endButton;

  /**
   * Any value other than csv selects the Excel endpoint and the .xlsx file name.
   */
  public String format = "csv";

  public ProgressBar progressBar;

  /**
   * Set from the server reply in ExportTask before the download starts.
   */
  public String downloadUrl = null;

  public View rootView;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(2131558613, container, false);

    return this.rootView;
  }

  @Override
  public final void onViewCreated(@NonNull View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    this.budgetStore = new AppPreferences(requireContext());

    this.defaultRadio = view.findViewById(2131362500);

    this.startButton = view.findViewById(2131363551);

    this.endButton = view.findViewById(2131362473);

    Button exportButton = view.findViewById(2131362122);

    // Looked up in rootView, the same view that onCreateView returned and that is passed here.
    this.progressBar = this.rootView.findViewById(2131363525);

    MonthlyBudgetDao budgetDao = new MonthlyBudgetDao(requireContext());

    // The stored account id is narrowed to int before the lookup; null means no active budget was
    // found.
    Budget budget = budgetDao.findActiveBudget((int) this.budgetStore.getRecentlyOpenedAccountId());

    this.startCalendar = Calendar.getInstance();

    this.endCalendar = Calendar.getInstance();

    if (budget != null) {
      // Budget dates are stored in seconds, so they are scaled to milliseconds for Calendar.
      this.startCalendar.setTimeInMillis(budget.startDate * 1000L);

      this.endCalendar.setTimeInMillis(budget.endDate * 1000L);
    }
    else
    {
      // Without a budget the end date stays at now and the start moves back 30 days.
      this.startCalendar.add(Calendar.DAY_OF_MONTH, -30);
    }

    this.defaultRadio.setChecked(true);

    // Must run after both calendars and budgetStore are set, since it reads all three.
    updateDateButtons();

    // The same listener class is built with true for the start button and false for the end
    // button.
    this.startButton.setOnClickListener(new ExportDateClickListener(this, true));

    this.endButton.setOnClickListener(new ExportDateClickListener(this, false));

    exportButton.setOnClickListener(new ExportDataClickListener(this));
  }

  @Override
  public final String getTitleText()
  {
    return "DataExportFragment";
  }

  public final class ExportTask
      extends AsyncTask<String, Void, String[]>
  {
    @Override
    protected final String[] doInBackground(String... params)
    {
      String serverUrl;

      // result[0] keeps the request body so onPostExecute receives it next to the reply in
      // result[1].
      String[] result = new String[]{params[0], null};

      if (format.equals("csv"))
      {
        serverUrl = "https://functions.export-service.example/fullExportBudgetCsv";
      }
      else
      {
        serverUrl = "https://functions.export-service.example/fullExportBudgetMsExcel";
      }

      // Runs on the background thread; a null reply is treated as a failure in onPostExecute.
      result[1] = HttpClient.post(serverUrl, params[0]);

      return result;
    }

    @Override
    protected final void onPostExecute(String[] response)
    {

      setLoading(false);

      // The toast is skipped when the fragment is detached, since getContext() is then null.
      if (response[1] == null) {

        if (getContext() != null)
        {
          Toast.makeText(getContext(), getString(2132017829), Toast.LENGTH_LONG).show();
        }
      }
      else
      {
        try
        {
          JSONObject jsonObj = new JSONObject(response[1]);

          // A missing, null or false status ends here without a download or a message.
          if (!jsonObj.isNull("status") && jsonObj.getBoolean("status"))
          {
            downloadUrl = jsonObj.getString("url");

            // The current time is cut to whole seconds before formatting, so the name is the
            // pattern's fields followed by a suffix such as -full-csv-export.csv.
            String excel_ext = "-full-ms-excel-export.xlsx",
                csv_ext = "-full-csv-export.csv",
                gmt_time = Calendar.getInstance().getTimeInMillis() / 1000L + "",
                date = DateFormatter.formatDate(Long.parseLong(gmt_time), "MM_dd_yyyy_HH_mm_ss"),
                fileName;

            if (format.equals("csv"))
            {
              fileName = date + csv_ext;
            }
            else
            {
              fileName = date + excel_ext;
            }

            File file = FileShare.createTimestampedFile(requireContext(), fileName);
            Uri fileUri = Uri.fromFile(file);

            String filePath = file.getAbsolutePath();

            if (downloadUrl != null && fileUri != null)
            {
              FileDownloader fileDownloader = new FileDownloader();

              // The callback receives the fragment and the local file's absolute path.
              fileDownloader.download(downloadUrl, fileUri, getContext(), new ExportDownloadedCallback(EndDateFragment.this, filePath));
            }
          }
        }
        catch (JSONException | IOException e)
        {
          // JSON and file errors are logged, and the user sees the same message as a failed request.
          e.printStackTrace();

          if (getContext() != null)
          {
            Toast.makeText(getContext(), getString(2132017829), Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  public final void setLoading(boolean isLoading)
  {
    // The null check covers calls made before onViewCreated has looked up the bar.
    if (this.progressBar != null)
    {
      if (isLoading)
      {
        this.progressBar.setVisibility(View.VISIBLE);
      }
      else
      {
        this.progressBar.setVisibility(View.GONE);
      }
    }
  }

  public final void updateDateButtons()
  {
    // Both labels are refreshed together, so call this after changing either calendar.
    DateButtonBinder.bindDate(this.budgetStore, this.startCalendar.getTimeInMillis(), this.startButton);

    DateButtonBinder.bindDate(this.budgetStore, this.endCalendar.getTimeInMillis(), this.endButton);
  }
}
