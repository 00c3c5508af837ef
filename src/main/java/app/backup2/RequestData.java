package app.backup2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recall: a recurring transaction that could not be recorded (a row of schedules_recall), with
 * its JSON by transaction type, the error message and the date it was due, in seconds.
 */
public final class RequestData {

    public int id, active, transactionType, transactionDate, insertDate, lastUpdate;
    public String transactionStr, errorMessage, token;

    /**
     * Returns the title parsed from transactionStr: 0 expense, 1 payment, 4 transfer comment. It gives ""
     * for a null transactionStr, any other type, or unparsable JSON.
     */
    public final String getText(){
        String title = "";

        Log.v("RequestTitle", String.valueOf(transactionStr));

        if(transactionStr != null){
            try {
                switch (transactionType) {
                    case 0:
                        Expense2 expense = new Expense2();
                        expense.fromJson(new JSONObject(transactionStr));
                        title = expense.title;
                        break;
                    case 1:
                        Payment payment = new Payment();
                        payment.fromJson(new JSONObject(transactionStr));
                        title = payment.title;
                        break;
                    case 4:
                        Transfer transfer = new Transfer();
                        transfer.fromJson(new JSONObject(transactionStr));
                        title = transfer.comment;
                        break;
                }
            } catch (JSONException e) {
                Log.v("jsonTrace", e.getMessage());
            }
        }

        return title;
    }

}
