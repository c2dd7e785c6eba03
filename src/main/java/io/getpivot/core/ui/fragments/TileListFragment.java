/*
 * Shows a playlist's items as a two-column grid of tiles with swipe-to-refresh, driven by the
 * loading hooks it overrides from PlaylistFragment. A loaded playlist is pushed into the adapter.
 * On an error, a grid that already has items keeps them and offers a retry snackbar, while an
 * empty grid shows a message you can tap. Swiping, the message and the snackbar action all call
 * refresh(). Tapping a tile opens a bundle or product detail with its image as the shared element,
 * or posts a banner event and opens the banner's target. transitionView blocks further taps until
 * the fragment resumes.
 */
package io.getpivot.core.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.event.BannerEvent;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.playlists.Playlist;
import io.getpivot.core.model.playlists.PlaylistItem;
import io.getpivot.core.ui.adapters.PlaylistItemAdapter;
import io.getpivot.core.ui.view.PicassoView;
import io.getpivot.core.ui.viewholder.BundleViewHolder;
import io.getpivot.core.ui.viewholder.TileProductViewHolder;
import io.getpivot.core.util.ActivityUtils;
import com.pelverio.activitytransitionscompat.TransitionNames;

public class TileListFragment extends PlaylistFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in onCreate rather than with the view, so its items survive view recreation and can
     * be reattached to the new grid.
     */
    private PlaylistItemAdapter tileAdapter;
    /**
     * Set when a bundle detail launches and cleared in onResume. While it is non-null, tile taps
     * are ignored.
     */
    private View transitionView;
    private GridLayoutManager layoutManager;
    private TextView messageView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Counts retry snackbars since the last successful load. showPlaylist resets it to 0.
     */
    private int retryCount = 0;

    @Override
    public void onModelLoaded(Playlist playlist) {
        super.onModelLoaded(playlist);
        showPlaylist(playlist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tileAdapter = new PlaylistItemAdapter(tileListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_tile_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        // The adapter's lookup decides how many of the two columns each item spans.
        layoutManager.setSpanSizeLookup(tileAdapter.getSpanSizeLookup());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tileAdapter);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutTileFragment);
        refreshLayout.setOnRefreshListener(this);
        // The spinner starts at offset 0 and comes to rest at the overlay dimension.
        refreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelOffset(R.dimen.overlay));
        messageView = (TextView) view.findViewById(R.id.textViewTileFragmentMessage);
        messageView.setOnClickListener(retryClickListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A null playlist, or a call before onCreate has built the adapter, only resets the retry
     * count.
     */
    public void showPlaylist(Playlist playlist) {
        retryCount = 0;
        if (tileAdapter != null && playlist != null) {
            tileAdapter.setItems(playlist.getPlaylistItems());
        }
    }

    public void updatePlaylist(Playlist playlist) {
    }

    @Override
    public void onError(ApiError error) {
        // Existing items win over the message. For example, a refresh that fails with 10 tiles on
        // screen gives a snackbar, while a first load that fails gives a connectivity or server
        // message.
        if (recyclerView != null && tileAdapter.getItemCount() > 0) {
            showRetrySnackbar();
        } else if (messageView != null) {
            if (error.isConnectivityError()) {
                messageView.setText(R.string.error_connectivity);
            } else {
                messageView.setText(R.string.error_server);
            }

            messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Exception exception) {
        // Same split as the ApiError case, but any exception gets the general message.
        if (recyclerView != null && tileAdapter.getItemCount() > 0) {
            showRetrySnackbar();
        } else if (messageView != null) {
            messageView.setText(R.string.error_general);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoadingVisible(boolean animate) {
        messageView.setVisibility(View.INVISIBLE);
        if (!animate) {
            // The spinner is started through a post on the refresh view rather than directly.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        } else if (recyclerView != null) {
            // Animated loads desaturate the visible tiles instead of showing the spinner;
            // setRefreshing restores them to 1.
            setTilesSaturation(0f);
        }
        // Tiles can't be interacted with during a load. setRefreshing enables them again.
        if (recyclerView != null) recyclerView.setEnabled(false);
    }

    @Override
    public void setRefreshing(boolean animate) {
        // Both modes stop the spinner. Only the animated mode brings the tiles back to full
        // colour, undoing the desaturation from setLoadingVisible.
        if (!animate) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(false);
            if (recyclerView != null) setTilesSaturation(1f);
        }
        if (recyclerView != null) recyclerView.setEnabled(true);
        messageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Example: the first five failures while items are shown each get a snackbar with a retry
     * action. From the sixth (retryCount 6) on, the snackbar has no action, until a successful
     * load resets the count.
     */
    private void showRetrySnackbar() {
        retryCount++;
        Snackbar snackbar;
        if (retryCount > 5) {
            snackbar = Snackbar.make(refreshLayout, getString(R.string.error_try_again_later), Snackbar.LENGTH_LONG);
        } else {
            snackbar = Snackbar.make(refreshLayout, R.string.error_max_retries, Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.retry), retryClickListener);
        }
        snackbar.show();
    }

    private void setTilesSaturation(float alpha) {
        // Only one level is walked: a ViewGroup child's direct children are treated as tiles.
        // setTileSaturation then searches each of them for the image.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    setTileSaturation(((ViewGroup) child).getChildAt(j), alpha);
                }
            } else {
                setTileSaturation(child, alpha);
            }
        }
    }

    /**
     * Only an image with that id that is a PicassoView is animated, over 400 ms. alpha is the
     * target saturation, from 0 for grey to 1 for full colour.
     */
    private void setTileSaturation(View child, float alpha) {
        View image = child.findViewById(R.id.imageViewTileImage);
        if (image != null && image instanceof PicassoView) {
            ((PicassoView) image).animateSaturation(alpha, 400);
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };

    private final PlaylistItemAdapter.PlaylistItemClickListener tileListener = new PlaylistItemAdapter.PlaylistItemClickListener() {
        @Override
        public void onItemClick(PlaylistItem item, RecyclerView.ViewHolder viewHolder) {
            if (transitionView == null) { //Ensure that the transition only happens about 1x
                // A bundle only opens once its image is laid out and has a bitmap. Otherwise the
                // tap does nothing and the guard stays clear. The transition name is set either
                // way.
                if (item.hasBundle() && viewHolder instanceof BundleViewHolder) {
                    PicassoView mainImage = ((BundleViewHolder) viewHolder).image;
                    TransitionNames.setViewTransitionName(mainImage, "mainImage");
                    if (mainImage != null && mainImage.getHeight() > 0 && mainImage.getBitmap() != null) {
                        transitionView = mainImage;
                        PivotApplication.get().getHub().openBundleDetail(getActivity(), item.getBundle(), mainImage);
                    }
                } else if (item.hasBanner()) {
                    // The banner event is posted on every banner tap. The target only opens if
                    // some activity on the device can handle the URI.
                    EventBusProvider.getEventBus().post(new BannerEvent(item.getBanner()));
                    String target = item.getBanner().getTarget();
                    if (target != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                        if (ActivityUtils.canHandleIntent(getActivity(), intent)) startActivity(intent);
                    }
                } else if (item.hasProduct() && item.getProduct() != null) {
                    // Product tiles are assumed to be bound by TileProductViewHolder; the cast
                    // throws for any other holder. This branch and the banner branch leave
                    // transitionView null.
                    PivotApplication.get().getHub().openProductDetail(getActivity(), item.getProduct(), ((TileProductViewHolder) viewHolder).image);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from a detail screen removes the shared-element name and clears the guard,
        // so the next tap works.
        if (transitionView != null) {
            TransitionNames.clearViewTransitionName(transitionView);
            transitionView = null;
        }
    }

    /**
     * Swipe-to-refresh and the retry controls all lead to the same base refresh().
     */
    @Override
    public void onRefresh() {
        refresh();
    }
}
