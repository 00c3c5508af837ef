package com.welrotor.diamondcoming.huaweicheckoutmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.access.AccessChecker;

import com.welrotor.diamondcoming.huaweicheckoutmodule.fragments.PremiumFragment;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Huawei store's checkout: with no store to reach, it lands on the premium page with a free licence. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiCheckoutActivityTest {

    @Test
    public void withoutTheStoreTheLicenceStaysFree() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // opened by name, as the older label picker and support page open it in a Huawei build
        Class<?> screen = Class.forName("com.welrotor.diamondcoming.huaweicheckoutmodule.HuaweiCheckoutActivity");
        HuaweiCheckoutActivity activity = Robolectric.buildActivity(HuaweiCheckoutActivity.class,
                new Intent(context, screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PremiumFragment);
        assertEquals("free", context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).getString("pref_licence", null));
        assertFalse(AccessChecker.isPremium());
    }
}
