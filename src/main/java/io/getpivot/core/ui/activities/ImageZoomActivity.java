/*
 * Shows a swipeable pager of images from the Parceler-wrapped "images" extra, starting at the
 * "position" extra. The toolbar's back icon behaves like the back key, and closing fades this
 * screen out.
 */
package io.getpivot.core.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.parceler.Parcels;

import io.getpivot.core.R;
import io.getpivot.core.ui.adapters.ImagePagerAdapter;

import java.util.ArrayList;

public class ImageZoomActivity extends PivotActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private ImagePagerAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_image_zoom);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPagerImageZoom);

        //noinspection unchecked
        ArrayList images = (ArrayList) Parcels.unwrap(getIntent().getParcelableExtra("images"));
        imageAdapter = new ImagePagerAdapter(images);
        viewPager.setAdapter(imageAdapter);

        // Without a "position" extra the pager opens on the first page, index 0.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish so it applies to this closing: the screen underneath uses
        // do_nothing while this one fades out.
        overridePendingTransition(R.anim.do_nothing, R.anim.fade_out);
    }
}
