/*
 * Decrypts Base64 text with the RSA private key stored under a fixed alias in the Android
 * keystore, undoing the public-key encryption done in DBPasswordProvider. Constructing it builds a
 * SecuredKeysProvider, which generates the key pair when the alias is absent. Every failure, in
 * setup or in decryption, is logged and rethrown as the nested checked
 * KeyStoreEncryptDecryptException.
 */
package evlaria.storage.db.encrypt;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import evlaria.logging.BringgLog;
import evlaria.util.Streams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class KeyStoreCipher {
    public final SecuredKeysProvider keysProvider;

    /**
     * The six keystore setup exceptions are collapsed into one checked type, so callers handle a
     * single failure.
     */
    public KeyStoreCipher(@NonNull final Context ctx) throws KeyStoreEncryptDecryptException {
        try {
            keysProvider = new SecuredKeysProvider(ctx);
        } catch (final KeyStoreException
                | CertificateException
                | NoSuchAlgorithmException
                | IOException
                | InvalidAlgorithmParameterException
                | NoSuchProviderException e) {
            BringgLog.nonFatal(KeyStoreCipher.class.getSimpleName(), "error creating cipher", e);
            throw new KeyStoreEncryptDecryptException(e);
        }
    }

    @NonNull
    public String decrypt(@NonNull final String value) throws KeyStoreEncryptDecryptException {
        CipherInputStream cipherInputStream = null;

        try {
            final Cipher outputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            Objects.requireNonNull(keysProvider);
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            final Key privateKey = keyStore.getKey("BringgKeyStorage", null);
            outputCipher.init(Cipher.DECRYPT_MODE, privateKey);

            // The input must be Base64 in the default alphabet, as written by
            // DBPasswordProvider.createDbPassword.
            final byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            cipherInputStream = new CipherInputStream(byteArrayInputStream, outputCipher);
            // Reading the stream to its end makes the cipher run its final step, so the full
            // plaintext is returned, decoded as UTF-8.
            final byte[] bytes1 = Streams.toByteArray(cipherInputStream);
            return new String(bytes1, 0, bytes1.length, StandardCharsets.UTF_8);
        } catch (final Exception e) {
            BringgLog.nonFatal(KeyStoreCipher.class.getSimpleName(), "decryption error", e);
            throw new KeyStoreEncryptDecryptException(e);
        } finally {
            // The stream is closed on success and failure alike; close errors are only printed,
            // not thrown.
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps any exception and keeps its message, so getMessage returns the cause's own message
     * rather than the cause's toString text that the superclass would store.
     */
    public static class KeyStoreEncryptDecryptException extends Exception {
        public final String message;

        public KeyStoreEncryptDecryptException(final Exception e) {
            super(e);
            this.message = e.getMessage();
        }

        @Override
        public String getMessage() {
            if (message != null) {
                return message;
            }
            return super.getMessage();
        }
    }
}
