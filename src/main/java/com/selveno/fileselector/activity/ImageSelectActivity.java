/*
 * Opens the system content picker with MIME filters chosen from the extras, then turns the picked
 * URIs into the result extras its caller expects. The static start methods set the extras and the
 * returned request code. onCreate reads the extras and launches the picker once. onActivityResult
 * collects the URIs, caps them at maxCount, checks the first one's type and finishes.
 */
package com.selveno.fileselector.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * 从相册选图片或视频：交给系统的选择界面，再把结果按发布页读取的形式交回。
 * 多选（startSelect）以请求码 37888 返回：type 1 时 image_selects 为图片列表，否则为一个视频；
 * 单选（startSingleSelect）以请求码 37376 返回 type（0 图片、1 视频）和 uri。
 */
public class ImageSelectActivity extends Activity {

    /**
     * Request code for the inner picker call, kept apart from the codes returned to the caller.
     */
    private static final int PICK = 1;

    private int maxCount;
    private int mode;
    private boolean single;

    /**
     * mode 1 pictures only, 0 pictures or one video.
     */
    public static void startSelect(Activity activity, int maxCount, int mode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("max", maxCount);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 37888);
    }

    /**
     * mode 2 a video, otherwise a picture.
     */
    public static void startSingleSelect(Activity activity, int mode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("single", true);
        activity.startActivityForResult(intent, 37376);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults are one item and pictures only. startSingleSelect sends no max, so single mode
        // always keeps 1.
        maxCount = getIntent().getIntExtra("max", 1);
        mode = getIntent().getIntExtra("mode", 1);
        single = getIntent().getBooleanExtra("single", false);
        // On recreation the picker is already open, and launching it again would stack a second
        // one.
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (single) {
            pick.setType(mode == 2 ? "video/*" : "image/*");
        } else if (mode == 1) {
            pick.setType("image/*");
            // Multiple choice is requested only when more than one item is allowed.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        } else {
            // Mixed mode asks for any type and narrows it to images and videos with
            // EXTRA_MIME_TYPES.
            pick.setType("*/*");
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        }
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back, or a result with no data, cancels the whole selection.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            // Items beyond maxCount are dropped: twelve picks with a limit of nine keep the first
            // nine.
            for (int i = 0; i < clip.getItemCount() && uris.size() < maxCount; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        Intent result = new Intent();
        // Only the first URI's type decides; an empty list counts as pictures.
        boolean video = !uris.isEmpty() && isVideo(uris.get(0));
        if (single) {
            result.putExtra("dataType", 0);
            result.putExtra("type", video ? 1 : 0);
            // The uri extra is null when nothing came back.
            result.putExtra("uri", uris.isEmpty() ? null : uris.get(0));
        } else if (video) {
            result.putExtra("type", 0);
            // A video is returned as one Uri rather than a list, and any other picks are dropped.
            result.putExtra("image_selects", uris.get(0));
        } else {
            result.putExtra("type", 1);
            result.putParcelableArrayListExtra("image_selects", uris);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Uses the MIME type the content provider reports; an unknown type counts as not video.
     */
    private boolean isVideo(Uri uri) {
        String type = getContentResolver().getType(uri);
        return type != null && type.startsWith("video/");
    }
}
