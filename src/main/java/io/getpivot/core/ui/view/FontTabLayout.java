package io.getpivot.core.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import io.getpivot.core.R;

public class FontTabLayout extends TabLayout {
    public FontTabLayout(Context context) {
        super(context);
    }

    public FontTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // Every tab, however it is added, gets the pivot_tab custom view before the base class
        // adds it: the other addTab overloads end here.
        tab.setCustomView(R.layout.pivot_tab);
        super.addTab(tab, position, setSelected);
    }
}
