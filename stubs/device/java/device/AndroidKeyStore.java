// Stand-in for the device's "AndroidKeyStore" security provider, which Robolectric lacks: the key store
// (load, containsAlias, getKey, deleteEntry), its AES KeyGenerator (inited with a KeyGenParameterSpec) and the
// "AES/CBC/PKCS7Padding" cipher its keys work with. Keys are plain AES keys kept in memory by alias; the cipher
// is the JDK's AES/CBC (PKCS#5 and PKCS#7 padding are the same for AES). Device.install() registers it.
package device;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class AndroidKeyStore extends Provider {

    /**
     * Keys live only in this map and are lost with the process, while the device's key store keeps
     * them across restarts.
     */
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "device stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
        put("Cipher.AES/CBC/PKCS7Padding", AesCbc.class.getName());
    }

    public static final class Store extends KeyStoreSpi {
        @Override public void engineLoad(InputStream stream, char[] password) { }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        /**
         * This gives back the plain AES key, whose bytes can be read, while the device's key store
         * gives keys whose getEncoded() returns null.
         */
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        /**
         * Importing keys is refused here, while the device's key store accepts secret keys given
         * with KeyProtection.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException(); }
    }

    /** Makes a key and stores it under the spec's alias, as the device's key store does. */
    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        /**
         * Only the alias and size are used; the spec's purposes, block modes, paddings and
         * user-authentication needs are not enforced, as the device's key store does. A params
         * object of another type fails the cast here, while the device's key store throws
         * InvalidAlgorithmParameterException.
         */
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
        @Override protected void engineInit(SecureRandom random) { throw new UnsupportedOperationException("a KeyGenParameterSpec is needed"); }
        @Override protected void engineInit(int keysize, SecureRandom random) { throw new UnsupportedOperationException("a KeyGenParameterSpec is needed"); }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                aes.init(spec.getKeySize() > 0 ? spec.getKeySize() : 128);
                SecretKey key = aes.generateKey();
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** AES/CBC with PKCS#7 padding, done by the JDK's AES/CBC/PKCS5Padding. */
    public static final class AesCbc extends CipherSpi {
        private final Cipher jdk;

        public AesCbc() throws Exception {
            jdk = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
        }

        @Override protected void engineSetMode(String mode) { }
        @Override protected void engineSetPadding(String padding) { }
        @Override protected int engineGetBlockSize() { return jdk.getBlockSize(); }
        @Override protected int engineGetOutputSize(int inputLen) { return jdk.getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return jdk.getIV(); }
        @Override protected AlgorithmParameters engineGetParameters() { return jdk.getParameters(); }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
            jdk.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            // A caller's IV is taken for encryption here, while the device's cipher makes its own
            // random IV and rejects a given one unless randomized encryption is turned off in the
            // key's spec.
            jdk.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException {
            jdk.init(opmode, key, params, random);
        }

        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) { return jdk.update(input, offset, len); }

        @Override
        protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) throws javax.crypto.ShortBufferException {
            return jdk.update(input, offset, len, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int len) throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return jdk.doFinal(input, offset, len);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return jdk.doFinal(input, offset, len, output, outputOffset);
        }
    }
}
