/*
 * Builds the HTTP Request for each auth endpoint: the URL is AppConstants.BASE_URL plus an
 * endpoint path, and POST bodies are small nested value objects serialized to JSON by one shared
 * Gson. The passport flag picks between two paths that differ only by a passport=true query
 * parameter. Each nested class exists only to shape a body; Gson writes its instance fields under
 * their own names, so those field names are the JSON keys the server receives.
 */
package com.talvarel.tuoficinaonline.core.auth.service;

import com.google.gson.Gson;
import com.talvarel.tuoficinaonline.AppConstants;
import com.talvarel.tuoficinaonline.support.netclient.Request;

class AuthRequestProvider {
    /**
     * Patterns for String.format, where the first %s is the username and the second the contract
     * number.
     */
    private static final String VERIFY_NIF_ENDPOINT = "/auth/verify?username=%s&contract_number=%s";
    private static final String VERIFY_PASSPORT_ENDPOINT = "/auth/verify?username=%s&contract_number=%s&passport=true";
    private static final String REQUEST_NIF_ENDPOINT = "/auth/requestPassword";
    private static final String REQUEST_PASSPORT_ENDPOINT = "/auth/requestPassword?passport=true";
    /**
     * Request, register and access paths come in pairs whose passport form adds passport=true,
     * while refresh, simulate and restore-password have one form only.
     */
    private static final String REGISTER_PASSPORT_ENDPOINT = "/auth/register?passport=true";
    private static final String REFRESH_ENDPOINT = "/auth/refresh";
    private static final String ACCESS_NIF_ENDPOINT = "/auth/access";
    private static final String ACCESS_PASSPORT_ENDPOINT = "/auth/access?passport=true";
    private static final String ACCESS_SIMULATE_ENDPOINT = "/auth/simulate";
    private static final String REGISTER_NIF_ENDPOINT = "/auth/register";
    private static final String RESTORE_PASSWORD_ENDPOINT = "/auth/restore-password";
    private static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Gson instances are thread-safe, so one static instance serves all calls.
     */
    private static final Gson GSON = new Gson();

    /**
     * POST with a body holding only the username, e.g. {"username":"u1"}; passport switches it to
     * the passport=true path.
     */
    static Request provideRequestPassword(final String username, final boolean passport) {
        String endpoint = passport
                ? REQUEST_PASSPORT_ENDPOINT
                : REQUEST_NIF_ENDPOINT;

        final UserPassword user = new UserPassword.Builder()
                .setUsername(username).build();

        // Gson leaves out null fields by default, so a null username would give an empty object
        // {}.
        final Request.Body body = Request.Body.from(CONTENT_TYPE_JSON,
                GSON.toJson(user).getBytes());

        return new Request.Builder(AppConstants.BASE_URL + endpoint)
                .method(Request.Method.POST)
                .body(body)
                .build();
    }

    /**
     * GET with both values in the query string and no body, with passport=true appended as a third
     * parameter when passport is set; e.g. username u1 and contract c9 give
     * /auth/verify?username=u1&contract_number=c9.
     */
    static Request provideVerify(String username, String contractNumber, boolean passport) {
        final String endpoint = passport
                ? String.format(VERIFY_PASSPORT_ENDPOINT, username, contractNumber)
                : String.format(VERIFY_NIF_ENDPOINT, username, contractNumber);

        // No body is attached, so no content type is set for verify.
        return new Request.Builder(AppConstants.BASE_URL + endpoint)
                .method(Request.Method.GET)
                .build();
    }

    /**
     * POST whose body has the username, password, contract_number and email keys; the contract
     * value goes under contract_number.
     */
    static Request provideRegister(String username, String contract, String password, String email, boolean passport) {
        String endpoint = passport
                ? REGISTER_PASSPORT_ENDPOINT
                : REGISTER_NIF_ENDPOINT;

        final UserRegister user = new UserRegister.Builder()
                .setUsername(username)
                .setContract_number(contract)
                .setPassword(password)
                .setEmail(email).build();

        final Request.Body body = Request.Body.from(CONTENT_TYPE_JSON,
                GSON.toJson(user).getBytes());

        return new Request.Builder(AppConstants.BASE_URL + endpoint)
                .method(Request.Method.POST)
                .body(body)
                .build();
    }

    /**
     * Token here is the nested class below, not a token store; its single field makes the body
     * {"refresh_token": ...}.
     */
    static Request provideRefresh(String refreshToken) {
        String url = AppConstants.BASE_URL + REFRESH_ENDPOINT;

        final Token token = new Token.Builder()
                .setRefresh_token(refreshToken)
                .build();

        final Request.Body body = Request.Body.from(CONTENT_TYPE_JSON, GSON.toJson(token).getBytes());

        return new Request.Builder(url)
                .method(Request.Method.POST)
                .body(body)
                .build();
    }

