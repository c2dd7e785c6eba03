/*
 * Browses the catalog: it loads the catalog, shows the first category (or one named by a deep
 * link), and lists that category's children in a horizontal filter strip, the path taken in a
 * breadcrumb strip and products in a two-column grid that pages as it scrolls. Each product
 * request goes through loadProducts using currentHref and lands in categoryCallback, which stores
 * the category, refreshes the filter strip and appends products. Category, crumb, back, sort,
 * refresh and retry actions each set currentHref and, mostly, clear the adapter before calling
 * loadProducts. Product actions open the detail screen through the hub or pass the product on for
 * cart or registry selection.
 */
package io.getpivot.core.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.api.ApiCallback;
import io.getpivot.core.event.CategoryEvent;
import io.getpivot.core.event.ChimeEvent;
import io.getpivot.core.event.EventBusProvider;
import io.getpivot.core.model.base.Catalog;
import io.getpivot.core.model.base.Category;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.model.base.Sort;
import io.getpivot.core.ui.adapters.BreadcrumbAdapter;
import io.getpivot.core.ui.adapters.BreadcrumbAdapter.BreadcrumbListener;
import io.getpivot.core.ui.adapters.BreadcrumbAdapter.BreadcrumbViewHolder;
import io.getpivot.core.ui.adapters.CategoryAdapter;
import io.getpivot.core.ui.adapters.CategoryFilterAdapter;
import io.getpivot.core.ui.adapters.CategoryFilterAdapter.CategoryFilterListener;
import io.getpivot.core.ui.adapters.ProductAdapter;
import io.getpivot.core.ui.adapters.ProductAdapter2;
import io.getpivot.core.ui.adapters.ProductAdapter2.ProductActionListener;
import io.getpivot.core.ui.dialog.SortDialog;
import io.getpivot.core.ui.dialog.SortDialog.SortSelectionListener;
import io.getpivot.core.ui.viewholder.ProductViewHolder2;

import java.util.Collection;

import timber.log.Timber;

