/*
 * Wraps a Retrofit failure as an unchecked SDK exception. When the response body contains one, it
 * also keeps the OAuth error parsed from that body as JSON. The one-argument constructor, used by
 * convert, builds the message, copies the stack trace and parses the body. The two-argument
 * constructor takes an already parsed OAuthError instead. getError and getErrorMessage return null
 * whenever no OAuthError is present.
 */
package com.sohu.sdk.core;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sohu.sdk.oauth.OAuthError;

import java.io.UnsupportedEncodingException;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * 鉴权错误
 */
public class RalviDorAuthException extends RalviDorException {

    private final RetrofitError retrofitError;
    private final OAuthError oauthError;

    /**
     * Uses retrofitError.getMessage() directly, which may be null. The given oauthError is kept
     * and the body is not read.
     */
    RalviDorAuthException(OAuthError oauthError, RetrofitError retrofitError) {
        super(retrofitError.getMessage());
        this.retrofitError = retrofitError;
        this.oauthError = oauthError;
    }

    RalviDorAuthException(RetrofitError retrofitError) {
        super(createExceptionMessage(retrofitError));
        // Copying the stack trace makes the exception point to where the Retrofit call failed, not
        // to where it was wrapped.
        this.setStackTrace(retrofitError.getStackTrace());
        this.retrofitError = retrofitError;
        this.oauthError = readOAuthError(retrofitError);
    }

    private static String createExceptionMessage(final RetrofitError retrofitError) {
        // Falls back in order: the Retrofit message, then the HTTP status, then "unknown error".
        // For example, a 401 response with no message gives "Status: 401".
        final String message;
        if (retrofitError.getMessage() != null) {
            message = retrofitError.getMessage();
        } else if (retrofitError.getResponse() != null) {
            message = "Status: " + retrofitError.getResponse().getStatus();
        } else {
            message = "unknown error";
        }
        return message;
    }

    public static final RalviDorAuthException convert(RetrofitError error) {
        return new RalviDorAuthException(error);
    }

    public static OAuthError readOAuthError(final RetrofitError retrofitError) {
        OAuthError parsedOAuth2Error = null;
        if (retrofitError != null && retrofitError.getResponse() != null
                && retrofitError.getResponse().getBody() != null) {
            // The body is cast to TypedByteArray, so a body of any other TypedInput type throws
            // ClassCastException here.
            byte[] content = ((TypedByteArray) retrofitError.getResponse().getBody()).getBytes();
            if (content != null) {
                try {
                    // UTF-8 is a charset every Java platform must support, so this decode never
                    // reaches the empty catch.
                    String jsonString = new String(content, "UTF-8");
                    parsedOAuth2Error = RalviDorAuthException.parseOAuthError(jsonString);
                } catch (UnsupportedEncodingException e) {
                    // no need to worry here
                }
            }
        }
        return parsedOAuth2Error;

    }

    /**
     * Returns null for malformed JSON or any other exception. Gson also returns null for an empty
     * body.
     */
    static OAuthError parseOAuthError(final String body) {
        final Gson gson = new Gson();
        try {
            return gson.fromJson(body, OAuthError.class);
        } catch (JsonSyntaxException e) {
            // gracefully fail
        } catch (Exception e) {

        }
        return null;
    }

    public String getError() {
        return oauthError == null ? null : oauthError.error;
    }

    public String getErrorMessage() {
        return oauthError == null ? null : oauthError.errorDescription;
    }

    public RetrofitError getRetrofitError() {
        return retrofitError;
    }

}
