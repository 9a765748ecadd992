package com.galvitec.qh9856c;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Encodes the SSID and password for AirKiss as a list of UDP datagram lengths: the guide, magic,
 * prefix and sequence fields, each repeated, with CRC-8/MAXIM checks. The data is the password,
 * one random char (1 to 127) and the SSID.
 */
public class AirKissEncoder {
    private final int[] encodedData;
    private final char randomChar;

    public AirKissEncoder(String ssid, String password) {
        randomChar = (char) (new Random().nextInt(127) + 1);
        byte[] ssidBytes = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(passwordBytes, 0, passwordBytes.length);
        data.write(randomChar);
        data.write(ssidBytes, 0, ssidBytes.length);
        byte[] bytes = data.toByteArray();

        List<Integer> lengths = new ArrayList<>();
        // Guide field: 1, 2, 3, 4, 200 times over.
        for (int i = 0; i < 200; i++) {
            for (int guide = 1; guide <= 4; guide++) {
                lengths.add(guide);
            }
        }
        // Magic field: data length and the SSID's CRC, 20 times over.
        int ssidCrc = crc8(ssidBytes);
        for (int i = 0; i < 20; i++) {
            lengths.add(bytes.length >> 4 & 0xF);
            lengths.add(0x10 | bytes.length & 0xF);
            lengths.add(0x20 | ssidCrc >> 4);
            lengths.add(0x30 | ssidCrc & 0xF);
        }
        // Prefix field (password length) and the sequence fields, 15 times over.
        int passwordLength = passwordBytes.length;
        int passwordCrc = crc8(new byte[]{(byte) passwordLength});
        for (int i = 0; i < 15; i++) {
            lengths.add(0x40 | passwordLength >> 4 & 0xF);
            lengths.add(0x50 | passwordLength & 0xF);
            lengths.add(0x60 | passwordCrc >> 4);
            lengths.add(0x70 | passwordCrc & 0xF);
            for (int index = 0; index * 4 < bytes.length; index++) {
                int blockLength = Math.min(4, bytes.length - index * 4);
                byte[] block = new byte[blockLength + 1];
                block[0] = (byte) index;
                System.arraycopy(bytes, index * 4, block, 1, blockLength);
                lengths.add(0x80 | crc8(block) & 0x7F);
                lengths.add(0x80 | index);
                for (int k = 1; k < block.length; k++) {
                    lengths.add(0x100 | block[k] & 0xFF);
                }
            }
        }
        encodedData = new int[lengths.size()];
        for (int i = 0; i < encodedData.length; i++) {
            encodedData[i] = lengths.get(i);
        }
    }

    // CRC-8/MAXIM: initial value 0, reflected polynomial 0x8C.
    private static int crc8(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8C : crc >> 1;
            }
        }
        return crc;
    }

    public char getRandomChar() {
        return randomChar;
    }

    public int[] getEncodedData() {
        return encodedData;
    }
}