public class CatalogFragment
        extends NavigationFragment {

    /**
     * The product is remembered in selectedProduct before cart or registry selection starts, and
     * no variant is chosen at this point.
     */
    private final ProductActionListener productActionListener = new ProductActionListener() {
        @Override
        public void onAddToCart(Product product) {
            selectedProduct = product;
            selectProductToCart(selectedProduct, (Product.Variant) null);
        }

        @Override
        public void onProductClick(Product model, ProductViewHolder2 holder) {
            // Passes the card's image view so the detail screen can animate from it.
            PivotApplication.get().getHub().openProductDetail(getActivity(), model, holder.image);
        }

        @Override
        public void onAddToRegistry(Product product) {
            selectedProduct = product;
            selectProductToRegistry(selectedProduct, (Product.Variant) null);
        }
    };

    private final CategoryFilterListener categoryListener = new CategoryFilterListener() {
        @Override
        public void onCategorySelected(Category category) {
            selectCategory(category);
        }
    };

    private final ApiCallback<Category> categoryCallback = new ApiCallback<Category>() {
        @Override
        public void onCallback(Category model) {
            onCategoryLoaded(model);
        }

        public void onCategoryLoaded(Category category) {
            // Every product response stops the pull-to-refresh spinner first.
            refreshLayout.setRefreshing(false);
            // A next page (the endless listener marks the adapter loading) shows no new category.
            if (!productAdapter.isLoading()) {
                CategoryEvent event = new CategoryEvent();
                event.category = category;
                EventBusProvider.getEventBus().post(event);
            }
            // Cleared only after the check above, so a page load is still recognised as one.
            productAdapter.setLoading(false);

            currentCategory = category;
            // More than one crumb means a subcategory is open, so its children fill the filter
            // strip; with zero or one crumb, for example after a deep-linked load, the top-level
            // catalog categories are shown.
            if (breadcrumbAdapter.getItemCount() > 1) {
                updateCategoryFilter(category.getChildren());
            } else {
                updateCategoryFilter(catalog.getCategories());
            }
            // Refresh and retry re-request the href of the category just loaded.
            currentHref = category.getHref();
            productList.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            // Products are appended, never replaced; every caller that wants a fresh list clears
            // the adapter first.
            productAdapter.addProducts(category.getProducts());
        }

        @Override
        public void onFailure(Exception e) {
            Timber.e(e.toString());
            showError();
        }
    };

    private final SortSelectionListener sortListener = new SortSelectionListener() {
        @Override
        public void onSortSelected(Sort sort) {
            // The chosen sort supplies its own href, and the list is cleared before the sorted
            // first page arrives.
            currentHref = sort.getHref();
            productAdapter.clear();
            showLoading();
            loadProducts();
        }
    };

    private final com.commit451.endlessrecyclerviewonscrolllistener.EndlessRecyclerViewOnScrollListener endlessScrollListener =
            new com.commit451.endlessrecyclerviewonscrolllistener.EndlessRecyclerViewOnScrollListener() {
        // Loads the next page from the category meta and marks the adapter loading until the
        // callback clears it. Nothing loads when no category or meta is loaded yet, or on the last
        // page.
        @Override
        public void onLoadMore() {
            if (currentCategory != null) {
                if (currentCategory.getMeta() != null && currentCategory.getMeta().getNextPageHref() != null) {
                    currentHref = currentCategory.getMeta().getNextPageHref();
                    productAdapter.setLoading(true);
                    loadProducts();
                }
            }
        }
    };

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloads the current href from the start, discarding pages already shown.
            productAdapter.clear();
            showLoading();
            loadProducts();
        }
    };

    /**
     * Set by onHandleDeepLink and read once the catalog arrives.
     */
    private Uri deepLinkUri;

    /**
     * URL of the next product request; every path into loadProducts sets it first.
     */
    private String currentHref;
    private Category currentCategory;
    private Catalog catalog;

    private BreadcrumbAdapter breadcrumbAdapter;
    private RecyclerView breadcrumbList;

    private CategoryAdapter categoryFilterAdapter;
    private RecyclerView categoryFilterList;

    private ProductAdapter productAdapter;
    private LinearLayoutManager productLayoutManager;
    private RecyclerView productList;

    private TextView errorText;

    private SwipeRefreshLayout refreshLayout;

    private SortDialog filterDialog;

    private Product selectedProduct;

    private BreadcrumbListener breadcrumbListener = new BreadcrumbListener() {
        @Override
        public void onCrumbClick(BreadcrumbViewHolder holder, Category model) {
            applyCategory(model);
        }
    };

    private ApiCallback<Catalog> catalogCallback = new ApiCallback<Catalog>() {
        @Override
        public void onCallback(Catalog model) {
            onCatalogLoaded(model);
        }

        public void onCatalogLoaded(Catalog catalog) {
            CatalogFragment.this.catalog = catalog;
            // A deep link with a non-empty id loads that category directly, skipping the
            // first-category default and pushing no crumb.
            if (deepLinkUri != null) {
                final String id = deepLinkUri.getQueryParameter(
                        getString(R.string.deeplink_id_parameter));
                if (!TextUtils.isEmpty(id)) {
                    PivotApplication.get().getApiManager().loadCategory(id, categoryCallback);
                    return;
                }
            }

            currentCategory = catalog.getCategories().get(0);
            // The first top-level category becomes the root crumb.
            breadcrumbAdapter.addCategory(currentCategory);

            updateCategoryFilter(catalog.getCategories());
            currentHref = currentCategory.getHref();
            loadProducts();
        }

        @Override
        public void onFailure(Exception e) {
            Timber.e(e.toString());
            showError();
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once the catalog is in and an href is known, the failed product page is retried;
            // reloading the catalog would push its first category as another crumb.
            if (catalog == null || currentHref == null) {
                loadCatalog();
            } else {
                showLoading();
                loadProducts();
            }
        }
    };

    /**
     * The getters below supply the listeners to the create methods, so subclasses that override
     * those factories can reuse them.
     */
    public BreadcrumbAdapter.BreadcrumbListener getBreadcrumbListener() {
        return this.breadcrumbListener;
    }

    public CategoryFilterAdapter.CategoryFilterListener getCategoryListener() {
        return this.categoryListener;
    }

    public ProductAdapter2.ProductActionListener getProductActionListener() {
        return productActionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ChimeEvent is posted only on first creation, not when the fragment is recreated from
        // saved state.
        if (savedInstanceState == null) {
            EventBusProvider.getEventBus().post(new ChimeEvent());
        }

        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pivot_fragment_catalog, container, false);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.catalog_title);
        toolbar.setNavigationIcon(R.drawable.ic_menu_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDrawerNavigationActivity().openDrawer();
            }
        });

        errorText = (TextView) view.findViewById(R.id.error);
        errorText.setOnClickListener(retryListener);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_products);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(refreshListener);
        }

        breadcrumbList = (RecyclerView) view.findViewById(R.id.breadcrumb_list);
        categoryFilterList = (RecyclerView) view.findViewById(R.id.recycler_view_category_filter);
        productList = (RecyclerView) view.findViewById(R.id.recycler_view_products);
        if (productList != null) {
            productList.addOnScrollListener(endlessScrollListener);
        }

        filterDialog = SortDialog.create(getActivity());
        filterDialog.setListener(sortListener);

        // Adapters come before layout managers because the grid's span lookup reads
        // productAdapter, and the catalog load starts only once both are in place.
        setupAdapters();
        setupLayoutManagers();

        loadCatalog();
    }

    private void setupAdapters() {
        productAdapter = createProductAdapter();
        if (productList != null) {
            productList.setAdapter(productAdapter);
        }

        categoryFilterAdapter = createCategoryAdapter();
        if (categoryFilterList != null) {
            categoryFilterList.setAdapter(categoryFilterAdapter);
        }

        breadcrumbAdapter = createBreadcrumbAdapter();
        if (breadcrumbList != null) {
            breadcrumbList.setAdapter(breadcrumbAdapter);
        }
    }

    private void setupLayoutManagers() {
        if (productList != null) {
            productLayoutManager = createProductLayoutManager();
            productList.setLayoutManager(productLayoutManager);
            // The endless listener needs the grid's layout manager to tell when the end is near.
            endlessScrollListener.setLinearLayoutManager(productLayoutManager);
        }

        if (categoryFilterList != null) {
            categoryFilterList.setLayoutManager(createCategoryLayoutManager());
        }

        if (breadcrumbList != null) {
            breadcrumbList.setLayoutManager(createBreadcrumbLayoutManager());
        }
    }

    private void loadCatalog() {
        showLoading();
        PivotApplication.get().getApiManager().loadCatalog(catalogCallback);
    }

    private void loadProducts() {
        PivotApplication.get().getApiManager().loadModelByType(currentHref, Category.class, categoryCallback);
    }

    private void showLoading() {
        // The filter strip fades out until updateCategoryFilter fades it back in. The spinner is
        // posted so it is set after the refresh layout has been laid out.
        categoryFilterList.animate().alpha(0);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
        });

    }

    private void showError() {
        Timber.d("showError");
        refreshLayout.setRefreshing(false);
        // Both lists are hidden and the retry text shown; a later successful response makes the
        // product list visible again and updateCategoryFilter restores the strip.
        categoryFilterList.setVisibility(View.GONE);
        productList.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    private void openScanner() {
        PivotApplication.get().getHub().openScanner(getActivity());
    }

    private void updateCategoryFilter(Collection<Category> categories) {
        categoryFilterAdapter.setCategories(categories);
        // An empty collection hides the strip completely instead of leaving a blank row.
        if (categories.isEmpty()) {
            categoryFilterList.setVisibility(View.GONE);
        } else {
            categoryFilterList.setVisibility(View.VISIBLE);
        }
        // Restores the alpha faded out by showLoading.
        if (categoryFilterList.getAlpha() < 1.f) {
            categoryFilterList.animate().alpha(1.f);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pivot_menu_catalog, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, scan and search are reported as handled; filter shows the sort dialog and then,
        // like any other item, defers to the superclass.
        boolean handled = true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.actionScan) {
            openScanner();
        } else if (item.getItemId() == R.id.actionSearch) {
            PivotApplication.get().getHub().openSearch(getActivity(), null);
        } else {
            if (item.getItemId() == R.id.actionFilter) {
                // Without a loaded category or its sort response there is nothing to offer, so a
                // snackbar explains and the item is not handled.
                if (currentCategory == null || currentCategory.getSortResponse() == null) {
                    if (getView() != null) {
                        Snackbar.make(getView(), R.string.error_cannot_filter, Snackbar.LENGTH_SHORT).show();
                    }

                    return false;
                }
                filterDialog.setSortResponse(currentCategory.getSortResponse());
                filterDialog.show();
            }
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onBackPressed() {
        boolean backHandled;
        // Inside a subcategory, back pops the last crumb and loads the new last one; for example
        // crumbs [All, Shoes] become [All] and "All" reloads.
        if (breadcrumbAdapter.getItemCount() > 1) {
            breadcrumbAdapter.removeLastCategory();
            breadcrumbAdapter.notifyDataSetChanged();
            applyCategory(breadcrumbAdapter.getLastCategory());
            backHandled = false;
        } else {
            backHandled = super.onBackPressed();
        }

        return backHandled;
    }

    @Override
    public void onHandleDeepLink(Uri data) {
        super.onHandleDeepLink(data);
        deepLinkUri = data;
    }

    private void pushBreadcrumb(Category model) {
        breadcrumbAdapter.addCategory(model);
        // Scrolls to the newest crumb; with three crumbs that is position 2.
        breadcrumbList.scrollToPosition(breadcrumbAdapter.getItemCount() - 1);
    }

    /**
     * The create methods are protected so subclasses can swap adapters and layout managers.
     */
    protected ProductAdapter createProductAdapter() {
        return new ProductAdapter2(getActivity(), getProductActionListener());
    }

    protected BreadcrumbAdapter createBreadcrumbAdapter() {
        return new BreadcrumbAdapter(getBreadcrumbListener());
    }

    protected CategoryAdapter createCategoryAdapter() {
        return new CategoryFilterAdapter(getActivity(), getCategoryListener());
    }

    protected LinearLayoutManager createProductLayoutManager() {
        // Two columns. Items where isLoadingRow is true span both: span 2 instead of 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return productAdapter.isLoadingRow(position) ? 2 : 1;
            }
        });

        return layoutManager;
    }

    protected LinearLayoutManager createBreadcrumbLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    }

    protected LinearLayoutManager createCategoryLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * A filter tap both loads the category and pushes it as a crumb, while crumb taps and back
     * call applyCategory alone so the trail does not grow.
     */
    protected void selectCategory(Category category) {
        applyCategory(category);
        pushBreadcrumb(category);
    }

    /**
     * Clears the list, shows the spinner and requests the category's first page.
     */
    protected void applyCategory(Category category) {
        currentCategory = category;
        currentHref = category.getHref();
        productAdapter.clear();
        showLoading();
        loadProducts();
    }
}
