/*
 * Contract for storing a user's name and password encrypted and reading them back as credentials.
 */
package com.talvarel.tuoficinaonline.core.crypto;

import com.talvarel.tuoficinaonline.domain.model.UserCredentialData;

public interface Crypto {

    void saveData(String userName, String password, boolean isTouchId) throws CryptoException;

    UserCredentialData retrieveData() throws CryptoException;

}
