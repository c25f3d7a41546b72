package com.meltezo.adsdkgroup.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

    private static Cipher encryptCipher;
    private static Cipher decryptCipher;

    static {
        try {
            Key key = buildKey("REPLACE_ME".getBytes());
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] hexToBytes(String str) throws Exception {
        byte[] bytes = str.getBytes();
        int length = bytes.length;
        byte[] result = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            String tempStr = new String(bytes, i, 2);
            result[i / 2] = (byte) Integer.parseInt(tempStr, 16);
        }
        return result;
    }

    public static byte[] decrypt(byte[] bytes) throws Exception {
        return decryptCipher.doFinal(bytes);
    }

    public static String decryptHex(String hex) throws Exception {
        return new String(decrypt(hexToBytes(hex)));
    }

    private static Key buildKey(byte[] keyBytes) throws Exception {
        // The number of bytes in the key must be 8.
        byte[] keyByte = new byte[8];
        for (int i = 0; i < keyBytes.length; i++) {
            if (i < keyByte.length) {
                keyByte[i] = keyBytes[i];
            }
        }
        return new SecretKeySpec(keyByte, "DES");
    }


}
