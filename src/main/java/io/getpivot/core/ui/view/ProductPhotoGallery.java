/*
 * Shows product images in a pager inside a ratio-sized layout, with a circle indicator over the
 * pager. setImages passes the list to the pager adapter, which inflates one image page per
 * position and loads its image. The adapter also holds the blur amount and click listener applied
 * to new pages. Changing the blur updates the adapter for pages built later and also the pages
 * already in the pager.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Image;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A photo pager with a circle pager overlay.
 */
public class ProductPhotoGallery extends FrameLayout {

    private ViewPager photoPager;
    private CircleIndicatorView indicator;
    private PhotoPagerAdapter adapter;
    private RatioLayout ratioLayout;

    public ProductPhotoGallery(Context context) {
        super(context);
        initViews();
    }

    public ProductPhotoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductPhotoGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added separately, so the inflated layout keeps
        // its own layout parameters.
        ratioLayout = (RatioLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.pivot_view_product_gallery, this, false);

        addView(ratioLayout);

        photoPager = (ViewPager) ratioLayout.findViewById(R.id.photo_pager);
        indicator = (CircleIndicatorView) ratioLayout.findViewById(R.id.indicator);

        adapter = new PhotoPagerAdapter();

        photoPager.setAdapter(adapter);
    }

    public void setImages(ArrayList<Image> images) {
        // With zero images or one, the indicator is hidden.
        if (images.size() < 2) {
            indicator.setVisibility(GONE);
        } else {
            indicator.setVisibility(VISIBLE);
        }
        // Old pages are removed before the new items are set. Because getItemPosition returns
        // POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page. The pager then
        // jumps to the first item without scrolling, and the indicator is attached again for the
        // new count.
        photoPager.removeAllViews();
        adapter.setItems(images);
        photoPager.setCurrentItem(0, false);
        indicator.setViewPager(photoPager);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        adapter.setOnImageClickListener(listener);

    }

    /**
     * Sets the amount the gallery images are blurred, including the images already shown.
     * @param blurAmount The amount to be blurred
     */
    public void setBlurAmount(float blurAmount) {
        adapter.setBlurAmount(blurAmount);

        // Set any current items to blur
        for (int i = 0; i < photoPager.getChildCount(); i++) {
            // Each pager child is a page inflated by instantiateItem, so its R.id.image is cast to
            // BlurImageView.
            BlurImageView image = (BlurImageView) photoPager.getChildAt(i).findViewById(R.id.image);
            image.setBlurAmount(blurAmount);
        }
    }

    private static class PhotoPagerAdapter extends PagerAdapter {
        private final ArrayList<Image> images = new ArrayList<>();
        /**
         * Given to each page's image as its filter color.
         */
        private int filterColor = Color.parseColor("#55FFFFFF");
        private float blurAmount = 0f;
        private OnImageClickListener clickListener;

        public void setItems(Collection<Image> images) {
            this.images.clear();
            // A null or empty collection leaves the adapter empty.
            if (images != null && !images.isEmpty()) {
                this.images.addAll(images);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View itemView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.pivot_item_gallery_image, container, false);

            final BlurImageView image = (BlurImageView) itemView.findViewById(R.id.image);

            image.setFilterColor(filterColor);
            image.setBlurAmount(blurAmount);

            // The first image is loaded without a placeholder
            if (position == 0) {
                image.loadWithPlaceholder(images.get(position), null);
            } else {
                // Later pages show the image's primary color while the image loads.
                image.loadWithPrimaryColor(images.get(position));
            }
            // Added at index 0, so the newest page comes first among the container's children.
            container.addView(itemView, 0);

            // The tag carries the page position to itemClickListener.
            itemView.setTag(position);
            itemView.setOnClickListener(itemClickListener);

            return itemView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity decides the match.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Passes the position, the adapter's own image list rather than a copy, and
                    // the page's image view.
                    clickListener.onImageClick((Integer) v.getTag(),
                            images,
                            (ImageView) v.findViewById(R.id.image));
                }
            }
        };

        public void setOnImageClickListener(OnImageClickListener listener) {
            clickListener = listener;
        }

        public void setBlurAmount(float blurAmount) {
            this.blurAmount = blurAmount;
        }
    }

    public static interface OnImageClickListener {
        void onImageClick(int position, ArrayList<Image> images, ImageView imageView);
    }
}
