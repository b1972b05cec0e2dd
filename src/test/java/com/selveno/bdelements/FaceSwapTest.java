/*
 * Runs the face swap screens end to end against a local backend, with a fresh signed-in user for
 * each test. Before each test a fake camera activity is registered to answer image-capture
 * requests, and the camera and image permissions are granted. The list helper waits for a
 * fragment's template list to fill and lays it out so its rows can be clicked. takePhoto feeds a
 * bitmap back as the camera's result, and tasks reads the user's face swap records straight from
 * the backend store. Each test drives the UI and then polls tasks() until the submitted or deleted
 * swap shows up there.
 */
package com.selveno.bdelements;

import static com.selveno.bdelements.ElementTests.await;
import static com.selveno.bdelements.ElementTests.next;
import static com.selveno.bdelements.ElementTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.selveno.bdelements.activity.FunServiceDetailActivity;
import com.selveno.bdelements.activity.MyFaceChangingTaskActivity;
import com.selveno.bdelements.activity.SynthesisServiceActivity;
import com.selveno.bdelements.fragment.FunServiceFragment;
import com.selveno.bdintegral.IntegralTestSupport;
import com.selveno.bdlive.LiveTests;
import com.selveno.webview.WebTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FaceSwapTest {
    /**
     * The user whose id filters tasks(); the last test replaces it with user 1001, so the same
     * query then reads that user's swaps.
     */
    private JsonObject user;
    /**
     * The backend whose store the app writes its face swaps to; every read locks on that store.
     */
    private BackendServer backend;

    @Before
    public void signIn() throws Exception {
        // The web backend has to be running before signing in, because the sign-in goes through
        // it.
        WebTests.backend();
        user = IntegralTestSupport.signInNewUser();
        backend = IntegralTestSupport.backend;
        // a camera app, and the permissions the face swap asks for
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.camera", "com.example.camera.Capture"));
        // The default category is added because an implicit ACTION_IMAGE_CAPTURE intent resolves
        // only to activities whose filter carries it. Without this filter the screen would find no
        // camera to start, and takePhoto would see no capture request.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.camera", "com.example.camera.Capture"), capture);
        // Granting these permissions up front keeps a permission request from coming before the
        // camera start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /**
     * Waits until the adapter exists and has at least one item, then measures the list at exactly
     * 1080 wide and at most 4000 high and lays it out. A RecyclerView creates its child views only
     * on layout, so getChildAt(n) afterwards finds the nth item as long as the items fit in 4000
     * pixels.
     */
    public static RecyclerView list(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.fun_video_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * The camera answers the screen's request with a photo.
     */
    public static void takePhoto(Activity activity) {
        // Each call takes the next queued request, so requests that are not image captures are
        // used up here. If no capture request is queued, request ends as null and the assertion
        // fails.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        while (request != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            request = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertNotNull(request);
        // The 8x8 bitmap goes under the "data" extra, where a capture result without an output
        // file carries its thumbnail.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /**
     * The store is locked because the backend writes to it while the test polls. The result is
     * every face swap record whose userId equals this user's id.
     */
    public List<JsonObject> tasks() {
        synchronized (backend.store) {
            return backend.store.where("faceswaps", "userId", user.get("id").getAsString());
        }
    }

    /**
     * Photo face swap: the services screen lists the photo templates; a tap takes a photo, uploads
     * it and submits the swap with the template, which the stand-in now holds for the user.
     */
    @Test
    public void photoTemplateSwapsTheTakenPhoto() {
        SynthesisServiceActivity services = SynthesisServiceActivityTest.open();
        // Page 1 of the services pager holds the fun service fragment. instantiateItem hands back
        // the fragment already made for that position rather than a new one.
        services.viewPager.setCurrentItem(1);
        FunServiceFragment fun = (FunServiceFragment) services.viewPager.getAdapter().instantiateItem(services.viewPager, 1);
        ViewPager funPager = fun.getView().findViewById(R.id.fun_pager);
        // Page 0 of the inner pager is the photo template list.
        Fragment photos = (Fragment) funPager.getAdapter().instantiateItem(funPager, 0);
        RecyclerView templates = list(photos);
        assertEquals(2, templates.getAdapter().getItemCount());

        // Tapping the second template (index 1) starts the camera. The swap is then submitted with
        // that template's image, which is why target ends in t2.png, and type 0 marks a photo
        // swap.
        templates.getChildAt(1).performClick();
        takePhoto(services);
        // Uploading the photo and submitting the swap finish asynchronously, so the test waits for
        // the record.
        await(() -> tasks().size() == 1);
        JsonObject task = tasks().get(0);
        assertTrue(task.get("target").getAsString().endsWith("/upload/faceswap/t2.png"));
        assertEquals(0, task.get("type").getAsInt());
        assertTrue(task.get("sourceImg").getAsString().length() > 0);
        // the result dialog, once it is the one on top
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("换脸结果"));
    }

    /**
     * Video face swap: a video template opens its detail, where the taken photo is swapped into the
     * video.
     */
    @Test
    public void videoTemplateSwapsFromItsDetail() {
        SynthesisServiceActivity services = SynthesisServiceActivityTest.open();
        services.viewPager.setCurrentItem(1);
        FunServiceFragment fun = (FunServiceFragment) services.viewPager.getAdapter().instantiateItem(services.viewPager, 1);
        ViewPager funPager = fun.getView().findViewById(R.id.fun_pager);
        // The inner pager is moved to page 1 before its fragment is taken, because that page holds
        // the video templates.
        funPager.setCurrentItem(1);
        Fragment videos = (Fragment) funPager.getAdapter().instantiateItem(funPager, 1);
        RecyclerView templates = list(videos);
        assertEquals(1, templates.getAdapter().getItemCount());

        templates.getChildAt(0).performClick();
        FunServiceDetailActivity detail = next(FunServiceDetailActivity.class);
        // A template that has not been swapped yet offers no share button.
        assertEquals(View.GONE, detail.shareButton.getVisibility());
        detail.takePhotoButton.performClick();
        takePhoto(detail);
        await(() -> tasks().size() == 1);
        // Type 1 marks a video swap. Its target and cover come from template t3: the video file
        // and its picture.
        assertEquals(1, tasks().get(0).get("type").getAsInt());
        assertTrue(tasks().get(0).get("target").getAsString().endsWith("/upload/faceswap/t3.mp4"));
        assertTrue(tasks().get(0).get("cover").getAsString().endsWith("/upload/faceswap/t3.png"));
    }

    /**
     * My face swaps list the user's photo swaps with their state; a finished one opens its detail,
     * which saves the picture to the album and deletes the swap, after which the list has only the
     * other one.
     */
    @Test
    public void myFaceSwapsOpenTheirDetail() throws Exception {
        // the seeded user's photo swaps: one done, one converting
        LiveTests.signIn("1001");
        // user is reassigned so that tasks() reads user 1001's swaps.
        user = backend.store.user("1001");
        // The finished swap is fetched before it is deleted, so its id can be checked afterwards.
        JsonObject done = backend.store.find("faceswaps", "id", "fs1");

        SynthesisServiceActivity services = SynthesisServiceActivityTest.open();
        services.mineButton.performClick();
        MyFaceChangingTaskActivity mine = next(MyFaceChangingTaskActivity.class);
        Fragment photos = (Fragment) mine.viewPager.getAdapter().instantiateItem(mine.viewPager, 0);
        RecyclerView list = list(photos);
        // The rows are in order: the converting swap first, then the finished one at index 1.
        assertEquals(List.of("转换中", "转换成功"), texts(list));

        list.getChildAt(1).performClick();
        // Started-for-result intents are skipped until the detail screen's intent turns up. Unlike
        // takePhoto, there is no null check here, so the loop throws if the detail screen is never
        // started.
        ShadowActivity.IntentForResult opened = shadowOf(mine).getNextStartedActivityForResult();
        while (!FunServiceDetailActivity.class.getName().equals(opened.intent.getComponent().getClassName())) {
            opened = shadowOf(mine).getNextStartedActivityForResult();
        }
        // The detail screen is built from the captured intent, so mine stays the caller that later
        // receives its result.
        FunServiceDetailActivity detail = org.robolectric.Robolectric.buildActivity(FunServiceDetailActivity.class, opened.intent).setup().get();
        // For a finished swap the share button shows and the take-photo button is hidden.
        assertEquals(View.VISIBLE, detail.shareButton.getVisibility());
        assertEquals(View.GONE, detail.takePhotoButton.getVisibility());
        // Saving needs the cover picture, which loads asynchronously.
        await(() -> detail.coverBitmap != null);

        detail.shareButton.performClick();
        PageActivityTest.tap(detail.sharePopup, "下载");
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

        detail.shareButton.performClick();
        PageActivityTest.tap(detail.sharePopup, "删除");
        // Deleting finishes the detail screen with RESULT_OK.
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(tasks().stream().noneMatch(task -> task.get("id").equals(done.get("id"))));

        // Passing the result back to mine makes it reload its list, which then drops from two rows
        // to one.
        shadowOf(mine).receiveResult(opened.intent, Activity.RESULT_OK, null);
        await(() -> list.getAdapter().getItemCount() == 1);
    }
}
