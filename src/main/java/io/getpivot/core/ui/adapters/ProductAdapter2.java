package io.getpivot.core.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.QuickActionEvent;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.viewholder.LoadingViewHolder;
import io.getpivot.core.ui.viewholder.ProductViewHolder2;

/**
 * Shows the products followed by one trailing loading row. Row clicks and quick actions are
 * reported through the ProductActionListener given to the constructor.
 */
public class ProductAdapter2 extends ProductAdapter {

    private ProductActionListener listener;
    private com.pelverio.quickactionview.h quickActions;

    public ProductAdapter2(Context context, ProductActionListener listener) {
        this.listener = listener;

        com.pelverio.quickactionview.a_2.a_3 addToRegistryAction = new com.pelverio.quickactionview.a_2.a_3()
                .a(com.commit451.easel.a_2.a(context, R.attr.colorPrimary));

        quickActions = com.pelverio.quickactionview.h.a(context)
                .a(R.menu.pivot_product_actions)
                .a(addToRegistryAction, R.id.actionAddToRegistry)
                .a(actionListener)
                .a(cartListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // View type 1 is a product row and 2 is the trailing loading row. These numbers must
            // stay in step with getItemViewType.
            case 1:
                ProductViewHolder2 holder = ProductViewHolder2.create(parent);
                viewHolder = holder;
                // Listeners are attached once, when the holder is created. They find their product
                // through the position tag set at bind time, so a recycled view always reports its
                // current row.
                holder.itemView.setOnClickListener(productClickListener);
                quickActions.a(holder.itemView);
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
            // productClickListener and actionListener read both tags back. If a row is clicked
            // before it is bound, the (int) cast of the missing tag throws.
            holder.itemView.setTag(R.id.list_position, position);
            holder.itemView.setTag(R.id.list_holder, holder);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loader = (LoadingViewHolder) holder;
            loader.setLoading(isSelectable());
        } else {
            throw new IllegalStateException("Unknown view holder type for position "
                    + position + ", type: " + holder.getClass());
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row after the products for the loading indicator, so an empty list still has a
        // count of 1.
        return getProducts().size() + 1;
    }

    public Product getProduct(int position) {
        return getProducts().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isSelectedAt(position)) {
            return 2;
        }
        return 1;
    }

    @Override
    public boolean isSelectedAt(int position) {
        // This is true only for the index one past the last product. With 3 products it is true at
        // position 3, the loading row.
        return position == getProducts().size();
    }

    private final com.pelverio.quickactionview.h.c actionListener = new com.pelverio.quickactionview.h.c() {
        @Override public void a(com.pelverio.quickactionview.a_2 action, com.pelverio.quickactionview.h quickActionView) {
            View anchorView = quickActionView.a();
            // If the anchor view is null, nothing is reported.
            if (anchorView != null) {
                int position = (int) anchorView.getTag(R.id.list_position);
                Product product = getProduct(position);
                // Action ids other than add-to-cart and add-to-registry are ignored.
                if (action.a() == R.id.actionAddToCart) {
                    listener.onAddToCart(product);
                } else if (action.a() == R.id.actionAddToRegistry) {
                    listener.onAddToRegistry(product);
                }
            }
        }
    };

    private final com.pelverio.quickactionview.h.e cartListener = new com.pelverio.quickactionview.h.e() {
        @Override public void a(com.pelverio.quickactionview.h quickActionView) {
            EventBusProvider.getBus().c(new QuickActionEvent());
        }
    };

    private final View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(R.id.list_position);
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag(R.id.list_holder);
            listener.onProductClick(getProduct(position), (ProductViewHolder2) holder);
        }
    };

    /**
     * The holder passed to onProductClick is the one tagged on the row at bind time.
     */
    public interface ProductActionListener {
        void onProductClick(Product product, ProductViewHolder2 holder);

        void onAddToCart(Product product);

        void onAddToRegistry(Product product);
    }

}
