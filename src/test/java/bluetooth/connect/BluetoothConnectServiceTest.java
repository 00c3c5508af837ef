package bluetooth.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.test.core.app.ApplicationProvider;

import app.backup.BackupHelper;
import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup3.BackupImporter;
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Two ends of a Bluetooth link (two sockets whose streams are joined): the data sent as the sync
 * screen sends it ("5", the backup JSON, "6") arrives whole on the other side, and merged into an
 * empty database it leaves the records that the sender has. Connecting to a device opens the link.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectServiceTest {

    private final List<Message> received = new ArrayList<>();

    @Test
    public void sentDataArrivesAndMergesIntoTheSameRecords() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        addBudgetWithExpense(context);
        String sent = new BackupHelper(context, 4).buildBackupJson().toString();
        String before = dump(context);

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        BluetoothSocket senderSocket = Shadow.newInstanceOf(BluetoothSocket.class);
        BluetoothSocket receiverSocket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket senderShadow = Shadow.extract(senderSocket);
        ShadowBluetoothSocket receiverShadow = Shadow.extract(receiverSocket);
        senderShadow.setOutputStream(receiverShadow.getInputStreamFeeder());

        BluetoothConnectService sender = new BluetoothConnectService(context, handler);
        BluetoothConnectService receiver = new BluetoothConnectService(context, handler);
        sender.setConnectedThread(sender.new ConnectedThread(senderSocket));
        receiver.setConnectedThread(receiver.new ConnectedThread(receiverSocket));
        receiver.getConnectedThread().start();

        sender.sendData("5".getBytes(StandardCharsets.UTF_8), 0);
        waitFor(() -> receiver.getState() == 7);
        sender.sendData(sent.getBytes(StandardCharsets.UTF_8), 1000);
        sender.sendData("6".getBytes(StandardCharsets.UTF_8), 0);
        waitFor(() -> messageOf(1) != null);
        String message = messageOf(1).getData().getString("MESSAGE_CONTENT_RECEIVED");
        assertEquals(sent, message);
        receiver.getConnectedThread().cancel();

        // The other side: an empty database that takes in what arrived.
        context.deleteDatabase("IsaveMoney.db");
        assertEquals("", dump(context));
        new BackupImporter(context, message).importAll();
        assertEquals(before, dump(context));
    }

    @Test
    public void connectingToADeviceOpensTheLinkAndNamesTheDevice() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager.getAdapter()).setEnabled(true);
        BluetoothConnectService service = new BluetoothConnectService(context, handler);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");

        service.setConnectThread(service.new ConnectThread(device));
        service.getConnectThread().start();
        waitFor(() -> messageOf(4) != null);
        assertEquals("00:11:22:33:44:55", messageOf(4).getData().getString("DEVICE_ADDRESS"));
        assertEquals(1, service.getState());
        service.getConnectedThread().cancel();
    }

    private Message messageOf(int what) {
        for (Message m : received) {
            if (m.what == what) return m;
        }
        return null;
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void addBudgetWithExpense(Context context) {
        Account2 account = new Account2();
        account.name = "Wallet";
        account.balance = 100.0;
        account.active = 1;
        int accountId = (int) new AccountDao(context).insert(account);
        Budget budget = new Budget();
        budget.startDate = 1735689600; // January 2025, in seconds
        budget.endDate = 1738367999;
        long budgetId = new MonthlyBudgetDao(context).insertBudget(budget);
        Budget2 section = new Budget2();
        section.title = "Food";
        section.amount = 300.0;
        section.active = 1;
        section.monthlyBudgetId = (int) budgetId;
        long sectionId = new BudgetSectionDao(context).insert(section);
        Expense2 expense = new Expense2();
        expense.title = "Bread";
        expense.amount = 2.5;
        expense.active = 1;
        expense.account = accountId;
        expense.budgetSessionId = (int) sectionId;
        expense.transactionDate = 1735776000;
        new ExpenseDao(context).insertExpense(expense);
    }

    private static String dump(Context context) {
        SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT a.name, a.balance, b.month, b.year, s.title, s.amount, e.title, e.amount, e.transaction_date"
                + " FROM expenses e JOIN budget_sections s ON e.budget_section_id = s._id"
                + " JOIN monthly_budgets b ON s.monthly_budget_id = b._id LEFT JOIN accounts a ON e.account_id = a._id"
                + " WHERE e.active = 1 ORDER BY e.title", null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : "\n");
            }
        }
        c.close();
        return out.toString();
    }
}
