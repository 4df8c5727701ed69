/*
 * Gives any activity that extends it an on-screen keyboard for typing into one edit field at a
 * time, in three layouts whose mode is kept in the static CommonFunctions state: phonetic,
 * alphabetic and English. A key press reaches onClick, which types the key's current label through
 * insertTextAtFocused. The text watcher attached in setCurrentEditView then takes the last word
 * and starts a background SelectDataTask lookup, whose result becomes a row of suggestion buttons.
 * Picking a suggestion replaces the word at the cursor, and commitTyped adds it to the
 * DatabaseManager store or raises its frequency. The key handlers, the watcher and the lookup
 * callbacks all share buildName, mComposing and subType. onCreate sets the layout, binds the field
 * and reads the saved keyboard index before it binds the keys, because the keys need the typeface
 * and the index those earlier steps set.
 */
package com.ixletra.odianews.keyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import com.ixletra.postodianews.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses supply the layout, the first field to type into and a handler for clicks this class
 * does not recognise. They can also switch the target field later by calling setCurrentEditView,
 * for example when another field gains focus.
 */
public abstract class ChatBaseActivity extends AppCompatActivity implements View.OnClickListener  {

    /**
     * Key rows a to e. onClick types whatever label the shift and unshift methods last put on each
     * key, so these labels are the only source of the characters the keys produce.
     */
    Button btna1, btna2, btna3, btna4, btna5, btna6, btna7, btna8, btna9, btna10;
    Button btnb1, btnb2, btnb3, btnb4, btnb5, btnb6, btnb7, btnb8, btnb9, btnb10;
    Button btnc1, btnc2, btnc3, btnc4, btnc5, btnc6, btnc7, btnc8, btnc9, btnc10, btnc11;
    Button btnd1, btnd2, btnd3, btnd4, btnd5, btnd6, btnd7, btnd8, btnd9, btnd10;
    Button btne2, btne3, btne4, btne5, btne6, btne7, btne8, btne9;
    /**
     * Control keys: each has its own case in onClick, which acts on the field instead of typing
     * the key's label.
     */
    Button btnShift, btnBspace, btnEnter, btnKswitch, btnSpace;
    /**
     * Row that setSuggestions fills with suggestion buttons. It is emptied on every text change
     * and again after a suggestion is picked.
     */
    LinearLayout linSuggestion;
    LinearLayout relBottom;
    /**
     * Set to true by the watcher whenever the field's text had to be copied into buildName because
     * the two differed.
     */
    boolean textflag = false;
    public AppCompatEditText newMessage;
    /**
     * buildName mirrors the current field's text: setCurrentEditView seeds it, the watcher resyncs
     * it after each change, and Enter and Space append to it.
     */
    StringBuilder buildNumber = new StringBuilder(), buildName = new StringBuilder();
    /**
     * True while the active layout shows its shifted labels. saveSharedPreferences resets it to
     * false whenever a layout is chosen.
     */
    boolean shiftFlag = false;
    /**
     * Used only in phonetic mode, by insertTextAtFocused, which reads its changeChar result and
     * then its displace value.
     */
    CustomCharPhonetic phonetic = new CustomCharPhonetic();
    /**
     * The order fixes what CommonFunctions.arrayIndex means throughout this class: 0 phonetic, 1
     * alphabetic, 2 English. initview, saveSharedPreferences, loadSharedPreferences and
     * loadSubtype all test the index against these positions.
     */
    String[] switchArray = {"Phonetic Keyboard", "Alphabetic Keyboard", "English Keyboard"};
    /**
     * Length of the field's text in UTF-16 chars after the last change, set by the watcher.
     */
    int charcounter = 0;
    /**
     * Both typefaces stay null until setCurrentEditView loads them, so initview must run after it
     * or the keys are given a null typeface.
     */
    Typeface tf = null;
    Typeface textTypeface = null;

    private DatabaseManager dbManager;
    private SelectDataTask lookup;
    /**
     * Fields that already carry this class's TextWatcher, held as the field objects themselves.
     */
    private final Set<EditText> watchedFields = new HashSet<>();
    /**
     * Latest suggestion list. It is replaced in updateCandidates, again in doInBackground with the
     * raw results, and is the list onPostExecute prepends the typed word to.
     */
    private ArrayList<String> list;
    boolean visibleFlag = true;
    protected Date processDate = new Date();
    String selectedDate = null;
    /**
     * Pattern gives abbreviated weekday, 12-hour time with an AM or PM marker, then day,
     * abbreviated month name and four-digit year, in the default locale. Subclasses read it and
     * processDate, since both are protected.
     */
    protected SimpleDateFormat sdf = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");
    /**
     * Word currently typed or chosen. The watcher fills it from the text, a picked suggestion sets
     * it to that word plus a space, commitTyped stores it and onPostExecute clears it.
     */
    private StringBuilder mComposing = new StringBuilder();

    /**
     * Called once in onCreate after setContentView, so it may find the field by id. The result
     * must not be null, because setCurrentEditView reads its text straight away.
     */
    public abstract AppCompatEditText getCurrentEditView();
    /**
     * The layout resource that onCreate passes to setContentView(int).
     */
    public abstract int getContentLayout();
    /**
     * Receives every click whose view id is not one of the keyboard keys handled in onClick.
     */
    public abstract void onParentsClick(View view);

    // lets subclasses route a child view's click through onClick
    public void onChildViewClick(View parentView){
        onClick(parentView);
    }