    /**
     * POST with username and password in the body; passport picks /auth/access?passport=true over
     * /auth/access.
     */
    static Request provideAccess(String username, String password, boolean passport) {
        String endpoint = passport
                ? ACCESS_PASSPORT_ENDPOINT
                : ACCESS_NIF_ENDPOINT;

        final UserAccess user = new UserAccess.Builder()
                .setUsername(username)
                .setPassword(password)
                .build();

        final Request.Body body = Request.Body.from(CONTENT_TYPE_JSON,
                GSON.toJson(user).getBytes());

        return new Request.Builder(AppConstants.BASE_URL + endpoint)
                .method(Request.Method.POST)
                .body(body)
                .build();
    }

    /**
     * A single endpoint with no passport variant; the body carries username, password and the
     * client id under the key customer.
     */
    static Request provideSimulate(String username, String password, String clientId) {
        String url = AppConstants.BASE_URL + ACCESS_SIMULATE_ENDPOINT;

        final UserSimulate user = new UserSimulate.Builder()
                .setUsername(username)
                .setPassword(password)
                .setClientId(clientId)
                .build();

        final Request.Body body = Request.Body.from(CONTENT_TYPE_JSON,
                GSON.toJson(user).getBytes());

        return new Request.Builder(url)
                .method(Request.Method.POST)
                .body(body)
                .build();
    }

    /**
     * No username or token goes into this body; it holds only origin, password and isRegister.
     */
    static Request provideRestorePassword(String password, boolean isRegister) {
        String url = AppConstants.BASE_URL + RESTORE_PASSWORD_ENDPOINT;

        final PasswordAccess user = new PasswordAccess.Builder()
                .setPassword(password)
                .setIsRegister(isRegister)
                .build();

        final Request.Body body = Request.Body.from(CONTENT_TYPE_JSON,
                GSON.toJson(user).getBytes());

        return new Request.Builder(url)
                .method(Request.Method.POST)
                .body(body)
                .build();
    }

    /**
     * Body for requestPassword, in which only username is serialized.
     */
    private static class UserPassword {
        UserPassword(Builder builder) {
            this.username = builder.username;
        }

        private final String username;

        /**
         * The builders are mutable holders; each build creates a new immutable body from the
         * values set so far, and unset fields stay null, so Gson leaves them out of the JSON.
         */
        static class Builder {
            String username;

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public UserPassword build() {
                return new UserPassword(this);
            }
        }
    }

    /**
     * Body for register; the Builder collects the four values and build copies them into final
     * fields.
     */
    private static class UserRegister {
        UserRegister(Builder builder) {
            this.username = builder.username;
            this.password = builder.password;
            this.contract_number = builder.contract_number;
            this.email = builder.email;
        }

        private final String username;
        private final String password;
        /**
         * The field named contract_number gives the JSON key of the same name.
         */
        private final String contract_number;
        private final String email;

        static class Builder {
            String username;
            String password;
            String contract_number;
            String email;

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public Builder setContract_number(String contract_number) {
                this.contract_number = contract_number;
                return this;
            }

            public Builder setEmail(String email) {
                this.email = email;
                return this;
            }

            public UserRegister build() {
                return new UserRegister(this);
            }
        }
    }

    /**
     * Body for refresh, holding only refresh_token.
     */
    private static class Token {
        Token(Builder builder) {
            this.refresh_token = builder.refresh_token;
        }

        private final String refresh_token;

        static class Builder {
            String refresh_token;

            public Builder setRefresh_token(String refresh_token) {
                this.refresh_token = refresh_token;
                return this;
            }

            public Token build() {
                return new Token(this);
            }
        }
    }

    /**
     * Body for access, with username and password keys.
     */
    private static class UserAccess {
        UserAccess(Builder builder) {
            this.username = builder.username;
            this.password = builder.password;
        }

        private final String username;
        private final String password;

        static class Builder {
            String username;
            String password;

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public UserAccess build() {
                return new UserAccess(this);
            }
        }
    }

    /**
     * Body for simulate; the builder's clientId is stored as customer, and customer is the key
     * Gson writes.
     */
    private static class UserSimulate {
        UserSimulate(Builder builder) {
            this.username = builder.username;
            this.password = builder.password;
            this.customer = builder.clientId;

        }

        private final String username;
        private final String password;
        private final String customer;

        static class Builder {
            String username;
            String password;
            String clientId;

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            /**
             * The parameter is named customer but fills the builder's clientId field.
             */
            public Builder setClientId(String customer) {
                this.clientId = customer;
                return this;
            }

            public UserSimulate build() {
                return new UserSimulate(this);
            }
        }
    }

    /**
     * Body for restorePassword; unlike the other bodies, it also carries a constant origin field.
     */
    private static class PasswordAccess {
        PasswordAccess(Builder builder) {
            this.password = builder.password;
            this.isRegister = builder.isRegister;
        }

        /**
         * An instance field with a fixed value, so Gson includes it and every restore body carries
         * AppConstants.APP_ORIGIN as origin.
         */
        private final String origin = AppConstants.APP_ORIGIN;
        private final String password;
        /**
         * A primitive, so it is sent as false when setIsRegister is never called.
         */
        private final boolean isRegister;

        static class Builder {

            String password;
            boolean isRegister;

            public PasswordAccess.Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public PasswordAccess.Builder setIsRegister(boolean isRegister) {
                this.isRegister = isRegister;
                return this;
            }

            public PasswordAccess build() {
                return new PasswordAccess(this);
            }
        }
    }
}
