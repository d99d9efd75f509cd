/*
 * Keeps AuthData in a key-value store and caches it in memory after the first load. setAuthData
 * and removeAuthData update the cache and the store together. The token getters and
 * isAccessTokenValid all read through getAuthData. The restore-password token is read and written
 * straight through the store, with no cache.
 */
package com.talvarel.tuoficinaonline.core.internal.token;

import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.domain.model.AuthData;
import com.talvarel.tuoficinaonline.support.KeyValueKeeper;

public class TokenEngine implements Token {

    private static final String TAG = "TOKEN_ENGINE";

    private static final String AUTH_KEY = "AUTH_KEY";
    private static final String RESTORE_PASSWORD_KEY = "RESTORE_PASSWORD_KEY";

    private final KeyValueKeeper keyValueKeeper;
    private final Logger logger;
    /**
     * Lazy cache that stays null until a load or set succeeds, so a missing stored value is
     * reloaded on every call.
     */
    private AuthData authData;

    public TokenEngine(KeyValueKeeper keyValueKeeper, Logger logger) {
        this.keyValueKeeper = keyValueKeeper;
        this.logger = logger;
    }


    @Override
    public String getAccessToken() {
        // Without stored auth data there is no token to send.
        if (getAuthData() != null) {
            return getAuthData().getAccessToken();
        } else {
            return "";
        }
    }

    @Override
    public String getRefreshToken() {
        if (getAuthData() != null) {
            return getAuthData().getRefreshToken();
        } else {
            return "";
        }
    }

    @Override
    public AuthData getAuthData() {
        if (authData == null) {
            synchronized (this) {
                authData = keyValueKeeper.load(AUTH_KEY, null, AuthData.class);
            }
        }
        return authData;
    }

    @Override
    public String getRestorePasswordToken() {
        return keyValueKeeper.load(RESTORE_PASSWORD_KEY, null, String.class);
    }

    @Override
    public void setRestorePasswordToken(String restorePasswordToken) {
        keyValueKeeper.save(RESTORE_PASSWORD_KEY, restorePasswordToken);
    }

    @Override
    public synchronized void setAuthData(AuthData auth) throws TokenException {
        // Null is rejected with a logged TokenException; clearing goes through removeAuthData
        // instead.
        if (auth == null) {
            TokenException exception = TokenException.of(new IllegalStateException("AuthData cant be null"));
            logger.error(TAG, exception.getMessage(), exception);
            throw exception;
        }

        // The cache is updated before saving, so readers in this instance see the new value
        // immediately.
        authData = auth;

        keyValueKeeper.save(AUTH_KEY, auth);
    }

    @Override
    public synchronized void removeAuthData() {
        authData = null;
        keyValueKeeper.remove(AUTH_KEY);
    }

    @Override
    public Boolean isAccessTokenValid() {
        // Only checks that auth data exists; token contents and expiry are not examined.
        return getAuthData() != null ;
    }

}
