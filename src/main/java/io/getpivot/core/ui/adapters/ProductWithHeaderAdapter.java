/*
 * Lists search results as a header row, then one row per product, then a loading row. Position 0
 * is the header, positions 1 to n are products at list index position minus 1, and position n plus
 * 1 is the loader. With 3 products there are 5 rows and the loader sits at position 4.
 * getItemViewType maps positions to these three kinds, onBindViewHolder fills them, and tapped
 * product rows are resolved through their position tag.
 */
package io.getpivot.core.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.viewholder.LoadingViewHolder;
import io.getpivot.core.ui.viewholder.SearchHeaderViewHolder;
import io.getpivot.core.ui.viewholder.SearchItemViewHolder;

public class ProductWithHeaderAdapter extends ProductBaseAdapter {

    private HeaderProductListener listener;

    public ProductWithHeaderAdapter(HeaderProductListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                viewHolder = SearchHeaderViewHolder.create(parent);
                break;
            case 1:
                SearchItemViewHolder pvh = SearchItemViewHolder.create(parent);
                viewHolder = pvh;
                pvh.itemView.setOnClickListener(clickListener);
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
        if (holder instanceof SearchHeaderViewHolder) {
            SearchHeaderViewHolder header = (SearchHeaderViewHolder) holder;
            // The header shows the count stored through setHeaderCount, which can differ from the
            // number of products loaded so far.
            int count = getHeaderCount();
            header.showCount(count);
        } else if (holder instanceof SearchItemViewHolder) {
            SearchItemViewHolder productHolder = (SearchItemViewHolder) holder;
            Product product = getProduct(position);
            productHolder.bind(product);
            holder.itemView.setTag(R.id.list_position, position);
            holder.itemView.setTag(R.id.list_holder, holder);
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loader = (LoadingViewHolder) holder;
            loader.setLoading(isLoading());
        } else {
            throw new IllegalStateException("Unknown view holder type for position "
                    + position + ", type: " + holder.getClass());
        }
    }

    @Override
    public int getItemCount() {
        // One header row plus one loading row, both present even with no products.
        return getProducts().size() + 1 + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // The loader check comes first; with no products, position 0 is the header and position 1
        // the loader.
        if (position > getProducts().size()) {
            return 2;
        }
        if (isHeader(position)) {
            return 0;
        }
        return 1;
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    private Product getProduct(int position) {
        // Shifts by one to skip the header row.
        return getProducts().get(position - 1);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag(R.id.list_position);
            SearchItemViewHolder holder = (SearchItemViewHolder) view.getTag(R.id.list_holder);
            listener.onProductClick(getProduct(position), holder);
        }
    };

    public interface HeaderProductListener {
        void onProductClick(Product product, SearchItemViewHolder holder);
    }

    @Override
    public int indexOf(Product product) {
        // Returns the index in the product list, or -1 if the product is absent; its row position
        // is one higher because of the header.
        return getProducts().indexOf(product);
    }
}
