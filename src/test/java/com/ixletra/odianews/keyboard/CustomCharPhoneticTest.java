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
    }

    @Test
    public void vowelPairsDependOnTheConsonantBeforeThem() {
        assertEquals("\u0b050 \u0b06-1", type("aa"));
        assertEquals("\u0b150 0 \u0b3e0", type("kaa"));
        assertEquals("\u0b150 \u0b470 \u0b40-1", type("kee"));
    }

    @Test
    public void spaceStartsAFreshWord() {
        assertEquals("\u0b150  0 \u0b150", type("k k"));
    }
}
