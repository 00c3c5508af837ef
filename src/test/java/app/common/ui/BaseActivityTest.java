/*
 * Checks that back handling in BaseActivity first pops the fragment back stack and only finishes
 * the activity once the stack is empty. One fragment is pushed, the first back press removes it
 * while the activity stays open with its back callback still enabled, and the second back press
 * finishes the activity.
 */
package app.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
    }

    @Test
    public void backPopsTheFragmentBackStackThenFinishes() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        screen.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // Runs the commit now, so the back stack holds exactly one entry before the first back
        // press.
        screen.getSupportFragmentManager().executePendingTransactions();

        screen.onBackPressed();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(screen.isFinishing());
        // The callback stays enabled after the pop, so the next back press still reaches
        // BaseActivity's own handling, which finishes the screen once the stack is empty.
        assertTrue(screen.backCallback.isEnabled());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
