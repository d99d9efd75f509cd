/*
 * Builds ResponseProcessor lambdas that read a response body stream into one string, parse it with
 * a shared Gson and hand the result to a caller-supplied Transformer. process and fullProcess
 * expect a JSON object with a "data" member and an optional "metadata" member. processFirstLevel
 * instead maps the whole body onto one class. Only TransformerException is converted, into a
 * NetClientException with a fixed message; Gson and parse errors propagate unchanged.
 */
package com.talvarel.tuoficinaonline.core.internal.support.netclient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.talvarel.tuoficinaonline.core.nethelper.response.ResponseNet;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

import java.io.InputStream;
import java.util.Scanner;

public class JsonProcessor {

    /**
     * Dates in responses are read as two-digit day, two-digit month and four-digit year separated
     * by slashes; other date strings fail to parse.
     */
    private static final Gson GSON = new GsonBuilder()
            .setDateFormat("dd/MM/yyyy")
            .create();

    private JsonProcessor() {
    }

    /**
     * Generic process of a response.
     *
     * @param dataClass     data object class, or null to process the metadata
     * @param metadataClass metadata object class
     */
    public static <D, M, T> ResponseProcessor<T> process(
            Class<D> dataClass,
            Class<M> metadataClass,
            Transformer<D, T> dataTransformer,
            Transformer<M, T> metaDataTransformer) {
        // Data wins over metadata. When dataClass is set, metadata is never parsed, and when both
        // classes are null the processor returns null.
        return (response) -> {

            ResponseNet<D, M> responseNet = new ResponseNet<>();

            try {
                final JsonObject jsonObject = getJsonObject(convertStreamToString(response.message));
                if (jsonObject.isJsonObject()) {
                    if (dataClass != null) {
                        responseNet.data = parseResponseDataNet(dataClass, jsonObject);
                        return dataTransformer.transform(responseNet.data);
                    } else if (metadataClass != null) {
                        // A missing "metadata" member gives null, which metaDataTransformer must
                        // accept.
                        responseNet.metadata = parseResponseMetaNet(metadataClass, jsonObject);
                        return metaDataTransformer.transform(responseNet.metadata);
                    }
                }
            } catch (TransformerException e) {
                throw NetClientException.of(new TransformerException("Non parsable response."));
            }
            return null;
        };
    }

    /**
     * Process a full response with data and/or metadata parsed in a ResponseNet object.
     *
     * @param dataClass     data object class
     * @param metadataClass metadata object class
     */
    public static <D, M, T> ResponseProcessor<T> fullProcess(
            Class<D> dataClass,
            Class<M> metadataClass,
            Transformer<ResponseNet<D, M>, T> transformer) {
        return (response) -> {
            ResponseNet<D, M> responseNet = new ResponseNet<>();
            try {
                final JsonObject jsonObject = getJsonObject(convertStreamToString(response.message));
                if (jsonObject.isJsonObject()) {
                    if (dataClass != null) {
                        responseNet.data = parseResponseDataNet(dataClass, jsonObject);
                    }
                    if (metadataClass != null) {
                        responseNet.metadata = parseResponseMetaNet(metadataClass, jsonObject);
                    }
                }
                // The transformer runs whenever parsing succeeds, even if metadata is absent, or
                // if dataClass was null and data stays unset.
                return transformer.transform(responseNet);
            } catch (TransformerException e) {
                throw NetClientException.of(new TransformerException("Non parsable response."));
            }

        };
    }

    /**
     * Generic process of a response, this process allows parsing first level objects directly.
     *
     * @param dataClass class parsed in message of the response
     * @param <S>       generic
     */
    public static <S, T> ResponseProcessor<T> processFirstLevel(Class<S> dataClass, Transformer<S, T> transformer) {
        return (response) -> {
            try {
                final String jsonString = convertStreamToString(response.message);
                // The whole body maps onto dataClass, with no "data" wrapper, unlike process and
                // fullProcess.
                return transformer.transform(GSON.fromJson(jsonString, dataClass));
            } catch (TransformerException e) {
                throw NetClientException.of(new TransformerException("Non parsable response."));
            }
        };
    }

    private static JsonObject getJsonObject(String jsonString) {
        final JsonParser jsonParser = new JsonParser();
        final JsonElement jsonElement = jsonParser.parse(jsonString);

        // getAsJsonObject throws IllegalStateException for arrays, primitives or JSON null, and
        // the processors do not catch it.
        return jsonElement.getAsJsonObject();

    }

    private static String convertStreamToString(InputStream responseBody) {
        // The \A delimiter matches only the start of input, so one next() returns the entire
        // stream. An empty stream yields an empty string.
        Scanner s = new java.util.Scanner(responseBody).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }


    private static <D> D parseResponseDataNet(Class<D> dClazz, JsonObject jsonObject) {

        // A missing "data" member is a hard JsonParseException, whereas missing metadata is
        // tolerated as null.
        if (!jsonObject.has("data")) {
            throw new JsonParseException("data object not found");
        }

        final JsonElement jsonElement = jsonObject.get("data");
        return (D) GSON.fromJson(jsonElement, dClazz);
    }

    private static <M> M parseResponseMetaNet(Class<M> mClazz, JsonObject jsonObject) {

        if (jsonObject.has("metadata")) {
            final JsonElement jsonElement = jsonObject.get("metadata");
            return GSON.fromJson(jsonElement, mClazz);
        }

        return null;
    }

    /**
     * Parses a ready string with the same Gson and date format.
     */
    public static <S> S processString(String jsonString, Class<S> dataClass) {
        return GSON.fromJson(jsonString, dataClass);
    }
}
