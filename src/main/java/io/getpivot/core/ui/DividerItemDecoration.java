/*
 * Reserves a gap before each RecyclerView child except the one at adapter position 0, sized by the
 * theme's list divider drawable, then draws that drawable over the children in those gaps and once
 * more after the last visible child. Both getItemOffsets and onDrawOver get the orientation from
 * getOrientation, which throws unless the layout manager is a LinearLayoutManager. With no divider
 * drawable, neither method reserves space or draws anything.
 */
package io.getpivot.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * An {@link RecyclerView.ItemDecoration} that can be used with a {@link android.support.v7.widget.LinearLayoutManager} to
 * add dividers between items and after the last item, following the orientation of the layout manager.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read from android.R.attr.listDivider and null when the theme defines none, which is why both
     * callbacks test it before anything else.
     */
    private Drawable divider;
    /**
     * When true, onDrawOver also draws before children at position 0, although getItemOffsets
     * reserved no gap for them, so that line overlaps the child.
     */
    private boolean drawFirst = false;
    /**
     * When true, one divider is drawn after the last attached child, outside any gap that
     * getItemOffsets reserves.
     */
    private boolean drawLast = true;

    /**
     * Resolves the single listDivider attribute against the context theme, reads index 0 and
     * recycles the pooled TypedArray right away.
     */
    public DividerItemDecoration(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Context context) {
        this(context, null);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This null check runs before getOrientation, so a null divider never reaches the
        // LinearLayoutManager check and never throws.
        if (divider == null) {
            return;
        }
        // Values below 1 cover position 0 and RecyclerView.NO_POSITION (-1), so neither the first
        // item nor a detached child gets an offset.
        int position = parent.getChildPosition(view);
        if (position < 1) {
            return;
        }
        // A vertical list pushes the child down by the divider height, and a horizontal list
        // pushes it right by the divider width.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        // Initialization needed so every bound is definitely assigned
        int left = 0, right = 0, top = 0, bottom = 0, size;
        // Only reached with a non-null divider, so an unsupported layout manager throws here only
        // when a drawable exists.
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // Unless drawFirst is set, children without a reserved gap (adapter position below 1) are
        // skipped. Example: top 100, topMargin 8, size 2 gives bounds 90 to 92.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!drawFirst && parent.getChildPosition(child) < 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider ends at the child's top edge less its top margin, inside the gap
                // getItemOffsets reserved; left and right stay at the padded bounds set above.
                bottom = child.getTop() - params.topMargin;
                top = bottom - size;
            } else { //horizontal
                right = child.getLeft() - params.leftMargin;
                left = right - size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        // Uses the last attached child, which is the last visible one and not necessarily the last
        // adapter item. Example: bottom 500, bottomMargin 8, size 2 gives bounds 508 to 510.
        if (drawLast && childCount > 0) {
            View child = parent.getChildAt(childCount - 1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else { //horizontal
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Both the gap side and the drawing axis depend on this value; any other layout manager, or
     * none at all, throws IllegalStateException.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
