/*
 * Test helpers that reset process-wide state and drive the SDK's asynchronous calls to completion
 * on the Robolectric main looper. call and session give the request a callback that stores its
 * outcome in an AtomicReference, then waitFor idles the looper until that reference is set.
 * registerAndLogIn chains these steps: guest token, verification code, register, login, account
 * fetch. Each helper talks to the stub server, so one must be running first.
 */
package com.ralvidor.apps.sitemanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvidor.apps.sitemanager.fragment.SiteFragment;
import com.ralvidor.apps.sitemanager.utils.CheckNewVersionUtils;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.AuthCallback;
import com.sohu.sdk.core.Callback;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.FormToken;
import com.sohu.sdk.models.Site;
import com.sohu.sdk.models.User;
import com.sohu.sdk.models.UserIdWrapper;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.session.Session;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.SdkEndpoints;

/** Accounts and sites made through the API, as the app's own screens make them. */
public final class SiteAccounts {

    public static final String EMAIL = "builder@example.com";
    public static final String PASSWORD = "secret1";

    /** A fresh process: the SDK singleton, the code button's countdown and the static selection are gone; the Application starts again. */
    public static void restartApp() throws Exception {
        // Restarts the SDK and then clears the statics the app keeps across screens, so a test
        // never sees an earlier test's session, site selection or update checker.
        com.sohu.sdk.SdkProcess.restart();
        RalviDor.getInstance().logout();
        SiteFragment.mSite = null;
        SiteFragment.currentSitePosition = -1;
        CheckNewVersionUtils.instance = null;
    }

    /** Idles the main looper until the condition holds (at most 5 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 10 ms sleep each give the 5 s bound. It returns without failing when
        // time runs out, so callers assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T> T call(java.util.function.Consumer<Callback<T>> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(Result<T> result) {
                // A success with no data stores a placeholder Object so the wait can still end. A
                // failure stores the exception itself, and the unchecked cast hands either value
                // back to the caller as T.
                answer.set(result.data == null ? new Object() : result.data);
            }

            @Override
            public void failure(RalviDorException e) {
                answer.set(e);
            }
        });
        waitFor(() -> answer.get() != null);
        @SuppressWarnings("unchecked") T data = (T) answer.get();
        return data;
    }

    private static void session(java.util.function.Consumer<AuthCallback<Session>> request) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new AuthCallback<Session>() {
            @Override
            public void success(Result<Session> result) {
                // Only completion matters here. The session is read back later from the session
                // manager.
                answer.set(result);
            }

            @Override
            public void failure(RalviDorException e) {
                answer.set(e);
            }
        });
        waitFor(() -> answer.get() != null);
    }

    /** Registers the user (guest token, SMS code, register), logs in and keeps the account. */
    public static User registerAndLogIn() throws Exception {
        session(cb -> RalviDor.getInstance().requestGuestToken(cb));
        FormToken form = call(cb -> RalviDor.getInstance().getApiClient().getPhoneService().getVerifyCode("13900139000", cb));
        // The code comes from the stub server's record of codes sent to that number, and it is
        // sent with the form token from the previous step.
        SiteAccounts.<UserIdWrapper>call(cb -> RalviDor.getInstance().getApiClient().getUserService().register(
                EMAIL, PASSWORD, "13900139000", SdkEndpoints.VCODES.get("13900139000"), form.formToken, cb));
        session(cb -> RalviDor.getInstance().login(EMAIL, PASSWORD, cb));
        // The user id is taken from the OAuth2 token of the session that login just opened.
        long userId = ((OAuth2Token) RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken()).getUserId();
        User user = call(cb -> RalviDor.getInstance().getApiClient().getUserService().getAccount(userId, cb));
        // Makes the fetched user active, so screens that read the account manager find it.
        RalviDor.getInstance().getAccountManager().setActiveAccount(user);
        return user;
    }

    public static Site newSite(String name, String domain) throws InterruptedException {
        return call(cb -> RalviDor.getInstance().getApiClient().getSiteService().newSite(name, domain, "1", cb));
    }
}
