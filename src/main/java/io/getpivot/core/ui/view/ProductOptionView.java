/*
 * Shows one product option as a title plus a row of round image swatches, one per valid option
 * value, and tracks which value is selected. setProductOption stores the option and rebuilds the
 * swatch row to match its values. A tap on a swatch comes back through onClick into
 * setSelectedProductValue, which updates the title and the selected look of every swatch, then
 * notifies the registered listener. The selected value and the background color are kept in fields
 * so that swatches created by a later refresh pick them up.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.util.ThemeAttrs;

public class ProductOptionView extends FrameLayout implements View.OnClickListener {
    private ViewGroup swatchContainer;
    private TextView titleView;
    private Product.Option option;
    private ProductOptionView.SwatchSelectionListener swatchCallback;

    private float swatchSpacing;
    /**
     * Compared with swatch tags by id when drawing the selection, but by reference when deciding
     * whether a new selection is a change.
     */
    private Product.Option.Value selectedValue;
    /**
     * Zero means no color is set, so new swatches keep their own default; initViews replaces it
     * with the theme's window color.
     */
    private int backgroundColor = 0;

    public ProductOptionView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;

        // Each child is cast to SwatchImageView, so the container must hold only swatches. The
        // color is also stored so swatches added by later refreshes get it, and the frame's own
        // background is left as it is because super is not called.
        for (int i = 0;i < swatchContainer.getChildCount();i ++) {
            SwatchImageView child = (SwatchImageView) swatchContainer.getChildAt(i);
            child.setBackgroundColor(color);
        }
    }

    private void initViews() {
        backgroundColor = ThemeAttrs.getThemeColor(getContext(), R.attr.colorWindow);
        // Sixteen dp of right-hand margin between swatches, for example 32 pixels on a density-2
        // screen, truncated to an int when applied below.
        swatchSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        // Inflated without attaching so it can be added explicitly; the two lookups that follow
        // rely on the layout's ids.
        View optionView = LayoutInflater.from(getContext()).inflate(R.layout.pivot_item_options_swatch, this, false);
        addView(optionView);

        swatchContainer = (ViewGroup) optionView.findViewById(R.id.linearLayoutViewOptionsSwatch);
        titleView = (TextView) optionView.findViewById(R.id.textViewOptionsSwatchTitle);
    }

    public void setProductOption(Product.Option productOption) {
        // set the product option here and update labels
        this.option = productOption;

        // The title reads "Size - Large" when a value is already selected and "Size" otherwise,
        // reusing any selection made before this call.
        this.titleView.setText(selectedValue != null ? option.getLabel() + " - " + selectedValue.getLabel() : option.getLabel());

        refreshSwatches();
    }

    /**
     * Reconciles the container's children with the option values index by index. It reuses
     * existing swatches, removes those with no valid value and creates swatches for valid values
     * that have none. For example, three swatches and two valid values leave the third swatch
     * removed, while two swatches and three values add one.
     */
    private void refreshSwatches() {
        // walk both the existing swatches and the option values, whichever list is longer
        for (int childIdx = 0;childIdx < swatchContainer.getChildCount() || childIdx < option.getValues().size();childIdx ++) {
            // null once past the end of the respective list
            SwatchImageView child = childIdx < swatchContainer.getChildCount() ? (SwatchImageView) swatchContainer.getChildAt(childIdx) : null;
            Product.Option.Value childValue = childIdx < option.getValues().size() ?
                    option.getValues().get(childIdx) : null;

            if ((childValue == null || !childValue.isValid()) && child != null) {
                swatchContainer.removeView(child);
                // the next child has shifted into this index, so visit it again
                childIdx --;
            } else if (child == null && (childValue != null && childValue.isValid())) {
                // A new swatch gets the stored background color, this view as its click handler,
                // and a square size taken from the swatch_image_width dimension.
                child = new SwatchImageView(getContext());

                if (backgroundColor != 0) {
                    child.setBackgroundColor(backgroundColor);
                }

                child.setOnClickListener(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.swatch_image_width), getResources().getDimensionPixelSize(R.dimen.swatch_image_width));
                params.setMargins(0, 0, (int)swatchSpacing, 0);

                swatchContainer.addView(child, params);
            }

            if (childValue != null && childValue.isValid()) {
                // The tag is what onClick and setSelectedProductValue read back to learn which
                // value a swatch stands for.
                child.setTag(childValue);
                child.loadImage(childValue.getImage().getStyles().getOriginal().getUrl());

                // The selected swatch scales to full size and the rest shrink to 85%, each with a
                // 100 ms overshoot animation.
                if (selectedValue != null && (selectedValue.getId().equals(childValue.getId()))) {
                    child.setSelected(true);
                    child.animate().scaleX(1.f).scaleY(1.f).setDuration(100).setInterpolator(new OvershootInterpolator()).start();
                } else {
                    child.setSelected(false);
                    child.animate().scaleX(0.85f).scaleY(0.85f).setDuration(100).setInterpolator(new OvershootInterpolator()).start();
                }
            }
        }
    }

    public void setSelectedProductValue(Product.Option.Value swatchValue) {
        // Ignored before any option is set, and when the same object is passed again, so tapping
        // the already selected swatch does nothing and fires no callback.
        if (option == null || selectedValue == swatchValue) {
            return;
        }

        selectedValue = swatchValue;

        if (swatchValue != null) {
            titleView.setText(option.getLabel() + " - " + selectedValue.getLabel());
        } else {
            titleView.setText(option.getLabel());
        }

        for (int i = 0; i < swatchContainer.getChildCount(); i++) {
            SwatchImageView child = (SwatchImageView) swatchContainer.getChildAt(i);
            Product.Option.Value childValue = (Product.Option.Value) child.getTag();

            if (selectedValue != null && (selectedValue.getId().equals(childValue.getId()))) {
                child.setSelected(true);
                child.animate().scaleX(1.f).scaleY(1.f).setDuration(100).setInterpolator(new OvershootInterpolator()).start();
            } else {
                child.setSelected(false);
                child.animate().scaleX(0.85f).scaleY(0.85f).setDuration(100).setInterpolator(new OvershootInterpolator()).start();
            }
        }

        // The listener runs after the title and swatches are updated, and it receives null when
        // the selection was cleared.
        if (swatchCallback != null) {
            swatchCallback.onSelectionChanged(option, selectedValue);
        }
    }

    public void setSwatchHolderCallback(ProductOptionView.SwatchSelectionListener callback) {
        swatchCallback = callback;
    }

    @Override
    public void onClick(View view) {
        // The tapped swatch carries its option value as its tag.
        setSelectedProductValue((Product.Option.Value) view.getTag());
    }



    /**
     * Receives the option and its newly selected value, or null, after each actual change of
     * selection.
     */
    public interface SwatchSelectionListener {
        void onSelectionChanged(Product.Option holderOption, Product.Option.Value newSelection);
    }
}
