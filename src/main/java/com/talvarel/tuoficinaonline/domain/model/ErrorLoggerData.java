/*
 * Mutable record of a failed request for logging: request details, response code and body, and
 * class names.
 */
package com.talvarel.tuoficinaonline.domain.model;

import java.util.Map;

public class ErrorLoggerData {
    public String body;
    public String dataClass;
    /**
     * Raw Map type, so keys and values are unchecked Objects.
     */
    public Map headers;
    public String message;
    public String metaClass;
    public String method;
    public Map params;
    public String responseBody;
    public int responseCode;
    public String url;
}
