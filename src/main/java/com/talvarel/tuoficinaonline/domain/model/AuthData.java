/*
 * Holds an access token and a refresh token with their lifetime and the moment they were obtained.
 * Every field has a setter, so a token refresh can update one instance in place.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class AuthData {

    private String refreshToken;
    private String accessToken;
    private long expiresIn;
    private long obtainAt;

    /**
     * Takes the access token first and the refresh token second, the reverse of the field
     * declaration order; swapping them still compiles.
     */
    public AuthData(String accessToken, String refreshToken, long expiresIn, long obtainAt) {
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.obtainAt = obtainAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getObtainAt() {
        return obtainAt;
    }

    public void setObtainAt(long obtainAt) {
        this.obtainAt = obtainAt;
    }

    /**
     * Two instances are equal only when all four fields match; a null token equals only another
     * null token.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // AuthData.
        if (o == null || getClass() != o.getClass()) return false;

        AuthData authData = (AuthData) o;

        // The cheap long comparisons run before the string comparisons.
        if (expiresIn != authData.expiresIn) return false;
        if (obtainAt != authData.obtainAt) return false;
        if (refreshToken != null ? !refreshToken.equals(authData.refreshToken) : authData.refreshToken != null)
            return false;
        return accessToken != null ? accessToken.equals(authData.accessToken) : authData.accessToken == null;

    }
}
