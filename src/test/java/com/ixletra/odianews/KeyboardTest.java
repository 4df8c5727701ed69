/*
 * Drives the on-screen keyboard of PostActivity by clicking its key buttons and reading what lands
 * in the focused field, the key labels and the suggestion bar. openOn stores a layout index in the
 * default preferences before opening the editor, so the layout comes from the saved choice, as on
 * a later start. Suggestion lookups run on AsyncTask.SERIAL_EXECUTOR and post their buttons to the
 * main looper, so settle waits on that executor and then idles the looper. frequency reads the
 * english table straight from the app's database.
 */
package com.ixletra.odianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.ixletra.odianews.keyboard.CommonFunctions;
import com.ixletra.odianews.keyboard.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /**
     * Layout indices as saved under index_save and as positions in the switch dialog's list, where
     * 2 is English Keyboard.
     */
    static final int PHONETIC = 0, ALPHABETIC = 1, ENGLISH = 2;

    /** Opens the editor on a saved keyboard layout, as a later start of the app does. */
    static PostActivity openOn(int layout) {
        // commit writes before returning, so the editor opened next reads this index.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.index_save), layout).commit();
        return PostActivityTest.open();
    }

    static EditText focus(Activity activity, int id) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        return field;
    }

    static void type(Activity activity, int... keys) {
        for (int key : keys) {
            // performClick runs the key's click listener as a tap would, one key after another in
            // the given order.
            activity.findViewById(key).performClick();
        }
    }

    static String label(Activity activity, int id) {
        return ((Button) activity.findViewById(id)).getText().toString();
    }

    static List<String> suggestions(Activity activity) {
        LinearLayout bar = activity.findViewById(R.id.linSuggestion);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            words.add(((Button) bar.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void keysTypeIntoTheFocusedField() {
        PostActivity activity = openOn(ENGLISH);
        EditText title = focus(activity, R.id.ed_title);
        // The title opens holding the date, so it is cleared to leave only the typed keys.
        title.setText("");
        // On the English layout these are q, a, space and 1, giving qa 1.
        type(activity, R.id.btnb1, R.id.btnc1, R.id.btnSpace, R.id.btna1);
        assertEquals("qa 1", title.getText().toString());
        // Backspace removes the 1 and Enter adds a newline, while the body field, which has no
        // focus, stays empty.
        type(activity, R.id.btnBspace, R.id.btnEnter);
        assertEquals("qa \n", title.getText().toString());
        assertEquals("", PostActivityTest.text(activity, R.id.ed_data));

        EditText summary = focus(activity, R.id.ed_summary);
        type(activity, R.id.btnEnter);
        // Moving the cursor to the end puts w after the newline that Enter added to the default
        // summary; the title stays as it was because only the focused field takes keys.
        summary.setSelection(summary.length());
        type(activity, R.id.btnb2);
        assertEquals(activity.getString(R.string.default_summary) + "\nw", summary.getText().toString());
        assertEquals("qa \n", title.getText().toString());
    }

    @Test
    public void shiftRelabelsEachLayoutAndBack() {
        PostActivity activity = openOn(ENGLISH);
        // On English, Shift turns q into Q and 1 into an apostrophe, and a second press restores
        // both.
        type(activity, R.id.btnShift);
        assertEquals("Q", label(activity, R.id.btnb1));
        assertEquals("'", label(activity, R.id.btna1));
        type(activity, R.id.btnShift);
        assertEquals("q", label(activity, R.id.btnb1));
        assertEquals("1", label(activity, R.id.btna1));

        // The Odia layouts are checked by comparison: the shifted label differs, and the second
        // Shift brings the first one back.
        activity = openOn(ALPHABETIC);
        String unshifted = label(activity, R.id.btna1);
        type(activity, R.id.btnShift);
        String shifted = label(activity, R.id.btna1);
        type(activity, R.id.btnShift);
        assertEquals("\u0b3e", unshifted);
        assertEquals(unshifted, label(activity, R.id.btna1));
        assertNotEquals(unshifted, shifted);

        activity = openOn(PHONETIC);
        type(activity, R.id.btnShift);
        shifted = label(activity, R.id.btnb1);
        type(activity, R.id.btnShift);
        assertEquals("q", label(activity, R.id.btnb1));
        assertNotEquals("q", shifted);
    }

    @Test
    public void switchDialogChangesAndRemembersTheLayout() {
        PostActivity activity = openOn(PHONETIC);
        // The label of btne7 tells the layouts apart, with an Odia sign on phonetic and = on
        // English.
        assertEquals("\u0b3c", label(activity, R.id.btne7));
        type(activity, R.id.btnKswitch);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            items.add(dialog.getListView().getAdapter().getItem(i).toString());
        }
        assertEquals(Arrays.asList("Phonetic Keyboard", "Alphabetic Keyboard", "English Keyboard"), items);
        // Choosing item 2 relabels the keys at once and saves 2 under index_save.
        shadowOf(dialog).clickOnItem(ENGLISH);
        assertEquals("=", label(activity, R.id.btne7));
        assertEquals(ENGLISH, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt(activity.getString(R.string.index_save), -1));

        // Opened without openOn, the editor shows the English layout that the dialog saved.
        activity = PostActivityTest.open();
        assertEquals("=", label(activity, R.id.btne7));
        type(activity, R.id.btnKswitch);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(ALPHABETIC);
        assertEquals("\u0b3e", label(activity, R.id.btna1));
        assertEquals("\u0b3e", label(PostActivityTest.open(), R.id.btna1));
    }

    @Test
    public void phoneticKeysGiveOdiaText() {
        PostActivity activity = openOn(PHONETIC);
        EditText body = focus(activity, R.id.ed_data);
        // On the phonetic layout btnb5 joins to the btnc8 before it, so two presses give three
        // characters.
        type(activity, R.id.btnc8, R.id.btnb5);
        assertEquals("\u0b15\u0b4d\u0b24", body.getText().toString());
        body.setText("");
        // btnc1 after btnc8 adds nothing of its own, while btnc6 after btnc8 replaces the last
        // character instead of adding one.
        type(activity, R.id.btnSpace, R.id.btnc8, R.id.btnc1);
        assertEquals(" \u0b15", body.getText().toString());
        type(activity, R.id.btnc8);
        assertEquals(" \u0b15\u0b15", body.getText().toString());
        type(activity, R.id.btnc6);
        assertEquals(" \u0b15\u0b16", body.getText().toString());

        // A pair typed at the start of the field goes in at the cursor; R's four characters all
        // give way to the vocalic R, and an unmapped key types nothing.
        body.setText("");
        // The two backspaces remove the space and the letter, so btnc6 meets the cursor at offset
        // zero.
        type(activity, R.id.btnSpace, R.id.btnc8, R.id.btnBspace, R.id.btnBspace, R.id.btnc6, R.id.btnSpace);
        type(activity, R.id.btnShift, R.id.btnb4, R.id.btnb7, R.id.btne4);
        assertEquals("\u0b16 \u0b0b", body.getText().toString());
    }

    /** Waits for the suggestion lookups started so far, which run one after another, and shows them. */
    static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this marker runs only after
        // every lookup queued before it; the ten-second limit fails the test instead of hanging
        // it.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Idling the main looper then runs the posted updates that fill the suggestion bar.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses each key as a user does, pausing until its suggestions show. */
    static void typeSlowly(Activity activity, int... keys) throws Exception {
        for (int key : keys) {
            type(activity, key);
            settle();
        }
    }

    static void tap(Activity activity, String suggestion) {
        LinearLayout bar = activity.findViewById(R.id.linSuggestion);
        // The word must be showing; otherwise indexOf gives -1, getChildAt returns null and the
        // click throws.
        bar.getChildAt(suggestions(activity).indexOf(suggestion)).performClick();
    }

    static int frequency(String word) {
        Context context = RuntimeEnvironment.getApplication();
        // Opens the app's database by its resource name on each call; try-with-resources closes
        // both the cursor and the database, and -1 means the word has no row.
        try (SQLiteDatabase db = context.openOrCreateDatabase(context.getString(R.string.database_name), 0, null);
             Cursor cursor = db.rawQuery("SELECT " + context.getString(R.string.freq_column) + " FROM "
                     + context.getString(R.string.en_table_name) + " WHERE "
                     + context.getString(R.string.word_column) + " = ?", new String[]{word})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    @Test
    public void suggestionsShowTheTypedWordAndFrequentWordsAndStoreTheChoice() throws Exception {
        DatabaseManager dictionary = new DatabaseManager(RuntimeEnvironment.getApplication());
        // Each cabN is inserted and then raised N-1 times, so with an insert at 1, as the zq check
        // below bears out, cabN ends at frequency N and cab11 is the most frequent.
        for (int i = 1; i <= 11; i++) {
            dictionary.insertNewRecord("cab" + i, dictionary.getEnglishTableName());
            for (int n = 1; n < i; n++) {
                dictionary.updateFrequency("cab" + i, "english");
            }
        }
        // Each lookup closes the cursor of the one before it.
        dictionary.getAllRow("cab", "english");
        Field cursor = DatabaseManager.class.getDeclaredField("cursor");
        cursor.setAccessible(true);
        // The private cursor field is read by reflection to keep hold of the first lookup's
        // cursor.
        Cursor first = (Cursor) cursor.get(dictionary);
        dictionary.getAllRow("cab1", "english");
        assertTrue(first.isClosed());

        PostActivity activity = openOn(ENGLISH);
        EditText body = focus(activity, R.id.ed_data);
        // Typed faster than the lookups finish, only the last one shows.
        type(activity, R.id.btnd3, R.id.btnc1);
        settle();
        // The typed word comes first, then the matches in falling frequency; the bar holds ten
        // buttons here, so cab2 and cab1 are left out.
        assertEquals(Arrays.asList("ca", "cab11", "cab10", "cab9", "cab8", "cab7", "cab6", "cab5", "cab4", "cab3"),
                suggestions(activity));

        // Tapping replaces the typed ca with the word and a space, and raises cab3 from 3 to 4.
        tap(activity, "cab3");
        settle();
        assertEquals("cab3 ", body.getText().toString());
        assertEquals(4, frequency("cab3"));

        body.setText("");
        settle();
        // z and q match nothing stored, so only the typed word shows, and tapping it stores it
        // with frequency 1.
        typeSlowly(activity, R.id.btnd1, R.id.btnb1);
        assertEquals(Arrays.asList("zq"), suggestions(activity));
        tap(activity, "zq");
        settle();
        assertEquals("zq ", body.getText().toString());
        assertEquals(1, frequency("zq"));

        // Once stored, the word is suggested; typed in full it equals the first row and shows once.
        body.setText("");
        settle();
        typeSlowly(activity, R.id.btnd1);
        assertEquals(Arrays.asList("z", "zq"), suggestions(activity));
        typeSlowly(activity, R.id.btnb1);
        assertEquals(Arrays.asList("zq"), suggestions(activity));

        // A word chosen after the first is stored too.
        body.setText("");
        settle();
        // h, l, space, x, b: after the space only xb is looked up, and the tap replaces xb alone,
        // keeping hl before it.
        typeSlowly(activity, R.id.btnc6, R.id.btnc9, R.id.btnSpace, R.id.btnd2, R.id.btnd5);
        assertEquals(Arrays.asList("xb"), suggestions(activity));
        tap(activity, "xb");
        settle();
        assertEquals("hl xb ", body.getText().toString());
        assertEquals(1, frequency("xb"));
    }

    @Test
    public void frequencyStopsAt256() {
        DatabaseManager dictionary = new DatabaseManager(RuntimeEnvironment.getApplication());
        // 300 updates after the insert would pass 256, yet the stored value stops there.
        dictionary.insertNewRecord("word", dictionary.getEnglishTableName());
        for (int i = 0; i < 300; i++) {
            dictionary.updateFrequency("word", "english");
        }
        assertEquals(256, frequency("word"));
    }

    @Test
    public void savedIndexAboveTwoFallsBackToPhonetic() {
        PostActivity activity = openOn(5);
        // Index 5 is out of range, so CommonFunctions.arrayIndex ends at 0 and the phonetic labels
        // show.
        assertEquals(PHONETIC, CommonFunctions.arrayIndex);
        assertEquals("\u0b3c", label(activity, R.id.btne7));
    }
}
