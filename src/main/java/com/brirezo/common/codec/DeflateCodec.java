package com.brirezo.common.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class DeflateCodec {

    // Number of compressed bytes produced by the last deflate call.
    public static int compressedLength;

    /**
     * Input that TextUtil.isEmpty accepts gives null. Otherwise returns the zlib-wrapped deflate
     * of the text. compressedLength is reset, then summed per chunk, so it ends equal to the
     * returned array's length.
     */
    public static byte[] deflate(String jsonInfo, String encoding) throws IOException {
        if (TextUtil.isEmpty(jsonInfo)) {
            return null;
        }
        ByteArrayOutputStream out = null;
        Deflater compresser = new Deflater();
        compresser.setInput(jsonInfo.getBytes(encoding));
        // finish() must come before the loop; without it finished() never turns true and the loop
        // never ends.
        compresser.finish();
        byte[] buf = new byte[8192];
        compressedLength = 0;

        try {
            out = new ByteArrayOutputStream();
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                compressedLength += i;
                out.write(buf, 0, i);
            }
            compresser.end();
        } finally {
            if (out != null) {
                out.close();
            }
        }

        return out.toByteArray();
    }

    /**
     * Null or zero-length input returns null, not an empty string. A stream that is cut short or
     * corrupt throws DataFormatException.
     */
    public static String inflate(byte[] input, String encoding) throws UnsupportedEncodingException, DataFormatException {
        if (input == null || input.length == 0) {
            return null;
        }

        Inflater decompresser = new Inflater();
        byte[] buf = new byte[100];
        decompresser.setInput(input, 0, input.length);
        // Collect all bytes first so multi-byte characters are not split between chunks.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Reads up to the stream's end, so bytes after it are left; input that ends before it
        // throws.
        try {
            while (!decompresser.finished()) {
                int num = decompresser.inflate(buf);
                if (num == 0 && decompresser.needsInput()) {
                    throw new DataFormatException("truncated deflate stream");
                }
                out.write(buf, 0, num);
            }
        } finally {
            decompresser.end();
        }

        return new String(out.toByteArray(), encoding);
    }
}
