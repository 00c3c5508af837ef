/*
 * Exercises the receipt screen, AddPhotosActivity, from start to finish under Robolectric. It is
 * opened from a category's expense row and from the new-expense form, fed images through faked
 * picker and camera results, and closed by saving, deleting or leaving. Results are passed along
 * by hand: each test takes the intent a screen started for a result, builds the next activity from
 * it, and hands that activity's result intent back with receiveResult, so the steps must run in
 * this order. Stored receipts are checked through ReceiptImageDao, and files through the paths the
 * screen reports from getImagePaths.
 */
package com.pelrivel.receiptmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.content.FileProviderRoots;
import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.AddExpenseActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.budget.formsWrappers.CategoryDetailsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category2;
import app.backup2.Expense2;
import app.backup2.ExpenseRow;
import app.budget.section.BudgetSectionFragment;
import app.budget.section.TransactionItemClickListener;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.db.ReceiptImageDao;
import app.settings.AppPreferences;
import expenseform.NewExpenseFragment;
import spinner.SpinnerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A receipt on an expense, as the category details and the expense form open the receipts screen (request 1202). */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Test files are turned into content URIs under this authority for the picker result;
     * getUriForFile throws if no FileProvider with this authority covers the file.
     */
    private static final String AUTHORITY = "com.welrotor.diamondcoming.isavemoney.fileprovider";

    @Before
    public void setUp() throws Exception {
        FileProviderRoots.forget();
        // AsyncTask work now runs inline on the calling thread, so any background loading or
        // saving a screen starts has finished by the next statement.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Writes an 8 by 8 PNG into the cache directory and returns that file; the tests build their
     * images here.
     */
    private File picture(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Opens the receipt screen directly with a list of existing image paths, without any host
     * screen in front of it.
     */
    private AddPhotosActivity open(ArrayList<String> paths) {
        Intent intent = new Intent(context, AddPhotosActivity.class);
        intent.putStringArrayListExtra("all_images", paths);
        intent.putExtra("transaction_id", 0);
        intent.putExtra("position", 0);
        return Robolectric.buildActivity(AddPhotosActivity.class, intent).setup().get();
    }

    /** Picks an image file through the receipts screen's add button, as the picker hands it back. */
    private void pickImage(AddPhotosActivity photos, String name) throws Exception {
        photos.findViewById(R.id.mbtnAdd).performClick();
        // The add button is expected to start an activity for a result, and its intent is needed
        // to route the faked answer back.
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        Uri picked = FileProvider.getUriForFile(context, AUTHORITY, picture(name));
        // The picker's answer is RESULT_OK with the content URI as its data; idling the looper
        // lets the screen finish handling it before the caller checks the list.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addsAPickedImageToAnExpense() throws Exception {
        Budget month = new Budget();
        // The expense date used below, 1,700,000,000, lies between this start and end, so the
        // expense falls inside the period.
        month.startDate = 1_699_000_000;
        month.endDate = 1_702_000_000;
        int budget = (int) new MonthlyBudgetDao(context).insertBudget(month);
        new AppPreferences(context).addRecentlyOpened(budget);
        Budget2 home = new Budget2();
        home.monthlyBudgetId = budget;
        home.title = "Home";
        home.amount = 1000;
        int category = (int) new BudgetSectionDao(context).insert(home);
        Expense2 e = new Expense2();
        e.title = "Lamp";
        e.amount = 45.0;
        e.budgetSessionId = category;
        e.transactionDate = 1_700_000_000;
        e.active = 1;
        int lamp = (int) new ExpenseDao(context).insertExpense(e);
        Intent details = new Intent(context, CategoryDetailsActivity.class);
        details.putExtra("id", (long) category);
        CategoryDetailsActivity host = Robolectric.buildActivity(CategoryDetailsActivity.class, details).setup().get();
        ShadowLooper.idleMainLooper();
        BudgetSectionFragment fragment = (BudgetSectionFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        int row = 0;
        // Keeps the index of the last Lamp row whose position field is 2; row stays 0 if no row
        // matches.
        for (ExpenseRow r : fragment.adapter.items) if ("Lamp".equals(r.title) && r.position == 2) row = fragment.adapter.items.indexOf(r);
        View receipts = new View(context);
        receipts.setId(R.id.liExpense_BottomMore);
        // A bare View given the receipts button's id makes the listener act as if that button on
        // the row was tapped; the host is then expected to have started AddPhotosActivity for a
        // result.
        new TransactionItemClickListener(fragment, null).onItemClick(row, receipts);
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AddPhotosActivity.class.getName(), opened.getComponent().getClassName());

        AddPhotosActivity photos = Robolectric.buildActivity(AddPhotosActivity.class, opened).setup().get();
        pickImage(photos, "shop.png");
        // The picked image ends up as exactly one stored path, that path exists as a file, and the
        // adapter shows one item.
        assertEquals(1, photos.getImagePaths().size());
        String stored = photos.getImagePaths().get(0);
        assertTrue(new File(stored).exists());
        assertEquals(1, photos.adapter.getItemCount());

        // Saving finishes the screen. Its result intent is then handed to the host, after which
        // the receipt table holds the stored path for Lamp and the row's first tag is that same
        // path.
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.mBtnSave));
        assertTrue(photos.isFinishing());
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        ArrayList<Category2> images = new ReceiptImageDao(context).getImagesByTransaction(lamp);
        assertEquals(1, images.size());
        assertEquals(stored, images.get(0).filePath);
        assertEquals(stored, fragment.adapter.items.get(row).tags.get(0));
    }

    /** The expense form's photo button: a first receipt for a new expense, kept when it is saved. */
    @Test
    public void attachesAReceiptFromTheExpenseForm() throws Exception {
        Budget month = new Budget();
        // A period from one day before now to one day after, so the current time falls inside it.
        month.startDate = (int) (System.currentTimeMillis() / 1000) - 86400;
        month.endDate = month.startDate + 2 * 86400;
        int budget = (int) new MonthlyBudgetDao(context).insertBudget(month);
        new AppPreferences(context).addRecentlyOpened(budget);
        Budget2 home = new Budget2();
        home.monthlyBudgetId = budget;
        home.title = "Home";
        int category = (int) new BudgetSectionDao(context).insert(home);
        AddExpenseActivity host = Robolectric.buildActivity(AddExpenseActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        NewExpenseFragment form = (NewExpenseFragment) host.getSupportFragmentManager().findFragmentById(R.id.frame);
        form.amountField.setText("45");
        form.addPhotoButton.performClick();
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AddPhotosActivity.class.getName(), opened.getComponent().getClassName());

        AddPhotosActivity photos = Robolectric.buildActivity(AddPhotosActivity.class, opened).setup().get();
        pickImage(photos, "till.png");
        String stored = photos.getImagePaths().get(0);
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.mBtnSave));
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        // Selects the new category in the spinner by its id; the save below is expected to return
        // true and leave the new expense's id in form.expenseId.
        form.categorySpinner.setSelection(SpinnerItem.Lookup.indexOfId(category, form.categoryItems));
        ShadowLooper.idleMainLooper();
        // The receipt returned to the form before the expense existed is expected to be stored
        // against the id the save produced.
        assertTrue(form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save)));
        ArrayList<Category2> images = new ReceiptImageDao(context).getImagesByTransaction((int) form.expenseId);
        assertEquals(1, images.size());
        assertEquals(stored, images.get(0).filePath);
    }

    @Test
    public void deletesAReceiptAfterAsking() throws Exception {
        File file = picture("old.png");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        AddPhotosActivity photos = open(paths);
        View delete = new View(context);
        delete.setId(R.id.btnDeleteReceipt);
        // A View with the delete button's id drives the delete branch of the receipt list listener
        // for item 0, which asks first in an AlertDialog.
        new ReceiptItemClickListener(photos).onItemClick(0, delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming removes the path from the list and the adapter at once, but the file on disk
        // stays until the list is saved.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(photos.getImagePaths().isEmpty());
        assertTrue("a saved receipt goes only when the list is saved", file.exists());
        assertEquals(0, photos.adapter.getItemCount());
        photos.onOptionsItemSelected(new RoboMenuItem(R.id.mBtnSave));
        // Only the save deletes the removed receipt's file.
        assertFalse(file.exists());
    }

    @Test
    public void leavingWithoutSavingAsksAndDiscardsTheNewFiles() throws Exception {
        File kept = picture("kept.png");
        File added = picture("added.png");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(kept.getAbsolutePath());
        AddPhotosActivity photos = open(paths);
        // The same path is added twice, yet the list only grows from one entry to two, so a
        // repeated path is not added again.
        photos.addImagePath(added.getAbsolutePath());
        photos.addImagePath(added.getAbsolutePath());
        assertEquals(2, photos.getImagePaths().size());
        // Leaving through the home button with unsaved additions asks first. Confirming finishes
        // the screen, deletes the added file and leaves the file the screen was opened with.
        photos.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(photos.isFinishing());
        assertTrue(kept.exists());
        assertFalse(added.exists());
    }

    @Test
    public void takesAPhotoAndCropsIt() throws Exception {
        AddPhotosActivity photos = open(new ArrayList<>());
        // Permissions are granted first, since the test expects the photo button to start the
        // capture intent straight away.
        shadowOf(photos.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photos.findViewById(R.id.mbtnPhoto).performClick();
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writing a 100 by 80 PNG at receiptPath plays the camera's part, because the capture
        // result below carries no data intent and the screen works from that path.
        try (FileOutputStream out = new FileOutputStream(photos.receiptPath)) {
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);
        // A successful capture is expected to be followed by starting CropImageActivity for a
        // result.
        Intent crop = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // Saving in the cropper with its default selection finishes it; its result intent is then
        // passed back to the receipt screen.
        cropper.onOptionsItemSelected(new RoboMenuItem(R.id.actionSave));
        ShadowLooper.idleMainLooper();
        assertTrue(cropper.isFinishing());
        shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // The cropped image is written over the file at receiptPath, which becomes the list's
        // first entry.
        assertEquals(photos.receiptPath, photos.getImagePaths().get(0));
        Bitmap cropped = BitmapFactory.decodeFile(photos.receiptPath);
        // 75 by 60 is three quarters of each side of the 100 by 80 capture.
        assertEquals(75, cropped.getWidth());
        assertEquals(60, cropped.getHeight());
    }
}
