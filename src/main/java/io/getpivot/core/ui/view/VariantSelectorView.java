/*
 * Shows one stacked container per product option, either a swatch view or a title above a flow of
 * tappable value tiles, and reports picks to a listener. Every setter rebuilds the views, matching
 * existing children to the product's options by index and reusing what it can. setProduct must
 * come first, as the rebuild reads the product. setListener must precede any tap because both
 * callbacks call the listener unchecked.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wefika.flowlayout.FlowLayout;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.util.ThemeAttrs;

import java.util.HashMap;
import java.util.HashSet;

public class VariantSelectorView extends LinearLayout implements View.OnClickListener, ProductOptionView.SwatchSelectionListener {
	private Product product;
	private OnVariantSelectedListener listener;
	/**
	 * Theme primary color, used as the background of the selected text tile.
	 */
	private int accentColor;

	public interface OnVariantSelectedListener {
		void onValueSelected(Product.Option option, Product.Option.Value value);
	}

	/**
	 * Values still selectable per option; an option with no entry leaves all its text tiles
	 * enabled.
	 */
	private HashMap<Product.Option, HashSet<Product.Option.Value>> availableValues = new HashMap<>();
	private HashMap<Product.Option, Product.Option.Value> selectedValues = new HashMap<>();

	public VariantSelectorView(Context context) {
		super(context);
		init();
	}

	public VariantSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VariantSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		accentColor = ThemeAttrs.getThemeColor(getContext(), R.attr.colorPrimary);
		setOrientation(VERTICAL);
	}

	public void setProduct(Product product) {
		this.product = product;
		rebuildOptionViews();
	}

	public void setOptions(HashMap<Product.Option, Product.Option.Value> options) {
		// Copies the given map, so later changes by the caller do not reach the view.
		this.selectedValues = new HashMap<>(options);
		rebuildOptionViews();
	}

	public void setAvailableValues(Product.Option option, HashSet<Product.Option.Value> values) {
		this.availableValues.put(option, values);
		rebuildOptionViews();
	}

	public void setListener(OnVariantSelectedListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	private void rebuildOptionViews() {
		// With no variants the rebuild stops early and any existing option views stay as they
		// were.
		if (product.getVariants().isEmpty()) {
			return;
		}

		// Runs to the larger of the child count and option count: with 3 children and 2 options,
		// index 2 finds no option and its container is removed.
		for (int i=0; i<getChildCount() || i<product.getOptions().size(); i++) {
			LinearLayout container = (LinearLayout) getChildAt(i);
			Product.Option option = i<product.getOptions().size() ? product.getOptions().get(i) : null;
			if (option == null && container != null) {
				// Stay on this index, the next child has moved into it
				removeViewAt(i--);
				continue;
			}

			// New containers get 16 dp of top padding, converted to pixels for the screen density.
			if (option != null && container == null) {
				container = new LinearLayout(getContext());
				container.setOrientation(LinearLayout.VERTICAL);
				// The display type is stored when the container is created and refreshed on every
				// rebuild. It decides swatch or text binding.
				container.setTag(option.getDisplayType());

				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
				container.setPadding(0, padding, 0, 0);
				addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			if (option == null) {
				continue;
			}

			// Refreshing the tag lets a changed display type switch the binding on a reused
			// container.
			container.setTag(option.getDisplayType());

			Product.Option.Value selectedValue = selectedValues.get(option);

			if (Product.Option.TYPE_SWATCH.equals(container.getTag())) {
				bindSwatchOption(container, option, selectedValue);
			} else {
				bindTextOption(container, option, selectedValue, availableValues.get(option));
			}
		}
	}

	private void bindSwatchOption(LinearLayout container, Product.Option option, Product.Option.Value selectedValue) {
		View view = null;
		// A reused container keeps its first child only when it is already a ProductOptionView;
		// anything else is cleared and replaced.
		if (container.getChildCount() > 0) {
			view = container.getChildAt(0);
		}
		if (!(view instanceof ProductOptionView) || container.getChildCount() == 0) {
			container.removeAllViews();
			view = new ProductOptionView(getContext());
			container.addView(view, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		ProductOptionView holder = (ProductOptionView) view;
		// Swatch picks come back through onSelectionChanged.
		holder.setSwatchHolderCallback(this);

		holder.setProductOption(option);
		holder.setSelectedProductValue(selectedValue);
	}

	private void bindTextOption(LinearLayout container, Product.Option option, Product.Option.Value selectedValue, HashSet<Product.Option.Value> availableValues) {

		View view = null;
		// Text containers hold the title at index 0 and the flow at index 1; when index 1 is not a
		// flow, as after a swatch, both are rebuilt.
		if (container.getChildCount() > 1) {
			view = container.getChildAt(1);
		}
		if (!(view instanceof FlowLayout) || container.getChildCount() == 0) {
			container.removeAllViews();
			TextView title = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.pivot_item_variant_title, container, false);
			container.addView(title);
			view = new FlowLayout(getContext());
			container.addView(view, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		TextView  title = (TextView) container.getChildAt(0);
		title.setText(option.getLabel());

		FlowLayout flowLayout = (FlowLayout) view;

		for (int i=0; i<option.getValues().size(); i++) {
			Product.Option.Value value = option.getValues().get(i);

			CardView tile = null;
			// Tiles are reused by position and only missing ones are inflated.
			if (flowLayout.getChildCount() > i) {
				tile = (CardView) flowLayout.getChildAt(i);
			}
			if (tile == null) {
				tile = (CardView) LayoutInflater.from(getContext()).inflate(R.layout.pivot_item_add_product_tile, flowLayout, false);
				flowLayout.addView(tile);
			}

			TextView label = (TextView) tile.findViewById(R.id.product);
			// The option and value pair on the tag is what onClick reads back.
			tile.setTag(new Product.ProductOptionValuePair(option, value));
			label.setText(value.getLabel());

			// Selection matches by id. Values missing from the available set turn gray and lose
			// their click listener, and the rest get the theme text color and are clickable.
			if (selectedValue != null && selectedValue.getId().equals(value.getId())) {
				label.setTextColor(Color.WHITE);
				label.setBackgroundColor(accentColor);
			} else if (availableValues != null && !availableValues.contains(value)) {
				tile.setOnClickListener(null);
				label.setBackgroundColor(Color.GRAY);
			} else {
				tile.setOnClickListener(this);
				label.setTextColor(ThemeAttrs.getThemeColor(getContext(), R.attr.colorText));
				label.setBackground(null);
			}
		}

		for (int i=option.getValues().size(); i<flowLayout.getChildCount(); i++) {
			// Stay on this index, the next tile has moved into it
			flowLayout.removeViewAt(i--);
		}
		flowLayout.requestLayout();
	}

	@Override
	public void onSelectionChanged(Product.Option option, Product.Option.Value value) {
		listener.onValueSelected(option, value);
	}

	@Override
	public void onClick(View v) {
		Product.ProductOptionValuePair pair = (Product.ProductOptionValuePair) v.getTag();
		listener.onValueSelected(pair.getOption(), pair.getValue());
	}
}
