/*
 * Shows each splash drawable full screen, one after another, fading it in and out, then calls the
 * subclass's onSplashStop. onCreate collects the drawable ids by probing numbered names and builds
 * a FrameLayout holding a RelativeLayout holding an ImageView, both layouts painted with
 * getBackgroundColor. onResume starts the chain at index 0. Each animation's end callback hides
 * the layout and starts the next index, while the inAnimation flag keeps a second chain from
 * starting during a run.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * use an Activity extending NEOnlineSplashActivity to show splash images
 * the images should begin with the filename "sfonlie_splash_image_"
 * getBackgroundColor to specify the background color, and onSplashStop to notify another class
 */
public abstract class NEOnlineSplashActivity extends Activity {

	/**
	 * Drawable ids in display order, filled once in onCreate; list position equals the numeric
	 * suffix of the drawable name.
	 */
	private List<Integer> resources = new ArrayList<Integer>();

	private ImageView imageView;
	private RelativeLayout layout;
	private FrameLayout frameLayout;
	
	/**
	 * whether the animation is running or not
	 */
	private boolean inAnimation = false;

	/**
	 * The chain advances only from onAnimationEnd, which calls this with index + 1; with three
	 * images the calls go 0, 1, 2, and index 3 reaches the size check and ends in onSplashStop,
	 * which is also called at once when no image was found.
	 */
	private void startAnimationFrom(final int index) {
		
		//if all images are displayed
		if (resources.size() <= index) {
			onSplashStop();
			return;
		}
		
		// if previous animation is not ended
		if (inAnimation) {
			// A call made while an image is animating, such as a second onResume, returns here so
			// two chains never run at the same time.
			return;
		}
		inAnimation = true;
		
		imageView.setImageResource(resources.get(index));
		Animation animation = getAnimation();
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Hiding the layout and clearing the flag must come before the recursive call, or the
			// next call would return at the inAnimation check and the chain would stop.
			public void onAnimationEnd(Animation animation) {
				layout.setVisibility(View.INVISIBLE);
				inAnimation = false;
				startAnimationFrom(index + 1);
			}
		});
		layout.startAnimation(animation);
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * The set is built with shareInterpolator false, so each part keeps its own interpolator:
	 * fade-in runs 0 to 500 ms, the image holds, and fade-out runs from 1500 to 2000 ms, about 2 s
	 * per image.
	 */
	private Animation getAnimation() {
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(1500);
		fadeOut.setDuration(500);
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		return animation;
	}

	// called after all splash images have been shown
	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Android framework throws if requestWindowFeature comes after content is set, so it
		// runs before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int rid = 0;
		int i = 0;
		// Probes suffixes 0, 1, 2 and so on, stopping at the first name getIdentifier does not
		// find (it returns 0); with drawables 0, 1 and 3 only 0 and 1 are shown.
		while (true) {
			String nextImage = "sfonlie_splash_image_" + i;
			rid = getResources().getIdentifier(nextImage, "drawable", getPackageName());
			i++;
			if (rid == 0) {
				break;
			}
			resources.add(rid);
		}

		frameLayout = new FrameLayout(this);
		frameLayout.setBackgroundColor(getBackgroundColor());
		layout = new RelativeLayout(this);
		layout.setBackgroundColor(getBackgroundColor());
		// Starts invisible so nothing but the background shows before the first animation begins.
		layout.setVisibility(View.INVISIBLE);
		ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layout.addView(imageView, lp2);
		FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		frameLayout.addView(layout, lp3);
		setContentView(frameLayout, lp1);
	}

	protected void onResume() {
		super.onResume();
		// Because the chain starts here, resuming after all images finished replays from image 0;
		// resuming mid-run is ignored by the inAnimation check.
		startAnimationFrom(0);
	}

	public abstract int getBackgroundColor();
}
