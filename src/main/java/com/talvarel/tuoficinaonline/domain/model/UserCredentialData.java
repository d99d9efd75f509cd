/*
 * Holds a document string and a password string, built through a nested fluent builder or through
 * a two-argument factory that chains the same builder, so both paths produce equal results.
 */
package com.talvarel.tuoficinaonline.domain.model;

public class UserCredentialData {
    public final String document;
    public final String password;

    public UserCredentialData(UserBuilder userBuilder) {
        document = userBuilder.document;
        password = userBuilder.password;
    }

    /**
     * Shortcut for the common case; it passes nulls through unchanged and does no validation.
     */
    public static UserCredentialData newInstance(final String document, final String password) {
        return new UserBuilder()
                .setDocument(document)
                .setPassword(password)
                .build();
    }

    /**
     * A field whose setter is never called reaches the built object as null.
     */
    public static class UserBuilder {
        String document;
        String password;

        public UserBuilder setDocument(String document) {
            this.document = document;
            return this;
        }

        public UserBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public UserCredentialData build() {
            return new UserCredentialData(this);
        }
    }
}
