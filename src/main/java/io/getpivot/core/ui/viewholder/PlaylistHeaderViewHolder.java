/*
 * Binds a playlist header by loading its first header image through a Picasso Target. It sets the
 * bitmap and fills the view background with a pixel colour taken near the image's top-left corner.
 */
package io.getpivot.core.ui.viewholder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.getpivot.core.R;
import io.getpivot.core.model.playlists.Playlist;
import io.getpivot.core.ui.view.PicassoView;

public class PlaylistHeaderViewHolder extends RecyclerView.ViewHolder {

    private PicassoView image;
    /**
     * The Target is held in a field because Picasso keeps only a weak reference to Targets. A
     * local instance could be garbage-collected before the load finishes.
     */
    private Target imageTarget = new Target() {

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // getPixel(1, 1) needs the bitmap to be at least 2x2 pixels.
            if (itemView != null) {
                BitmapDrawable bitmapDrawable =
                        new BitmapDrawable(itemView.getResources(), bitmap);

                // Fill the background with the image's corner color
                int color = bitmap.getPixel(1, 1);

                image.setBackgroundColor(color);
                image.setImageDrawable(bitmapDrawable);
            }
        }

        // Failures and the pre-load callback do nothing, so the view keeps whatever it showed
        // before.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

    };


    public static PlaylistHeaderViewHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pivot_header_playlist, parent, false);
        return new PlaylistHeaderViewHolder(root);
    }

    public PlaylistHeaderViewHolder(View itemView) {
        super(itemView);

        image = (PicassoView) itemView.findViewById(R.id.picassoViewPlaylistHeaderImage);
    }

    /**
     * Only the first header image is used. With a null or empty list nothing is loaded, and a
     * reused holder keeps its earlier image.
     */
    public void bind(Playlist playlist) {
        if (playlist.getHeaderImages() != null && playlist.getHeaderImages().size() > 0) {
            image.loadIntoTarget(playlist.getHeaderImages().get(0), imageTarget);
        }
    }
}
