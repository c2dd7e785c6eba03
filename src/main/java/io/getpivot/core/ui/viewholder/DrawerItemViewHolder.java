/*
 * Inflates a navigation drawer row and binds its icon, label, highlight state and optional
 * divider. Colours are passed in by the caller, so the theme lives outside this holder.
 */
package io.getpivot.core.ui.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.config.Navigation;
import io.getpivot.core.ui.view.PicassoView;

public class DrawerItemViewHolder extends RecyclerView.ViewHolder {

    public View layout;
    public PicassoView icon;
    public TextView title;
    public View divider;

    public static DrawerItemViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_item_drawer, parent, false);
        return new DrawerItemViewHolder(root);
    }

    public DrawerItemViewHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.layoutDrawerItem);
        icon = (PicassoView) itemView.findViewById(R.id.image);
        title = (TextView) itemView.findViewById(R.id.title);
        divider = itemView.findViewById(R.id.divider);
    }

    /**
     * color tints the selected title and icon. secondaryColor fills the selected row background.
     * defaultColor is the unselected title colour. hasDivider toggles the separator below the row.
     */
    public void bind(Navigation navigation,
                     int color,
                     int secondaryColor,
                     int defaultColor,
                     boolean isSelected,
                     boolean hasDivider) {
        Context context = itemView.getContext();

        // The icon resource id is resolved through the Navigation with the current context.
        icon.setImageResource(navigation.getIconDrawableResId(context));
        title.setText(navigation.getLabel());

        if (isSelected) {
            title.setTextColor(color);

            // SRC_IN keeps the icon's alpha shape and replaces its pixels with the tint colour.
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            icon.setColorFilter(porterDuffColorFilter);

            layout.setBackgroundColor(secondaryColor);

        } else {
            title.setTextColor(defaultColor);

            // The background is cleared so a row that was selected earlier loses its highlight
            // when reused.
            layout.setBackground(null);

            // Unselected icons always get a fixed semi-transparent black tint, regardless of the
            // colours passed in.
            int iconColor = Color.parseColor("#8A000000");
            PorterDuffColorFilter porterDuffColorFilter =
                    new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            icon.setColorFilter(porterDuffColorFilter);
        }

        // The divider is GONE rather than INVISIBLE, so a row without one takes no space for it.
        if (hasDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }
}
