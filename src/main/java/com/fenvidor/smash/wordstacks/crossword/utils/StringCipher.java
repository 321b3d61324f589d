package com.fenvidor.smash.wordstacks.crossword.utils;

public class StringCipher {

    /**
     * Hides the billing key: this build holds no decoder, so it decodes nothing and returns null.
     * Signature checks then fail closed.
     */
    public static String decrypt(String key, String data) {
        return null;
    }
}
