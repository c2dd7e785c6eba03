/*
 * Lists the bundles of a product passed in through createIntent as a parceled extra, under a
 * related-looks title. Tapping a row opens that bundle's detail through the hub, with the row's
 * image as the shared transition view.
 */
package io.getpivot.core.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pelverio.activitytransitionscompat.TransitionNames;

import io.getpivot.core.PivotApplication;
import io.getpivot.core.R;
import io.getpivot.core.model.base.Bundle;
import io.getpivot.core.model.base.Product;
import io.getpivot.core.ui.adapters.BundleAdapter;
import io.getpivot.core.ui.viewholder.RelatedLookViewHolder;

import org.parceler.Parcels;

public class RelatedLooksActivity extends LifecycleActivity {
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private BundleAdapter adapter;

    public static Intent createIntent(Context context, Product product) {
        Intent intent = new Intent(context, RelatedLooksActivity.class);
        intent.putExtra("key_product", Parcels.wrap(product));
        return intent;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pivot_activity_related_looks);

        // Requires the extra written by createIntent under "key_product", since its bundles feed
        // the adapter.
        Product product = Parcels.unwrap(getIntent().getParcelableExtra("key_product"));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.related_looks);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewRelatedLooks);
        adapter = new BundleAdapter(adapterListener, product.getBundles());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private final BundleAdapter.BundleClickListener adapterListener = new BundleAdapter.BundleClickListener() {
        @Override
        public void onBundleClick(Bundle bundle, RelatedLookViewHolder holder) {
            // Names the tapped image "mainImage" just before opening, so the detail screen can
            // match it as the shared element.
            TransitionNames.setViewTransitionName(holder.image, "mainImage");
            PivotApplication.get().getHub().openBundleDetail(RelatedLooksActivity.this, bundle, holder.image);
        }
    };
}
