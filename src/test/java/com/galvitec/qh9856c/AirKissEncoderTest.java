package com.galvitec.qh9856c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AirKissEncoderTest {
    /** Finds the first place where the values stand in a row. */
    static int find(int[] data, int... values) {
        for (int i = 0; i + values.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + values.length), values)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void encodesSsidAndPasswordAsTheProtocolFixes() {
        AirKissEncoder encoder = new AirKissEncoder("ab", "1");
        char random = encoder.getRandomChar();
        assertTrue(random >= 1 && random <= 127);
        int[] data = encoder.getEncodedData();
        // about 15 s at 4 ms a datagram at most
        assertTrue(data.length < 3750);
        assertArrayEquals(new int[]{1, 2, 3, 4}, Arrays.copyOf(data, 4));
        // data "1", random, "ab": 4 bytes; CRC-8/MAXIM of "ab" is 0x47
        int magic = find(data, 0x00, 0x14, 0x24, 0x37);
        // password length 1; CRC-8/MAXIM of {1} is 0x5E
        int prefix = find(data, 0x40, 0x51, 0x65, 0x7E);
        int sequence = find(data, 0x80, 0x100 | '1', 0x100 | random, 0x100 | 'a', 0x100 | 'b');
        assertTrue(magic > 0 && prefix > magic && sequence == prefix + 5);
        // the sequence header: CRC-8/MAXIM of {index, block} & 0x7F
        assertEquals(crc(0, '1', random, 'a', 'b') & 0x7F | 0x80, data[sequence - 1]);
    }

    static int crc(int... bytes) {
        int crc = 0;
        for (int b : bytes) {
            crc ^= b;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
            }
        }
        return crc;
    }
}
