/*
 * Drawer list whose row 0 is a user header, while the other rows map one-to-one onto navigations,
 * shifted by one through toNavigationIndex. A tap on the header goes to onHomeClick; a tap on any
 * other row reads its position tag, converts it and passes that Navigation to
 * onNavigationSelected. selectedNavigation decides which row binds as selected, and setNavigations
 * resets it to the first entry whenever the new list is non-empty. Theme colors are read once in
 * the constructor and passed into every drawer row bind.
 */
package io.getpivot.core.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.getpivot.core.R;
import io.getpivot.core.model.cart.User;
import io.getpivot.core.model.config.Navigation;
import io.getpivot.core.ui.NavigationProvider;
import io.getpivot.core.ui.viewholder.DrawerItemViewHolder;
import io.getpivot.core.ui.viewholder.UserHeaderViewHolder;
import io.getpivot.core.util.ThemeAttrs;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter for the navigation drawer. Handles keeping track of the user and the navigations. Shows
 * two different views. The first view is the user information and the rest of the items are navigations.
 */
public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NavigationProvider{

    private ArrayList<Navigation> navigations;
    private NavigationAdapterListener listener;
    /**
     * Compared with equals in onBindViewHolder; an empty list passed to setNavigations leaves it
     * at its previous value.
     */
    private Navigation selectedNavigation;
    private User user;
    /**
     * The zero starting value is always overwritten by the constructor.
     */
    private int primaryColor = 0;
    private int highlightColor;
    private int textColor;

    private final View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onHomeClick();
        }
    };

    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the adapter position, header row included, so it is converted before
            // indexing navigations.
            int position = (Integer)view.getTag(R.id.list_position);
            position = toNavigationIndex(position);
            listener.onNavigationSelected(navigations.get(position));
        }
    };

    public NavigationAdapter(Context context, NavigationAdapterListener listener) {
        this.listener = listener;
        this.navigations = new ArrayList<>();
        primaryColor = ThemeAttrs.getThemeColor(context, R.attr.colorPrimary);
        textColor = ThemeAttrs.getThemeColor(context, R.attr.colorText);
        highlightColor = ThemeAttrs.getThemeColor(context, R.attr.colorControlHighlight);
    }

    public void setNavigations(Collection<Navigation> newNavigations) {
        navigations.clear();
        // A null or empty collection leaves only the header row.
        if (newNavigations != null && !newNavigations.isEmpty()) {
            navigations.addAll(newNavigations);
            selectedNavigation = navigations.get(0);
        }
        notifyDataSetChanged();
    }

    public void setUser(User user) {
        this.user = user;
        // Only the header row shows user data, and it is always at position 0.
        notifyItemChanged(0);
    }

    public void setSelectedNavigation(Navigation navigation) {
        selectedNavigation = navigation;
        // Both the old and the new selected rows must rebind, and their positions aren't kept, so
        // everything refreshes.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            UserHeaderViewHolder holder = UserHeaderViewHolder.create(parent);
            holder.itemView.setOnClickListener(homeClickListener);
            return holder;
        } else if (viewType == 1) {
            DrawerItemViewHolder holder = DrawerItemViewHolder.create(parent);
            holder.itemView.setOnClickListener(navigationClickListener);
            return holder;
        }
        throw new IllegalStateException("No viewType defined");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserHeaderViewHolder) {
            ((UserHeaderViewHolder)holder).bind(user);
        } else if (holder instanceof DrawerItemViewHolder) {
            int navIndex = toNavigationIndex(position);
            Navigation navigation = navigations.get(navIndex);
            boolean divider = false;
            // A divider marks the boundary after the last primary entry before a non-primary one.
            // Example: primaries A and B followed by C give B the only divider; the last entry
            // never gets one.
            if (navIndex < navigations.size() - 1) {
                if (!navigations.get(navIndex + 1).isPrimary() && navigation.isPrimary()) {
                    divider = true;
                }
            }
            ((DrawerItemViewHolder)holder).bind(navigation,
                    primaryColor,
                    highlightColor,
                    textColor,
                    selectedNavigation.equals(navigation),
                    divider);
            holder.itemView.setTag(R.id.list_position, position);
        }
    }

    @Override
    public int getItemCount() {
        // The header adds 1, so the count is 1 even with no navigations.
        return navigations.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0: 1;
    }

    public int toNavigationIndex(int position) {
        // Position 1 maps to index 0; position 0 would give -1, so only drawer rows may be
        // converted.
        return position - 1;
    }

    @Override
    public ArrayList<Navigation> getNavigations() {
        // Returns the live list, not a copy.
        return navigations;
    }

    public Navigation getFirstNavigation() {
        // Throws when there are no navigations; isEmpty can be checked first.
        return navigations.get(0);
    }

    public boolean isEmpty() {
        return navigations.isEmpty();
    }

    public interface NavigationAdapterListener extends NavigationProvider.NavigationListener {
        public void onHomeClick();
    }
}
