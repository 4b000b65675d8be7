/*
 * Unlike the device's key store, every key here is an ordinary software key made by SunRsaSign or
 * SunJCE, so private and secret keys give their bytes from getEncoded. The spec's purposes,
 * paddings, digests and user authentication are only stored and reported in KeyInfo, and are never
 * enforced when a key is used.
 */
package stubhost;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * Stand-in for the device's key store, which Robolectric lacks: the "AndroidKeyStore" as Android provides it to apps.
 * RSA key pairs made by {@code KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")} and AES keys made by
 * {@code KeyGenerator.getInstance("AES", "AndroidKeyStore")} under their spec's alias, read back through
 * {@code KeyStore.getInstance("AndroidKeyStore")}, and the {@code KeyInfo} of an RSA key from
 * {@code KeyFactory.getInstance("RSA", "AndroidKeyStore")}, which tells that the key is kept inside secure hardware, as
 * on a phone that has it. As on Android, a cipher for the key store's own RSA keys comes ahead of the other providers':
 * RSA/ECB/OAEPWithSHA-256AndMGF1Padding, which without parameters takes MGF1 with SHA-1, as the device's key store
 * does. Kept in memory for this process.
 */
public final class HostKeyStore extends Provider {
    private static final long serialVersionUID = 1L;
    static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();
    static final Map<String, SecretKey> SECRETS = new ConcurrentHashMap<>();
    static final Map<String, KeyGenParameterSpec> SPECS = new ConcurrentHashMap<>();

    HostKeyStore() {
        super("AndroidKeyStore", "1.0", "the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
        put("KeyGenerator.AES", SecretGenerator.class.getName());
        put("KeyFactory.RSA", Info.class.getName());
    }

    /** Makes the key store available to the app, as it is on a device. */
    public static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new HostKeyStore());
        if (Security.getProvider("AndroidKeyStoreCiphers") == null) Security.insertProviderAt(new Ciphers(), 1);
    }

    /** The key store's ciphers, for its own keys only (a public key by its encoding, as one read back from a certificate). */
    static final class Ciphers extends Provider {
        private static final long serialVersionUID = 1L;

        Ciphers() {
            super("AndroidKeyStoreCiphers", "1.0", "the device key store's ciphers");
            putService(new Service(this, "Cipher", "RSA/ECB/OAEPWithSHA-256AndMGF1Padding", Oaep.class.getName(), null, null) {
                @Override
                public boolean supportsParameter(Object key) {
                    for (KeyPair pair : PAIRS.values()) {
                        if (pair.getPrivate().equals(key) || key instanceof PublicKey
                                && Arrays.equals(pair.getPublic().getEncoded(), ((PublicKey) key).getEncoded())) return true;
                    }
                    return false;
                }
            });
        }
    }

    /** OAEP with SHA-256, as RSA/ECB/OAEPWithSHA-256AndMGF1Padding; MGF1 with SHA-1 unless the caller gives parameters. */
    public static final class Oaep extends CipherSpi {
        private static final OAEPParameterSpec DEVICE = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
        private final Cipher rsa;

        public Oaep() throws GeneralSecurityException {
            rsa = Cipher.getInstance("RSA/ECB/OAEPPadding", "SunJCE");
        }

        @Override
        protected void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException {
            try {
                rsa.init(mode, key, DEVICE, random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeyException(e);
            }
        }

        @Override
        protected void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            rsa.init(mode, key, params == null ? DEVICE : params, random);
        }

        @Override
        protected void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            rsa.init(mode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] in, int offset, int length) { return rsa.update(in, offset, length); }
        @Override
        protected int engineUpdate(byte[] in, int offset, int length, byte[] out, int outOffset) throws ShortBufferException {
            return rsa.update(in, offset, length, out, outOffset);
        }
        @Override
        protected byte[] engineDoFinal(byte[] in, int offset, int length) throws IllegalBlockSizeException, BadPaddingException {
            return rsa.doFinal(in, offset, length);
        }
        @Override
        protected int engineDoFinal(byte[] in, int offset, int length, byte[] out, int outOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return rsa.doFinal(in, offset, length, out, outOffset);
        }
        @Override
        protected void engineSetMode(String mode) { }
        @Override
        protected void engineSetPadding(String padding) { }
        @Override
        protected int engineGetBlockSize() { return 0; }
        @Override
        protected int engineGetOutputSize(int length) { return rsa.getOutputSize(length); }
        @Override
        protected byte[] engineGetIV() { return null; }
        @Override
        protected AlgorithmParameters engineGetParameters() { return rsa.getParameters(); }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            SPECS.put(alias, (KeyGenParameterSpec) params);
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // The spec's key size is not applied: the pair has SunRsaSign's default size while
                // KeyInfo reports the spec's size, whereas the device makes a key of the size
                // asked for.
                KeyPair pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").generateKeyPair();
                PAIRS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Info extends KeyFactorySpi {
        @Override
        protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> type) throws InvalidKeySpecException {
            for (Map.Entry<String, KeyPair> e : PAIRS.entrySet()) {
                if (!key.equals(e.getValue().getPrivate()) && !key.equals(e.getValue().getPublic()) || !type.isAssignableFrom(KeyInfo.class)) continue;
                KeyGenParameterSpec s = SPECS.get(e.getKey());
                return type.cast(new KeyInfo(e.getKey(), true, KeyProperties.ORIGIN_GENERATED, s.getKeySize(), null, null, null,
                        s.getPurposes(), s.getEncryptionPaddings(), s.getSignaturePaddings(), s.getDigests(), s.getBlockModes(),
                        s.isUserAuthenticationRequired(), s.getUserAuthenticationValidityDurationSeconds(), s.getUserAuthenticationType(),
                        false, false, false, false, false, false, KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT,
                        KeyProperties.UNRESTRICTED_USAGE_COUNT));
            }
            throw new InvalidKeySpecException("not a key of this key store");
        }

        @Override
        protected PublicKey engineGeneratePublic(KeySpec spec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("the key store makes its own keys");
        }

        @Override
        protected PrivateKey engineGeneratePrivate(KeySpec spec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("the key store makes its own keys");
        }

        @Override
        protected Key engineTranslateKey(Key key) {
            return key;
        }
    }

    public static final class SecretGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            spec = (KeyGenParameterSpec) params;
        }

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256);
                SecretKey key = generator.generateKey();
                SECRETS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            if (SECRETS.containsKey(alias)) return SECRETS.get(alias);
            return PAIRS.containsKey(alias) ? PAIRS.get(alias).getPrivate() : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            if (!PAIRS.containsKey(alias)) return null;
            PublicKey key = PAIRS.get(alias).getPublic();
            // A plain Certificate, not the X509Certificate that the device's key store returns,
            // and its verify accepts any key without checking a signature.
            return new Certificate("X.509") {
                public byte[] getEncoded() { return key.getEncoded(); }
                public void verify(PublicKey k) { }
                public void verify(PublicKey k, String sigProvider) { }
                public String toString() { return "certificate of " + alias; }
                public PublicKey getPublicKey() { return key; }
            };
        }

        @Override
        public boolean engineContainsAlias(String alias) { return PAIRS.containsKey(alias) || SECRETS.containsKey(alias); }
        @Override
        public Enumeration<String> engineAliases() {
            Set<String> all = new HashSet<>(PAIRS.keySet());
            all.addAll(SECRETS.keySet());
            return Collections.enumeration(all);
        }
        @Override
        public int engineSize() { return PAIRS.size() + SECRETS.size(); }
        @Override
        public void engineDeleteEntry(String alias) { PAIRS.remove(alias); SECRETS.remove(alias); }
        @Override
        public boolean engineIsKeyEntry(String alias) { return engineContainsAlias(alias); }
        @Override
        public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate c = engineGetCertificate(alias);
            return c == null ? null : new Certificate[] {c};
        }
        /**
         * No creation date is kept, so this always gives null; the device's key store gives the
         * date the entry was made.
         */
        @Override
        public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Nothing can be imported here; the device's key store accepts keys and trusted
         * certificates through these calls.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override
        public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override
        public void engineStore(OutputStream stream, char[] password) { }
        @Override
        public void engineLoad(InputStream stream, char[] password) { }
    }
}
