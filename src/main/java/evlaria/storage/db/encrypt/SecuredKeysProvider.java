/*
 * Ensures an RSA key pair exists in the Android keystore under a fixed alias, generating one only
 * when that alias is missing. It keeps the loaded keystore in a public field. Repeated
 * construction reuses the existing pair instead of replacing it. Keystore or generator failures
 * escape as the checked exceptions declared on the constructor, which KeyStoreCipher converts into
 * its own exception type.
 */
package evlaria.storage.db.encrypt;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

public class SecuredKeysProvider {
    public static final String TAG = "SecuredKeysProvider";
    public KeyStore keyStore;

    public SecuredKeysProvider(@NonNull final Context context) throws KeyStoreException,
            CertificateException,
            NoSuchAlgorithmException,
            IOException,
            InvalidAlgorithmParameterException,
            NoSuchProviderException {

        keyStore = KeyStore.getInstance("AndroidKeyStore");
        // Loading with a null parameter is how the Android keystore is opened, since it reads from
        // no stream and takes no password.
        keyStore.load(null);

        final boolean containsAlias = keyStore.containsAlias("BringgKeyStorage");

        if (!containsAlias) {
            final Calendar start = Calendar.getInstance();
            final Calendar end = Calendar.getInstance();
            // The certificate is valid from the current time until 99 years ahead.
            end.add(Calendar.YEAR, 99);

            final Date notBefore = start.getTime();
            final Date notAfter = end.getTime();

            final AlgorithmParameterSpec algorithmParameterSpec;

            // Below API level 23 only the older KeyPairGeneratorSpec exists. From level 23 on,
            // KeyGenParameterSpec must authorize the purposes and the PKCS1 padding, or the
            // RSA/ECB/PKCS1Padding ciphers used in this package fail to initialize.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                algorithmParameterSpec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias("BringgKeyStorage")
                        .setSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(notBefore)
                        .setEndDate(notAfter)
                        .build();
            } else {

                algorithmParameterSpec = new KeyGenParameterSpec.Builder(
                        "BringgKeyStorage",
                        KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setCertificateSubject(new X500Principal("CN=Sample Name, O=Android Authority"))
                        .setCertificateNotAfter(notAfter)
                        .setCertificateNotBefore(notBefore)
                        .setCertificateSerialNumber(BigInteger.ONE)
                        .build();
            }

            final KeyPairGenerator keyGenerator
                    = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

            keyGenerator.initialize(algorithmParameterSpec);

            // The returned pair is discarded because the generator stores it in the keystore under
            // the alias, where later lookups find it.
            keyGenerator.generateKeyPair();
        }
    }
}
