/*
 * Wraps a failed Retrofit call in an unchecked SDK exception that carries the server's JSON error
 * body. The one-argument constructor, reached through convert, takes its message from the Retrofit
 * error or its HTTP status and copies that error's stack trace. It then parses the response body
 * into an ApiError through readApiError and parseApiError, and any read or parse failure leaves
 * apiError null. getErrorCode and getErrorMessage fall back to DEFAULT_ERROR_CODE or null when
 * nothing was parsed.
 */
package com.ralvidor.sdk.core;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvidor.sdk.models.ApiError;

import java.io.UnsupportedEncodingException;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * SDK 异常
 */
@SuppressWarnings("serial")
public class RalviDorApiException extends RalviDorException {

    /**
     * getErrorCode returns this when no ApiError could be parsed from the response body.
     */
    public static final int DEFAULT_ERROR_CODE = 0;

    private final RetrofitError retrofitError;
    private final ApiError apiError;

    /**
     * Keeps an already-parsed ApiError as given, and its message comes straight from
     * retrofitError.getMessage(), so unlike the other constructor it can be null.
     */
    RalviDorApiException(ApiError apiError, RetrofitError retrofitError) {
        super(retrofitError.getMessage());
        this.retrofitError = retrofitError;
        this.apiError = apiError;
    }

    RalviDorApiException(RetrofitError retrofitError) {
        super(createExceptionMessage(retrofitError));
        // Makes this exception report the Retrofit error's stack trace instead of the trace of the
        // place where the wrapper was built.
        this.setStackTrace(retrofitError.getStackTrace());
        this.retrofitError = retrofitError;
        this.apiError = readApiError(retrofitError);
    }

    /**
     * Uses Retrofit's own message first. Without one, a response with status 503 gives "Status:
     * 503", and a missing response gives "unknown error".
     */
    private static String createExceptionMessage(RetrofitError retrofitError) {
        String errorMessage = retrofitError.getMessage();
        if (errorMessage != null) return errorMessage;

        final Response response = retrofitError.getResponse();
        return (response != null) ? "Status: " + response.getStatus() : "unknown error";
    }

    public static final RalviDorApiException convert(RetrofitError error) {
        return new RalviDorApiException(error);
    }

    /**
     * Returns null for a null error, a missing response, a missing body or a body with null bytes.
     * Otherwise it decodes the bytes as UTF-8 and hands the text to parseApiError.
     */
    public static ApiError readApiError(RetrofitError error) {
        if (error != null && error.getResponse() != null && error.getResponse().getBody() != null) {
            // Gets the raw bytes by treating the body as a TypedByteArray.
            byte[] streamBytes = ((TypedByteArray) error.getResponse().getBody()).getBytes();
            if (streamBytes == null) {
                return null;
            }

            try {
                final String errorBody = new String(streamBytes, "UTF-8");
                return parseApiError(errorBody);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Any exception from Gson, whether malformed JSON or anything else, yields null instead of
     * propagating to the caller.
     */
    static ApiError parseApiError(String errorBody) {
        final Gson gson = new Gson();
        try {
            return gson.fromJson(errorBody, ApiError.class);
        } catch (JsonSyntaxException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public int getErrorCode() {
        return (apiError == null) ? DEFAULT_ERROR_CODE : apiError.getCode();
    }

    public String getErrorMessage() {
        return (apiError == null) ? null : apiError.getMessage();
    }

    /**
     * @return true unless the response status is a 4xx client error.
     */
    public boolean canRetry() {
        int status = retrofitError.getResponse().getStatus();
        // Only statuses 400 through 499 count as not retryable. For example, 404 gives false,
        // while 500 or 302 gives true.
        return !(status >= 400 && status <= 499);
    }

    public RetrofitError getRetrofitError() {
        return retrofitError;
    }

}
