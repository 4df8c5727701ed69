package com.ixletra.odianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletra.odianews.model.SubCategoryModel;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    static PostActivity open() {
        // newIntent carries the user id 7, which the editor reports as user_id and sends with each
        // post.
        return Robolectric.buildActivity(PostActivity.class,
                PostActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), "7")).setup().get();
    }

    static String text(PostActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Utils.Companion.saveDraft(RuntimeEnvironment.getApplication(), "");
    }

    static int postCount() {
        String[] posts = Backend.posts().list();
        // list gives null when the folder cannot be listed, and that counts as zero posts.
        return posts == null ? 0 : posts.length;
    }

    static Map<String, Object> lastPost() throws Exception {
        // The newest post is taken from the folder named by the count, so this relies on folders
        // numbered from 1 with nothing else beside them.
        try (Reader reader = new FileReader(new File(Backend.posts(), postCount() + "/post.json"))) {
            // A LinkedHashMap keeps the JSON key order, which the field-order check depends on.
            return new Gson().fromJson(reader, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        }
    }

    /** Opens the category dialog from the menu and waits for both spinners to fill. */
    static Dialog openCategoryDialog(PostActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner sub = dialog.findViewById(R.id.sp_sub_category);
        // A disposed disposable shows the category requests have finished, so a later submit does
        // not race them.
        Backend.await(() -> sub.getAdapter() != null && activity.getDisposable().isDisposed());
        return dialog;
    }

    static String awaitToast() throws InterruptedException {
        // The latest toast stays until ShadowToast.reset, so callers reset first whenever an
        // earlier toast could satisfy this wait.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void editorOpensWithDateSummaryAndDraftAndAsksForStorage() {
        Utils.Companion.saveDraft(RuntimeEnvironment.getApplication(), "saved draft");
        PostActivity activity = open();

        // A fresh editor puts today's date in the title, the default summary in the summary and
        // the saved draft in the body.
        assertEquals(Helper.getDateTime(new Date().getTime()), text(activity, R.id.ed_title));
        assertEquals(activity.getString(R.string.default_summary), text(activity, R.id.ed_summary));
        assertEquals("saved draft", text(activity, R.id.ed_data));
        assertEquals("7", activity.getUser_id());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Storage read permission is asked for with code 201; the answer is fed back by hand, once
        // granted and once denied, each with its own toast.
        assertEquals(201, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(201, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permissions Granted", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(201, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cancelling, required permissions are not granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postSendsEveryFieldWithTheSampleImageAndResets() throws Exception {
        PostActivity activity = open();
        ((EditText) activity.findViewById(R.id.ed_data)).setText("body text");
        Dialog dialog = openCategoryDialog(activity);
        Spinner category = dialog.findViewById(R.id.sp_category);
        Spinner sub = dialog.findViewById(R.id.sp_sub_category);
        assertEquals(2, category.getAdapter().getCount());
        assertEquals(2, sub.getAdapter().getCount());

        category.setSelection(1);
        // The spinner may report the choice again once laid out, so wait until no request is open.
        Backend.await(() -> activity.getDisposable().isDisposed() && "Cricket".equals(
                ((SubCategoryModel) sub.getAdapter().getItem(0)).getName()));
        // Category 1 and subcategory 1 are sent as ids 2 and 6, as checked below.
        sub.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        int before = postCount();
        dialog.findViewById(R.id.btn_save).performClick();
        // The body is saved as the draft and the progress bar shown as soon as Save is pressed,
        // before the response.
        assertEquals("body text", Utils.Companion.getDraft(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals("News Submitted !", awaitToast());

        assertEquals(before + 1, postCount());
        Map<String, Object> post = lastPost();
        // Every post carries exactly these fields in this order.
        assertEquals(Arrays.asList("title", "summary", "content", "category_id", "subcategory_id",
                "optional_url", "post_type", "lang_id", "title_slug", "keywords", "need_auth", "is_slider",
                "is_picked", "visibility", "user_id", "status", "date_published", "created_at", "image_small",
                "image_mid", "image_big", "image_slider", "files"), new ArrayList<>(post.keySet()));
        assertEquals(Helper.getDateTime(new Date().getTime()), post.get("title"));
        assertEquals("body text", post.get("content"));
        assertEquals("2", post.get("category_id"));
        assertEquals("6", post.get("subcategory_id"));
        assertEquals("7", post.get("user_id"));
        assertEquals(Arrays.asList(Arrays.asList("files", "default.jpg")), post.get("files"));
        assertTrue(new File(Backend.posts(), postCount() + "/default.jpg").length() > 0);

        // Only after a success are the draft and the body cleared and the progress bar hidden.
        assertEquals("", Utils.Companion.getDraft(activity));
        assertEquals("", text(activity, R.id.ed_data));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void emptyBodyAndFailedPostKeepTheData() throws Exception {
        PostActivity activity = open();
        int before = postCount();
        // An empty body stops at Fill all field and sends nothing.
        openCategoryDialog(activity).findViewById(R.id.btn_save).performClick();
        assertEquals("Fill all field", ShadowToast.getTextOfLatestToast());
        assertEquals(before, postCount());

        ((EditText) activity.findViewById(R.id.ed_data)).setText("kept body");
        Dialog dialog = openCategoryDialog(activity);
        // The backend stops after the dialog has loaded, so only the submit fails; its toast
        // begins with the connection error and ends with Try Again.
        Backend.stop();
        try {
            ShadowToast.reset();
            dialog.findViewById(R.id.btn_save).performClick();
            assertTrue(awaitToast().endsWith(" Try Again"));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
        } finally {
            Backend.start();
        }
        // A failed post leaves the count, the body and the draft as they were.
        assertEquals(before, postCount());
        assertEquals("kept body", text(activity, R.id.ed_data));
        assertEquals("kept body", Utils.Companion.getDraft(activity));
    }

    @Test
    public void csrfTokenIsKept() throws Exception {
        Helper.setCsrf(null);
        open().getCrsfToken();
        // The token is fetched in the background, so the test waits until Helper holds one.
        Backend.await(() -> Helper.getCsrf() != null);
        assertTrue(Helper.getCsrf().getCsrf_token().matches("[0-9a-f]{32}"));
    }

    @Test
    public void resetBringsBackDateSummaryAndDraft() {
        Utils.Companion.saveDraft(RuntimeEnvironment.getApplication(), "the draft");
        PostActivity activity = open();
        ((EditText) activity.findViewById(R.id.ed_title)).setText("changed title");
        ((EditText) activity.findViewById(R.id.ed_summary)).setText("changed summary");
        ((EditText) activity.findViewById(R.id.ed_data)).setText("changed body");
        // Reset brings back the date, the default summary and the saved draft, dropping every
        // edit.
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        assertEquals(Helper.getDateTime(new Date().getTime()), text(activity, R.id.ed_title));
        assertEquals(activity.getString(R.string.default_summary), text(activity, R.id.ed_summary));
        assertEquals("the draft", text(activity, R.id.ed_data));
    }

    /** Presses the back key and answers the exit dialog with the given button. */
    static PostActivity leaveWith(int button) {
        PostActivity activity = open();
        ((EditText) activity.findViewById(R.id.ed_data)).setText("unsent body");
        // A full back press, down then up, opens the exit dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void backKeyAsksHowToLeave() {
        Utils.Companion.saveDraft(RuntimeEnvironment.getApplication(), "old draft");
        // Negative keeps the editor open and the old draft; neutral leaves and saves the body as
        // the draft; positive leaves and clears the draft.
        PostActivity activity = leaveWith(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertEquals("old draft", Utils.Companion.getDraft(activity));

        activity = leaveWith(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertEquals("unsent body", Utils.Companion.getDraft(activity));

        activity = leaveWith(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals("", Utils.Companion.getDraft(activity));
    }

    /** Runs the cropper on the picture the picker hands back and returns its result to the editor. */
    static void cropInto(PostActivity activity, Uri picked) {
        // The editor starts the cropper for a result with the library's request code, and the
        // cropper in turn starts a picker for any image.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // The picker's answer is handed to the cropper, which then finishes, and its result code
        // and intent go back to the editor.
        shadowOf(cropper).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(cropper.isFinishing());
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(),
                shadowOf(cropper).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureIsCroppedPreviewedAndUploaded() throws Exception {
        PostActivity activity = open();
        ((EditText) activity.findViewById(R.id.ed_data)).setText("with picture");
        Dialog dialog = openCategoryDialog(activity);
        dialog.findViewById(R.id.txt_image_add).performClick();
        // Choosing a picture closes the dialog; after the crop a new dialog opens with the preview
        // shown.
        assertFalse(dialog.isShowing());

        File square = new File(activity.getCacheDir(), "square.png");
        try (OutputStream out = new FileOutputStream(square)) {
            Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        cropInto(activity, Uri.fromFile(square));
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(reopened != dialog && reopened.isShowing());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.img_post).getVisibility());
        String cropped = activity.getPostNewsItem().getOptional_url();
        Bitmap result;
        try (InputStream in = new FileInputStream(cropped)) {
            result = BitmapFactory.decodeStream(in);
        }
        // The 320 by 320 square comes back 320 by 180, a 16:9 frame of the full width, since 320 ×
        // 9 / 16 = 180; optional_url holds the cropped file's path.
        assertEquals(320, result.getWidth());
        assertEquals(180, result.getHeight());

        Spinner sub = reopened.findViewById(R.id.sp_sub_category);
        Backend.await(() -> sub.getAdapter() != null);
        reopened.findViewById(R.id.btn_save).performClick();
        assertEquals("News Submitted !", awaitToast());
        // The upload now names the cropped file in place of default.jpg.
        assertEquals(Arrays.asList(Arrays.asList("files", new File(cropped).getName())), lastPost().get("files"));

        ShadowToast.reset();
        openCategoryDialog(activity).findViewById(R.id.txt_image_add).performClick();
        // A picked file that does not exist ends in a toast that contains its name.
        cropInto(activity, Uri.fromFile(new File(activity.getCacheDir(), "missing.png")));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("missing.png"));
    }
}
