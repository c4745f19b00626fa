/*
 * Base activity that every screen extends: it fixes portrait orientation in onCreate, reports
 * pause and resume to the analytics library, and calls the overridable initActionBar from onStart
 * each time the screen becomes visible. The action bar is a custom view with left, right and title
 * children. setActionBarType stores one of four type codes and updateActionBar redraws the bar for
 * it, while the other set…ActionBar methods are called directly by subclasses. Bar clicks and the
 * public onAction… methods go to mActionBarListener, which subclasses register with
 * setActionBarListener. checkToken inspects the SDK's active session and account, and sends the
 * user to LoginActivity and finishes this screen when either is missing or a refresh fails with an
 * error other than the logged OAuth codes.
 */
package com.ralvidor.apps.sitemanager.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.ralvidor.apps.sitemanager.R;
import com.ralvidor.apps.sitemanager.activity.util.OnActionBarInterActionListener;
import com.ralvidor.apps.sitemanager.fragment.ActionFragment;
import com.ralvidor.apps.sitemanager.fragment.BaseFragment;
import com.ralvidor.apps.sitemanager.utils.LogUtil;
import com.sohu.sdk.RalviDor;
import com.sohu.sdk.core.AuthCallback;
import com.sohu.sdk.core.RalviDorApiException;
import com.sohu.sdk.core.RalviDorAuthException;
import com.sohu.sdk.core.RalviDorException;
import com.sohu.sdk.core.Result;
import com.sohu.sdk.models.User;
import com.sohu.sdk.oauth.AuthToken;
import com.sohu.sdk.oauth.OAuth2Token;
import com.sohu.sdk.session.Session;

