/*
 * Models a product with its variants, options, option values and related content, marked for both
 * LoganSquare JSON mapping and Parceler. A variant is tied to options by the set of option value
 * ids it holds: fits tests whether a selection is a subset of that set, and isVariant tests
 * whether the two are exactly equal. OptionSelector keeps a per-product selection of option
 * values, ordered as they were chosen, and narrows the choices for each option to values some
 * fitting variant still allows. It also fills in any option left with a single possible value and
 * resolves the selection to a variant. Its methods share the selected and auto-selected maps, and
 * refreshSelection runs after every change.
 */
package io.getpivot.core.model.base;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.parceler.Parcel;

@Parcel
@JsonObject
public class Product extends PivotModel {

	@Parcel
	@JsonObject
	public static class Variant extends PivotModel {

		@JsonField(name = "images")
		ArrayList<Image> images;

		@JsonField(name = "key")
		String key;

		/**
		 * Primitive, so a variant with no "orderable" in its JSON reads as false.
		 */
		@JsonField(name = "orderable")
		boolean mOrderable;

		/**
		 * Ids of the option values that make up this variant; fits and isVariant compare
		 * selections against them.
		 */
		@JsonField(name = "option_value_ids")
		HashSet<String> option_value_ids;

		@JsonField(name = "price")
		Price price;

		public ArrayList<Image> getImages() {
			return images;
		}

		public Price getPrice() {
			return price;
		}

		public String getKey() {
			return key;
		}

		public HashSet<String> getOptionValueIds() {
			return option_value_ids;
		}

		public boolean isOrderable() {
			return mOrderable;
		}

		/**
		 * Returns true when every non-null value's id appears in this variant's ids. An empty
		 * collection fits every variant. For ids {red, S}, the selection [red] fits and [red, M]
		 * does not. Null entries are ignored.
		 */
		public boolean fits(Collection<Product.Option.Value> values) {
			if (values.size() == 0) {
				return true;
			}
			HashSet<String> ids = new HashSet<>();
			for (Product.Option.Value value : values) {
				if (value != null) {
					ids.add(value.getId());
				}
			}
			return option_value_ids.containsAll(ids);
		}

		/**
		 * Returns true only when the selected ids are exactly this variant's ids: for ids {red,
		 * S}, [red, S] matches but [red] does not. Null entries are ignored, and an empty
		 * selection matches only a variant whose id set is empty.
		 */
		public boolean isVariant(Collection<Option.Value> values) {
			HashSet<String> ids = new HashSet<>();
			for (Product.Option.Value value : values) {
				if (value != null) {
					ids.add(value.getId());
				}
			}
			return option_value_ids.equals(ids);
		}
	}

	@Parcel
	public static class ProductVariantPair {

		Product mProduct;

		Variant mProductVariant;

		@Keep
		public ProductVariantPair() {
		}

		public ProductVariantPair(Product product, Variant productVariant) {
			mProduct = product;
			mProductVariant = productVariant;
		}

		public Product getProduct() {
			return mProduct;
		}

		public Variant getProductVariant() {
			return mProductVariant;
		}
	}

	@Parcel
	public static class ProductOptionValuePair {

		Option mOption;

		Option.Value mValue;

		@Keep
		public ProductOptionValuePair() {
		}

		public ProductOptionValuePair(Option option, Option.Value value) {
			mOption = option;
			mValue = value;
		}

		public Option getOption() {
			return mOption;
		}

		public Option.Value getValue() {
			return mValue;
		}
	}

	@Parcel
	@JsonObject
	public static class Option extends PivotModel {

		public static final String TYPE_SWATCH = "swatch";

		@JsonField(name = "display_type")
		String display_type;

		@JsonField(name = "label")
		String label;

		@JsonField(name = "values")
		ArrayList<Value> values;

		public String getLabel() {
			return label;
		}

		public String getDisplayType() {
			return display_type;
		}

		public ArrayList<Value> getValues() {
			return values;
		}

