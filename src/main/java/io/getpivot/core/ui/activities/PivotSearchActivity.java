/*
 * Lets the user type a query, runs a product search and shows paged results in a RecyclerView. A
 * search starts from the keyboard's search action, from swipe-to-refresh, or from a query
 * parameter in the launching deep link. performSearch clears the list and increments
 * searchGeneration, and every reply passes through callbackFor, so only replies to the latest
 * search reach the shared searchCallback. The scroll listener loads the next page from the last
 * response's next-page link once the end of the list is visible and no load is running. Result
 * totals and product taps are posted on the event bus through the onSearchResults and
 * onProductSelected hooks.
 */
package io.getpivot.core.ui.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.api.response.ProductSearchResponse;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.event.NamedCountEvent;
import io.getpivot.core.event.ProductIndexEvent;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.adapters.ProductBaseAdapter;
import io.getpivot.core.ui.adapters.ProductWithHeaderAdapter;
import io.getpivot.core.ui.viewholder.SearchItemViewHolder;
import io.getpivot.core.util.KeyboardUtils;
import timber.log.Timber;

/*
 * Basic search activity. Subclasses can modify the default behaviors using the callbacks on
 * ProductSearchActivity. If you wish to configure the LayoutManager or Adapter, override
 * createLayoutManager() or createAdapter()
 */
public class PivotSearchActivity extends ProductSearchActivity {

    private Toolbar toolbar;
    private EditText searchField;
    private ViewGroup rootView;
    private RecyclerView resultsList;
    private ProductBaseAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;
    private View clearButton;

    /**
     * Set true when a request starts and false when its reply or failure arrives; it keeps the
     * scroll listener from starting duplicate page loads.
     */
    private boolean loading;
    /**
     * The most recent page received; its next-page href drives loadNextPage.
     */
    private ProductSearchResponse lastResponse;
    private String query;
    private LinearLayoutManager layoutManager;
    /**
     * Counts the searches started. Callbacks capture the value, so replies for an older search or
     * its pages are dropped: after searches 1 and 2 in quick succession, a late reply tagged 1
     * fails 1 == 2 and is ignored.
     */
    private int searchGeneration;

