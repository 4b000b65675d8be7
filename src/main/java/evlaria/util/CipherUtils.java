/*
 * Wraps javax.crypto for symmetric encryption with a key held in a KeyStore. getSecretKey loads
 * the named KeyStore type and fetches the key by alias with no password. encrypt lets the cipher
 * choose its IV and returns it together with the ciphertext. decrypt needs that same IV, key and
 * transformation string to reverse it.
 */
package evlaria.util;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class CipherUtils {
	/**
	 * Pairs the ciphertext with the IV the cipher produced; both must be kept together, because
	 * decrypt builds its IvParameterSpec from that IV.
	 */
	public static class EncryptionResult {
		public EncryptionResult(byte[] encryptedData, byte[] encryptionIv) {
			this.encryptedData = encryptedData;
			this.encryptionIv = encryptionIv;
		}

		public byte[] encryptedData;
		public byte[] encryptionIv;
	}

	public static EncryptionResult encrypt(SecretKey secretKey, String data, String encoding,
										   String cipherMode) throws InvalidKeyException,
			NoSuchPaddingException, NoSuchAlgorithmException, UnsupportedEncodingException,
			BadPaddingException, IllegalBlockSizeException {
		Cipher cipher = Cipher.getInstance(cipherMode);
		// init gets no IV, so the provider generates one, and getIV reads it back after
		// encryption.
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// The text is encoded with the caller's charset name. decrypt returns raw bytes, so the
		// caller must decode them with the same encoding.
		byte[] encryptedBytes = cipher.doFinal(data.getBytes(encoding));
		byte[] initializationVector = cipher.getIV();
		return new EncryptionResult(encryptedBytes, initializationVector);
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	public static byte[] decrypt(SecretKey secretKey, byte[] encryptedData,
								 byte[] initializationVector, String cipherMode) throws NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException {
		Cipher cipher = Cipher.getInstance(cipherMode);
		IvParameterSpec spec = new IvParameterSpec(initializationVector);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
		return cipher.doFinal(encryptedData);
	}

	public static SecretKey getSecretKey(String alias, String androidKeyStore) throws KeyStoreException,
			CertificateException, NoSuchAlgorithmException, IOException,
			UnrecoverableKeyException {
		KeyStore keyStore = KeyStore.getInstance(androidKeyStore);
		// load(null) initialises a provider-backed store, such as the Android KeyStore, that has
		// no stream to read from.
		keyStore.load(null);
		// getKey returns null for an unknown alias, and the cast passes null through. An entry
		// that is not a SecretKey throws ClassCastException.
		return (SecretKey) keyStore.getKey(alias, null);
	}

}
