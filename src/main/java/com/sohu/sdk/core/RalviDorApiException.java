/*
 * Exception that wraps a failed Retrofit call together with the ApiError parsed from its response
 * body, if any. The converting constructor builds a message from the error, copies its stack trace
 * and tries to decode the body as UTF-8 JSON. Any failure leaves apiError null, and the getters
 * then fall back to code 0 and a null message.
 */
package com.sohu.sdk.core;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sohu.sdk.models.ApiError;

import java.io.UnsupportedEncodingException;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class RalviDorApiException extends RalviDorException {

    public static final int DEFAULT_ERROR_CODE = 0;

    private final ApiError apiError;

    private final RetrofitError retrofitError;

    RalviDorApiException(ApiError apiError, RetrofitError retrofitError) {
        super(retrofitError.getMessage());
        this.retrofitError = retrofitError;
        this.apiError = apiError;
    }

    RalviDorApiException(RetrofitError retrofitError) {
        super(createExceptionMessage(retrofitError));
        setStackTrace(retrofitError.getStackTrace());
        this.retrofitError = retrofitError;
        this.apiError = readApiError(retrofitError);
    }

    private static String createExceptionMessage(RetrofitError retrofitError) {
        // The message falls back to the status, for example Status: 503, and then to unknown error
        // when there is no response.
        return retrofitError.getMessage() != null ? retrofitError.getMessage() :
                (retrofitError.getResponse() != null ? "Status: " + retrofitError.getResponse().getStatus() : "unknown error");
    }

    public static final RalviDorApiException convert(RetrofitError error) {
        return new RalviDorApiException(error);
    }
    public static ApiError readApiError(RetrofitError retrofitError) {
        String response;
        ApiError responseBody = null;
        if (retrofitError != null && retrofitError.getResponse() != null && retrofitError.getResponse().getBody() != null) {
            // The body is cast to TypedByteArray to read its bytes; no response, no body or null
            // bytes give null.
            final byte[] bodyBytes = ((TypedByteArray) (retrofitError.getResponse().getBody())).getBytes();
            if (bodyBytes == null) {
                return null;
            }
            try {
                response = new String(bodyBytes, "UTF-8");
                responseBody  = parseApiError(response);
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return responseBody;
    }
    static ApiError parseApiError(String response) {
        final Gson gson = new Gson();
        // Any parse error, syntax or otherwise, yields null instead of propagating.
        try {
            return gson.fromJson(response, ApiError.class);
        } catch (JsonSyntaxException ignored) {
            //could not be parsed
        } catch (Exception ignored) {
        }
        return null;
    }

    public int getErrorCode() {
        return apiError == null ? DEFAULT_ERROR_CODE : apiError.getCode();
    }

    public String getErrorMessage() {
        return apiError == null ? null : apiError.getMessage();
    }


    /**
     * Only 4xx statuses count as not retryable: 404 gives false, while 503 or 302 give true. It
     * needs a response, which network errors lack.
     */
    public boolean canRetry() {
        final int statusCode = retrofitError.getResponse().getStatus();
        return statusCode < 400 || statusCode > 499;
    }

    public RetrofitError getRetrofitError() {
        return retrofitError;
    }

}