    private final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            searchField.getText().clear();
            searchField.requestFocus();
            KeyboardUtils.showKeyboard(PivotSearchActivity.this, searchField);
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // The clear button fades in only when the text goes from empty to non-empty, and fades
            // out only on the reverse, so further typing does not restart the animation.
            if (!TextUtils.isEmpty(s) && clearButton.getVisibility() == View.INVISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
                clearButton.setAlpha(0);
                clearButton.animate().alpha(1);
            } else if (TextUtils.isEmpty(s) && clearButton.getVisibility() == View.VISIBLE) {
                // Visibility switches to INVISIBLE only after the fade ends, which is the state
                // the check above looks for to fade the button back in.
                clearButton.animate().alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
        }
    };

    private final ApiCallback<ProductSearchResponse> searchCallback = new ApiCallback<ProductSearchResponse>() {
        @Override
        public void onCallback(final ProductSearchResponse result) {
            swipeRefresh.setRefreshing(false);
            lastResponse = result;
            loading = false;
            adapter.setLoading(false);
            // The header shows the server-side total, not the number of items loaded so far.
            adapter.setHeaderCount(result.getMeta().getTotal());
            // Runs before addProducts, so adapter.isEmpty() inside the hook is true only for the
            // first page of a search.
            onSearchResults(result);

            // An empty page shows the empty message and leaves the list's visibility unchanged.
            if (result.getProducts().isEmpty()) {
                Timber.d("No results found");
                emptyView.setText(R.string.catalog_no_products);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                resultsList.setVisibility(View.VISIBLE);
                adapter.addProducts(result.getProducts());
            }
        }

        @Override
        public void onFailure(final Exception e) {
            swipeRefresh.setRefreshing(false);
            loading = false;
            adapter.setLoading(false);
            // The empty message replaces the list only when nothing is loaded; a failed next page
            // keeps the results already shown.
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.catalog_no_products);
                resultsList.setVisibility(View.GONE);
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);
            final int visibleItemCount = layoutManager.getChildCount();
            final int totalItemCount = layoutManager.getItemCount();

            // Fires when the last item is on screen: 5 visible children from first position 15
            // gives 20 >= 20 items. The null checks stop paging before the first reply and after a
            // page with no next-page href.
            if (visibleItemCount + layoutManager.findFirstVisibleItemPosition() >= totalItemCount
                    && !loading
                    && lastResponse != null
                    && lastResponse.getMeta() != null
                    && lastResponse.getMeta().getNextPageHref() != null) {
                loadNextPage();
            }
        }
    };

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            // The search action is consumed even with an empty field so nothing else handles it;
            // other actions return false and pass through.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(v.getText())) {
                    query = v.getText().toString();
                    KeyboardUtils.hideKeyboard(PivotSearchActivity.this);
                    performSearch();
                }
                return true;
            }
            return false;
        }
    };

    private ProductWithHeaderAdapter.HeaderProductListener adapterListener = new ProductWithHeaderAdapter.HeaderProductListener() {
        @Override
        public void onProductClick(final Product product, final SearchItemViewHolder holder) {
            // Runs the hook first, then opens detail with the row image as the shared transition
            // source.
            onProductSelected(product);
            PivotApplication.get().getHub().openProductDetail(PivotSearchActivity.this, product, holder.image);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_search);
        rootView = (ViewGroup) findViewById(R.id.root);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        searchField = (EditText) findViewById(R.id.search);
        searchField.setOnEditorActionListener(editorActionListener);
        searchField.addTextChangedListener(textWatcher);
        clearButton = findViewById(R.id.clearText);
        clearButton.setOnClickListener(clearClickListener);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh reruns the last submitted query from scratch.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                performSearch();
            }
        });

        resultsList = (RecyclerView) findViewById(android.R.id.list);
        emptyView = (TextView) findViewById(android.R.id.empty);


        resultsList.addOnScrollListener(scrollListener);

        // The scroll listener calls findFirstVisibleItemPosition on this manager, so an override
        // of createLayoutManager must still return a LinearLayoutManager.
        layoutManager = createLayoutManager();
        resultsList.setLayoutManager(layoutManager);

        adapter = createAdapter();
        resultsList.setAdapter(adapter);


        // A deep link can preload a query, which fills the field and searches immediately.
        if (getIntent().getData() != null) {
            query = getIntent().getData().getQueryParameter(getString(R.string.deeplink_query_parameter));
            if (!TextUtils.isEmpty(query)) {
                searchField.setText(query);
                performSearch();
            }
        }
    }

    private void performSearch() {
        loading = true;
        searchGeneration++;
        // Clearing the list before the request, together with the new generation, keeps pages of
        // the previous search from being appended.
        adapter.clearProducts();
        swipeRefresh.setRefreshing(true);
        emptyView.setVisibility(View.GONE);

        PivotApplication.get().getApiManager().searchProducts(query, callbackFor(searchGeneration));
    }

    /**
     * Wraps searchCallback with the generation captured at request time and compares it with the
     * current field when the reply arrives.
     */
    private ApiCallback<ProductSearchResponse> callbackFor(final int generation) {
        return new ApiCallback<ProductSearchResponse>() {
            @Override
            public void onCallback(final ProductSearchResponse result) {
                if (generation == searchGeneration) {
                    searchCallback.onCallback(result);
                }
            }

            @Override
            public void onFailure(final Exception e) {
                if (generation == searchGeneration) {
                    searchCallback.onFailure(e);
                }
            }
        };
    }

    private void loadNextPage() {
        loading = true;
        adapter.setLoading(true);
        // Uses the current generation, so a page load that started before a new search is
        // discarded.
        PivotApplication.get().getApiManager().loadModelByType(lastResponse.getMeta().getNextPageHref(), ProductSearchResponse.class, callbackFor(searchGeneration));
    }

    protected ProductBaseAdapter createAdapter() {
        return new ProductWithHeaderAdapter(adapterListener);
    }

    protected LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void onSearchResults(final ProductSearchResponse response) {
        // Only the first page of a search posts the query and total, because later pages arrive
        // with the adapter non-empty.
        if (adapter.isEmpty()) {
            EventBusProvider.getEventBus().post(new NamedCountEvent(query, response.getMeta().getTotal()));
        }
    }

    @Override
    protected void onProductSelected(final Product product) {
        // Reports the product together with its position in the adapter.
        EventBusProvider.getEventBus().post(new ProductIndexEvent(adapter.indexOf(product), product));
    }
}
