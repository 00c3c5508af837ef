package app.backup2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a pending request whose body is JSON for an object chosen by type.
 */
public final class RequestData {

    public int requestId, userId, version, type, count, priority;
    public String body, label, extra;

    /**
     * Returns the title parsed from body: 0 expense, 1 payment, 4 transfer comment. It gives ""
     * for a null body, any other type, or unparsable JSON.
     */
    public final String getText(){
        String title = "";

        Log.v("RequestTitle", String.valueOf(body));

        if(body != null){
            try {
                switch (type) {
                    case 0:
                        Expense2 expense = new Expense2();
                        expense.fromJson(new JSONObject(body));
                        title = expense.title;
                        break;
                    case 1:
                        Payment payment = new Payment();
                        payment.fromJson(new JSONObject(body));
                        title = payment.title;
                        break;
                    case 4:
                        Transfer transfer = new Transfer();
                        transfer.fromJson(new JSONObject(body));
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
