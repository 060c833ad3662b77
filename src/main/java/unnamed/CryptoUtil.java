package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account and password the app keeps on the device (AES with the app's key, Base64
 * text). decrypt gives "" for empty or unreadable text.
 */
public class CryptoUtil {

    private static final byte[] KEY = "torvara.app.key!".getBytes();

    private static String run(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        byte[] out = cipher.doFinal(data);
        return mode == Cipher.ENCRYPT_MODE ? Base64.encodeToString(out, Base64.NO_WRAP) : new String(out, "UTF-8");
    }

    public static String encrypt(String text) {
        if (text == null || text.length() == 0) return "";
        try {
            return run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.error("CryptoUtil", e.toString());
            return "";
        }
    }

    public static String decrypt(String text) {
        if (text == null || text.length() == 0) return "";
        try {
            return run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP));
        } catch (Exception e) {
            Logger.error("CryptoUtil", e.toString());
            return "";
        }
    }
}
