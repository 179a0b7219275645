/*
 * Encrypts strings with AES under the fixed key in KEY and carries the ciphertext as uppercase
 * hex. encrypt passes the string's bytes through encryptBytes and then bytesToHex, and decrypt
 * reverses this with hexToBytes and then decryptBytes. Both public methods print the stack trace
 * and return null on any failure, so callers must check for null.
 */
package com.taltenor.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {

    /**
     * 16 bytes: an AES-128 key.
     */
    private static final byte[] KEY = {0x62, 0x47, 0x68, 0x43, 0x74, 0x58, 0x51, 0x7B,
            0x30, 0x12, 0x61, 0x55, 0x5A, 0x31, 0x6C, 0x47};

    /**
     * The string bytes use the platform default charset, and decrypt uses the same default when it
     * rebuilds the string, so a round trip matches only under the same default charset. A null
     * value throws inside the try and so yields null.
     */
    public static String encrypt(String value) {
        try {
            return bytesToHex(encryptBytes(getKey(), value.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decrypt(String value) {
        try {
            byte[] decrypted = decryptBytes(hexToBytes(value));
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] getKey() {
        SecretKeySpec skeySpec = new SecretKeySpec(KEY, "AES");
        return skeySpec.getEncoded();
    }

    private static byte[] encryptBytes(byte[] key, byte[] source) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(source);
    }

    private static byte[] decryptBytes(byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(KEY, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Reads two hex digits per byte. An odd-length string drops its last digit, and a non-hex pair
     * throws NumberFormatException, which decrypt turns into null. The pair "FF" parses to 255,
     * and byteValue narrows it to -1.
     */
    private static byte[] hexToBytes(String hex) {
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    private static String bytesToHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    /**
     * The mask after the shift undoes sign extension: byte -1 (0xFF) shifted right gives -1, and &
     * 0x0F leaves 15, so both digits are 'F'.
     */
    private static void appendHexByte(StringBuffer sb, byte b) {
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0F)).append("0123456789ABCDEF".charAt(b & 0x0F));
    }

}
