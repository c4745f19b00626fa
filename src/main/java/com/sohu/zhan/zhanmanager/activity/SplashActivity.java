package com.sohu.zhan.zhanmanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mustafaferhan.debuglog.DebugLog;
import com.sohu.zhan.zhanmanager.R;
import com.sohu.zhan.zhanmanager.ZhanAccountManager;
import com.sohu.zhan.zhanmanager.json.SiteJsonUtils;
import com.sohu.zhan.zhanmanager.model.SiteBean;
import com.sohu.zhan.zhanmanager.network.SiteNetworkUtils;
import com.sohu.zhan.zhanmanager.network.UserInfoNetworkUtils;
import com.sohu.zhan.zhanmanager.sp.AccountSPUtils;
import com.sohu.zhan.zhanmanager.utils.TypefaceSpan;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	/** LOG tag */
	private static final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Base delay in milliseconds: the login screen waits the full 2000 ms and the main screen
	 * waits INTERVAL / 2 = 1000 ms.
	 */
	private static final long INTERVAL = 2000;
	/**
	 * Message code whose only handling is showing msg.obj as a short toast; it is used for any
	 * text, not just login errors.
	 */
	private static final int LOGIN = 1;

	private Handler mHandler;
	private Runnable mRunnableLogin;
	private Runnable mRunnableMain;
	/**
	 * Written by the sites callback on the background thread and read by mRunnableMain, which only
	 * runs after result 0.
	 */
	private ArrayList<SiteBean> mSites;

	private ImageView mSplashBlur;
	private ImageView mSplashLogo;
	private TextView mSplashCopyright;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		/** initialize View */
		mSplashBlur = (ImageView) findViewById(R.id.splash_blur);
		mSplashLogo = (ImageView) findViewById(R.id.splash_logo);
		mSplashCopyright = (TextView) findViewById(R.id.splash_copyright);

		/** 设置字体 */
		mSplashCopyright.setTypeface(TypefaceSpan.getTypeface(this,
				"FZZhongDengXian.ttf"));

		splashBgBlurAnim();

		// Created on the UI thread, so both the queued toast messages and the delayed navigation
		// runnables run on the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOGIN:
					Toast.makeText(SplashActivity.this, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};

		mRunnableLogin = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, LoginActivity.class);
				startActivity(intent);
				// Finishing the splash removes it from the back stack, so Back from the login
				// screen does not return here.
				SplashActivity.this.finish();
				SplashActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		};

		mRunnableMain = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, SitemainActivity.class);
				// Passes the whole site list plus its first entry, which the next screen gets as
				// the current site.
				intent.putExtra("site_info_list", mSites);
				intent.putExtra("site_info", (Parcelable) mSites.get(0));
				startActivity(intent);
				SplashActivity.this.finish();
				SplashActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void splashBgBlurAnim() {
		mSplashCopyright.setText(getResources().getString(
				R.string.splash_copyright));
		Animation bgblurAlphaIn = AnimationUtils.loadAnimation(this,
				R.anim.bgblur_alpha_in);
		mSplashBlur.startAnimation(bgblurAlphaIn);
		bgblurAlphaIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation logoMoveIn = AnimationUtils.loadAnimation(
						SplashActivity.this, R.anim.logo_move_in);
				Animation copyrightMoveIn = AnimationUtils.loadAnimation(
						SplashActivity.this, R.anim.logo_move_in);
				copyrightMoveIn.setStartOffset(400);
				mSplashLogo.startAnimation(logoMoveIn);
				mSplashCopyright.startAnimation(copyrightMoveIn);
				// Set visible right after the animations start so the views appear as they slide
				// in rather than before.
				mSplashLogo.setVisibility(View.VISIBLE);
				mSplashCopyright.setVisibility(View.VISIBLE);

				AccountReadTask accountReadTask = new AccountReadTask();
				accountReadTask.execute(getApplicationContext());
			}
		});
	}

	/**
	 * Returns 0 (token valid and sites loaded), 1 (no token, or the server rejected it) or 2 (any
	 * request or parse failure).
	 */
	class AccountReadTask extends AsyncTask<Context, Integer, Integer> {
		@Override
		protected Integer doInBackground(Context... params) {
			boolean tokenVaild = false;

			// params[0] is the application context passed in by execute, which stays valid longer
			// than this activity.
			final String token = AccountSPUtils.getInstance(params[0]).getToken();

			if (!TextUtils.isEmpty(token)) {
				tokenVaild = true;
			}

			// With no stored token there is nothing to verify, so the task skips the network and
			// goes straight to login.
			if (!tokenVaild)
				return 1;

			// A one-element array lets the anonymous handlers write a result back, because
			// captured locals must be final. It starts at 2, so any path that never sets it counts
			// as a network error.
			final Integer[] result = new Integer[1];
			result[0] = 2;
			UserInfoNetworkUtils.getUserInfo_sync(token,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);

							try {
								String response = new String(responseBody, "UTF-8");
								DebugLog.i(response);
								JSONObject json = new JSONObject(response);
								// "ret" == 0 means the token was accepted; it is then saved to
								// ZhanAccountManager for later requests. Any other ret means the
								// stored token is rejected and the user goes to login.
								if (json.getInt("ret") == 0) {
									ZhanAccountManager.mAccessToken = token;
									result[0] = 0;
								} else {
									result[0] = 1;
								}

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							if (responseBody != null) {
								String resultString = String
										.valueOf(responseBody);
								DebugLog.i(resultString.toString());
							}
						}
					});

			// Sites are fetched only after the token is confirmed, and result[0] is read as soon
			// as the call returns.
			if (result[0] == 0) {
				int page = 0;
				int size = 100;
				SiteNetworkUtils.getSites_sync(page, size,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers,
										responseBody);

								try {
									String response = new String(responseBody,
											"UTF-8");
									DebugLog.i(response);
									JSONObject json_response = new JSONObject(
											response);
									if (json_response.getInt("ret") == 0) {
										// Returning here keeps result[0] at 0. Every other path
										// below falls through and sets it to 2.
										mSites = (ArrayList<SiteBean>) SiteJsonUtils
												.parseArray(json_response.get(
														"data").toString(),
														SiteBean.class);
										return;
									} else {
										// Queues the server's own "msg" text as a toast before the
										// generic network-error handling.
										Message msg = mHandler.obtainMessage();
										msg.what = LOGIN;
										msg.obj = json_response.getString("msg");
										mHandler.sendMessage(msg);
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}

								result[0] = 2;
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								super.onFailure(statusCode, headers,
										responseBody, error);

								result[0] = 2;

								if (responseBody != null) {
									String resultString = String
											.valueOf(responseBody);
									DebugLog.i(resultString.toString());
								}

							}
						});
			}

			return result[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (isFinishing())
				return;
			// Example: a stored, accepted token with a good site list yields 0 and opens the main
			// screen 1000 ms after the task ends.
			if (result == 0 && mSites.isEmpty())
				mHandler.postDelayed(mRunnableLogin, INTERVAL);
			else if (result == 0)
				mHandler.postDelayed(mRunnableMain, INTERVAL / 2);
			else if (result == 1)
				mHandler.postDelayed(mRunnableLogin, INTERVAL);
			else if (result == 2) {
				String msg = getString(R.string.network_error_msg);
				Message message = mHandler.obtainMessage();
				message.what = LOGIN;
				message.obj = msg;
				mHandler.sendMessage(message);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back drops the pending screen change and finishes the splash; it returns true, so the
			// default back handling never runs.
			mHandler.removeCallbacksAndMessages(null);
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
