/*
 * Runs the SDK's register, login and account calls against the stub server and checks sessions,
 * accounts and error handling, including what survives SdkProcess.restart. Each test starts a
 * fresh server and restarts the SDK process, so the RalviDor singleton begins logged out against
 * empty stub data. The helpers chain calls in the order the app's screens make them. Each step
 * waits on one AtomicReference that the callbacks fill with either the result data or the
 * exception, and callers tell success from failure by the type of what comes back.
 */
package com.sohu.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sohu.sdk.core.AuthCallback;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorApiException;
import com.sohu.sdk.core.RalviDorAuthException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.FormToken;
import com.sohu.sdk.models.User;
import com.sohu.sdk.models.UserIdWrapper;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.SdkEndpoints;
import stubserver.StubServer;

/** The SDK as the app starts and calls it (register, log in, account), against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RalviDorTest {

    private static final String EMAIL = "owner@example.com";
    private static final String PHONE = "13800138000";
    /**
     * register and logIn both use these, so a later logIn always matches the account register
     * created.
     */
    private static final String PASSWORD = "secret1";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        SdkProcess.restart();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the callback has answered (at most 5 s). */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // 500 rounds of 10 ms bound the wait; a callback posted to the main looper can only fill
        // answer when idle() runs it, and null comes back if nothing answered in time.
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    /**
     * Success and failure land in the same reference, so await returns either result.data or the
     * RalviDorException.
     */
    private static <T> Callback<T> into(final AtomicReference<Object> answer) {
        return new Callback<T>() {
            @Override
            public void success(Result<T> result) {
                answer.set(result.data);
            }

            @Override
            public void failure(RalviDorException e) {
                answer.set(e);
            }
        };
    }

    /**
     * The same as into, for the AuthCallback type that login and the guest-token request take.
     */
    private static AuthCallback<Session> sessionInto(final AtomicReference<Object> answer) {
        return new AuthCallback<Session>() {
            @Override
            public void success(Result<Session> result) {
                answer.set(result.data);
            }

            @Override
            public void failure(RalviDorException e) {
                answer.set(e);
            }
        };
    }

    /** The register screen's calls: guest token, SMS code, register with the code it got. */
    private static Object register(String email, String phone) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        RalviDor.getInstance().requestGuestToken(sessionInto(answer));
        // The guest token is only awaited, not checked, before the code request goes out.
        await(answer);
        // await stops as soon as the reference is non-null, so a value left over from the previous
        // step would end the next wait at once.
        answer.set(null);
        RalviDor.getInstance().getApiClient().getPhoneService().getVerifyCode(phone, RalviDorTest.<FormToken>into(answer));
        FormToken formToken = (FormToken) await(answer);
        answer.set(null);
        RalviDor.getInstance().getApiClient().getUserService().register(email, PASSWORD, phone,
                SdkEndpoints.VCODES.get(phone), formToken.formToken, RalviDorTest.<UserIdWrapper>into(answer));
        // Returns the UserIdWrapper or, when the server refuses, the exception.
        return await(answer);
    }

    /** Its auto-login: log in, fetch the account, keep it as the active one. */
    private static Object logIn(String password) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        RalviDor.getInstance().login(EMAIL, password, sessionInto(answer));
        // A failed login hands back its exception, and no account is fetched or made active.
        if (!(await(answer) instanceof Session)) {
            return answer.get();
        }
        answer.set(null);
        // The user id for the account call comes from the OAuth2 token of the session that login
        // made active.
        OAuth2Token token = (OAuth2Token) RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken();
        RalviDor.getInstance().getApiClient().getUserService().getAccount(token.getUserId(), RalviDorTest.<User>into(answer));
        User user = (User) await(answer);
        RalviDor.getInstance().getAccountManager().setActiveAccount(user);
        return user;
    }

    private static String accessToken() {
        return ((OAuth2Token) RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken()).getAccessToken();
    }

    @Test
    public void registersAndLogsIn() throws Exception {
        UserIdWrapper id = (UserIdWrapper) register(EMAIL, PHONE);
        User user = (User) logIn(PASSWORD);

        assertTrue(RalviDor.getInstance().isLogin());
        // register reports the id as a string and the account as a number, hence valueOf.
        assertEquals(id.userId, String.valueOf(user.getUserId()));
        assertEquals(PHONE, user.getPhone());
    }

    @Test
    public void sessionAndAccountSurviveARestart() throws Exception {
        register(EMAIL, PHONE);
        logIn(PASSWORD);
        String token = accessToken();

        // Without another login, the same access token and the stored account are back after the
        // restart, and the restored token still works for an account call.
        SdkProcess.restart();

        assertTrue(RalviDor.getInstance().isLogin());
        assertEquals(token, accessToken());
        assertEquals(EMAIL, RalviDor.getInstance().getAccountManager().getActiveAccount().getEmail());
        AtomicReference<Object> answer = new AtomicReference<>();
        RalviDor.getInstance().getApiClient().getUserService()
                .getAccount(RalviDor.getInstance().getAccountManager().getActiveAccount().getUserId(), RalviDorTest.<User>into(answer));
        assertEquals(PHONE, ((User) await(answer)).getPhone());
    }

    @Test
    public void anAccountWithoutAPhoneStillHasNoPhoneAfterARestart() throws Exception {
        UserIdWrapper id = (UserIdWrapper) register(EMAIL, PHONE);
        // The phone is cleared on the server after registering, so the account that logIn fetches
        // and stores has no phone.
        SdkEndpoints.USERS.get(Long.valueOf(id.userId)).phone = null;
        logIn(PASSWORD);

        SdkProcess.restart();

        assertEquals(EMAIL, RalviDor.getInstance().getAccountManager().getActiveAccount().getEmail());
        assertNull(RalviDor.getInstance().getAccountManager().getActiveAccount().getPhone());
    }

    @Test
    public void wrongPasswordFailsWithItsOAuthError() throws Exception {
        register(EMAIL, PHONE);

        Object answer = logIn("wrong");

        // The OAuth error string from the token endpoint is carried in the exception's getError.
        assertEquals("invalid_grant", ((RalviDorAuthException) answer).getError());
        assertFalse(RalviDor.getInstance().isLogin());
    }

    @Test
    public void aRefusedTokenIsRefreshed() throws Exception {
        register(EMAIL, PHONE);
        User user = (User) logIn(PASSWORD);
        String refused = accessToken();
        // Setting expiresAt to 0 on the stub server makes the current access token count as
        // expired.
        SdkEndpoints.TOKENS.get(refused).expiresAt = 0;

        AtomicReference<Object> answer = new AtomicReference<>();
        RalviDor.getInstance().getApiClient().getUserService().getAccount(user.getUserId(), RalviDorTest.<User>into(answer));
        // The call made with the expired token fails with HTTP 401, delivered as a
        // RalviDorApiException.
        assertEquals(401, ((RalviDorApiException) await(answer)).getRetrofitError().getResponse().getStatus());
        // No further call is needed for the refresh; the loop runs the main looper, for about 5 s
        // at most, until the active session holds a different access token.
        for (int i = 0; i < 500 && refused.equals(accessToken()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotEquals(refused, accessToken());
        answer.set(null);
        // The same call made with the new token now succeeds.
        RalviDor.getInstance().getApiClient().getUserService().getAccount(user.getUserId(), RalviDorTest.<User>into(answer));
        assertEquals(EMAIL, ((User) await(answer)).getEmail());
    }

    @Test
    public void anApiErrorCodeReachesTheCaller() throws Exception {
        register(EMAIL, PHONE);

        // Same phone, other email: the server refuses the registration, and its numeric error code
        // reaches the callback.
        Object answer = register("other@example.com", PHONE);

        assertEquals(5, ((RalviDorApiException) answer).getErrorCode());
    }
}
