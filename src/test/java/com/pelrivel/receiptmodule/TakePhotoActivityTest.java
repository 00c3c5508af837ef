/*
 * Checks under Robolectric that TakePhotoActivity builds a camera controller and attaches that
 * same object to its PreviewView. It also checks that FirstFragment and SecondFragment put their
 * label texts on screen. The fragments are hosted one after the other in a plain FragmentActivity,
 * and commitNow makes their views exist when they are read.
 */
package com.pelrivel.receiptmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera screen starts its camera in its preview once allowed; the camera module's pages show their text. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    @Test
    public void cameraScreenShowsThePreviewAndItsPagesTheirText() {
        Application app = ApplicationProvider.getApplicationContext();
        // Both permissions are granted before setup, and the test expects the controller to exist
        // as soon as setup returns.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        TakePhotoActivity activity = Robolectric.setupActivity(TakePhotoActivity.class);
        PreviewView preview = activity.findViewById(R.id.viewFinder);
        assertNotNull(activity.getCameraController());
        // assertSame requires the preview to hold the very controller the activity returns, not an
        // equal one.
        assertSame(activity.getCameraController(), preview.getController());

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FirstFragment()).commitNow();
        assertEquals(host.getString(R.string.first_fragment_label), ((TextView) host.findViewById(R.id.textview_first)).getText().toString());
        // replace removes FirstFragment from the container, so the button text read next can only
        // come from SecondFragment.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SecondFragment()).commitNow();
        assertEquals(host.getString(R.string.camera_next), ((TextView) host.findViewById(R.id.button_second)).getText().toString());
    }
}
