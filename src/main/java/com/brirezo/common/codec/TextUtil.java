package com.brirezo.common.codec;

public class TextUtil {

    /**
     * True for null or zero-length text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