    /**
     * The field takes its input only from the on-screen keys. It uses textTypeface for its own
     * text, while tf is kept for keys and suggestion buttons. The argument must not be null.
     */
    public void setCurrentEditView(AppCompatEditText cEditText){
        Log.e("text", cEditText.getText().toString());
        newMessage = cEditText;
        // Enter appends to buildName, so it must hold the text of the field that now takes input.
        buildName = new StringBuilder(cEditText.getText());
        // The fonts are read from assets on every call. tf is the face initview later applies to
        // the keys.
        tf = Typeface.createFromAsset(getAssets(), "charfont.ttf");
        textTypeface = Typeface.createFromAsset(getAssets(), "jagannatha.ttf");
        newMessage.setTypeface(textTypeface);
        // setShowSoftInputOnFocus exists only from API 21. On older devices, only the click and
        // touch listeners below keep the system keyboard down.
        if (Build.VERSION.SDK_INT >= 21) {
            newMessage.setShowSoftInputOnFocus(false);
        }
        // The multi-line flag lets the field hold the newlines that Enter adds.
        newMessage.setRawInputType(InputType.TYPE_CLASS_TEXT);
        newMessage.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // keep the system keyboard hidden when the EditText is clicked
        newMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(newMessage.getWindowToken(), 0);
            }
        });
        // The system keyboard is also dismissed once when a field is bound, in case it is already
        // showing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(newMessage.getWindowToken(), 0);
        if (imm != null) {
            imm.hideSoftInputFromWindow(newMessage.getWindowToken(), 0);
        }
        // Touches are handled for the field itself, not only clicks, so any tap, drag or long
        // press on it hides the system keyboard again.
        newMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event is passed to the view's own handler here and the listener then returns
                // true. Cursor placement and selection still work, and the event counts as
                // consumed so it is not handled a second time.
                v.onTouchEvent(event);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // let the edit box scroll inside its parent
                if (v.getId() == R.id.ed_data) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // The parent is blocked from intercepting for the whole gesture and is allowed
                    // to intercept again only when ACTION_UP arrives.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }

                return true;
            }
        });

        // A field is handed in again on every focus change, but it gets one watcher only, so that
        // each change looks its suggestions up once.
        if (watchedFields.add(cEditText)) newMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String lastWord = s.toString();
                mComposing = new StringBuilder();
                // The watcher looks at the whole text, not only the changed span. Example: "hello
                // wor" splits into "hello" and "wor", so "wor" is looked up. split drops trailing
                // empty strings, so "hello " yields "hello". A text made only of spaces splits to
                // nothing and stays whole.
                if (lastWord.contains(" ")) {
                    String[] words = lastWord.split(" ");
                    if (words.length > 0) {
                        lastWord = words[words.length - 1];
                    }
                }

                // Outside phonetic mode, onClick types with setText, which replaces the whole
                // text, so the change starts at 0 and the last word is used. Phonetic inserts edit
                // in place at the cursor, so they pass through the flag instead. Any other change
                // leaves mComposing empty, and the lookup runs with an empty word.
                if (start == 0 || CommonFunctions.phoneticFlag) {
                    mComposing.append(lastWord);
                }
                // Old buttons are removed right away. The lookup started here adds the new ones
                // only when it finishes in the background.
                updateCandidates();
                linSuggestion.removeAllViews();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counted in UTF-16 chars, not in code points.
                char[] newData = s.toString().toCharArray();
                charcounter = newData.length;
                // Copying only when the text differs leaves buildName alone when a handler has
                // already produced the same text, and sets textflag only on a real difference.
                // Example: outside phonetic mode, Space with the cursor at the end appends " " to
                // buildName and then types " ", so both match and nothing is copied.
                if (!buildName.toString().equals(s.toString())) {
                    buildName.setLength(0);
                    buildName.append(s.toString());
                    textflag = true;
                }
            }
        });
    }
    /**
     * The content view must be in place before getCurrentEditView and findViewById run.
     * setCurrentEditView then loads tf and loadSharedPreferences sets arrayIndex, and initview
     * reads both when it binds the keys and picks the first layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(getContentLayout());
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());

        // Created before any text can change, since every change starts a background lookup that
        // reads dbManager.
        dbManager = new DatabaseManager(this);

        newMessage = getCurrentEditView();
        setCurrentEditView(newMessage);
        loadSharedPreferences();

        // The watcher attached above reads linSuggestion, so it has to be found before the first
        // text change reaches that watcher.
        linSuggestion = findViewById(com.ixletra.odianews.R.id.linSuggestion);
        relBottom = findViewById(com.ixletra.odianews.R.id.relBotttom2);
        // arrayIndex comes from loadSharedPreferences just above, or keeps its earlier static
        // value when nothing was saved.
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns true only if every listed permission is granted, and stops at the first one that is
     * denied. An empty array gives true.
     */
    protected boolean permissionsAvailable(String[] permissions) {
        boolean result = true;

        for (String permission : permissions) {
            result = (PackageManager.PERMISSION_GRANTED
                    == ActivityCompat.checkSelfPermission(this, permission));

            if (!result) {
                break;
            }
        }

        return result;
    }

    /**
     * In phonetic mode, only the first code point of ch is used. It is mapped through
     * phonetic.changeChar, and phonetic.displace is then read as an offset from the cursor.
     */
    public void insertTextAtFocused(String ch, EditText s) {
        // getSelectionStart is taken as the cursor. When a range is selected, text goes in before
        // it and the selected text stays.
        int start = s.getSelectionStart();
        String str = s.getText().toString();
        // first and last are taken before any change and are used only by the non-phonetic path.
        String first = str.substring(0, start);
        String last = str.substring(start);
        if (CommonFunctions.phoneticFlag) {
            int codePoint = Character.codePointAt(ch, 0);
            String mapped = phonetic.changeChar(codePoint);
            int displace = phonetic.displace;
            int len = s.getText().length();
            // Removal needs non-empty text. With the cursor past 0, the characters from start +
            // displace up to the cursor are removed. With the cursor at 0, the same span is
            // measured back from the end of the text, while the mapped text still goes in at 0.
            // Example: "abc" with cursor 3 and displace -2 loses "bc". A displace of 0 removes
            // nothing.
            if (len > 0) {
                if (start > 0)
                    s.getText().delete(start + displace, start);
                else
                    s.getText().delete(len + displace, len);
            }

            // With a negative displace, that many characters before the cursor have just been
            // removed, so the mapped text goes that far left. Example: cursor 5, displace -1,
            // index 4 removed, mapped text inserted at 4. With the cursor at 0 it goes in at 0.
            if (start > 0) {
                s.getText().insert(start + displace, mapped);
            } else
                s.getText().insert(start, mapped);
        } else {
            // setText resets the cursor, so it is placed again one position right of the old one,
            // matching the one-character key labels. Example: "ac" with cursor 1 and key "b" gives
            // "abc" with cursor 2. Because setText replaces the whole text, the watcher sees a
            // change starting at 0.
            s.setText(first + ch + last);
            s.setSelection(start + 1);
        }
    }

    /**
     * Always types into newMessage, the field last passed to setCurrentEditView.
     */
    public void insertText(String text) {
        insertTextAtFocused(text, newMessage);
    }

    /**
     * Each of the six layout methods only relabels the same keys, so a label changed in any of
     * them changes what that key types. All keys must already be bound by initview before any of
     * these methods runs.
     */
    public void shiftEnglish() {
        btna1.setText("'");
        btna2.setText("'");
        btna3.setText("{");
        btna4.setText("}");
        btna5.setText("[");
        btna6.setText("]");
        btna7.setText("@");
        btna8.setText("#");
        btna9.setText("%");
        btna10.setText("\u20b9");
        btnb1.setText("Q");
        btnb2.setText("W");
        btnb3.setText("E");
        btnb4.setText("R");
        btnb5.setText("T");
        btnb6.setText("Y");
        btnb7.setText("U");
        btnb8.setText("I");
        btnb9.setText("O");
        btnb10.setText("P");
        btnc1.setText("A");
        btnc2.setText("S");
        btnc3.setText("D");
        btnc4.setText("F");
        btnc5.setText("G");
        btnc6.setText("H");
        btnc7.setText("J");
        btnc8.setText("K");
        btnc9.setText("L");
        btnc10.setText("|");
        btnd1.setText("Z");
        btnd2.setText("X");
        btnd3.setText("C");
        btnd4.setText("V");
        btnd5.setText("B");
        btnd6.setText("N");
        btnd7.setText("M");
        btnd8.setText("<");
        btnd9.setText(">");
        btnd10.setText("/");
        btne2.setText("'");
        btne3.setText("'");
        btne4.setText("\\");
        btne5.setText("$");
        btne6.setText("_");
        btne7.setText("+");
        btne8.setText("~");
        btne9.setText("\u0965");
    }

    /**
     * Unshifted English layout: digits on row a, lower-case letters on rows b to d, punctuation
     * and one escaped code point on row e.
     */
    public void unshiftEnglish() {
        btna1.setText("1");
        btna2.setText("2");
        btna3.setText("3");
        btna4.setText("4");
        btna5.setText("5");
        btna6.setText("6");
        btna7.setText("7");
        btna8.setText("8");
        btna9.setText("9");
        btna10.setText("0");
        btnb1.setText("q");
        btnb2.setText("w");
        btnb3.setText("e");
        btnb4.setText("r");
        btnb5.setText("t");
        btnb6.setText("y");
        btnb7.setText("u");
        btnb8.setText("i");
        btnb9.setText("o");
        btnb10.setText("p");
        btnc1.setText("a");
        btnc2.setText("s");
        btnc3.setText("d");
        btnc4.setText("f");
        btnc5.setText("g");
        btnc6.setText("h");
        btnc7.setText("j");
        btnc8.setText("k");
        btnc9.setText("l");
        btnc10.setText(";");
        btnd1.setText("z");
        btnd2.setText("x");
        btnd3.setText("c");
        btnd4.setText("v");
        btnd5.setText("b");
        btnd6.setText("n");
        btnd7.setText("m");
        btnd8.setText(",");
        btnd9.setText(".");
        btnd10.setText("?");
        btne2.setText("(");
        btne3.setText(")");
        btne4.setText(":");
        btne5.setText("!");
        btne6.setText("-");
        btne7.setText("=");
        btne8.setText("*");
        btne9.setText("\u0964");
    }

    /**
     * Unshifted alphabetic layout. Every label is a single escaped code point, so each tap inserts
     * exactly one char and the cursor step in insertTextAtFocused matches it.
     */
    public void unshiftAlphabet() {
        btna1.setText("\u0b3e");
        btna2.setText("\u0b3f");
        btna3.setText("\u0b40");
        btna4.setText("\u0b41");
        btna5.setText("\u0b42");
        btna6.setText("\u0b43");
        btna7.setText("\u0b47");
        btna8.setText("\u0b48");
        btna9.setText("\u0b4b");
        btna10.setText("\u0b4c");
        btnb1.setText("\u0b15");
        btnb2.setText("\u0b16");
        btnb3.setText("\u0b17");
        btnb4.setText("\u0b18");
        btnb5.setText("\u0b19");
        btnb6.setText("\u0b1a");
        btnb7.setText("\u0b1b");
        btnb8.setText("\u0b1c");
        btnb9.setText("\u0b1d");
        btnb10.setText("\u0b1e");
        btnc1.setText("\u0b1f");
        btnc2.setText("\u0b20");
        btnc3.setText("\u0b21");
        btnc4.setText("\u0b22");
        btnc5.setText("\u0b23");
        btnc6.setText("\u0b24");
        btnc7.setText("\u0b25");
        btnc8.setText("\u0b26");
        btnc9.setText("\u0b27");
        btnc10.setText("\u0b28");
        btnd1.setText("\u0b2a");
        btnd2.setText("\u0b2b");
        btnd3.setText("\u0b2c");
        btnd4.setText("\u0b2d");
        btnd5.setText("\u0b2e");
        btnd6.setText("\u0b2f");
        btnd7.setText("\u0b5f");
        btnd8.setText("\u0b30");
        btnd9.setText("\u0b32");
        btnd10.setText("\u0b33");
        btne2.setText("\u0b71");
        btne3.setText("\u0b36");
        btne4.setText("\u0b38");
        btne5.setText("\u0b37");
        btne6.setText("\u0b39");
        btne7.setText("\u0b3c");
        btne8.setText("\u0b4d");
        btne9.setText("\u0b64");
    }

    /**
     * Shifted alphabetic layout. Rows a to c and btne8 and btne9 carry escaped code points, while
     * rows d and e otherwise carry ASCII punctuation.
     */
    public void shiftAlphabet() {
        btna1.setText("\u0b06");
        btna2.setText("\u0b07");
        btna3.setText("\u0b08");
        btna4.setText("\u0b09");
        btna5.setText("\u0b0a");
        btna6.setText("\u0b0b");
        btna7.setText("\u0b0f");
        btna8.setText("\u0b10");
        btna9.setText("\u0b13");
        btna10.setText("\u0b14");
        btnb1.setText("\u0b05");
        btnb2.setText("\u0b02");
        btnb3.setText("\u0b01");
        btnb4.setText("\u0b03");
        btnb5.setText("\u0b0c");
        btnb6.setText("\u0b61");
        btnb7.setText("\u0b60");
        btnb8.setText("\u0b70");
        btnb9.setText("\u0b3d");
        btnb10.setText("\u20b9");
        btnc1.setText("\u0b67");
        btnc2.setText("\u0b68");
        btnc3.setText("\u0b69");
        btnc4.setText("\u0b6a");
        btnc5.setText("\u0b6b");
        btnc6.setText("\u0b6c");
        btnc7.setText("\u0b6d");
        btnc8.setText("\u0b6e");
        btnc9.setText("\u0b6f");
        btnc10.setText("\u0b66");
        btnd1.setText("(");
        btnd2.setText(")");
        btnd3.setText("%");
        btnd4.setText("=");
        btnd5.setText("-");
        btnd6.setText("+");
        btnd7.setText("*");
        btnd8.setText("/");
        btnd9.setText("'");
        btnd10.setText("'");
        btne2.setText(".");
        btne3.setText(",");
        btne4.setText(":");
        btne5.setText(";");
        btne6.setText("!");
        btne7.setText("?");
        btne8.setText("\u200D");
        btne9.setText("\u0965");
    }

    /**
     * Matches shiftEnglish except for btnd10, btne2, btne3 and btne8. In phonetic mode every label
     * is passed through phonetic.changeChar before it is typed, so the text shown on a key is not
     * what gets inserted.
     */
    public void shiftPhonetic() {
        btna1.setText("'");
        btna2.setText("'");
        btna3.setText("{");
        btna4.setText("}");
        btna5.setText("[");
        btna6.setText("]");
        btna7.setText("@");
        btna8.setText("#");
        btna9.setText("%");
        btna10.setText("\u20b9");
        btnb1.setText("Q");
        btnb2.setText("W");
        btnb3.setText("E");
        btnb4.setText("R");
        btnb5.setText("T");
        btnb6.setText("Y");
        btnb7.setText("U");
        btnb8.setText("I");
        btnb9.setText("O");
        btnb10.setText("P");
        btnc1.setText("A");
        btnc2.setText("S");
        btnc3.setText("D");
        btnc4.setText("F");
        btnc5.setText("G");
        btnc6.setText("H");
        btnc7.setText("J");
        btnc8.setText("K");
        btnc9.setText("L");
        btnc10.setText("|");
        btnd1.setText("Z");
        btnd2.setText("X");
        btnd3.setText("C");
        btnd4.setText("V");
        btnd5.setText("B");
        btnd6.setText("N");
        btnd7.setText("M");
        btnd8.setText("<");
        btnd9.setText(">");
        btnd10.setText("?");
        btne2.setText("=");
        btne3.setText("*");
        btne4.setText("\\");
        btne5.setText("$");
        btne6.setText("_");
        btne7.setText("+");
        btne8.setText("\u200D");
        btne9.setText("\u0965");
    }

    /**
     * Matches unshiftEnglish except for btnd10 and btne7 to btne9. This is the layout initview
     * shows first when arrayIndex is 0.
     */
    public void unshiftPhonetic() {
        btna1.setText("1");
        btna2.setText("2");
        btna3.setText("3");
        btna4.setText("4");
        btna5.setText("5");
        btna6.setText("6");
        btna7.setText("7");
        btna8.setText("8");
        btna9.setText("9");
        btna10.setText("0");
        btnb1.setText("q");
        btnb2.setText("w");
        btnb3.setText("e");
        btnb4.setText("r");
        btnb5.setText("t");
        btnb6.setText("y");
        btnb7.setText("u");
        btnb8.setText("i");
        btnb9.setText("o");
        btnb10.setText("p");
        btnc1.setText("a");
        btnc2.setText("s");
        btnc3.setText("d");
        btnc4.setText("f");
        btnc5.setText("g");
        btnc6.setText("h");
        btnc7.setText("j");
        btnc8.setText("k");
        btnc9.setText("l");
        btnc10.setText(";");
        btnd1.setText("z");
        btnd2.setText("x");
        btnd3.setText("c");
        btnd4.setText("v");
        btnd5.setText("b");
        btnd6.setText("n");
        btnd7.setText("m");
        btnd8.setText(",");
        btnd9.setText(".");
        btnd10.setText("/");
        btne2.setText("(");
        btne3.setText(")");
        btne4.setText(":");
        btne5.setText("!");
        btne6.setText("-");
        btne7.setText("\u0b3c");
        btne8.setText("\u0b4d");
        btne9.setText("\u0b64");
    }

    /**
     * Keys are told apart by view id. The control keys act only while newMessage has focus, but
     * letter keys type without that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixletra.odianews.R.id.btnKswitch:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Keyboard");
                // The dialog opens with the current index checked. Choosing an entry stores its
                // index and applies it at once through saveSharedPreferences.
                builder.setSingleChoiceItems(switchArray, CommonFunctions.arrayIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonFunctions.arrayIndex = which;
                        saveSharedPreferences();
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case com.ixletra.odianews.R.id.btnShift:
                // The three blocks run in turn, and each acts only when its own mode flag is set.
                // initview and saveSharedPreferences set exactly one flag, so only one block flips
                // shiftFlag. Example: in English mode with shiftFlag false, the first block shifts
                // and sets shiftFlag to true; the other two see their flags false and do nothing.
                if (!shiftFlag && CommonFunctions.englishFlag) {
                    shiftFlag = true;
                    // The shift key gets the same label in both states.
                    btnShift.setText("\u238D");
                    shiftEnglish();
                } else {
                    if (shiftFlag && CommonFunctions.englishFlag) {
                        shiftFlag = false;
                        btnShift.setText("\u238D");
                        unshiftEnglish();
                    }
                }
                if (!shiftFlag && CommonFunctions.alphabeticFlag) {
                    shiftFlag = true;
                    btnShift.setText("\u238D");
                    shiftAlphabet();
                } else {
                    if (shiftFlag && CommonFunctions.alphabeticFlag) {
                        shiftFlag = false;
                        btnShift.setText("\u238D");
                        unshiftAlphabet();
                    }
                }
                if (!shiftFlag && CommonFunctions.phoneticFlag) {
                    shiftFlag = true;
                    btnShift.setText("\u238D");
                    shiftPhonetic();
                } else {
                    if (shiftFlag && CommonFunctions.phoneticFlag) {
                        shiftFlag = false;
                        btnShift.setText("\u238D");
                        unshiftPhonetic();
                    }
                }
                break;
            case com.ixletra.odianews.R.id.btnBspace:
                if (newMessage.isFocused()) {
                    int cursorPos = 0;
                    if (newMessage.getText().length() > 0) {
                        // Only the char just before the selection end is removed, even when a
                        // range is selected. The text is rebuilt and the cursor moves one place
                        // back. Example: "abc" with the cursor at 3 becomes "ab" with the cursor
                        // at 2. With the cursor at 0, nothing happens.
                        if (newMessage.getSelectionEnd() > 0) {
                            if (newMessage.isFocused()) {
                                cursorPos = newMessage.getSelectionEnd();
                                // buildName is rebuilt from the field here, so after setText the
                                // watcher finds the two equal and leaves buildName as it is.
                                buildName = new StringBuilder(newMessage.getText());
                                buildName.deleteCharAt(cursorPos - 1);
                                newMessage.setText(buildName.toString());
                                newMessage.setSelection(cursorPos - 1);
                            }
                        }
                    }
                }
                break;
            case com.ixletra.odianews.R.id.btnEnter:
                if (newMessage.isFocused()) {
                    // The newline is added at the end of buildName, not at the cursor. This relies
                    // on the watcher having kept buildName equal to the field's text. Example:
                    // "ab" with the cursor at 1 becomes "ab" plus a newline, with the cursor at
                    // the end.
                    buildName.append("\n");
                    newMessage.setText(buildName.toString());
                    newMessage.setSelection(newMessage.getText().length());
                }
                break;
            case com.ixletra.odianews.R.id.btnSpace:
                if (newMessage.isFocused()) {
                    // buildName gets the space at its end first. If the cursor is not at the end,
                    // the watcher then finds the two different and copies the field's text back
                    // over buildName. In phonetic mode the space goes through changeChar like any
                    // other key.
                    buildName.append(" ");
                    insertText(" ");
                }
                break;
            // Each letter key types its current label and skips an empty one. The cases differ
            // only in which button they read.
            case com.ixletra.odianews.R.id.btna1:
                if (!btna1.getText().toString().equals("")) {
                    insertText(btna1.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btna2:
                if (!btna2.getText().toString().equals("")) {
                    insertText(btna2.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btna3:
                if (!btna3.getText().toString().equals("")) {
                    insertText(btna3.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btna4:
                if (!btna4.getText().toString().equals("")) {
                    insertText(btna4.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btna5:
                if (!btna5.getText().toString().equals("")) {
                    insertText(btna5.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btna6:
                if (!btna6.getText().toString().equals("")) {
                    insertText(btna6.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btna7:
                if (!btna7.getText().toString().equals("")) {
                    insertText(btna7.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btna8:
                if (!btna8.getText().toString().equals("")) {
                    insertText(btna8.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btna9:
                if (!btna9.getText().toString().equals("")) {
                    insertText(btna9.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btna10:
                if (!btna10.getText().toString().equals("")) {
                    insertText(btna10.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnb1:
                if (!btnb1.getText().toString().equals("")) {
                    insertText(btnb1.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnb2:
                if (!btnb2.getText().toString().equals("")) {
                    insertText(btnb2.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnb3:
                if (!btnb3.getText().toString().equals("")) {
                    insertText(btnb3.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnb4:
                if (!btnb4.getText().toString().equals("")) {
                    insertText(btnb4.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnb5:
                if (!btnb5.getText().toString().equals("")) {
                    insertText(btnb5.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnb6:
                if (!btnb6.getText().toString().equals("")) {
                    insertText(btnb6.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnb7:
                if (!btnb7.getText().toString().equals("")) {
                    insertText(btnb7.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnb8:
                if (!btnb8.getText().toString().equals("")) {
                    insertText(btnb8.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnb9:
                if (!btnb9.getText().toString().equals("")) {
                    insertText(btnb9.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnb10:
                if (!btnb10.getText().toString().equals("")) {
                    insertText(btnb10.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnc1:
                if (!btnc1.getText().toString().equals("")) {
                    insertText(btnc1.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnc2:
                if (!btnc2.getText().toString().equals("")) {
                    insertText(btnc2.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnc3:
                if (!btnc3.getText().toString().equals("")) {
                    insertText(btnc3.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnc4:
                if (!btnc4.getText().toString().equals("")) {
                    insertText(btnc4.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnc5:
                if (!btnc5.getText().toString().equals("")) {
                    insertText(btnc5.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnc6:
                if (!btnc6.getText().toString().equals("")) {
                    insertText(btnc6.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnc7:
                if (!btnc7.getText().toString().equals("")) {
                    insertText(btnc7.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnc8:
                if (!btnc8.getText().toString().equals("")) {
                    insertText(btnc8.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnc9:
                if (!btnc9.getText().toString().equals("")) {
                    insertText(btnc9.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnc10:
                if (!btnc10.getText().toString().equals("")) {
                    insertText(btnc10.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnd1:
                if (!btnd1.getText().toString().equals("")) {
                    insertText(btnd1.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnd2:
                if (!btnd2.getText().toString().equals("")) {
                    insertText(btnd2.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnd3:
                if (!btnd3.getText().toString().equals("")) {
                    insertText(btnd3.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnd4:
                if (!btnd4.getText().toString().equals("")) {
                    insertText(btnd4.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnd5:
                if (!btnd5.getText().toString().equals("")) {
                    insertText(btnd5.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnd6:
                if (!btnd6.getText().toString().equals("")) {
                    insertText(btnd6.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnd7:
                if (!btnd7.getText().toString().equals("")) {
                    insertText(btnd7.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnd8:
                if (!btnd8.getText().toString().equals("")) {
                    insertText(btnd8.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnd9:
                if (!btnd9.getText().toString().equals("")) {
                    insertText(btnd9.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btnd10:
                if (!btnd10.getText().toString().equals("")) {
                    insertText(btnd10.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btne2:
                if (!btne2.getText().toString().equals("")) {
                    insertText(btne2.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btne3:
                if (!btne3.getText().toString().equals("")) {
                    insertText(btne3.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btne4:
                if (!btne4.getText().toString().equals("")) {
                    insertText(btne4.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btne5:
                if (!btne5.getText().toString().equals("")) {
                    insertText(btne5.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btne6:
                if (!btne6.getText().toString().equals("")) {
                    insertText(btne6.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btne7:
                if (!btne7.getText().toString().equals("")) {
                    insertText(btne7.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btne8:
                if (!btne8.getText().toString().equals("")) {
                    insertText(btne8.getText().toString());
                }
                break;
            case com.ixletra.odianews.R.id.btne9:
                if (!btne9.getText().toString().equals("")) {
                    insertText(btne9.getText().toString());
                }
                break;
            // Any other id, including views the subclass wires to this listener or passes through
            // onChildViewClick, goes to the subclass.
            default:
                onParentsClick(v);
                break;
        }
    }

    /**
     * Binds every key, gives it tf, then shows the unshifted layout for arrayIndex and sets the
     * matching mode flags. An index outside 0 to 2 changes neither the labels nor the flags.
     */
    private void initview() {
        btna1 = findViewById(com.ixletra.odianews.R.id.btna1);
        // This activity is the only listener for every key, so a new key id needs its own case in
        // onClick, or its clicks fall through to onParentsClick.
        btna1.setOnClickListener(this);
        btna1.setTypeface(tf);
        btna2 = findViewById(com.ixletra.odianews.R.id.btna2);
        btna2.setOnClickListener(this);
        btna2.setTypeface(tf);
        btna3 = findViewById(com.ixletra.odianews.R.id.btna3);
        btna3.setOnClickListener(this);
        btna3.setTypeface(tf);
        btna4 = findViewById(com.ixletra.odianews.R.id.btna4);
        btna4.setOnClickListener(this);
        btna4.setTypeface(tf);
        btna5 = findViewById(com.ixletra.odianews.R.id.btna5);
        btna5.setOnClickListener(this);
        btna5.setTypeface(tf);
        btna6 = findViewById(com.ixletra.odianews.R.id.btna6);
        btna6.setOnClickListener(this);
        btna6.setTypeface(tf);
        btna7 = findViewById(com.ixletra.odianews.R.id.btna7);
        btna7.setOnClickListener(this);
        btna7.setTypeface(tf);
        btna8 = findViewById(com.ixletra.odianews.R.id.btna8);
        btna8.setOnClickListener(this);
        btna8.setTypeface(tf);
        btna9 = findViewById(com.ixletra.odianews.R.id.btna9);
        btna9.setOnClickListener(this);
        btna9.setTypeface(tf);
        btna10 = findViewById(com.ixletra.odianews.R.id.btna10);
        btna10.setOnClickListener(this);
        btna10.setTypeface(tf);

        btnb1 = findViewById(com.ixletra.odianews.R.id.btnb1);
        btnb1.setOnClickListener(this);
        btnb1.setTypeface(tf);
        btnb2 = findViewById(com.ixletra.odianews.R.id.btnb2);
        btnb2.setOnClickListener(this);
        btnb2.setTypeface(tf);
        btnb3 = findViewById(com.ixletra.odianews.R.id.btnb3);
        btnb3.setOnClickListener(this);
        btnb3.setTypeface(tf);
        btnb4 = findViewById(com.ixletra.odianews.R.id.btnb4);
        btnb4.setOnClickListener(this);
        btnb4.setTypeface(tf);
        btnb5 = findViewById(com.ixletra.odianews.R.id.btnb5);
        btnb5.setOnClickListener(this);
        btnb5.setTypeface(tf);
        btnb6 = findViewById(com.ixletra.odianews.R.id.btnb6);
        btnb6.setOnClickListener(this);
        btnb6.setTypeface(tf);
        btnb7 = findViewById(com.ixletra.odianews.R.id.btnb7);
        btnb7.setOnClickListener(this);
        btnb7.setTypeface(tf);
        btnb8 = findViewById(com.ixletra.odianews.R.id.btnb8);
        btnb8.setOnClickListener(this);
        btnb8.setTypeface(tf);
        btnb9 = findViewById(com.ixletra.odianews.R.id.btnb9);
        btnb9.setOnClickListener(this);
        btnb9.setTypeface(tf);
        btnb10 = findViewById(com.ixletra.odianews.R.id.btnb10);
        btnb10.setOnClickListener(this);
        btnb10.setTypeface(tf);


        btnc1 = findViewById(com.ixletra.odianews.R.id.btnc1);
        btnc1.setOnClickListener(this);
        btnc1.setTypeface(tf);
        btnc2 = findViewById(com.ixletra.odianews.R.id.btnc2);
        btnc2.setOnClickListener(this);
        btnc2.setTypeface(tf);
        btnc3 = findViewById(com.ixletra.odianews.R.id.btnc3);
        btnc3.setOnClickListener(this);
        btnc3.setTypeface(tf);
        btnc4 = findViewById(com.ixletra.odianews.R.id.btnc4);
        btnc4.setOnClickListener(this);
        btnc4.setTypeface(tf);
        btnc5 = findViewById(com.ixletra.odianews.R.id.btnc5);
        btnc5.setOnClickListener(this);
        btnc5.setTypeface(tf);
        btnc6 = findViewById(com.ixletra.odianews.R.id.btnc6);
        btnc6.setOnClickListener(this);
        btnc6.setTypeface(tf);
        btnc7 = findViewById(com.ixletra.odianews.R.id.btnc7);
        btnc7.setOnClickListener(this);
        btnc7.setTypeface(tf);
        btnc8 = findViewById(com.ixletra.odianews.R.id.btnc8);
        btnc8.setOnClickListener(this);
        btnc8.setTypeface(tf);
        btnc9 = findViewById(com.ixletra.odianews.R.id.btnc9);
        btnc9.setOnClickListener(this);
        btnc9.setTypeface(tf);
        btnc10 = findViewById(com.ixletra.odianews.R.id.btnc10);
        btnc10.setOnClickListener(this);
        btnc10.setTypeface(tf);

        btnd1 = findViewById(com.ixletra.odianews.R.id.btnd1);
        btnd1.setOnClickListener(this);
        btnd1.setTypeface(tf);
        btnd2 = findViewById(com.ixletra.odianews.R.id.btnd2);
        btnd2.setOnClickListener(this);
        btnd2.setTypeface(tf);
        btnd3 = findViewById(com.ixletra.odianews.R.id.btnd3);
        btnd3.setOnClickListener(this);
        btnd3.setTypeface(tf);
        btnd4 = findViewById(com.ixletra.odianews.R.id.btnd4);
        btnd4.setOnClickListener(this);
        btnd4.setTypeface(tf);
        btnd5 = findViewById(com.ixletra.odianews.R.id.btnd5);
        btnd5.setOnClickListener(this);
        btnd5.setTypeface(tf);
        btnd6 = findViewById(com.ixletra.odianews.R.id.btnd6);
        btnd6.setOnClickListener(this);
        btnd6.setTypeface(tf);
        btnd7 = findViewById(com.ixletra.odianews.R.id.btnd7);
        btnd7.setOnClickListener(this);
        btnd7.setTypeface(tf);
        btnd8 = findViewById(com.ixletra.odianews.R.id.btnd8);
        btnd8.setOnClickListener(this);
        btnd8.setTypeface(tf);
        btnd9 = findViewById(com.ixletra.odianews.R.id.btnd9);
        btnd9.setOnClickListener(this);
        btnd9.setTypeface(tf);
        btnd10 = findViewById(com.ixletra.odianews.R.id.btnd10);
        btnd10.setOnClickListener(this);
        btnd10.setTypeface(tf);

        btnShift = findViewById(com.ixletra.odianews.R.id.btnShift);
        btnShift.setOnClickListener(this);
        btnShift.setTypeface(tf);
        btne2 = findViewById(com.ixletra.odianews.R.id.btne2);
        btne2.setOnClickListener(this);
        btne2.setTypeface(tf);
        btne3 = findViewById(com.ixletra.odianews.R.id.btne3);
        btne3.setOnClickListener(this);
        btne3.setTypeface(tf);
        btne4 = findViewById(com.ixletra.odianews.R.id.btne4);
        btne4.setOnClickListener(this);
        btne4.setTypeface(tf);
        btne5 = findViewById(com.ixletra.odianews.R.id.btne5);
        btne5.setOnClickListener(this);
        btne5.setTypeface(tf);
        btne6 = findViewById(com.ixletra.odianews.R.id.btne6);
        btne6.setOnClickListener(this);
        btne6.setTypeface(tf);
        btne7 = findViewById(com.ixletra.odianews.R.id.btne7);
        btne7.setOnClickListener(this);
        btne7.setTypeface(tf);
        btne8 = findViewById(com.ixletra.odianews.R.id.btne8);
        btne8.setOnClickListener(this);
        btne8.setTypeface(tf);
        btne9 = findViewById(com.ixletra.odianews.R.id.btne9);
        btne9.setOnClickListener(this);
        btne9.setTypeface(tf);

        btnKswitch = findViewById(com.ixletra.odianews.R.id.btnKswitch);
        btnKswitch.setOnClickListener(this);
        btnKswitch.setTypeface(tf);
        btnEnter = findViewById(com.ixletra.odianews.R.id.btnEnter);
        btnEnter.setOnClickListener(this);
        btnEnter.setTypeface(tf);
        btnBspace = findViewById(com.ixletra.odianews.R.id.btnBspace);
        btnBspace.setOnClickListener(this);
        btnBspace.setTypeface(tf);
        btnSpace = findViewById(com.ixletra.odianews.R.id.btnSpace);
        btnSpace.setOnClickListener(this);
        btnSpace.setTypeface(tf);
        if (CommonFunctions.arrayIndex == 1) {
            unshiftAlphabet();
            CommonFunctions.englishFlag = false;
            CommonFunctions.alphabeticFlag = true;
            CommonFunctions.phoneticFlag = false;
        } else if (CommonFunctions.arrayIndex == 2) {
            unshiftEnglish();
            CommonFunctions.englishFlag = true;
            CommonFunctions.alphabeticFlag = false;
            CommonFunctions.phoneticFlag = false;
        } else if (CommonFunctions.arrayIndex == 0) {
            unshiftPhonetic();
            CommonFunctions.englishFlag = false;
            CommonFunctions.alphabeticFlag = false;
            CommonFunctions.phoneticFlag = true;
        }
    }

    /**
     * Scans the trimmed text one char at a time. Digits continue the scan, the first '*' or '+'
     * returns true without checking the rest, any other char returns false, and empty text returns
     * true. Examples: "12*ab" gives true, "1a" gives false, "  " gives true.
     */
    public static boolean isdigit(EditText et) {
        String text = et.getText().toString().trim();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
            } else if (text.charAt(i) == '*' || text.charAt(i) == '+') {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the saved keyboard index only if one was ever stored; otherwise arrayIndex and subType
     * keep their current values. subType becomes the english_keyboard string for index 2 and the
     * odia_keyboard string for any other index.
     */
    public void loadSharedPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.contains(getString(com.ixletra.odianews.R.string.index_save))) {
            CommonFunctions.arrayIndex = preferences.getInt(getString(com.ixletra.odianews.R.string.index_save), 0);
            if (CommonFunctions.arrayIndex == 2) {
                subType = getString(com.ixletra.odianews.R.string.english_keyboard);
            } else {
                subType = getString(com.ixletra.odianews.R.string.odia_keyboard);
            }
            // This check runs after subType was chosen, so an index above the last switchArray
            // entry falls back to 0, the phonetic keyboard, and subType is set again to match.
            if (CommonFunctions.arrayIndex > switchArray.length - 1) {
                CommonFunctions.arrayIndex = 0;
                subType = getString(com.ixletra.odianews.R.string.odia_keyboard);
            }
        }
    }

    /**
     * Names the dictionary in use. It is set from arrayIndex by loadSharedPreferences,
     * saveSharedPreferences and loadSubtype, and the lookup and commitTyped compare it with the
     * two keyboard strings to choose a table.
     */
    private String subType = null;

    /**
     * Writes the index with commit, which writes synchronously. It then drops shift, shows the
     * unshifted layout for that index, and sets subType and the three mode flags. An index outside
     * 0 to 2 is stored but changes nothing else here.
     */
    public void saveSharedPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(getString(com.ixletra.odianews.R.string.index_save), CommonFunctions.arrayIndex);
        editor.commit();
        if (CommonFunctions.arrayIndex == 2) {
            shiftFlag = false;
            unshiftEnglish();
            subType = getString(com.ixletra.odianews.R.string.english_keyboard);
            CommonFunctions.englishFlag = true;
            CommonFunctions.alphabeticFlag = false;
            CommonFunctions.phoneticFlag = false;
        } else if (CommonFunctions.arrayIndex == 1) {
            shiftFlag = false;
            unshiftAlphabet();
            subType = getString(com.ixletra.odianews.R.string.odia_keyboard);
            CommonFunctions.englishFlag = false;
            CommonFunctions.alphabeticFlag = true;
            CommonFunctions.phoneticFlag = false;
        } else if (CommonFunctions.arrayIndex == 0) {
            subType = getString(com.ixletra.odianews.R.string.odia_keyboard);
            shiftFlag = false;
            unshiftPhonetic();
            CommonFunctions.englishFlag = false;
            CommonFunctions.alphabeticFlag = false;
            CommonFunctions.phoneticFlag = true;
        }
    }


    /**
     * Takes a window token, such as View.getWindowToken returns, not a view.
     */
    public void hideKeyboard(IBinder view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view, 0);
    }

    /**
     * loadSubtype must run before execute so the background query reads the current keyboard's
     * dictionary.
     */
    private void updateCandidates() {
        // A lookup still pending is for an older word, so its result is dropped.
        if (lookup != null)
            lookup.cancel(false);
        // A new task is made for every lookup because an AsyncTask can be executed only once.
        lookup = new SelectDataTask();
        list = new ArrayList<>();
        list.add(mComposing.toString());
        lookup.loadSubtype();
        lookup.execute(mComposing.toString());
    }

    /**
     * Adds one button per suggestion, in list order, up to ten; a null list adds nothing. The row
     * is not cleared here, because onTextChanged clears it before each lookup starts.
     */
    public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid) {
        if (suggestions == null)
            return;
        final int suggestionsCount = suggestions.size();
        // When onPostExecute has prepended the typed word, that word counts as one of the ten.
        for (int i = 0; i < suggestionsCount && i < 10; i++) {
            String item = suggestions.get(i);
            Button b = new Button(this);
            b.setAllCaps(false);
            b.setBackgroundColor(Color.TRANSPARENT);
            b.setText(item);
            b.setTextSize(16f);
            b.setTypeface(tf);
            // Each listener closes over the suggestions list from this call, so a pick is resolved
            // against the list shown with it even after newer lookups replace the list field.
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String item = ((Button) v).getText().toString();
                    // indexOf returns the first matching entry, so duplicate labels all resolve to
                    // the same word, which has the same text anyway.
                    int position = suggestions.indexOf(item);
                    // The trailing space makes the next typed letters start a new word.
                    mComposing = new StringBuilder(suggestions.get(position) + " ");
                    String currMessage = null;
                    int positionOfCursor = 0;
                    if (newMessage.isFocused()) {
                        currMessage = newMessage.getText().toString();
                    }

                    if (newMessage.isFocused()) {
                        positionOfCursor = newMessage.getSelectionStart();
                    }
                    int space;
                    // wordStart is one past the last space at or before the cursor, or 0 when
                    // there is none; only ' ' counts as a separator, not a newline. Example:
                    // "hello wo" with the cursor at 8 has a space at 5, so chars 6 to 8 become
                    // "world ", giving "hello world ".
                    ArrayList<Integer> spaces = new ArrayList<Integer>();
                    space = currMessage.indexOf(" ");
                    while (space >= 0) {
                        spaces.add(space);
                        space = currMessage.indexOf(" ", space + 1);
                    }
                    ArrayList<Integer> spacesBeforeCursor = new ArrayList<Integer>();
                    for (int k = 0; k < spaces.size(); k++) {
                        int spaceAt = spaces.get(k);
                        // Spaces at exactly the cursor position count too, so with the cursor
                        // right after a space, wordStart equals the cursor and the suggestion is
                        // inserted rather than replacing anything.
                        if (spaceAt <= positionOfCursor) {
                            spacesBeforeCursor.add(spaces.get(k));
                        }
                    }
                    int wordStart = 0;
                    if (spacesBeforeCursor.size() == 0)
                        wordStart = 0;
                    else {
                        wordStart = spacesBeforeCursor.get(spacesBeforeCursor.size() - 1) + 1;
                    }
                    if (newMessage.isFocused()) {
                        // This replace fires the text watcher synchronously, and the watcher
                        // rebuilds mComposing from the field's text. The suggestion assembled
                        // above is put back so commitTyped below stores it.
                        StringBuilder chosen = mComposing;
                        newMessage.getText().replace(wordStart, positionOfCursor, chosen);
                        mComposing = chosen;
                    }
                    // The row is emptied here, but the replace above has already started a new
                    // lookup through the watcher, and that lookup refills the row when it
                    // finishes.
                    linSuggestion.removeAllViews();

                    // A failure while storing the word is only printed and does not undo the
                    // replacement in the field.
                    try {
                        commitTyped();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Each button wraps its text and is centred vertically in the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            b.setLayoutParams(layoutParams);
            linSuggestion.addView(b);
        }
    }

    /**
     * Stores the trimmed word, so a picked "world " is stored as "world". Empty mComposing does
     * nothing.
     */
    public void commitTyped() {
        if (mComposing.length() > 0) {
            String s = mComposing.toString().trim();
            // IsWordExist and updateFrequency take subType directly, but insertion needs a table
            // name, so subType is matched to one here. A subType equal to neither keyboard string
            // inserts nothing.
            if (!dbManager.IsWordExist(s, subType)) {
                if (subType.equals(getString(com.ixletra.odianews.R.string.odia_keyboard))) {
                    dbManager.insertNewRecord(s, dbManager.getOdiaTableName());
                } else if (subType.equals(getString(com.ixletra.odianews.R.string.english_keyboard))) {
                    dbManager.insertNewRecord(s, dbManager.getEnglishTableName());
                }
            } else {
                // A word already in the dictionary for subType has its frequency raised instead of
                // being inserted again.
                dbManager.updateFrequency(s, subType);
            }
        }
    }

    /**
     * The lookup runs off the UI thread. subType must already be set by loadSubtype, which runs on
     * the UI thread before execute.
     */
    private class SelectDataTask extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Index 2 selects the English dictionary and any other value the odia_keyboard one,
         * matching loadSharedPreferences.
         */
        void loadSubtype() {
            if (CommonFunctions.arrayIndex == 2) {
                subType = getString(com.ixletra.odianews.R.string.english_keyboard);
            } else {
                subType = getString(com.ixletra.odianews.R.string.odia_keyboard);
            }
        }

        /**
         * Runs off the UI thread with the word passed to execute, which may be empty. The raw
         * results are also written to the list field from this thread.
         */
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            list = dbManager.getAllRow(params[0],subType);
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            list = result;
            // result and list are the same object here, so the typed word prepended to list also
            // reaches setSuggestions.
            list.add(0,mComposing.toString());

            // If the first result equals the typed word, the prepended copy is dropped. Example:
            // typed "ab" and results ["ab", "abc"] give ["ab", "ab", "abc"], then ["ab", "abc"].
            if(list.size()>=2) {
                if (list.get(0).equals(list.get(1))) {
                    list.remove(0);
                }
            }
            setSuggestions(result, true, true);
            // The typed word is cleared once its suggestions are shown; the next text change fills
            // it again.
            mComposing = new StringBuilder();
        }
    }

}
