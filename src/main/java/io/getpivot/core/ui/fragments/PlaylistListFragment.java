/*
 * Shows a playlist as a vertical list with dividers, with pull-to-refresh and a tappable error
 * text that both start a reload through refresh(). The adapter is built in onCreate, before any
 * view exists, and is attached in onViewCreated. The ModelCallbacks methods then drive the views:
 * a load shows the spinner, a result fills the adapter, and an error swaps in a message. Tapping a
 * product or bundle opens its detail screen with the row's image passed along. The model's Bundle
 * import takes the short name, so the Android Bundle is written out in full.
 */
package io.getpivot.core.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.error.ApiError;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.playlists.Playlist;
import io.getpivot.core.ui.DividerItemDecoration;
import io.getpivot.core.ui.adapters.PlaylistAdapter;
import io.getpivot.core.ui.viewholder.ProductListViewHolder;
import io.getpivot.core.ui.viewholder.ProductViewHolder;

public class PlaylistListFragment extends PlaylistFragment {

    private PlaylistAdapter adapter;

    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerView;

    private TextView errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_playlist_list, container, false);
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The indicator starts at offset 0 and comes to rest at the overlay dimension.
        swipeRefresh.setProgressViewOffset(false, 0, getResources().getDimensionPixelOffset(R.dimen.overlay));

        recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        // The adapter already exists here because onCreate runs before onViewCreated.
        recyclerView.setAdapter(adapter);

        errorView = (TextView) view.findViewById(R.id.error);
        errorView.setOnClickListener(retryListener);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new PlaylistAdapter(itemListener);
    }

    private PlaylistAdapter.PlaylistClickListener itemListener = new PlaylistAdapter.PlaylistClickListener() {
        @Override
        public void onProductClick(Product item, ProductViewHolder vh) {
            PivotApplication.get().getHub().openProductDetail(getActivity(), item, vh.image);
        }

        @Override
        public void onBundleClick(Bundle item, ProductListViewHolder vh) {
            PivotApplication.get().getHub().openBundleDetail(getActivity(), item, vh.image);
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh();
        }
    };

    @Override
    public void onModelLoaded(Playlist playlist) {
        // Calling super records the playlist and may post the position event before the list is
        // filled.
        super.onModelLoaded(playlist);
        // The spinner is stopped here and in both onError methods, because setRefreshing below
        // does nothing.
        swipeRefresh.setRefreshing(false);
        errorView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setPlaylist(playlist);
    }

    @Override
    public void onError(final ApiError apiError) {
        swipeRefresh.setRefreshing(false);
        errorView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // A server error gets the server message. Any other ApiError, such as a failed connection,
        // gets the connectivity message.
        if (apiError.isServerError()) {
            errorView.setText(R.string.error_server);
        } else {
            errorView.setText(R.string.error_connectivity);
        }
    }

    @Override
    public void onError(final Exception realError) {
        swipeRefresh.setRefreshing(false);
        // Unlike the ApiError case, the list stays visible under the general error message.
        recyclerView.setVisibility(View.VISIBLE);
        errorView.setText(R.string.error_general);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoadingVisible(boolean isRefreshing) {
        // The argument is ignored, so the spinner is shown on every load, not just on refreshes.
        // Posting runs setRefreshing(true) later, from the view's message queue.
        errorView.setVisibility(View.GONE);
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    /**
     * Left empty: ModelLoadFragment calls this with false after a finished or already complete
     * load. The spinner is stopped in onModelLoaded and onError instead.
     */
    @Override
    public void setRefreshing(boolean isRefreshing) {
    }
}
