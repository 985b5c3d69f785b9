/*
 * Stand-in for the platform's encrypters: AES-GCM from javax.crypto with a key made once per JVM,
 * so a value encoded here decodes in the same JVM. Encoded text starts with a marker that
 * isEncrypted recognises.
 */
package kd.bos.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Encrypters {

    private static final String MARK = "{enc}";
    private static final SecureRandom random = new SecureRandom();
    private static final SecretKey key = newKey();

    public static boolean isEncrypted(String value) {
        return value != null && value.startsWith(MARK);
    }

    public static String encode(String value) {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        byte[] secret = crypt(Cipher.ENCRYPT_MODE, iv, value.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + secret.length);
        System.arraycopy(secret, 0, out, iv.length, secret.length);
        return MARK + Base64.getEncoder().encodeToString(out);
    }

    public static String decode(String value) {
        if (!isEncrypted(value)) throw new IllegalArgumentException("value is not encrypted");
        byte[] in = Base64.getDecoder().decode(value.substring(MARK.length()));
        byte[] plain = crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 12), Arrays.copyOfRange(in, 12, in.length));
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, key, new GCMParameterSpec(128, iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt error", e);
        }
    }

    private static SecretKey newKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            return generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encrypt error", e);
        }
    }
}
