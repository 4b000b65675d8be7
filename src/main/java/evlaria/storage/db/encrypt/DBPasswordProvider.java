/*
 * Creates and restores a database password. createDbPassword computes an HMAC-SHA1 digest under a
 * freshly generated key and hex-encodes it. It encrypts that text with the RSA public key stored
 * under a fixed alias in the Android keystore, saves the Base64 result under STORAGE_KEY, and
 * returns the plain hex. getDbPassword reads that entry back and passes it to the shared
 * KeyStoreCipher for decryption. That cipher's constructor already created the key pair when it
 * was missing.
 */
package evlaria.storage.db.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;
import evlaria.storage.kvs.KeyValueStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.jetbrains.annotations.Contract;

public class DBPasswordProvider {
    public static final String TAG = DBPasswordProvider.class.getSimpleName();
    public static final String STORAGE_KEY = "KEY_STORE";

    /**
     * Lowercase hex alphabet, indexed by a 4-bit value.
     */
    public static final byte[] HEX_DIGITS = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @NonNull
    @Contract("_ -> new")
    public final String toHex(@NonNull final byte[] data) {
        // Each input byte yields two output characters; for example, byte 0xA5 gives v = 165, then
        // HEX_DIGITS[10] = 'a' and HEX_DIGITS[5] = '5'.
        final byte[] hex = new byte[data.length * 2];

        int index = 0;

        for (final byte b : data) {
            // Masking turns a negative byte into the range 0..255, so the shift and mask below
            // both index within the 16-entry table.
            final int v = b & 0xFF;

            hex[index++] = HEX_DIGITS[v >>> 4];
            hex[index++] = HEX_DIGITS[v & 0x0F];

        }

        return new String(hex, StandardCharsets.UTF_8);
    }

    @NonNull
    public final KeyStoreCipher cipher;

    public DBPasswordProvider(@NonNull final KeyStoreCipher cipher) {
        this.cipher = cipher;
    }

    /**
     * Generates a new password, saves it encrypted with the keystore public key and returns the plain value.
     */
    @NonNull
    public String createDbPassword(@NonNull final KeyValueStorage safptStorage,
                                   long key) throws KeyStoreCipher.KeyStoreEncryptDecryptException {
        @Nullable String dbPw = null;
        try {
            // A new HMAC key is generated on every call, so the same key argument gives a
            // different password each time. The password therefore cannot be recomputed and must
            // be read back through getDbPassword.
            final KeyGenerator keygen = KeyGenerator.getInstance("HmacSHA1");
            final SecretKey secret = keygen.generateKey();
            final Mac mac = Mac.getInstance(secret.getAlgorithm());
            mac.init(secret);
            final String token = String.valueOf(key);
            final StringBuilder builder = new StringBuilder(token + token + "saltExample").reverse();
            final byte[] hash = mac.doFinal(builder.toString().getBytes(StandardCharsets.UTF_8));
            // An HMAC-SHA1 digest is 20 bytes, so the password is 40 hex characters.
            dbPw = toHex(hash);
        } catch (final NoSuchAlgorithmException | InvalidKeyException e) {
            BringgLog.nonFatal(TAG, "error generating keystore", e);
        }

        String encrypted = null;

        ByteArrayOutputStream outputStream = null;
        try {
            final Cipher inputCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            Objects.requireNonNull(cipher.keysProvider);
            final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            final Certificate certificate = keyStore.getCertificate("BringgKeyStorage");
            final PublicKey publicKey = certificate.getPublicKey();

            inputCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            outputStream = new ByteArrayOutputStream();
            final CipherOutputStream cipherOutputStream
                    = new CipherOutputStream(outputStream, inputCipher);
            cipherOutputStream.write(dbPw.getBytes(StandardCharsets.UTF_8));
            cipherOutputStream.flush();
            cipherOutputStream.close();
            outputStream.flush();

            final byte[] vals = outputStream.toByteArray();

            // Base64 turns the binary ciphertext into text that the key-value storage can hold as
            // a string.
            encrypted = Base64.encodeToString(vals, Base64.DEFAULT);

        } catch (final Exception e) {
            BringgLog.nonFatal(KeyStoreCipher.class.getSimpleName(),
                    "encryption error", e);
            throw new KeyStoreCipher.KeyStoreEncryptDecryptException(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        safptStorage.save(STORAGE_KEY, encrypted);
        BringgLog.info(TAG, "db password created");
        return dbPw;
    }

    @NonNull
    public String getDbPassword(@NonNull final KeyValueStorage storage) throws KeyStoreCipher.KeyStoreEncryptDecryptException {
        try {
            final String encrypted = storage.getString(STORAGE_KEY);

            // A missing or empty stored value yields an empty string rather than an exception.
            if (TextUtils.isEmpty(encrypted)) {
                return "";
            }
            BringgLog.info(TAG, "db password restored");
            return cipher.decrypt(encrypted);

        } catch (final Exception e) {
            BringgLog.nonFatal(TAG, "error generating db", e);
            throw e;
        }
    }
}
