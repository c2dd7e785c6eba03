/*
 * Feeds a ViewPager one page per Image by inflating a zoomable image layout and loading the
 * image's square style URL into it with Picasso. Pages are plain views: instantiateItem adds the
 * view to the container and returns it as the page key, isViewFromObject compares by identity, and
 * destroyItem removes it again.
 */
package io.getpivot.core.ui.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Image;

import java.util.ArrayList;

/**
 * Pager adapter that shows each image in a zoomable image view.
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Kept as the list passed in; getCount reads its size, so the pager needs notifyDataSetChanged
     * after the list changes.
     */
    private ArrayList<Image> images;

    public ImagePagerAdapter(ArrayList<Image> images) {
        super();
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.pivot_item_zoomable_image, container, false);
        ImageView photoView = (ImageView) view.findViewById(R.id.photoViewZoom);
        // Picasso loads asynchronously, so the page is returned before its image arrives.
        Picasso.with(container.getContext())
                .load(images.get(position).getStyles().getSquare().getUrl())
                .into(photoView);
        // The layout is inflated without attaching, so it is added here before it is returned as
        // the page key.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
