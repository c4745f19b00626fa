/*
 * Wraps a failed Retrofit authorization call in an unchecked SDK exception that carries the parsed
 * OAuth error body. convert uses the one-argument constructor, which builds its message from the
 * Retrofit message or HTTP status, copies the stack trace and parses the body through
 * readOAuthError and parseOAuthError. If the body can't be read or parsed, oauthError stays null,
 * and getError and getErrorMessage then return null.
 */
package com.ralvidor.sdk.core;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralvidor.sdk.oauth.OAuthError;

import java.io.UnsupportedEncodingException;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * 授权相关异常
 */
@SuppressWarnings("serial")
public class RalviDorAuthException extends RalviDorException {

    private final RetrofitError retrofitError;
    private final OAuthError oauthError;

    /**
     * Stores the given OAuthError without parsing anything. The message may be null because it is
     * taken directly from the Retrofit error.
     */
    RalviDorAuthException(OAuthError oauthError, RetrofitError retrofitError) {
        super(retrofitError.getMessage());
        this.retrofitError = retrofitError;
        this.oauthError = oauthError;
    }

    RalviDorAuthException(RetrofitError retrofitError) {
        super(createExceptionMessage(retrofitError));
        // Copies the Retrofit error's trace so the stack shows the failed call rather than the
        // spot where this wrapper was created.
        this.setStackTrace(retrofitError.getStackTrace());
        this.retrofitError = retrofitError;
        this.oauthError = readOAuthError(retrofitError);
    }

    /**
     * Falls back from Retrofit's message to, for example, "Status: 401" when a response exists,
     * and otherwise to "unknown error".
     */
    private static String createExceptionMessage(RetrofitError retrofitError) {
        String errorMessage = retrofitError.getMessage();
        if (errorMessage != null) return errorMessage;

        final Response response = retrofitError.getResponse();
        return (response != null) ? "Status: " + response.getStatus() : "unknown error";
    }

    public static final RalviDorAuthException convert(RetrofitError error) {
        return new RalviDorAuthException(error);
    }

    /**
     * Returns null for a null error, response, body or byte array. Otherwise it reads the
     * TypedByteArray bytes as UTF-8 text and parses them.
     */
    public static OAuthError readOAuthError(RetrofitError error) {
        if (error != null && error.getResponse() != null && error.getResponse().getBody() != null) {
            byte[] streamBytes = ((TypedByteArray) error.getResponse().getBody()).getBytes();
            if (streamBytes == null) return null;

            try {
                final String errorBody = new String(streamBytes, "UTF-8");
                return parseOAuthError(errorBody);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Swallows every exception Gson throws and returns null, so a malformed body never escapes as
     * a second error.
     */
    static OAuthError parseOAuthError(String errorBody) {
        final Gson gson = new Gson();
        try {
            return gson.fromJson(errorBody, OAuthError.class);
        } catch (JsonSyntaxException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when no OAuthError was parsed, otherwise its error field as received.
     */
    public String getError() {
        return (oauthError == null) ? null : oauthError.error;
    }

    public String getErrorMessage() {
        return (oauthError == null) ? null : oauthError.errorMessage;
    }

    public RetrofitError getRetrofitError() {
        return retrofitError;
    }

}