		@Parcel
		@JsonObject
		public static class Value extends PivotModel {

			@JsonField(name = "image")
			Image image;

			@JsonField(name = "label")
			String label;

			public Image getImage() {
				return image;
			}

			public String getLabel() {
				return label;
			}

			/**
			 * Returns true only when the value has an image.
			 */
			public boolean isValid() {
				return image != null;
			}

			/**
			 * Two values are equal when their labels are equal, or when both labels are null; id,
			 * image and the inherited fields are ignored. Sets and contains checks in
			 * OptionSelector therefore match values by label.
			 */
			@Override
			public boolean equals(Object o) {
				if (this == o) return true;
				if (o == null || getClass() != o.getClass()) return false;

				Value value = (Value) o;

				return !(label != null ? !label.equals(value.label) : value.label != null);

			}

			@Override
			public int hashCode() {
				// Hashes on the label alone, which keeps it consistent with equals.
				return label != null ? label.hashCode() : 0;
			}
		}
	}

	/**
	 * Tracks the option values chosen for one product. Options are map keys, so lookups use
	 * Option's equals and hashCode.
	 */
	public static class OptionSelector {

		private Product product;

		/**
		 * Every current choice, both explicit and automatic, in the order it was first added.
		 */
		private LinkedHashMap<Option, Option.Value> selectedValues;

		/**
		 * The subset of selectedValues that refreshSelection filled in by itself; these are
		 * cleared and worked out again on every refresh.
		 */
		private HashMap<Option, Option.Value> autoSelectedValues;

		public OptionSelector(Product p) {
			selectedValues = new LinkedHashMap<>();
			autoSelectedValues = new HashMap<>();
			product = p;
		}

		public void selectVariant(Variant variant) {
			// Turns the variant's option value ids into an option-to-value map and selects all of
			// them at once.
			selectValues(product.getOptionsFromVariant(variant));
		}

		/**
		 * Returns this option's values that at least one variant still allows, keeping the
		 * option's own order. Example: options Color [red, blue] and Size [S, M], variants {red,S}
		 * and {blue,M}, Color=red selected. For Size, the candidates are {red}, only {red,S} fits,
		 * and the result is [S]. For Color, which is itself selected, Color and the options after
		 * it are dropped from the candidates. Both variants then fit, and the result is [red,
		 * blue].
		 */
		public LinkedHashSet<Option.Value> getAvailableValues(Option option) {
			LinkedHashMap<Option, Option.Value> candidateValues = new LinkedHashMap<Option, Option.Value>(selectedValues);
			// An option that is already selected should not limit its own choices, and neither
			// should any option listed after it.
			if (selectedValues.containsKey(option)) {
				boolean isKeyFound = false;
				for (Option currentOption : product.getOptions()) {
					if (currentOption.equals(option)) {
						isKeyFound = true;
					}

					if (isKeyFound) {
						// Every option from the matching one to the end of the product's list is
						// removed from the candidates.
						candidateValues.remove(currentOption);
					}
				}
			}
			//If the option was selected, candidate values now contain only the options preceding it
			ArrayList<Variant> variantCandidates = product.getPossibleVariants(candidateValues.values());

			// Starts from all of the option's values; values with equal labels collapse here
			// because Value.equals compares labels.
			LinkedHashSet<Option.Value> availableValues = new LinkedHashSet<>(option.getValues());

			LinkedHashSet<String> candidateValueIds = new LinkedHashSet<>();

			for (Variant v : variantCandidates) {
				// The union of ids from every fitting variant; with no fitting variant, the set
				// stays empty and no value is available.
				candidateValueIds.addAll(v.getOptionValueIds());
			}

			Iterator<Option.Value> ite = availableValues.iterator();
			while (ite.hasNext()) {
				if (!candidateValueIds.contains(ite.next().getId())) {
					ite.remove();
				}
			}

			return availableValues;
		}

