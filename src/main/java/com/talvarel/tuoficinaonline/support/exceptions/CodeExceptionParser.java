/*
 * Walks a throwable's cause chain to find the code that a CodeException carries.
 */
package com.talvarel.tuoficinaonline.support.exceptions;

/**
 * Reads the screen error code out of a failure.
 */
public final class CodeExceptionParser {

    /**
     * Returned when no CodeException is found; screen codes are positive, so it matches none.
     */
    private static final int NO_CODE = 0;

    private CodeExceptionParser() {
    }

    /**
     * The code of the first CodeException in the cause chain (the throwable itself first), or
     * NO_CODE.
     */
    public static int codeParser(Throwable throwable) {
        // Example: a RuntimeException wrapping CodeException.from(4) gives 4; a null throwable
        // skips the loop and gives NO_CODE.
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof CodeException)
                return ((CodeException) t).code;
        }
        return NO_CODE;
    }
}
