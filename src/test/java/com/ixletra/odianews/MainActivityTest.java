package com.ixletra.odianews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Helper.setCsrf(null);
    }

    private static MainActivity open(String username, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_email)).setText(username);
        ((EditText) activity.findViewById(R.id.ed_password)).setText(password);
        return activity;
    }

    private static Intent awaitStarted(MainActivity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity hands out each intent once, so the first non-null one is kept in
        // the array, which the lambda can write into even though it can capture only effectively
        // final locals.
        Backend.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void checkedLoginIsRememberedAndUncheckedIsCleared() throws Exception {
        MainActivity activity = open("author", "author123");
        activity.findViewById(R.id.chk_save).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        // With the box checked, the credentials are saved as soon as login is pressed, before any
        // response arrives.
        assertArrayEquals(new String[]{"author", "author123"},
                Utils.Companion.getLoginDetail(RuntimeEnvironment.getApplication()));
        awaitStarted(activity);

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The next screen fills the fields from the saved details but leaves the box unchecked, so
        // logging in again stores null for both.
        assertEquals("author", ((EditText) next.findViewById(R.id.ed_email)).getText().toString());
        assertEquals("author123", ((EditText) next.findViewById(R.id.ed_password)).getText().toString());
        assertFalse(((CheckBox) next.findViewById(R.id.chk_save)).isChecked());
        next.findViewById(R.id.btn_login).performClick();
        assertArrayEquals(new String[]{null, null},
                Utils.Companion.getLoginDetail(RuntimeEnvironment.getApplication()));
        awaitStarted(next);
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() {
        MainActivity activity = open("", "");
        activity.findViewById(R.id.btn_login).performClick();
        // Both empty fields get their error together, and the hidden progress bar shows that no
        // request went out.
        assertEquals("Enter Username", ((EditText) activity.findViewById(R.id.ed_email)).getError().toString());
        assertEquals("Enter Password", ((EditText) activity.findViewById(R.id.ed_password)).getError().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

        activity = open("author", "");
        activity.findViewById(R.id.btn_login).performClick();
        // With only the password empty, the username shows no error and still nothing is sent.
        assertNull(((EditText) activity.findViewById(R.id.ed_email)).getError());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void authorOfAnyCaseOpensPostActivityWithItsUserId() throws Exception {
        MainActivity activity = open("author", "author123");
        activity.login();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        Intent started = awaitStarted(activity);
        assertEquals(PostActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("user_id"));
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void otherRoleAndWrongLoginAreRefused() throws Exception {
        MainActivity activity = open("reader", "reader123");
        activity.login();
        // A reader account and a wrong password each end in a toast and start no activity; the
        // toast is reset between them so the second wait sees a new one.
        assertEquals("Access is denied. User is unauthorized", PostActivityTest.awaitToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowToast.reset();
        activity = open("author", "wrong");
        activity.login();
        assertEquals("Incorrect Login Details !!", PostActivityTest.awaitToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheErrorMessage() throws Exception {
        // Stopping the process makes each request fail to connect; the finally block starts it
        // again on the same stored port for the tests that follow.
        Backend.stop();
        try {
            MainActivity activity = open("author", "author123");
            activity.login();
            assertTrue(PostActivityTest.awaitToast(), PostActivityTest.awaitToast().startsWith("Failed to connect to /127.0.0.1:" + Backend.port()));
            assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

            ShadowToast.reset();
            // A failed token fetch shows a generic message and leaves the token unset.
            activity.getCrsfToken();
            assertEquals("Something Wrong, Try Again", PostActivityTest.awaitToast());
            assertNull(Helper.getCsrf());
        } finally {
            Backend.start();
        }
    }

    @Test
    public void csrfTokenIsKeptThenLogsIn() throws Exception {
        MainActivity activity = open("author", "author123");
        // getCrsfToken stores the token, a 32-digit hex string under the name csrf_token, and then
        // goes on to log in and open PostActivity.
        activity.getCrsfToken();
        Intent started = awaitStarted(activity);
        assertTrue(Helper.getCsrf().getCsrf_token().matches("[0-9a-f]{32}"));
        assertEquals("csrf_token", Helper.getCsrf().getCsrf_name());
        assertEquals(PostActivity.class.getName(), started.getComponent().getClassName());
    }
}
