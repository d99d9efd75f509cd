/*
 * Runs a Request, either discarding the response or converting it through a ResponseProcessor.
 */
package com.talvarel.tuoficinaonline.support.netclient;

public interface NetClient {

    void netRequest(Request request) throws NetClientException;

    <T> T netRequest(Request request, ResponseProcessor<T> processor) throws NetClientException;

}
