/*
 * Shows a growing list of products followed by one loading row, using the product list and loading
 * flag it inherits. Tapping a product reports it through ProductActionListener. A QuickActionView
 * registered on every product row offers add-to-cart and add-to-registry actions, and each pick is
 * mapped back to a product through the position tag set at bind time. Showing the quick actions
 * also posts a MarkerEvent on the shared event bus. The QuickActionView is built once in the
 * constructor and shared by all rows.
 */
package io.getpivot.core.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.commit451.easel.Easel;
import com.pelverio.quickactionview.Action;
import com.pelverio.quickactionview.QuickActionView;

import io.getpivot.core.R;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.MarkerEvent;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.viewholder.LoadingViewHolder;
import io.getpivot.core.ui.viewholder.ProductViewHolder2;

public class ProductAdapter2 extends ProductAdapter {

    private ProductActionListener listener;
    private QuickActionView quickActions;

    public ProductAdapter2(Context context, ProductActionListener listener) {
        this.listener = listener;

        // The registry action's background takes the theme's colorPrimary from the given context;
        // the other actions keep their default look.
        Action.Config addToRegistryAction = new Action.Config()
                .setBackgroundColor(Easel.getThemeAttrColor(context, R.attr.colorPrimary));

        // Actions come from a menu resource. The listener fields used here are initialised before
        // the constructor body runs, so they are not null at this point.
        quickActions = QuickActionView.make(context)
                .addActions(R.menu.pivot_product_actions)
                .setActionConfig(addToRegistryAction, R.id.actionAddToRegistry)
                .setOnActionSelectedListener(actionListener)
                .setOnShowListener(cartListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                ProductViewHolder2 holder = ProductViewHolder2.create(parent);
                viewHolder = holder;
                holder.itemView.setOnClickListener(productClickListener);
                // Registration happens once per created holder, so recycled views stay registered
                // and onBindViewHolder does not need to register again.
                quickActions.register(holder.itemView);
                break;
            case 2:
                viewHolder = LoadingViewHolder.create(parent);
                break;
            default:
                throw new IllegalStateException("Could not create view type " + viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProductViewHolder2) {
            ProductViewHolder2 productHolder = (ProductViewHolder2) holder;
            Product product = getProduct(position);
            productHolder.bind(product);
            holder.itemView.setTag(R.id.list_position, position);
            holder.itemView.setTag(R.id.list_holder, holder);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loader = (LoadingViewHolder) holder;
            // The loading row is always present and only reflects the loading flag, rather than
            // appearing and disappearing.
            loader.setLoading(isLoading());
        } else {
            throw new IllegalStateException("Unknown view holder type for position "
                    + position + ", type: " + holder.getClass());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is always added for the loader, even when the list is empty; 4 products
        // give 5 rows, with the loader at position 4.
        return getProducts().size() + 1;
    }

    public Product getProduct(int position) {
        return getProducts().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoadingRow(position)) {
            return 2;
        }
        return 1;
    }

    @Override
    public boolean isLoadingRow(int position) {
        // The loader sits at the index just past the last product.
        return position == getProducts().size();
    }

    private final QuickActionView.OnActionSelectedListener actionListener = new QuickActionView.OnActionSelectedListener() {
        @Override public void onActionSelected(Action action, QuickActionView quickActionView) {
            // getClickedView gives the row the quick actions were opened on; with no such row the
            // selection is ignored.
            View anchorView = quickActionView.getClickedView();
            if (anchorView != null) {
                // Only product rows are registered with the quick actions, so the anchor carries
                // the position tag set in onBindViewHolder.
                int position = (int) anchorView.getTag(R.id.list_position);
                Product product = getProduct(position);
                if (action.getId() == R.id.actionAddToCart) {
                    listener.onAddToCart(product);
                } else if (action.getId() == R.id.actionAddToRegistry) {
                    listener.onAddToRegistry(product);
                }
            }
        }
    };

    private final QuickActionView.OnShowListener cartListener = new QuickActionView.OnShowListener() {
        @Override public void onShow(QuickActionView quickActionView) {
            // Only a marker is posted; subscribers learn that the actions opened, not for which
            // product.
            EventBusProvider.getEventBus().post(new MarkerEvent());
        }
    };

    private final View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(R.id.list_position);
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag(R.id.list_holder);
            // Only ProductViewHolder2 rows get this listener, so the cast holds.
            listener.onProductClick(getProduct(position), (ProductViewHolder2) holder);
        }
    };

    public interface ProductActionListener {
        void onProductClick(Product product, ProductViewHolder2 holder);

        void onAddToCart(Product product);

        void onAddToRegistry(Product product);
    }

}
