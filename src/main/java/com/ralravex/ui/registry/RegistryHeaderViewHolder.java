/*
 * Binds a Registry to a header row: a purchased-of-desired count with a score ring, owner and
 * title text, and a fade for when the header is off screen. It also sets the edit and scan
 * actions, which change with the editing flag.
 */
package com.ralravex.ui.registry;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravex.R;

import io.getpivot.core.model.registry.Registry;
import io.getpivot.core.ui.view.CircleStrokeView;
import io.getpivot.core.ui.view.PicassoView;

public class RegistryHeaderViewHolder extends RecyclerView.ViewHolder {

    public PicassoView image;
    public ViewGroup contentLayout;
    public TextView ratioText;
    public TextView ownerText;
    public TextView titleText;
    public CircleStrokeView scoreView;

    public TextView editAction;
    public TextView shareAction;
    public TextView scanAction;

    /**
     * Set on the first bind that has a registry, so only that bind animates the ring from its
     * current ratio over 400 ms; later binds of this holder set the value directly.
     */
    private boolean animated = false;

    /** The edit action's text as inflated, shown again whenever the holder is bound for editing. */
    private final CharSequence editLabel;

    public static RegistryHeaderViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_registry, parent, false);
        return new RegistryHeaderViewHolder(view);
    }

    public RegistryHeaderViewHolder(View itemView) {
        super(itemView);
        image = (PicassoView) itemView.findViewById(R.id.imageViewRegistryImage);
        contentLayout = (ViewGroup) itemView.findViewById(R.id.layoutRegistryHeaderContent);
        ratioText = (TextView) itemView.findViewById(R.id.textViewRegistryRatio);
        ownerText = (TextView) itemView.findViewById(R.id.textViewRegistryOwner);
        titleText = (TextView) itemView.findViewById(R.id.textViewRegistryTitle);
        scoreView = (CircleStrokeView) itemView.findViewById(R.id.CircleViewRegistryScore);
        editAction = (TextView) itemView.findViewById(R.id.registryActionEdit);
        editLabel = editAction.getText();
        shareAction = (TextView) itemView.findViewById(R.id.registryActionShare);
        scanAction = (TextView) itemView.findViewById(R.id.registryActionScan);
    }

    public void bind(Registry registry, boolean offScreen, boolean editing) {
        // A null registry changes nothing, leaving whatever the last bind showed.
        if (registry != null) {
            ratioText.setText(registry.getTotalPurchased() + "/" + registry.getTotalDesired());
            float ratio;
            if (registry.getTotalDesired() != 0) {
                // For example, 3 bought of 4 desired shows 3/4 and a ratio of 0.75; zero desired
                // gives 0 instead of dividing by zero.
                ratio = (float) registry.getTotalPurchased() / (float) registry.getTotalDesired();
            } else {
                ratio = 0;
            }
            if (!animated) {
                scoreView.animateRatio(scoreView.getRatio(), ratio, 400);
                animated = true;
            } else {
                scoreView.setRatio(ratio);
            }
            ownerText.setText(registry.getDisplayOwners());
            titleText.setText(registry.getDisplayName());
            // Off screen, the image saturation and the content alpha both go to 0 over 200 ms; on
            // screen, both return to 1.
            if (offScreen) {
                image.animateSaturation(0, 200);
                contentLayout.animate().alpha(0).setDuration(200).start();
            } else {
                image.animateSaturation(1, 200);
                contentLayout.animate().alpha(1).setDuration(200).start();
            }
            // When not editing, scan is hidden and the edit action shows the unfollow label. When
            // editing, scan is shown and the inflated label returns, so a recycled holder shows
            // the right text either way.
            if (!editing) {
                scanAction.setVisibility(View.GONE);
                editAction.setText(R.string.registry_unfollow);
            } else {
                scanAction.setVisibility(View.VISIBLE);
                editAction.setText(editLabel);
            }
        }
    }
}
