/*
 * Header that stacks a blurred background image under one content view, and moves and blurs the
 * image as the caller reports scroll offsets through updateForScroll. setContainerHeight sets the
 * image height and the content's top margin. addContent must come before any scroll update, since
 * updateForScroll reads the content's height.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ParallaxHeaderView extends FrameLayout {

	private BlurImageView blurImage;
	private View contentView;

	private float parallaxFactor = 0.07f;
	private int containerHeight = -1;

	public ParallaxHeaderView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		blurImage = new BlurImageView(getContext());
		blurImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(blurImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The default curve triples progress and caps it at 1, so the blur is full a third of the way
	 * in: 0.2 becomes 0.6.
	 */
	private Interpolator scrollInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			return Math.min(1f, 3 * t);
		}
	};

	public void setScrollEffectInterpolator(Interpolator interpolator) {
		scrollInterpolator = interpolator;
	}

	public void updateForScroll(int scroll) {
		if (getParent() == null) {
			return;
		}
		// Offsets above 0 or past the header's height reset the image to unblurred at the top.
		if (scroll > 0 || scroll < -getHeight()) {
			setBlurProgress(0);
			blurImage.setY(0);
			return;
		}

		if (-scroll > contentView.getMeasuredHeight()) {
			blurImage.setY(contentView.getMeasuredHeight() - contentView.getMeasuredHeight() * parallaxFactor);
		} else {
			// The image moves by the pull minus a small share of it: at -200 with factor 0.07 it
			// sits at 186, and past the content's height it stops at that height times 0.93.
			blurImage.setY(-scroll - (-scroll * parallaxFactor));
		}

		// Progress is the pull as a share of the image height, clamped to 0..1; -150 on a 600 px
		// image gives 0.25, which the default curve turns into 0.75.
		float progress = Math.max(0, Math.min(1, ((float) -scroll) / blurImage.getHeight()));
		if (scrollInterpolator != null) {
			progress = scrollInterpolator.getInterpolation(progress);
		}

		setBlurProgress(progress);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (contentView != null) {
			contentView.measure(widthMeasureSpec, heightMeasureSpec);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			layoutParams.topMargin = containerHeight;
			contentView.setLayoutParams(layoutParams);

			// The image is the container height plus the parallax share of the content height,
			// while the content sits below the container through its top margin.
			blurImage.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(containerHeight + contentView.getMeasuredHeight() * parallaxFactor), Gravity.TOP));
		} else {
			blurImage.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, containerHeight, Gravity.TOP));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void addContent(View contentView) {
		this.contentView = contentView;
		addView(this.contentView);
	}


	public void setBackgroundImageUrl(String url) {
		Picasso.with(getContext()).load(url).placeholder(new ColorDrawable(Color.BLACK)).into(blurImage, new Callback() {
			@Override
			public void onSuccess() {
				blurImage.postDelayed(new Runnable() {
					@Override
					public void run() {
						blurImage.setIsBlurDirty(true);
					}
				}, 200);
			}

			@Override
			public void onError() {

			}
		});
	}

	public void setContainerHeight(int containerHeight) {
		this.containerHeight = containerHeight;
		requestLayout();
	}

	private void setBlurProgress(float progress) {
		blurImage.setBlurAmount(progress);
	}

}
