/*
 * Serves as the pull-to-refresh indicator for CustomSwipeRefresh, built as a horizontal
 * LinearLayout that holds a rotating image and a status text. The indicator callbacks switch these
 * between states: reset shows the normal text, onPull chooses between the normal and ready text,
 * showRefreshing starts an endless spin, and showResult stops the spin and shows the completion or
 * error text. The view's own animation start and end events are passed on to an optional listener.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.zhan.zhanmanager.R;

public class RefreshHeader extends LinearLayout implements CustomSwipeRefresh.SwipeRefreshIndicator{

	private static final String TAG = RefreshHeader.class.getSimpleName();
	static final Interpolator linearInterpolator = new LinearInterpolator(); // Interpolator for rotation animation.
	TextView stateText;
	ImageView rotateImage;
	View contentView;
	RotateAnimation rotateAnimation;

	public RefreshHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshHeader(Context context) {
		super(context);

		// The header takes the content's width and the parent's full height, so gravity decides
		// where the content sits inside it.
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.notification_fragment_list_back));
		setOrientation(HORIZONTAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With a null parent, the root element's layout attributes in the inflated layout are not
		// applied; addView then gives it default params.
		contentView = inflater.inflate(R.layout.refresh_header, null);
		rotateImage = (ImageView)contentView.findViewById(R.id.rotate);
		stateText = (TextView)contentView.findViewById(cn.sharesdk.onekeyshare.R.id.text);
		addView(contentView);

		initAnimation();
	}

	/**
	 * Sets up one full turn around the image's own centre every 400 ms, at constant speed,
	 * repeating until clearAnimation stops it.
	 */
	private void initAnimation() {
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(linearInterpolator);
		rotateAnimation.setDuration(400);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// b is this view's bottom edge in the parent. While the content is taller than that edge,
		// it is pinned to the bottom so its lower part shows as the header is pulled into view;
		// otherwise it is centred.
		if (contentView.getMeasuredHeight() > b) {
			setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		} else {
			setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void reset() {
		rotateImage.clearAnimation();
		rotateImage.setImageResource(R.drawable.pull_to_refresh_loading);
		stateText.setText(R.string.csr_text_state_normal);
	}

	@Override
	public void onPull(float factor, float value, float refreshingValue) {
		// The ready text appears only when the pull goes strictly past the threshold. For example,
		// with refreshingValue 120, a value of 130 gives ready, and 120 itself gives normal.
		if (value > refreshingValue) {
			stateText.setText(R.string.csr_text_state_ready);
		} else {
			stateText.setText(R.string.csr_text_state_normal);
		}
	}

	@Override
	public void showRefreshing() {
		rotateImage.setImageResource(R.drawable.pull_to_refresh_loading);
		stateText.setText(R.string.csr_text_state_refresh);
		if(rotateImage != null){
			rotateImage.startAnimation(rotateAnimation);
		}
	}

	@Override
	public void showResult(boolean success) {
		rotateImage.clearAnimation();
		// Success and failure show the same image, so only the text tells them apart.
		rotateImage.setImageResource(R.drawable.pull_to_refrehloading_ok);
		stateText.setText(success?R.string.csr_text_state_complete:R.string.csr_text_state_error);
	}
	
	private Animation.AnimationListener animationListener;
	
	public void setAnimationListener(Animation.AnimationListener listener){
		animationListener = listener;
	}

	/**
	 * getAnimation() is whatever animation is currently set on this view, and it can be null when
	 * passed to the listener.
	 */
	@Override
	public void onAnimationStart() {
		super.onAnimationStart();
		if(animationListener != null){
			animationListener.onAnimationStart(getAnimation());
		}
	}

	@Override
	public void onAnimationEnd() {
		super.onAnimationEnd();
		if(animationListener != null){
			animationListener.onAnimationEnd(getAnimation());
		}
	}

}
