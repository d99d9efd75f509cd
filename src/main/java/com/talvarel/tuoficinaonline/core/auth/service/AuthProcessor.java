/*
 * Builds the ResponseProcessor parsers that turn auth responses into results: one reads a name
 * string, and three build AuthData from token responses with different validation. Each parser
 * hands a private response class to JsonProcessor and maps the parsed object in a lambda.
 */
package com.talvarel.tuoficinaonline.core.auth.service;

import com.talvarel.tuoficinaonline.core.internal.support.netclient.JsonProcessor;
import com.talvarel.tuoficinaonline.core.internal.support.netclient.TransformerException;
import com.talvarel.tuoficinaonline.domain.model.AuthData;
import com.talvarel.tuoficinaonline.support.StringUtils;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

class AuthProcessor {

    /**
     * Used by AuthService.verify; it parses a VerifyNet and returns its name field.
     */
    static ResponseProcessor<String> getAppVersionNet() {
        return JsonProcessor.process(
                VerifyNet.class,
                null,
                data -> data.name,
                null
        );

    }

    static ResponseProcessor<AuthData> getAuthData() {
        return JsonProcessor.process(
                AuthNet.class,
                null,
                data -> {
                    // Null data or an empty access token fails the parse with
                    // TransformerException, so access gets no AuthData that lacks an access token.
                    if (data == null || StringUtils.isNullOrEmpty(data.access_token))
                        throw new TransformerException("Not valid data");

                    return new AuthData(data.access_token, data.refresh_token, data.expires_in, data.obtain_at);
                },
                null
        );
    }
    /**
     * Used for refresh; unlike getAuthData, it maps the fields as they are without checking them.
     */
    static ResponseProcessor<AuthData> getAuthDataRefresh() {
        return JsonProcessor.process(
                AuthNet.class,
                null,
                data -> new AuthData(data.access_token, data.refresh_token, data.expires_in, data.obtain_at),
                null
        );
    }

    static ResponseProcessor<AuthData> getAuthDataSimulate() {
        return JsonProcessor.process(
                SimulateNet.class,
                null,
                net -> {
                    if(StringUtils.isNullOrEmpty(net.simulate_token))
                        throw new TransformerException("Not valid data");
                    // The simulate response holds only a token, so the rest is fixed: an empty
                    // refresh token, Long.MAX_VALUE for expires_in, and obtain_at from the local
                    // clock at parse time.
                    return new AuthData(net.simulate_token, "", Long.MAX_VALUE, System.currentTimeMillis());
                },
                null
        );
    }

    private class VerifyNet {
        String name;

        VerifyNet(String name) {
            this.name = name;
        }
    }

    /**
     * The fields mirror the token response and are copied one to one into AuthData.
     */
    private class AuthNet {
        String access_token;
        String refresh_token;

        long expires_in;
        long obtain_at;

        AuthNet(String access_token, String refresh_token, long expires_in, long obtain_at) {
            this.access_token = access_token;
            this.refresh_token = refresh_token;
            this.expires_in = expires_in;
            this.obtain_at = obtain_at;
        }
    }

    private class SimulateNet {
        String simulate_token;

        SimulateNet(String simulate_token) {
            this.simulate_token = simulate_token;
        }
    }

}
