package com.ixletra.odianews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    static PostActivity open() {
        return Robolectric.buildActivity(PostActivity.class,
                PostActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), "7")).setup().get();
    }

    static String text(PostActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editorOpensWithDateSummaryAndDraftAndAsksForStorage() {
        Utils.Companion.saveDraft(RuntimeEnvironment.getApplication(), "saved draft");
        PostActivity activity = open();

        assertEquals(Helper.getDateTime(new Date().getTime()), text(activity, R.id.ed_title));
        assertEquals(activity.getString(R.string.default_summary), text(activity, R.id.ed_summary));
        assertEquals("saved draft", text(activity, R.id.ed_data));
        assertEquals("7", activity.getUser_id());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(201, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(201, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permissions Granted", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(201, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cancelling, required permissions are not granted", ShadowToast.getTextOfLatestToast());
    }
}
