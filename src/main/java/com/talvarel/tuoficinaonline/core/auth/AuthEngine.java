/*
 * Runs the authentication flows on top of a network-backed AuthService, keeping results in the
 * shared Token store and, after a login, in the User store. Each public method first rejects null
 * or empty arguments with an unchecked IllegalStateException, not AuthException, and then
 * delegates. access and simulate store the returned AuthData in token before seeding the user
 * record, so the token stays set even if saving the user fails. refresh is synchronized, skips the
 * request when the caller's access token is no longer the stored one, and reports failures only to
 * the logger.
 */
package com.talvarel.tuoficinaonline.core.auth;

import com.talvarel.tuoficinaonline.core.auth.service.AuthService;
import com.talvarel.tuoficinaonline.core.deps.Logger;
import com.talvarel.tuoficinaonline.core.internal.token.Token;
import com.talvarel.tuoficinaonline.core.internal.token.TokenException;
import com.talvarel.tuoficinaonline.core.nethelper.NetClientHandlerRequester;
import com.talvarel.tuoficinaonline.core.user.User;
import com.talvarel.tuoficinaonline.core.user.UserException;
import com.talvarel.tuoficinaonline.domain.model.AuthData;
import com.talvarel.tuoficinaonline.domain.model.UserData;
import com.talvarel.tuoficinaonline.support.StringUtils;

/**
 * CORE AUTH PROVIDER
 */
public class AuthEngine implements Auth {

    /**
     * Created here from the requester passed to the constructor, so every network call of this
     * engine goes through that one requester.
     */
    private final AuthService service;
    private final Token token;
    private final User user;
    private final Logger logger;

    private static final String TAG = "AUTH_ENGINE";

    public AuthEngine(NetClientHandlerRequester netClientHandlerRequester, Token token, User user, Logger logger) {
        this.service = new AuthService(netClientHandlerRequester);
        this.token = token;
        this.user = user;
        this.logger = logger;
    }

    @Override
    public void requestPassword(String username, boolean passport) throws AuthException {
        if (StringUtils.isNullOrEmpty(username))
            throw new IllegalStateException("username cant be null or empty");
        service.requestPassword(username, passport);
    }

    @Override
    public void restorePassword(String password, boolean isRegister) throws AuthException {
        if (StringUtils.isNullOrEmpty(password))
            throw new IllegalStateException("password can not be null or empty");
        service.restorePassword(password, isRegister);
    }

    @Override
    public void saveRestoreToken(String resetToken) throws AuthException {
        if (StringUtils.isNullOrEmpty(resetToken))
            throw new IllegalStateException("resetToken can not be null or empty");
        // Only stores the token locally through Token; no network request is made here.
        token.setRestorePasswordToken(resetToken);
    }

    @Override
    public String verify(String username, String contractNumber, boolean passport) throws AuthException {
        if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(contractNumber))
            throw new IllegalStateException("username or contractNumber cant be null or empty");
        return service.verify(username, contractNumber, passport);
    }

    @Override
    public void register(String username, String contractNumber, String password, String email, boolean passport) throws AuthException {
        // All four values are checked, although the message names only email and password.
        if (StringUtils.isNullOrEmpty(username)
                || StringUtils.isNullOrEmpty(contractNumber)
                || StringUtils.isNullOrEmpty(password)
                || StringUtils.isNullOrEmpty(email))
            throw new IllegalStateException("email or password can not be null or empty");
        service.register(username, contractNumber, password, email, passport);
    }

    /**
     * Synchronized so concurrent callers holding the same expired token refresh one at a time; the
     * check below then lets the later callers return without a second request.
     */
    @Override
    synchronized public void refresh(String accessTokenInUse) {
        try {
            // A mismatch means the stored access token was replaced after the caller read it, so
            // nothing is sent; e.g. two threads fail with token A, the first refreshes to B, and
            // the second finds B stored and returns.
            if (!token.getAccessToken().equals(accessTokenInUse))
                return;

            String refreshToken = token.getRefreshToken();
            if (StringUtils.isNullOrEmpty(refreshToken))
                throw new IllegalStateException("refresh token not valid");

            AuthData authData = service.refresh(refreshToken);
            token.setAuthData(authData);

        } catch (IllegalStateException | TokenException | AuthException e) {
            // Failures are logged and swallowed, so a caller learns of a failed refresh only by
            // finding the stored token unchanged.
            logger.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void access(String username, String password, boolean passport) throws AuthException {
        if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(password))
            throw new IllegalStateException("username or pass cant be null or empty");

        try {
            // An AuthException from the service, including mapped network errors, propagates
            // unchanged; only local storage failures are wrapped below.
            AuthData authData = service.access(username, password, passport);
            token.setAuthData(authData);
            // Runs after the token is stored, so a UserException here leaves the new auth data
            // saved.
            user.saveUser(UserData.newInitialInstance(username));
        } catch (UserException e) {
            // Wrapped without a reason code, so the reason is Integer.MIN_VALUE; TokenException
            // below is wrapped the same way after being logged.
            throw AuthException.of(e);
        } catch (TokenException e) {
            logger.error(TAG, e.getMessage(), e);
            throw AuthException.of(e);
        }
    }

    @Override
    public void simulate(String username, String password, String clientId) throws AuthException {
        if (StringUtils.isNullOrEmpty(username) || StringUtils.isNullOrEmpty(password) || StringUtils.isNullOrEmpty(clientId))
            throw new IllegalStateException("username or pass cant be null or empty");
        try {
            // Same sequence as access, but the request also carries clientId and the AuthData
            // comes from the simulate parser.
            AuthData authData = service.simulate(username, password, clientId);
            token.setAuthData(authData);
            user.saveUser(UserData.newInitialInstance(username));
        } catch (UserException e) {
            throw AuthException.of(e);
        } catch (TokenException e) {
            logger.error(TAG, e.getMessage(), e);
            throw AuthException.of(e);
        }
    }

    @Override
    public void remove() {
        // Clears stored auth data only; the saved user record is not touched here.
        token.removeAuthData();
    }
}
