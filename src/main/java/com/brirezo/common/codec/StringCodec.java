/*
 * Converts between strings and byte arrays under named charsets, with fixed-charset shortcuts that
 * all route through encode and decode. Null passes straight through as null in both directions,
 * and a charset name the runtime does not know turns the checked UnsupportedEncodingException into
 * an unchecked IllegalStateException, so callers need no try block.
 */
package com.brirezo.common.codec;

import java.io.UnsupportedEncodingException;

public class StringCodec {

    public static byte[] encodeLatin1(String s) {
        return encode(s, "ISO-8859-1");
    }

    public static byte[] encodeAscii(String s) {
        return encode(s, "US-ASCII");
    }

    /**
     * Java's UTF-16 encoder writes a big-endian byte order mark first, so "A" becomes four bytes
     * FE FF 00 41, while the BE and LE variants give two bytes and no mark.
     */
    public static byte[] encodeUtf16(String s) {
        return encode(s, "UTF-16");
    }

    public static byte[] encodeUtf16Be(String s) {
        return encode(s, "UTF-16BE");
    }

    public static byte[] encodeUtf16Le(String s) {
        return encode(s, "UTF-16LE");
    }

    public static byte[] encodeUtf8(String s) {
        return encode(s, "UTF-8");
    }

    public static byte[] encode(String s, String charsetName) {
        try {
            return s == null ? null : s.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw unsupportedEncodingError(charsetName, e);
        }
    }

    /**
     * Shared by encode and decode so both report an unknown charset the same way, as the charset
     * name followed by the exception text.
     */
    private static IllegalStateException unsupportedEncodingError(String charsetName, UnsupportedEncodingException e) {
        return new IllegalStateException(charsetName + ": " + e);
    }

    public static String decode(byte[] bytes, String charsetName) {
        try {
            return bytes == null ? null : new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw unsupportedEncodingError(charsetName, e);
        }
    }

    public static String decodeLatin1(byte[] bytes) {
        return decode(bytes, "ISO-8859-1");
    }

    public static String decodeAscii(byte[] bytes) {
        return decode(bytes, "US-ASCII");
    }

    public static String decodeUtf16(byte[] bytes) {
        return decode(bytes, "UTF-16");
    }

    public static String decodeUtf16Be(byte[] bytes) {
        return decode(bytes, "UTF-16BE");
    }

    public static String decodeUtf16Le(byte[] bytes) {
        return decode(bytes, "UTF-16LE");
    }

    public static String decodeUtf8(byte[] bytes) {
        return decode(bytes, "UTF-8");
    }

}
