/*
 * A checked exception that can only be built through the from factories, which store the code and
 * an optional cause.
 */
package com.talvarel.tuoficinaonline.support.exceptions;

/**
 * Carries a screen error code chosen by an interactor, with the failure that caused it.
 * CodeExceptionParser reads the code back.
 */
public class CodeException extends Exception {

    /**
     * Package-private, so CodeExceptionParser in the same package reads it directly.
     */
    final int code;

    private CodeException(int code, Throwable cause) {
        // Example: code 3 gives the message "code 3".
        super("code " + code, cause);
        this.code = code;
    }

    public static CodeException from(int code, Throwable cause) {
        return new CodeException(code, cause);
    }

    public static CodeException from(int code) {
        return new CodeException(code, null);
    }
}