/**
 * 所有 activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements
        BaseFragment.OnFragmentInteractionListener {

    /**
     * Action bar layouts kept in mActionBarType; setActionBarType accepts only these four values,
     * and updateActionBar maps each one to a single set…ActionBar method.
     */
    public static final int ACTIONBAR_TYPE_BACK = 0;
    public static final int ACTIONBAR_TYPE_BACK_AND_DONE = 1;
    public static final int ACTIONBAR_TYPE_MENU = 2;
    public static final int ACTIONBAR_TYPE_BACK_LIGHT = 3;
    /**
     * Defaults to the menu layout, so a subclass that calls updateActionBar without setting a type
     * gets the menu icon on the left.
     */
    protected int mActionBarType = ACTIONBAR_TYPE_MENU;
    /**
     * Receives the bar's clicks; null until a subclass calls setActionBarListener, and the
     * forwarders onActionBack, onActionMenu and onActionDone check for null first.
     */
    OnActionBarInterActionListener mActionBarListener;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart on every start, including returns from other screens, so
        // subclass initActionBar overrides must tolerate repeated calls.
        initActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // forbid the app rotate
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 检查token是否有效，在需要进行api请求的页面调用
     *
     * @return true 为 token 有效，否则无效
     */
    public boolean checkToken() {
        // Stays false on every path except a live session with a valid token and an active
        // account; a refresh or a jump to login both leave it false.
        boolean hasToken = false;
        Session<AuthToken> session = RalviDor.getInstance().getSessionManager().getActiveSession();
        // 1. session 不存在则直接跳转至登录页面
        // 2. session 存在，但 refresh_token 过期，进行刷新
        // 3. session 有效，但 用户 account 不存在则跳转至登录页面
        if (session == null) {
            jumpToLogin();
        } else {
            // Fetches the same session checked above; its token is cast to OAuth2Token, so a
            // session holding another AuthToken type would throw ClassCastException here.
            OAuth2Token oAuth2Token = (OAuth2Token) RalviDor.getInstance().getSessionManager().getActiveSession().getAuthToken();
            boolean isRefreshTokenExpired = oAuth2Token.isExpired();
            if (isRefreshTokenExpired) {
                LogUtil.d("refresh token expired, refresh");
                // The refresh runs asynchronously, so checkToken returns false in this branch
                // whatever the refresh's outcome, and the caller cannot tell a pending refresh
                // from a login jump by the return value.
                refreshToken();
            } else {
                User user = RalviDor.getInstance().getAccountManager().getActiveAccount();
                if (user == null) {
                    jumpToLogin();
                } else {
                    User account = RalviDor.getInstance().getAccountManager().getActiveAccount();
                    LogUtil.d("userId===============" + account.getUserId());
                    hasToken = true;
                }
            }
        }
        return hasToken;
    }

    @Override
    protected void onPause() {
        // Analytics pause is reported before super.onPause, and resume before super.onResume, so
        // each resumed period is bracketed by the pair.
        AVAnalytics.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AVAnalytics.onResume(this);
        super.onResume();
    }

    /**
     * 刷新 refresh_token
     */
    private void refreshToken() {
        // success does nothing, so a screen that got false from checkToken is not told that the
        // refresh finished.
        RalviDor.getInstance().refreshAccessToken(new AuthCallback<Session>() {
            @Override
            public void success(Result<Session> result) {
            }

            @Override
            public void failure(RalviDorException e) {
                // invalid_grant logs the wrong-credential message and the five
                // client-configuration codes log the app-version message; both return without
                // leaving the screen. Any other auth error code, an API exception (logged as
                // unknown) or any other exception type falls through to jumpToLogin.
                if (e instanceof RalviDorAuthException) {
                    RalviDorAuthException exception = (RalviDorAuthException) e;
                    if ("invalid_grant".equals(exception.getError())) {
                        LogUtil.d(getResources().getString(R.string.error_incorrect_username_or_password));
                        return;
                    } else if ("invalid_request".equals(exception.getError())
                            || "invalid_client".equals(exception.getError())
                            || "unauthorized_client".equals(exception.getError())
                            || "unsupported_grant_type".equals(exception.getError())
                            || "invalid_scope".equals(exception.getError())) {
                        LogUtil.d(getResources().getString(R.string.error_app_version));
                        return;
                    }
                } else if (e instanceof RalviDorApiException) {
                    LogUtil.d(getResources().getString(R.string.error_unknown));
                }

                jumpToLogin();
            }
        });
    }

    /**
     * 跳转至登录界面
     */
    private void jumpToLogin() {
        // LoginActivity is started before finish, so the task still has a screen to show, and the
        // finished screen is not left on the back stack for the user to return to.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // 要跳转至登录，原页面进行结束
        finish();
    }

    /**
     * 初始化 ActionBar，由各子类实现，在 onStart 中调用
     */
    public void initActionBar() {
    }

    /**
     * Hosts that are an ActionFragment.ActionListener receive fragment events in onActionEvent.
     */
    @Override
    public void onFragmentInteraction(String eventType, Object data) {
        // Events from fragments are passed on only when the concrete subclass also implements
        // ActionFragment.ActionListener; otherwise they are dropped without notice.
        if (this instanceof ActionFragment.ActionListener) {
            ((ActionFragment.ActionListener) this).onActionEvent(eventType, data);
        }
    }

    /**
     * The action bar's buttons (utils.ActionBarUtil): they go to the listener when one is set;
     * back without one leaves the screen.
     */
    public void onActionBack() {
        if (mActionBarListener != null) {
            mActionBarListener.onActionBack();
        } else {
            finish();
        }
    }

    /**
     * Unlike onActionBack, menu and done have no fallback: with no listener set they do nothing.
     */
    public void onActionMenu() {
        if (mActionBarListener != null) {
            mActionBarListener.onActionMenu();
        }
    }

    public void onActionDone() {
        if (mActionBarListener != null) {
            mActionBarListener.onActionDone();
        }
    }

    /**
     * Close ignores the listener and always finishes the activity.
     */
    public void onActionClose() {
        finish();
    }

    public void updateActionBar() {
        // Redraws the bar from mActionBarType; a value outside the four constants cannot come
        // through setActionBarType, and a subclass that writes the field directly with another
        // value gets no redraw.
        if (mActionBarType == ACTIONBAR_TYPE_MENU) {
            setMenuActionBar();
        } else if (mActionBarType == ACTIONBAR_TYPE_BACK) {
            setBackActionBar();
        } else if (mActionBarType == ACTIONBAR_TYPE_BACK_AND_DONE) {
            setBackAndDoneActionBar();
        } else if (mActionBarType == ACTIONBAR_TYPE_BACK_LIGHT) {
            setLightBackActionBar();
        }
    }

    /**
     * 设置ActionBar的类型，类型定义为ACTIONBAR_TYPE_MENU，ACTIONBAR_TYPE_BACK，ACTIONBAR_TYPE_BACK_AND_DONE，ACTIONBAR_TYPE_BACK_LIGHT。
     *
     * @param type ActionBar 类型
     */
    public void setActionBarType(int type) {
        // Rejects any value outside the four constants with IllegalArgumentException before
        // storing it; e.g. setActionBarType(1) stores 1 and draws back plus done.
        if ((type != ACTIONBAR_TYPE_BACK)
                && (type != ACTIONBAR_TYPE_BACK_AND_DONE)
                && (type != ACTIONBAR_TYPE_MENU)
                && (type != ACTIONBAR_TYPE_BACK_LIGHT)) {
            throw new IllegalArgumentException();
        }
        mActionBarType = type;
        // Redraws at once; if the support action bar is not set yet the setters skip drawing, and
        // a later updateActionBar call, such as one from initActionBar, applies the stored type.
        updateActionBar();
    }

    /**
     * Show the menu ActionBar
     */
    public void setMenuActionBar() {
        // Each set…ActionBar method follows one pattern: if the support action bar exists, find
        // left, right and title in its custom view, set icons and visibility, and rebind clicks.
        // The custom view must contain all three ids, or the views found are null and throw when
        // used. Here the left shows the menu icon and the right and title are hidden.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            View customView = ab.getCustomView();
            ImageView ivLeft = (ImageView) customView.findViewById(R.id.left);
            ivLeft.setImageResource(R.drawable.action_menu);
            ImageView ivRight = (ImageView) customView.findViewById(R.id.right);
            TextView tvTitle = (TextView) customView.findViewById(R.id.title);
            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            // A view holds one OnClickListener, so rebinding replaces the handler set by the
            // previous layout on the same button.
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionBarListener != null) {
                        mActionBarListener.onActionMenu();
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Show the back ActionBar
     */
    public void setBackActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            View customView = ab.getCustomView();
            ImageView ivLeft = (ImageView) customView.findViewById(R.id.left);
            ivLeft.setImageResource(R.drawable.action_back);

            ImageView ivRight = (ImageView) customView.findViewById(R.id.right);
            TextView tvTitle = (TextView) customView.findViewById(R.id.title);

            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);

            // Unlike onActionBack, this click does nothing when no listener is set; it does not
            // finish the activity.
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionBarListener != null) {
                        mActionBarListener.onActionBack();
                    }
                }
            });
        }
    }
    /**
     * Show the light back ActionBar
     */
    public void setLightBackActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            View customView = ab.getCustomView();
            ImageView ivLeft = (ImageView) customView.findViewById(R.id.left);
            // Same as the back layout except for the light back icon.
            ivLeft.setImageResource(R.drawable.action_back_light);

            ImageView ivRight = (ImageView) customView.findViewById(R.id.right);
            TextView tvTitle = (TextView) customView.findViewById(R.id.title);

            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionBarListener != null) {
                        mActionBarListener.onActionBack();
                    }
                }
            });
        }
    }

    /**
     * Back layout with a visible title taken from strTitle; no type code maps to it, so subclasses
     * call it directly.
     */
    public void setBackAndTitleActionBar(String strTitle) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            View customView = ab.getCustomView();
            ImageView ivLeft = (ImageView) customView.findViewById(R.id.left);
            ivLeft.setImageResource(R.drawable.action_back);

            ImageView ivRight = (ImageView) customView.findViewById(R.id.right);
            TextView tvTitle = (TextView) customView.findViewById(R.id.title);

            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(strTitle);

            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionBarListener != null) {
                        mActionBarListener.onActionBack();
                    }
                }
            });
        }
    }

    /**
     * Show the back and done ActionBar
     * Used in the site config edit page
     */
    public void setBackAndDoneActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            View customView = ab.getCustomView();
            ImageView ivLeft = (ImageView) customView.findViewById(R.id.left);
            ivLeft.setImageResource(R.drawable.action_back);

            ImageView ivRight = (ImageView) customView.findViewById(R.id.right);
            // The right button shows the done icon, and its click goes to the listener's
            // onActionDone.
            ivRight.setImageResource(R.drawable.action_done);

            TextView tvTitle = (TextView) customView.findViewById(R.id.title);

            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);

            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionBarListener != null) {
                        mActionBarListener.onActionBack();
                    }
                }
            });

            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionBarListener != null) {
                        mActionBarListener.onActionDone();
                    }
                }
            });
        }
    }


    /**
     * Show the back and done ActionBar
     */
    public void setBackAndEditSiteActionBar() {
        // Draws the same icons, visibility and handlers as setBackAndDoneActionBar.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            View customView = ab.getCustomView();
            ImageView ivLeft = (ImageView) customView.findViewById(R.id.left);
            ivLeft.setImageResource(R.drawable.action_back);

            ImageView ivRight = (ImageView) customView.findViewById(R.id.right);
            ivRight.setImageResource(R.drawable.action_done);

            TextView tvTitle = (TextView) customView.findViewById(R.id.title);

            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);

            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionBarListener != null) {
                        mActionBarListener.onActionBack();
                    }
                }
            });

            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionBarListener != null) {
                        mActionBarListener.onActionDone();
                    }
                }
            });
        }
    }

    /**
     * Show the back and page ActionBar
     * Show the more icon when editing, otherwise the edit icon
     * @param edit whether the page is in edit mode
     * @param siteName the title to show
     */
    public void setBackAndPageActionBar(boolean edit, String siteName) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            View customView = ab.getCustomView();
            ImageView ivLeft = (ImageView) customView.findViewById(R.id.left);
            ivLeft.setImageResource(R.drawable.action_back);

            ImageView ivRight = (ImageView) customView.findViewById(R.id.right);
            // Right icon follows edit: true shows the more icon, false the edit icon; either way
            // the click goes to onActionMenu.
            ivRight.setImageResource(edit ? R.drawable.page_more : R.drawable.action_edit);

            TextView tvTitle = (TextView) customView.findViewById(R.id.title);

            ivLeft.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(siteName);

            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionBarListener != null) {
                        mActionBarListener.onActionBack();
                    }
                }
            });

            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActionBarListener.onActionMenu();
                }
            });
        }
    }

    public void setActionBarListener(OnActionBarInterActionListener listener) {
        // Replaces any earlier listener; the click handlers read this field at click time, so a
        // listener set after the bar is drawn still receives the clicks.
        this.mActionBarListener = listener;
    }
}
