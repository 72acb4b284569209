/*
 * Adds several circle views centered in this RelativeLayout and animates each one to grow and fade
 * out in an endless loop, with start times staggered so the circles follow one another. Color,
 * stroke, radius, duration, count, scale and fill or ring style come from attributes read once in
 * the constructor, which also builds one AnimatorSet holding three animators per circle.
 * startRippleAnimation shows the circles and starts the set; stopRippleAnimation ends it and hides
 * them, and the animationRunning flag makes repeated calls do nothing.
 */
package com.company.seektrain.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.company.seektrain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波纹背景：在中心放几个圆，依次放大并淡出，循环播放（rb_color、rb_strokeWidth、rb_radius、
 * rb_duration、rb_rippleAmount、rb_scale、rb_type：fillRipple 实心 / strokeRipple 圆环）。
 */
public class RippleBackground extends RelativeLayout {
	private static final int DEFAULT_RIPPLE_COUNT = 6;
	private static final int DEFAULT_DURATION_TIME = 3000;
	private static final float DEFAULT_SCALE = 6.0f;
	/**
	 * rb_type 0 gives filled circles; any other value draws rings.
	 */
	private static final int FILL_TYPE = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Shared with RippleView.onDraw; it is forced to 0 for filled circles so they use the full
	 * radius.
	 */
	private float rippleStrokeWidth;
	private boolean animationRunning = false;
	private final AnimatorSet animatorSet = new AnimatorSet();
	private final List<View> rippleViewList = new ArrayList<View>();

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
		paint.setColor(a.getColor(R.styleable.RippleBackground_rb_color, 0xff0099cc));
		// Dimension defaults are 2 dp for the stroke and 64 dp for the radius, converted to pixels
		// with the screen density.
		rippleStrokeWidth = a.getDimension(R.styleable.RippleBackground_rb_strokeWidth, 2 * density);
		float rippleRadius = a.getDimension(R.styleable.RippleBackground_rb_radius, 64 * density);
		int duration = a.getInt(R.styleable.RippleBackground_rb_duration, DEFAULT_DURATION_TIME);
		int amount = a.getInt(R.styleable.RippleBackground_rb_rippleAmount, DEFAULT_RIPPLE_COUNT);
		float scale = a.getFloat(R.styleable.RippleBackground_rb_scale, DEFAULT_SCALE);
		int type = a.getInt(R.styleable.RippleBackground_rb_type, FILL_TYPE);
		a.recycle();

		if (type == FILL_TYPE) {
			rippleStrokeWidth = 0;
			paint.setStyle(Paint.Style.FILL);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(rippleStrokeWidth);
		}

		// Each circle view is a square wide enough for the radius plus the stroke; e.g. radius 64
		// px and stroke 2 px give 2*(64+2) = 132 px.
		int size = (int) (2 * (rippleRadius + rippleStrokeWidth));
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(CENTER_IN_PARENT, TRUE);
		// Start delays spread the circles evenly over one cycle, e.g. 3000 ms and 6 circles start
		// 500 ms apart; rb_rippleAmount must be at least 1 because it is the divisor.
		int delay = duration / amount;
		List<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < amount; i++) {
			// 在布局里的子视图之前加入，水波纹画在它们下面
			RippleView rippleView = new RippleView(context);
			// All circles share one LayoutParams object with CENTER_IN_PARENT.
			addView(rippleView, params);
			rippleViewList.add(rippleView);
			// Scale grows from 1 to the scale factor while alpha falls from 1 to 0 over the same
			// duration, so each circle fades as it grows.
			animators.add(ripple(rippleView, View.SCALE_X, 1.0f, scale, i * delay, duration));
			animators.add(ripple(rippleView, View.SCALE_Y, 1.0f, scale, i * delay, duration));
			animators.add(ripple(rippleView, View.ALPHA, 1.0f, 0f, i * delay, duration));
		}
		// An interpolator set on the AnimatorSet is applied to every child animator.
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.playTogether(animators);
	}

	private ObjectAnimator ripple(View target, Property<View, Float> property, float from, float to,
			int delay, int duration) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
		// RESTART jumps back to the start values each cycle; the start delay applies only before
		// the first cycle, so the stagger persists.
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setRepeatMode(ObjectAnimator.RESTART);
		animator.setStartDelay(delay);
		animator.setDuration(duration);
		return animator;
	}

	public void startRippleAnimation() {
		if (!animationRunning) {
			for (View rippleView : rippleViewList) {
				// Circles are created INVISIBLE, so nothing shows before the first start.
				rippleView.setVisibility(VISIBLE);
			}
			animatorSet.start();
			animationRunning = true;
		}
	}

	public void stopRippleAnimation() {
		if (animationRunning) {
			animatorSet.end();
			for (View rippleView : rippleViewList) {
				// The circles are hidden once the set has ended.
				rippleView.setVisibility(INVISIBLE);
			}
			animationRunning = false;
		}
	}

	/** 一个水波纹圆 */
	private class RippleView extends View {

		public RippleView(Context context) {
			super(context);
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The circle is centered in its square view and its radius leaves room for the stroke;
			// rippleStrokeWidth and paint are the outer class's fields, so every circle uses the
			// same settings.
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(radius, radius, radius - rippleStrokeWidth, paint);
		}
	}
}
