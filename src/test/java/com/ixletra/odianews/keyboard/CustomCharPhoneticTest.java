/*
 * Types Latin keys one by one into a fresh CustomCharPhonetic and compares each call's output plus
 * its displace, joined by spaces, with the expected Odia text. A negative displace counts the
 * earlier characters that a key replaces. In kh, for example, k gives U+0B15 with 0, and h gives
 * U+0B16 with -1, replacing that one character.
 */
package com.ixletra.odianews.keyboard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CustomCharPhoneticTest {

    /** Types the keys and returns each call's text followed by its displace. */
    private static String type(String keys) {
        CustomCharPhonetic phonetic = new CustomCharPhonetic();
        StringBuilder out = new StringBuilder();
        for (char key : keys.toCharArray()) {
            out.append(phonetic.changeChar(key)).append(phonetic.displace).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void consonantPairsReplaceTheFirstConsonant() {
        assertEquals("\u0b150 \u0b16-1", type("kh"));
        assertEquals("\u0b150 \u0b4d\u0b240", type("kt"));
        assertEquals("\u0b150 0", type("ka"));
        assertEquals("\u0b210 \u0b5d-1", type("DH"));
        // S, J and K emit nothing, so their pair with h replaces nothing.
        assertEquals("\u0b050 0 \u0b370", type("aSh"));
    }

    @Test
    public void vowelPairsDependOnTheConsonantBeforeThem() {
        assertEquals("\u0b050 \u0b06-1", type("aa"));
        assertEquals("\u0b150 0 \u0b3e0", type("kaa"));
        assertEquals("\u0b150 \u0b470 \u0b40-1", type("kee"));
        // Alone, R emits four characters and U then replaces all of them (-4) with one vowel.
        // After k, R gives a vowel sign and U adds nothing.
        assertEquals("\u0b30\u200d\u0b4d\u0b5f0 \u0b0b-4", type("RU"));
        assertEquals("\u0b150 \u0b430 0", type("kRU"));
    }

    @Test
    public void signsAndUnmappedKeysReplaceOnlyWhatTheyFollow() {
        assertEquals("\u0b150 \u0b4d\u200d0 \u0b4d\u200c-2", type("k^^"));
        assertEquals("\u0b050 ^0 ^0", type("a^^"));
        assertEquals("\u0b150 0", type("k\""));
    }

    @Test
    public void spaceStartsAFreshWord() {
        assertEquals("\u0b150  0 \u0b150", type("k k"));
    }
}
