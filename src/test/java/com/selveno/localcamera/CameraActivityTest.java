/*
 * Starts the camera screen the way a caller would for a result, then drives its shutter button and
 * reads back what it returned. Each test first gets an intent from launchWithOptions and builds
 * CameraActivity from that intent. It taps the button, pumps the main looper until the screen
 * finishes, and then checks the result code, the type extra and the MediaStore collection the
 * returned Uri belongs to.
 */
package com.selveno.localcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The camera screen as a caller starts it for a result (launchWithOptions): one shot, and its
 * MediaStore Uri comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void grantCamera() {
        // Camera, media and audio permissions are all granted before every test, so the screen
        // starts with them already held for both photo and video.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Launches the camera as a real caller would: a throwaway caller activity calls
     * launchWithOptions, and the intent it started for a result is replayed into a new
     * CameraActivity, so the screen reads exactly the extras the launcher wrote. The tests pass 1
     * for a photo and 2 for a video.
     */
    private CameraActivity launch(int type) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CameraActivity.launchWithOptions(caller, type, 10, 0, true);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Waits up to 6000 rounds, about a minute of sleeps alone, for the screen to finish. Each
     * round runs queued main-looper work and then sleeps 10 ms so work posted from elsewhere can
     * arrive. If the screen never finishes, the final assert fails.
     */
    private static void awaitFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 6000 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void takesAPhotoAndReturnsItsUri() throws Exception {
        CameraActivity camera = launch(1);
        assertEquals("拍照", ((TextView) camera.findViewById(R.id.shoot_btn_text)).getText().toString());
        camera.findViewById(R.id.shoot_btn).performClick();
        awaitFinish(camera);

        // Launched with type 1, the screen answers with type 0 and an Uri under the images
        // collection.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(0, result.getIntExtra("type", -1));
        Uri uri = result.getParcelableExtra("uri");
        assertNotNull(uri);
        assertTrue(uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void recordsAVideoUntilStopped() throws Exception {
        CameraActivity camera = launch(2);
        camera.findViewById(R.id.shoot_btn).performClick();
        // The first tap starts recording and marks the button selected; the second tap stops it,
        // and only then does the screen finish.
        assertTrue(camera.findViewById(R.id.shoot_btn).isSelected());
        camera.findViewById(R.id.shoot_btn).performClick();
        awaitFinish(camera);

        Intent result = shadowOf(camera).getResultIntent();
        // Launched with type 2, the result reports type 1 and a video Uri.
        assertEquals(1, result.getIntExtra("type", -1));
        Uri uri = result.getParcelableExtra("uri");
        assertTrue(uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
    }
}
