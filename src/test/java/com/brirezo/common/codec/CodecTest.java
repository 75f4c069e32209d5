/*
 * JUnit checks on three static helpers. DeflateCodec must round-trip text through compression and
 * handle null, empty, padded and cut input. StringCodec must encode UTF-8, Latin-1 and the UTF-16
 * forms and report an unknown charset. UrlQueryBuilder must append form-encoded parameters. The
 * tests share no state.
 */
package com.brirezo.common.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DataFormatException;

import org.junit.Test;

public class CodecTest {

    @Test
    public void deflateRoundTripsMultiByteText() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Three thousand repeats of text with three-byte UTF-8 characters make an input that is
        // long and multi-byte throughout.
        for (int i = 0; i < 3000; i++) {
            sb.append("方块拼图 ").append(i).append(' ');
        }
        String text = sb.toString();
        byte[] packed = DeflateCodec.deflate(text, "UTF-8");
        // The static compressedLength must equal the length of the array just returned.
        assertEquals(packed.length, DeflateCodec.compressedLength);
        assertEquals(text, DeflateCodec.inflate(packed, "UTF-8"));
    }

    @Test
    public void deflateAndInflateGiveNullForNullOrEmpty() throws Exception {
        // Null or empty input gives null in both directions, not an empty string or array.
        assertNull(DeflateCodec.deflate(null, "UTF-8"));
        assertNull(DeflateCodec.deflate("", "UTF-8"));
        assertNull(DeflateCodec.inflate(null, "UTF-8"));
        assertNull(DeflateCodec.inflate(new byte[0], "UTF-8"));
    }

    /**
     * A cut stream must fail rather than wait for more input; the timeout turns a hang into a test
     * failure.
     */
    @Test(timeout = 10000)
    public void inflateStopsAtStreamEndAndRefusesACutStream() throws Exception {
        byte[] packed = DeflateCodec.deflate("方块拼图", "UTF-8");
        // Three extra bytes after the stream are ignored.
        assertEquals("方块拼图", DeflateCodec.inflate(Arrays.copyOf(packed, packed.length + 3), "UTF-8"));
        try {
            // Without its last four bytes the stream must raise DataFormatException.
            DeflateCodec.inflate(Arrays.copyOf(packed, packed.length - 4), "UTF-8");
            fail();
        } catch (DataFormatException expected) {
        }
    }

    @Test
    public void stringCodecWritesBomOnlyForPlainUtf16() {
        // With a byte-order mark, one character takes 2 + 2 = 4 bytes; the BE and LE forms write
        // only the two character bytes, in opposite orders.
        assertEquals(4, StringCodec.encodeUtf16("A").length);
        assertArrayEquals(new byte[] {0, 'A'}, StringCodec.encodeUtf16Be("A"));
        assertArrayEquals(new byte[] {'A', 0}, StringCodec.encodeUtf16Le("A"));
        assertEquals("é", StringCodec.decodeUtf8(StringCodec.encodeUtf8("é")));
        assertNull(StringCodec.decodeLatin1(null));
    }

    @Test
    public void stringCodecNamesAnUnknownCharset() {
        try {
            StringCodec.encode("x", "NO-SUCH-CHARSET");
            fail();
        } catch (IllegalStateException e) {
            // The message must begin with the charset name that was asked for.
            assertTrue(e.getMessage().startsWith("NO-SUCH-CHARSET"));
        }
    }

    @Test
    public void appendQueryEncodesInMapOrder() {
        Map<String, Object> queries = new LinkedHashMap<String, Object>();
        queries.put("q", "a b&c");
        queries.put("empty", null);
        // A space becomes +, & becomes %26 and a null value becomes empty. A base that already
        // ends in ? gets no second one, and an empty map leaves the URL unchanged.
        assertEquals("http://x/s?q=a+b%26c&empty=", UrlQueryBuilder.appendQuery(queries, "http://x/s"));
        assertEquals("http://x/s?q=a+b%26c&empty=", UrlQueryBuilder.appendQuery(queries, "http://x/s?"));
        assertEquals("http://x/s", UrlQueryBuilder.appendQuery(new LinkedHashMap<String, Object>(), "http://x/s"));
    }
}
