package app.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding. The key bytes are cut or zero-padded to 16 bytes; the IV is
 * set once with setIv. The mode number given to the constructor is kept as is.
 */
public class AESCrypt {
    private final int mode;
    private byte[] iv = new byte[16];

    public AESCrypt(int mode) {
        this.mode = mode;
    }

    public void setIv(byte[] iv) {
        this.iv = Arrays.copyOf(iv, 16);
    }

    public byte[] encrypt(String text, byte[] key) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key);
    }

    public byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private byte[] run(int cipherMode, byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(cipherMode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
