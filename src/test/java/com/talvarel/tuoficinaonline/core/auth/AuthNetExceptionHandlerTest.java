/*
 * Calls tryObtainNetAuthException on NetClientExceptions made from a status and a body, and reads
 * the reason of the AuthException it returns. A known code in the body decides first. Without one,
 * the parsed status decides, and if nothing maps the reason is Integer.MIN_VALUE.
 */
package com.talvarel.tuoficinaonline.core.auth;

import com.talvarel.tuoficinaonline.support.netclient.NetClientException;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The error-code mapping of the auth calls: the body's code first, then the parsed status. */
public class AuthNetExceptionHandlerTest {

    @Test
    public void bodyCodesMapToTheirReasons() {
        assertEquals(AuthException.REASON_USER_ALREADY_EXIT, reason(409, "{\"code\":\"user_already_exist\"}"));
        assertEquals(AuthException.REASON_WRONG_USERNAME_CONTRACT_NUMBER, reason(404, "{\"code\":\"wrong_user_or_contract\"}"));
        assertEquals(AuthException.REASON_USER_REGISTER_IN_OOLV2, reason(409, "{\"code\":\"user_already_register_in_OOLv2\"}"));
        // The body's code wins over the status.
        assertEquals(AuthException.REASON_USER_ALREADY_EXIT, reason(-4, "{\"code\":\"user_already_exist\"}"));
    }

    @Test
    public void parsedStatusesMapWhenTheBodyHasNoKnownCode() {
        assertEquals(AuthException.REASON_NOT_CONNECTED, reason(-5, null));
        assertEquals(AuthException.REASON_BAD_REQUEST, reason(-4, "{\"code\":\"invalid_credentials\"}"));
        // invalid_token with status -3 and a non-JSON body with status -1 both map to nothing and
        // give Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, reason(-3, "{\"code\":\"invalid_token\"}"));
        assertEquals(Integer.MIN_VALUE, reason(-1, "not json"));
    }

    /**
     * Throws the returned AuthException so the catch can read its reason. Headers are always empty
     * here.
     */
    private static int reason(int status, String body) {
        try {
            throw AuthNetExceptionHandler.tryObtainNetAuthException(NetClientException.of(status, body, Collections.emptyMap()));
        } catch (AuthException e) {
            return e.reason;
        }
    }
}