		/**
		 * Accepts the value only if getAvailableValues allows it, and returns false when the same
		 * value, compared by label, is already chosen for this option. On success, the option
		 * becomes an explicit choice even if it was filled in automatically before, and the
		 * selection is refreshed.
		 */
		public boolean selectValue(Option option, Option.Value value) {
			boolean success = false;
			if (getAvailableValues(option).contains(value)) {
				if (!selectedValues.containsKey(option) || !selectedValues.get(option).equals(value)) {
					selectedValues.put(option, value);
					autoSelectedValues.remove(option);
					refreshSelection();
					success = true;
				}
			}
			return success;
		}

		private void refreshSelection() {
			// Clears every automatic choice first, so each refresh works only from what the user
			// picked.
			for (Option key : autoSelectedValues.keySet()) {
				selectedValues.remove(key);
			}
			autoSelectedValues.clear();

			// While the current choices fit no variant, the choice for the last selected option in
			// product order is dropped, one per pass. The scan stops above index 0, so the first
			// option's choice is kept. Once nothing can be dropped, the loop ends.
			while (getSelectedVariant() == null && !product.hasNoVariants()) {
				boolean removed = false;
				for (int i = product.getOptions().size() - 1; i > 0; --i) {
					if (selectedValues.containsKey(product.getOptions().get(i))) {
						selectedValues.remove(product.getOptions().get(i));
						removed = true;
						break;
					}
				}
				// Nothing left to drop, so no variant can be reached this way
				if (!removed) {
					break;
				}
			}

			// Any option still unchosen that has exactly one available value gets that value, and
			// it is recorded as automatic. Options are handled in product order, and each
			// automatic pick narrows the ones after it because getAvailableValues reads
			// selectedValues.
			for (Option key : product.getOptions()) {
				if (!selectedValues.containsKey(key)) {
					ArrayList<Option.Value> values = new ArrayList<>(getAvailableValues(key));
					if (values.size() == 1) {
						selectedValues.put(key, values.get(0));
						autoSelectedValues.put(key, values.get(0));
					}
				}
			}
		}

		/**
		 * Returns the live map, so changes made by the caller skip refreshSelection.
		 */
		public LinkedHashMap<Option, Option.Value> getSelectedValues() {
			return selectedValues;
		}

		/**
		 * Adds the given choices over the current ones and marks those options as explicit.
		 * refreshSelection then clears the remaining automatic picks and fills them in again.
		 */
		public void selectValues(HashMap<Option, Option.Value> values) {
			selectedValues.putAll(values);
			autoSelectedValues.keySet().removeAll(values.keySet());
			refreshSelection();
		}

		public Option.Value getSelectedValue(Option option) {
			return selectedValues.get(option);
		}

		/**
		 * Returns the master variant when nothing is selected or the product has no variants;
		 * otherwise the first variant in list order that fits all selected values, or null if none
		 * does.
		 */
		@Nullable
		public Variant getSelectedVariant() {
			Variant variant;
			if (selectedValues.isEmpty() || product.getVariants() == null || product.getVariants().isEmpty()) {
				variant = product.getMasterVariant();
			} else {
				ArrayList<Variant> possibleVariants = product.getPossibleVariants(selectedValues.values());
				variant = possibleVariants.size() > 0 ? possibleVariants.get(0) : null;
			}
			return variant;
		}

		/**
		 * Uses an exact match, unlike getSelectedVariant: with Color=red alone selected and
		 * variant {red,S}, getSelectedVariant returns that variant but this returns false.
		 */
		public boolean hasMatchingVariant() {
			return product.getMatchingProductVariant(selectedValues.values()) != null;
		}

		public Variant getMatchingVariant() {
			return product.getMatchingProductVariant(selectedValues.values());
		}

	}

	@JsonField(name = "bundles")
	List<Bundle> mBundles;

	@JsonField(name = "detail")
	String mDetail;

	/**
	 * Starts as an empty list; JSON with a non-array value, or a parcel that recorded null, sets
	 * it to null.
	 */
	@JsonField(name = "detail_sections")
	ArrayList<DetailSection> mDetailSections = new ArrayList<>();

