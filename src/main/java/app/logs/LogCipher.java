/*
 * Encrypts and decrypts log text per table with an AES/CBC key held under the table name.
 * Encryption fetches the key or creates it on first use, lets the cipher pick a random IV and
 * returns that IV with the Base64 cipher text. Decryption needs the same IV and an existing key.
 * Every key or cipher failure is logged as a short warning plus a detailed debug line, then
 * rethrown as ConnectionException with the cause attached.
 */
package app.logs;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import app.exceptions.ConnectionException;
import logging.registry.LogLevelRegistry;
import model.LogEntry;

/**
 * Encrypts and decrypts logs with an AES key from the Android key store
 */
public class LogCipher {
    private static final String TAG = "l";

    private final KeyManager keyManager;

    public LogCipher(KeyManager keyManager) {
        this.keyManager = keyManager;
    }

    /**
     * Encrypt data
     * @param tableName used as key alias
     * @param data plain text to encrypt
     * @return entry with the IV, the Base64 cipher text and its size
     * @throws ConnectionException if the key can't be obtained or encryption fails
     */
    @TargetApi(Build.VERSION_CODES.M)
    public LogEntry encrypt(final String tableName,
                            final String data){

        Key secretKey;
        // The first encryption for a table creates its key; later ones reuse it until deleteKey
        // removes it.
        try {
            Key key = keyManager.getKey(tableName);
            if (key != null) {
                secretKey = key;
            } else {
                secretKey = keyManager.createKey(tableName);
            }
        } catch (GeneralSecurityException | IOException e) {
            LogLevelRegistry.getLogger().warn(TAG, "Failed to get or generate key for encryption.");
            LogLevelRegistry.getLogger().debugFormat(TAG, "Failed to get or generate key for encryption for table, %s. Details: %s",
                    tableName, e);
            throw new ConnectionException("Failed to encrypt log for table, " + tableName + ". Check getCause() for details.", e);
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is passed, so the cipher generates a random one; it is read back from the
            // parameters because decryption cannot work without it.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            AlgorithmParameters params = cipher.getParameters();

            // Encoded as UTF-8, matching the charset decrypt uses, so text round-trips unchanged.
            final byte[] dataToEncrypt = data.getBytes(AppDefaults.CHARSET);
            final byte[] iv = params.getParameterSpec(IvParameterSpec.class).getIV();
            // Base64.DEFAULT wraps lines and ends with a newline, e.g. a 20-byte message pads to
            // 32 cipher bytes, giving 44 Base64 characters plus a newline.
            final String encryptedText = Base64.encodeToString(cipher.doFinal(dataToEncrypt), Base64.DEFAULT);

            final LogEntry entry = new LogEntry();
            entry.setIv(iv);
            entry.setData(encryptedText);
            // Size counts the stored Base64 text, not the plain text: 45 bytes in the 20-byte
            // example. decrypt instead reports the plain text size.
            entry.setSize(encryptedText.getBytes(AppDefaults.CHARSET).length);

            return entry;
        } catch (GeneralSecurityException e) {
            LogLevelRegistry.getLogger().warn(TAG, "Failed to encrypt log.");
            LogLevelRegistry.getLogger().debugFormat(TAG, "Failed to encrypt log for table, %s. Details: %s",
                    tableName, e);
            throw new ConnectionException("Failed to encrypt log for table, " + tableName + ". Check getCause() for details.", e);
        }
    }

    /**
     * Decrypt data
     * @param tableName used as key alias
     * @param iv IV used on encryption
     * @param checksumCipher Base64 encoded cipher text
     * @return entry with the plain text and its size
     * @throws ConnectionException if the key is missing or decryption fails
     */
    public LogEntry decrypt(final String tableName,
                            final byte[] iv,
                            final String checksumCipher){

        Key secretKey;
        try {
            // Unlike encrypt, a missing key is not created here, since a new key could not decrypt
            // older data.
            secretKey = keyManager.getKey(tableName);
        } catch (GeneralSecurityException | IOException e) {
            LogLevelRegistry.getLogger().warn(TAG, "Failed to get key for decryption.");
            LogLevelRegistry.getLogger().debugFormat(TAG, "Failed to get key for decryption for table, %s. Details: %s",
                    tableName, e);
            throw new ConnectionException("Failed to decrypt log for table, " + tableName + ". Check getCause() for details.", e);
        }
        // getKey returns null for an unknown alias, e.g. after deleteKey or before this table's
        // first encryption.
        if (secretKey == null) {
            LogLevelRegistry.getLogger().warn(TAG, "Key for decryption doesn't exist.");
            LogLevelRegistry.getLogger().debugFormat(TAG, "Key for decryption doesn't exist for table, %s.", tableName);
            throw new ConnectionException("Failed to decrypt log since key doesn't exist for table, "
                    + tableName + ". Key will be generated on encryption.");
        }
        // The stream write and the charset lookup in toString can throw IOException, which is
        // handled with the cipher errors below.
        try(ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // The IV must be the one returned by encrypt for this text. A wrong IV garbles the
            // first block, and a wrong key or corrupted text usually fails on padding.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            byte[] encryptedText = Base64.decode(checksumCipher, Base64.DEFAULT);
            baos.write(cipher.doFinal(encryptedText));
            // Decodes with the same UTF-8 charset encrypt used.
            String data =  baos.toString(AppDefaults.CHARSET.name());
            final LogEntry entry = new LogEntry();
            entry.setData(data);
            // Here size is the plain text's UTF-8 byte count.
            entry.setSize(data.getBytes(AppDefaults.CHARSET).length);
            return entry;
        }catch(GeneralSecurityException | IOException e) {
            LogLevelRegistry.getLogger().warn(TAG, "Failed to decrypt log.");
            LogLevelRegistry.getLogger().debugFormat(TAG, "Failed to decrypt log for table, %s. Details: %s",
                    tableName, e);
            throw new ConnectionException("Failed to decrypt log for table, " + tableName + ". Check getCause() for details.", e);
        }
    }

    public void deleteKey(final String tableName) {
        try {
            // After deletion, decrypt fails for this table until encrypt creates a new key, which
            // cannot read older entries.
            keyManager.deleteKey(tableName);
        } catch (GeneralSecurityException | IOException e) {
            LogLevelRegistry.getLogger().warn(TAG, "Failed to delete key.");
            LogLevelRegistry.getLogger().debugFormat(TAG, "Failed to delete key for table, %s. Details: %s",
                    tableName, e);
            throw new ConnectionException("Failed to delete key for table, " + tableName + ". Check getCause() for details.", e);
        }
    }
}
