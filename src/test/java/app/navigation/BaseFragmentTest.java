package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseFragmentTest {

    /**
     * The smallest concrete BaseFragment: a fixed title and an empty FrameLayout as its view.
     */
    public static class Screen extends BaseFragment {
        @Override
        public String getTitleText() { return "Screen"; }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /** A host as BaseFragment asks: it keeps the fragment that started last. */
    public static class Host extends FragmentActivity implements BackHandler {
        /**
         * The fragment last passed to setCurrentFragment; the other overrides do nothing.
         */
        BaseFragment current;
        @Override public void setCurrentFragment(BaseFragment val) { current = val; }
        @Override public void onFragmentResumed() {}
        @Override public String getTitleText() { return ""; }
        @Override public void onDialogDismissed() {}
        @Override public int getBackgroundColor() { return 0; }
        @Override public void onBackHandled() {}
        @Override public void handleBackPress() {}
        @Override public void onKeyboardHidden() {}
        @Override public void setActionBarTitle(String title, boolean action) {}
        @Override public void saveFragmentState(Bundle outstate) {}
        @Override public void onPermissionsResult(int[] grant) {}
        @Override public void relaunchIntent() {}
        @Override public void onThemeChanged(int themeChoice) {}
        @Override public void onTitleSet(String title) {}
        @Override public void onNavigationCleared() {}
        @Override public void onFragmentResult(int result, Bundle data) {}
        @Override public void onKeyboardVisibility(boolean keyboardShown) {}
    }

    private Screen start(FragmentActivity activity) {
        Screen screen = new Screen();
        // commitNow runs the fragment's lifecycle at once, so the host has been told about it by
        // the time start returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        return screen;
    }

    @Test
    public void aStartedScreenBecomesTheHostsCurrentOneAndTakesItsThemesIcon() {
        Host host = Robolectric.setupActivity(Host.class);
        // commit writes theme choice 2 synchronously, before the fragment starts and builds its
        // icon.
        host.getSharedPreferences("iSaveMoney", 0).edit().putInt("pref_theme_choose", 2).commit();
        Screen screen = start(host);
        assertSame(screen, host.current);

        screen.updateIcon();
        // The shadow tells which resource the drawable came from; theme 2 must give
        // add_button_theme_2.
        assertEquals(R.drawable.add_button_theme_2, Shadows.shadowOf(screen.icon).getCreatedFromResId());
    }

    @Test(expected = ClassCastException.class)
    public void aHostThatIsNoBackHandlerIsRefused() {
        // A plain FragmentActivity does not implement BackHandler, so starting the fragment must
        // throw.
        start(Robolectric.setupActivity(FragmentActivity.class));
    }
}
