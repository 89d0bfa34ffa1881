/*
 * Reads a key=value configuration file in which each non-comment line is Base64 text of
 * RSA-encrypted data, decrypting it with the embedded public key into the static config map. Each
 * attempt that opens a file rebuilds config. getConfig returns that map, which is null before any
 * load.
 */
package cn.alletia.nga.shell.stat.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Scanner;

import javax.crypto.Cipher;

public class ConfigLoader {
    public final static String RSA_PUBLIC_KEY= "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsFpFM2aVmnxBWfxjjUHxzuE01CM/Fm19N9XdEr0IHMcORDXv3jymhS7r5/R6jXy28ou75jSMwCwClwqt+qm/DnYyFjQOrfw1ohQIME1fjID9Q8l1HeGtR6ultx0WhuXYkNL3jIKYV41XMX5p5Uj6LvLR17Z4pmUulAC/Issy98C7FNsHHeZPQ4UkK8gh2vaifAzfMjyGahXc5r5Ke4rT0LZBNro+y7mE8zXDqTFOHl0pI3U0O/CJyCh/238ZmH1iRiVwUw8X1tdGkPpmXrWWSMG9VnEKiOsnW2NK5AVsOhvoFSxVtydsH+9omx5yPhRUL34aZrDKVJhxDNurOU5oCQIDAQAB";
    public static HashMap<String, String> config;

    public static boolean loadConfigFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || !file.exists()) {
            return false;
        }
        try (Scanner scanner = new Scanner(file)) {
            // The previous map is replaced as soon as the file opens, even if a later line fails.
            config = new HashMap<>();
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                // Comment lines are tested before decryption, so they stay plain text.
                if (line.startsWith("#")) {
                    // 注释
                    continue;
                }
                // A line that cannot be decoded or decrypted throws, which ends the load with
                // false; entries read before it remain in config.
                line = decryptValue(line);
                String[] pair = line.split("=");
                // A line must split into exactly two parts: "a=b=c" gives three and "a=" gives
                // one, because the trailing empty part is dropped, so both are skipped.
                if (pair.length != 2) {
                    continue;
                }
                config.put(pair[0], pair[1]);
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    public static String decryptValue(String encodedValue) throws Exception {
        byte[] rawData = encodedValue.getBytes("UTF-8");
        byte[] data = Base64.decode(rawData, Base64.NO_WRAP);
        byte[] decrypt = rsaDecrypt(data);
        // Bytes are turned into text with the platform default charset.
        return new String(decrypt);
    }

    public static HashMap<String, String> getConfig() {
        return config;
    }
    /**
     * Rebuilds the key and cipher on every call; synchronized makes callers take turns.
     */
    public synchronized static byte[] rsaDecrypt(byte[] data) throws Exception {
        byte[] keyBytes = Base64.decode(RSA_PUBLIC_KEY, Base64.NO_WRAP);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(spec);
        // 对数据解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
