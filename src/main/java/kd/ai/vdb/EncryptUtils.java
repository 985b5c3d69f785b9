/*
 * Wraps the platform Encrypters: encrypt returns an already-encrypted value unchanged, and decrypt
 * reverses encoding.
 */
package kd.ai.vdb;

import kd.bos.encrypt.Encrypters;

public class EncryptUtils {

    /**
     * 加密SK字符串，若已加密，则不会重复加密
     *
     * @param sk 密钥字符串
     * @return 加密字符串
     */
    public static String encrypt(String sk) {
        if (Encrypters.isEncrypted(sk)) return sk;
        return Encrypters.encode(sk);
    }

    public static String decrypt(String encodeSK) {
        return Encrypters.decode(encodeSK);
    }

}
