/*
 * Checks the static helpers in Helper and CommonFunctions under Robolectric: date and duration
 * formatting, MIME lookup from a file extension, hiding the soft keyboard, writing XML with the
 * DOM and reading a text-to-speech language result. Each test calls a helper directly and asserts
 * its exact output, so these strings pin down the formats the app shows.
 */
package com.ixletra.odianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixletra.odianews.keyboard.CommonFunctions;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void datesAndTimesUseTheirFormats() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2020, Calendar.MARCH, 7, 0, 5, 9);
        long millis = calendar.getTimeInMillis();
        assertEquals("07-03-2020", Helper.getDateTime(millis));
        assertEquals("2020-03-07 00:05:09", Helper.getDateTimeByFormat(millis, "yyyy-MM-dd HH:mm:ss"));
        // Five minutes past midnight is expected as 24:05, so the hour in getTime counts from 1 to
        // 24 rather than from 0 to 23.
        assertEquals("24:05", Helper.getTime(millis));
    }

    @Test
    public void timeFormaterPadsEachPart() {
        // Milliseconds become hours, minutes and seconds: 3725000 ms is 3725 s, or 1 h 2 min 5 s;
        // 360000000 ms is 100 h, so hours are not capped at two digits.
        assertEquals("01:02:05", Helper.timeFormater(3725000));
        assertEquals("00:00:00", Helper.timeFormater(0));
        assertEquals("10:10:10", Helper.timeFormater(36610000));
        assertEquals("100:00:00", Helper.timeFormater(360000000));
    }

    @Test
    public void mimeTypeComesFromTheExtension() {
        // The extension matches in any case, since JPG gives image/jpeg, and a plain path with no
        // scheme is accepted; an unknown extension does not count as an image.
        assertEquals("image/jpeg", Helper.getMimeType(context, Uri.parse("file:///sdcard/photo.JPG")));
        assertEquals("image/png", Helper.getMimeType(context, "file:///sdcard/photo.png"));
        assertTrue(Helper.isImage(context, "file:///sdcard/photo.png"));
        assertFalse(Helper.isImage(context, "file:///sdcard/notes.txt"));
        assertTrue(Helper.isImage(context, "/sdcard/photo.png"));
        assertFalse(Helper.isImage(context, "file:///sdcard/notes.unknownext"));
    }

    @Test
    public void closeKeyboardHidesTheSoftInput() {
        EditText view = new EditText(Robolectric.buildActivity(MainActivity.class).setup().get());
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // A null view leaves the keyboard showing; only a real view lets closeKeyboard hide it.
        Helper.closeKeyboard(context, null);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        Helper.closeKeyboard(context, view);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void xmlIsCreatedAndSaved() throws Exception {
        File file = new File(context.getCacheDir(), "note.xml");
        CommonFunctions.createNoteXmlwithDOM("notes", file.getPath());
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        assertEquals("notes", doc.getDocumentElement().getNodeName());

        // Odia text is added to check that saveXML writes it out as UTF-8 characters, not as
        // escapes.
        doc.getDocumentElement().appendChild(doc.createElement("note")).setTextContent("ଓଡ଼ିଆ");
        CommonFunctions.saveXML(file.getPath(), doc);
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<note>ଓଡ଼ିଆ</note>"));
    }

    @Test
    public void onlyLanguageAndCountryCountAsAvailable() {
        // Only LANG_COUNTRY_AVAILABLE counts as available; the plain language result and the
        // country-variant result both count as unavailable.
        assertTrue(CommonFunctions.checkTestToSpeechResult(context, TextToSpeech.LANG_COUNTRY_AVAILABLE));
        assertFalse(CommonFunctions.checkTestToSpeechResult(context, TextToSpeech.LANG_AVAILABLE));
        assertFalse(CommonFunctions.checkTestToSpeechResult(context, TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE));
    }
}