	@JsonField(name = "images")
	ArrayList<Image> mImages;

	@JsonField(name = "master_variant_id")
	String mMasterVariantId;

	@JsonField(name = "name")
	String mName;

	/**
	 * Starts as an empty list on a new Product, but can become null after JSON or parcel reads.
	 */
	@JsonField(name = "options")
	ArrayList<Option> mOptions = new ArrayList<>();

	@JsonField(name = "price")
	Price mPrice;

	@JsonField(name = "subtitle")
	String mSubtitle;

	/**
	 * Starts as an empty list, and several methods below also check it for null because reads can
	 * set it to null.
	 */
	@JsonField(name = "variants")
	ArrayList<Variant> mVariants = new ArrayList<>();

	public ArrayList<DetailSection> getDetailSections() {
		return mDetailSections;
	}

	public ArrayList<Option> getOptions() {
		return mOptions;
	}

	public ArrayList<Variant> getVariants() {
		return mVariants;
	}

	public void setMasterVariantId(String masterVariantId) {
		this.mMasterVariantId = masterVariantId;
	}

	public List<Bundle> getBundles() {
		return mBundles;
	}

	public ArrayList<Image> getImages() {
		return mImages;
	}

	public String getName() {
		return mName;
	}

	public Price getPrice() {
		return mPrice;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	/**
	 * Returns the first variant, in list order, whose id set exactly equals the given values' ids,
	 * or null when none matches.
	 */
	private Variant getMatchingProductVariant(Collection<Option.Value> key) {
		Variant variant = null;
		if (mVariants != null) {
			for (Variant v : mVariants) {
				if (v.isVariant(key)) {
					variant = v;
					break;
				}
			}
		}
		return variant;
	}

	/**
	 * Collects every variant, in list order, that fits the given values; an empty collection fits
	 * them all.
	 */
	private ArrayList<Variant> getPossibleVariants(Collection<Option.Value> key) {
		ArrayList<Variant> variants = new ArrayList<>();
		if (mVariants != null) {
			for (Variant v : mVariants) {
				if (v.fits(key)) {
					variants.add(v);
				}
			}
		}
		return variants;
	}

	/**
	 * For each option, in product order, takes the first value whose id is among the variant's
	 * ids. Options with no such value are left out, so a variant with ids {red,S} maps Color to
	 * red and Size to S.
	 */
	public LinkedHashMap<Option, Option.Value> getOptionsFromVariant(Variant variant) {
		LinkedHashMap<Option, Option.Value> options = new LinkedHashMap<>();
		if (variant != null && mOptions != null) {
			for (Option option : mOptions) {
				for (Option.Value candidateValue : option.getValues()) {
					if (variant.getOptionValueIds().contains(candidateValue.getId())) {
						options.put(option, candidateValue);
						break;
					}
				}
			}
		}
		return options;
	}

	/**
	 * Searches only when there are variants and a master id, and returns the first variant whose
	 * getId() equals mMasterVariantId, or null.
	 */
	public Variant getMasterVariant() {
		if (mVariants != null && mVariants.size() > 0 && mMasterVariantId != null) {
			for (Variant v : mVariants) {
				if (v.getId().equals(mMasterVariantId)) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first variant whose getId() equals the given id, or null when nothing matches.
	 */
	public Variant getVariantById(String id) {
		if (mVariants != null && mVariants.size() > 0) {
			for (Variant v : mVariants) {
				if (v.getId().equals(id)) {
					return v;
				}
			}
		}
		return null;
	}

	public boolean hasNoVariants() {
		return mVariants == null || mVariants.size() == 0;
	}

	/**
	 * TextUtils.isEmpty returns true for both null and zero-length, so either kind of id gives
	 * false.
	 */
	public boolean hasMasterVariant() {
		return !TextUtils.isEmpty(mMasterVariantId);
	}

	public String getDetail() {
		return mDetail;
	}
}
