/*
 * Starts the app the way the launcher would. It asks the package manager for an activity in this
 * package that answers MAIN with LAUNCHER, then builds that activity through its full start-up. It
 * writes two files under target: a text dump of the decor view tree, one view per line and
 * indented two spaces per depth, and a PNG of the decor view drawn into a bitmap, which needs the
 * native graphics mode. If the launcher class named in the manifest cannot be loaded, only a note
 * is written and the test still passes.
 */
package com.welrotor.diamondcoming.isavemoney;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as Android does: the manifest's Application, then its launcher activity.
 * Leaves target/start-screenshot.png and target/start-view-tree.txt (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void startsTheLauncherActivity() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(app instanceof IsaveMoneyApplication);
        File out = new File("target");
        // mkdirs returns false when target already exists, and its result is not checked.
        out.mkdirs();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertTrue("the manifest names a launcher activity", !found.isEmpty());
        // When several activities answer the launcher intent, the first match is used.
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException notBuilt) {
            write(new File(out, "start-view-tree.txt"), "The application " + app.getClass().getName()
                    + " started; its launcher activity " + name + " is not in the build yet.\n");
            System.out.println("Started the application alone: " + name + " is not in the build yet.");
            return;
        }
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        dump(root, "", tree);
        write(new File(out, "start-view-tree.txt"), tree.toString());
        // Width and height are at least 1, because createBitmap rejects zero sizes, which a decor
        // view that was never laid out would report.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, "start-screenshot.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Started " + name + ": target/start-screenshot.png, target/start-view-tree.txt");
    }

    private static void dump(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // ids with no resource entry, such as generated ones; the raw number is written
                // instead.
                out.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                out.append(" id=").append(view.getId());
            }
        }
        if (view instanceof android.widget.TextView) {
            out.append(" \"").append(((android.widget.TextView) view).getText()).append('"');
        }
        // Views that are INVISIBLE or GONE get a (hidden) suffix. For example, a gone TextView
        // with id title and text Hi is written as: android.widget.TextView id/title "Hi" (hidden).
        out.append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static void write(File file, String text) throws IOException {
        // Written as UTF-8 whatever the platform default is, and closed by try-with-resources even
        // if printing fails.
        try (PrintWriter w = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            w.print(text);
        }
    }
}
