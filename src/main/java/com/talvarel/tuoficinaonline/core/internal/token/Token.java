/*
 * Contract for holding authentication data and its tokens, checking whether an access token is
 * valid, and keeping a separate restore-password token.
 */
package com.talvarel.tuoficinaonline.core.internal.token;

import com.talvarel.tuoficinaonline.domain.model.AuthData;

public interface Token {

    String getAccessToken();

    String getRefreshToken();

    AuthData getAuthData();

    void setAuthData(AuthData auth) throws TokenException;

    void removeAuthData();

    Boolean isAccessTokenValid();

    String getRestorePasswordToken();

    void setRestorePasswordToken(String restorePasswordToken);
}
