/*
 * Builds animations for views: a static 600 ms fade-in, and an instance animation that moves a
 * view along a parabola while it fades, spins and is then hidden. The constructor fixes the
 * parabola from its start and end x values and one height point. startAnimation samples that curve
 * into keyframes, and getY evaluates the curve at each sample.
 */
package com.ixnotix.android.qcgjl.util;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 动画效果工具类
 * 
 */
public class AnimationUtil {

	private float x1 = 0;
	private float x2 = 800;
	/**
	 * Leading coefficient a of y = a(x - x1)(x - x2), chosen so that y equals h at zeroX. For
	 * example, x1=0, x2=800, zeroX=400, h=200 gives 200 / (400 * -400) = -0.00125. If zeroX equals
	 * x1 or x2, the divisor is zero and the float scale becomes infinite or NaN.
	 */
	private float parabolaScale;

	/**
	 * 
	 * @param x1
	 *            开始的x轴
	 * @param x2
	 *            目标x
	 * @param zeroX
	 *            抛物线经过点的x轴位置
	 * @param h
	 *            抛物线在zeroX处的高度
	 */
	public AnimationUtil(float x1, float x2, float zeroX, float h) {
		this.x1 = x1;
		this.x2 = x2;
		parabolaScale = h / ((zeroX - x1) * (zeroX - x2));
	}

	public static AlphaAnimation getAlphaAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(600);
		return alphaAnimation;
	}

	public void startAnimation(final View view) {
		view.setVisibility(View.VISIBLE);

		// ========================= X轴匀速
		// =======================================
		int count = 1000;
		Keyframe[] keyframes = new Keyframe[count];
		float keyStep = 1.0f / count;
		// Horizontal distance per keyframe. Keyframe i sits at -(i+1) * step, so the view moves
		// left by the whole x2 - x1 over the run; with x1=0 and x2=800 it ends at -800 px.
		float keyStepPath = (x2 - x1) / count;
		float key = keyStep;
		for (int i = 0; i < count; i++) {
			keyframes[i] = Keyframe.ofFloat(key, -(i + 1) * keyStepPath);
			key += keyStep;
		}
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX", keyframes);

		// =========================== Y轴 抛物线运动 ==========================
		key = keyStep;
		for (int i = 0; i < count; i++) {
			// getY is negated because screen y grows downward. With the example scale, the sample
			// at x=400 gives getY = -0.00125 * 400 * -400 = 200, so translationY is -200 and the
			// view rises 200 px at mid-path.
			keyframes[i] = Keyframe.ofFloat(key, -getY(x1 + (i + 1) * keyStepPath));
			key += keyStep;
		}
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY", keyframes);

		// ========================XY轴 透明度渐变==================================
		Keyframe[] keyframe2 = new Keyframe[100];
		for (int i = 0; i < 100; i++) {
			// Alpha falls linearly by 0.01 per step, from 1.2 at fraction 0 to 0.21 at fraction
			// 0.99.
			keyframe2[i] = Keyframe.ofFloat(0.01f * i, (float) ((120 - i) / 100.0));
		}
		PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", keyframe2);
		// =================================旋转============================

		Keyframe[] keframe_rotation = new Keyframe[100];

		for (int i = 0; i < 100; i++) {
			// Rotation adds 45 degrees per hundredth of the run and reaches 4455 degrees, about
			// twelve turns, at fraction 0.99.
			keframe_rotation[i] = Keyframe.ofFloat(0.01f * i, i * 45);
		}

		PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe("rotation", keframe_rotation);

		ObjectAnimator ojAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhX, alpha, rotation).setDuration(1000);

		ojAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hides the view when the one-second run ends, undoing the VISIBLE set at the
				// start.
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		ojAnimator.start();
	}

	/****
	 * 通过x算y
	 * 
	 * @param x
	 * @return
	 */
	private float getY(float x) {
		return (parabolaScale * (x - this.x1) * (x - this.x2));
	}
}
