/*
 * Persists login credentials in encrypted form. saveData turns name and password into JSON,
 * encrypts it with the injected cipher and stores the result inside a UserData record under one
 * fixed key. retrieveData reverses that path: it loads the record, decrypts its ciphertext with
 * its IV and parses the JSON back into credentials. Cipher failures surface as CryptoException.
 */
package com.talvarel.tuoficinaonline.core.crypto;

import com.google.gson.Gson;
import com.talvarel.tuoficinaonline.core.deps.Cipher;
import com.talvarel.tuoficinaonline.core.deps.CipherException;
import com.talvarel.tuoficinaonline.domain.model.AesCbcEncryptResultData;
import com.talvarel.tuoficinaonline.domain.model.UserCredentialData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;

import java.io.UnsupportedEncodingException;

public class CryptoEngine implements Crypto {

    private static final Gson gson = new Gson();

    /**
     * Single storage key, so only one user's record is kept and each save replaces it.
     */
    private static final String USER = "USER";

    private final KeyValueKeeper keyValueKeeper;
    private final Cipher cipher;

    private static final String CHARSET = "UTF8";

    public CryptoEngine(KeyValueKeeper keyValueKeeper, Cipher cipher) {
        this.keyValueKeeper = keyValueKeeper;
        this.cipher = cipher;
    }

    @Override
    public void saveData(String userName, String password, boolean isTouchId) throws CryptoException {
        final UserCredentialData userCredential = UserCredentialData.newInstance(userName, password);

        final String data = gson.toJson(userCredential);

        try {
            // Encryption runs before any store access, so a CipherException leaves the stored
            // record untouched.
            final AesCbcEncryptResultData aesCbcEncryptResultData = cipher.encryptDataBySecretKey(data);
            // With the touch-id flag, the new ciphertext is merged into the already stored user.
            // Otherwise a fresh record holding only the credentials replaces it.
            if (isTouchId) {
                updatedUserCredentials(aesCbcEncryptResultData);
            } else {
                saveUserCredentials(aesCbcEncryptResultData);
            }
        } catch (CipherException e) {
            throw CryptoException.of(e);
        }
    }

    private void updatedUserCredentials(AesCbcEncryptResultData aesCbcEncryptResultData) {
        // Passes null as the default, so retrieveActualUser may receive null when no user has been
        // saved yet.
        final UserData userRetrieved = keyValueKeeper.load(USER, null, UserData.class);
        final UserData userData = UserData.retrieveActualUser(userRetrieved, aesCbcEncryptResultData);
        keyValueKeeper.save(USER, userData);
    }

    private void saveUserCredentials(AesCbcEncryptResultData aesCbcEncryptResultData) {
        final UserData userData = UserData.userCredentials(aesCbcEncryptResultData);
        keyValueKeeper.save(USER, userData);
    }

    @Override
    public UserCredentialData retrieveData() throws CryptoException {

        try {
            final AesCbcEncryptResultData aesCbcEncryptResultData = loadCredentials();
            final byte[] dataDecrypted = cipher.decryptDataBySecretKey(aesCbcEncryptResultData.encodeResult, aesCbcEncryptResultData.iV);

            String dataParsed = null;
            // Decryption can yield null. Then dataParsed stays null, and since Gson returns null
            // for a null string, the method returns null rather than throwing.
            if (dataDecrypted != null) {
                try {
                    dataParsed = new String(dataDecrypted, CHARSET);
                } catch (UnsupportedEncodingException e) {
                    throw CryptoException.of(new IllegalStateException("No supported encoding"));
                }
            }
            final UserCredentialData userCredentialData = gson.fromJson(dataParsed, UserCredentialData.class);

            return userCredentialData;
        } catch (CipherException e) {
            throw CryptoException.of(e);
        }

    }

    private AesCbcEncryptResultData loadCredentials() throws CryptoException {
        final UserData userData = keyValueKeeper.load(USER, null, UserData.class);
        // Without a stored user there is no ciphertext or IV to decrypt, so this fails early as a
        // CryptoException.
        if (userData == null) {
            throw CryptoException.of(new IllegalStateException("No user found to load credentials"));
        }
        return userData.credentials;
    }
}
