package com.talvarel.tuoficinaonline.core.auth;

public interface Auth {

    void remove();

    /**
     * This action request to backend renew access token
     * @param accessToken old expired access token to request the refresh
     */
    void refresh(String accessToken);

    void saveRestoreToken(String resetToken) throws AuthException;

    /**
     * Only validates the inputs and passes on the server result; an empty username or contract
     * number throws IllegalStateException before any request.
     */
    String verify(String username, String contractNumber, boolean passport) throws AuthException;

    void access(String username, String password, boolean passport) throws AuthException;

    void register(String username, String contractNumber, String password, String email, boolean passport)
            throws AuthException;

    void requestPassword(String username, boolean passport) throws AuthException;

    void simulate(String username, String password, String clientId) throws AuthException;

    /**
     * isRegister is sent in the request body next to the new password.
     */
    void restorePassword(String password, boolean isRegister) throws AuthException;

}
