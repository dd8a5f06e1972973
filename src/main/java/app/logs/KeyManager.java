/*
 * Creates, fetches and deletes AES keys in the Android key store, with the table name as the key
 * alias. LogCipher calls getKey first and createKey only when that returns null.
 */
package app.logs;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;

public class KeyManager {

    public void deleteKey(String tableName)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android key store must be loaded before use; it takes no stream or password, hence
        // null.
        keyStore.load(null);
        keyStore.deleteEntry(tableName);
    }

    public Key createKey(String tableName)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // A 256-bit AES key limited to CBC with PKCS7 padding, so it only works with
        // AES/CBC/PKCS7Padding. Randomized encryption stays on by default, so the cipher must
        // choose its own IV on encryption.
        KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(tableName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setKeySize(256)
                .build();

        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // Generating through the key store provider saves the key under the alias, so a later
        // getKey with the same table name finds it.
        keyGenerator.init(keyGenParameterSpec);
        return keyGenerator.generateKey();
    }

    public Key getKey(String tableName)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Returns null when no entry exists for the alias. Key store keys have no password.
        return keyStore.getKey(tableName, null);
    }
}
