/*
 * Encodes bytes as standard Base64 with '=' padding. Each three input bytes are packed into a
 * 24-bit value and split into four 6-bit alphabet indexes. The one or two bytes left over are
 * handled after the loop.
 */
package com.raltabex.slrayson52191958;

/**
 * Base64Encoder
 *
 * Provides:
 *
 * (1) encoding methods
 */

public class Base64Encoder {
    public static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        int len = data.length;
        StringBuffer buf = new StringBuffer(len * 3 / 2);
        int triBuf;
        int pad, index;
        int count = 0;

        // Runs while a full 3-byte group remains, with pad as the last valid start index. For
        // example, with len 5 only index 0 is processed and the loop exits at 3.
        for (index = 0, pad = len - 3; index <= pad; index += 3) {
            triBuf = (data[index] & 0xff) << 16;
            triBuf |= (data[index + 1] & 0xff) << 8;
            triBuf |= (data[index + 2] & 0xff);
            buf.append(ALPHABET[(triBuf >> 18) & 0x3f]);
            buf.append(ALPHABET[(triBuf >> 12) & 0x3f]);
            buf.append(ALPHABET[(triBuf >> 6) & 0x3f]);
            buf.append(ALPHABET[(triBuf) & 0x3f]);
            if (count++ >= 14) {
                count = 0;
                buf.append("");
            }
        }
        // Two leftover bytes give three characters plus "=", and one gives two plus "==". For len
        // 5, index 3 equals len-2, so the output has 8 characters, and empty input returns "".
        if (index == len - 2) {
            triBuf = (data[index] & 0xff) << 16;
            triBuf |= (data[index + 1] & 0xff) << 8;
            buf.append(ALPHABET[(triBuf >> 18) & 0x3f]);
            buf.append(ALPHABET[(triBuf >> 12) & 0x3f]);
            buf.append(ALPHABET[(triBuf >> 6) & 0x3f]);
            buf.append("=");
        } else if (index == len - 1) {
            triBuf = (data[index] & 0xff) << 16;
            buf.append(ALPHABET[(triBuf >> 18) & 0x3f]);
            buf.append(ALPHABET[(triBuf >> 12) & 0x3f]);
            buf.append("==");
        }
        return buf.toString();
    }
}
