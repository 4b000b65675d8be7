package stubhost;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stand-in for the device's key store, which Robolectric lacks: the "AndroidKeyStore" as Android provides it to apps.
 * RSA key pairs made by {@code KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")} and AES keys made by
 * {@code KeyGenerator.getInstance("AES", "AndroidKeyStore")} under their spec's alias, read back through
 * {@code KeyStore.getInstance("AndroidKeyStore")}. Kept in memory for this process.
 */
public final class HostKeyStore extends Provider {
    private static final long serialVersionUID = 1L;
    static final Map<String, KeyPair> PAIRS = new ConcurrentHashMap<>();
    static final Map<String, SecretKey> SECRETS = new ConcurrentHashMap<>();

    HostKeyStore() {
        super("AndroidKeyStore", "1.0", "the device key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
        put("KeyGenerator.AES", SecretGenerator.class.getName());
    }

    /** Makes the key store available to the app, as it is on a device. */
    public static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new HostKeyStore());
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPair pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").generateKeyPair();
                PAIRS.put(alias, pair);
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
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
        @Override
        public Date engineGetCreationDate(String alias) { return null; }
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
