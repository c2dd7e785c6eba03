/*
 * Builds a vertical LinearLayout in code and fills it with one view per content section from
 * SectionViewFactory. Sections given before the container exists are stored and marked pending,
 * then drawn when the view is made. The host passes scroll offsets and its height on to every
 * ParallaxHeaderView child.
 */
package io.getpivot.core.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.getpivot.core.model.base.ContentSection;
import io.getpivot.core.ui.view.ParallaxHeaderView;
import io.getpivot.core.ui.view.SectionViewFactory;

import java.util.ArrayList;

public class ContentSectionsFragment extends AddressFormBaseFragment {

    public static ContentSectionsFragment newInstance() {
        return new ContentSectionsFragment();
    }

    private LinearLayout flexibleContainer;
    private ArrayList<ContentSection> renderSections;
    /**
     * Set when setSections runs before onCreateView has built the container.
     */
    private boolean renderPending = false;
    /**
     * Height passed to each ParallaxHeaderView; -1 until setContainerHeight is called.
     */
    private int containerHeight = -1;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        this.flexibleContainer = new LinearLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        flexibleContainer.setOrientation(LinearLayout.VERTICAL);
        flexibleContainer.setLayoutParams(params);

        if (this.renderPending) {
            renderContent();
        }

        return flexibleContainer;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws any stored sections; renderContent clears the container first, so drawing again
        // does not duplicate views.
        if (renderSections != null) {
            renderContent();
        }
    }

    /**
     * Stores the list and draws it now, or when the container is built.
     */
    public void setSections(final ArrayList<ContentSection> sections) {
        this.renderSections = sections;
        renderContent();
    }

    private void renderContent() {
        if (this.flexibleContainer == null) {
            // Render once the container has been created
            this.renderPending = true;
            return;
        }

        // Clears old views so each render shows exactly the current list.
        this.flexibleContainer.removeAllViews();

        for (ContentSection section : this.renderSections) {
            View sectionView = SectionViewFactory.createSectionView(getActivity(), section);
            // New parallax views get the last known container height, since setContainerHeight
            // only reaches children that already exist.
            if (sectionView instanceof ParallaxHeaderView) {
                ((ParallaxHeaderView)sectionView).setContainerHeight(containerHeight);
            }
            // Display types the factory does not know give no view and are skipped.
            if (sectionView != null) this.flexibleContainer.addView(sectionView);
        }
    }

    public void offsetChildren(int scrollY) {
        if (flexibleContainer != null) {
            for (int c=0;c<flexibleContainer.getChildCount();c++) {
                if (flexibleContainer.getChildAt(c) instanceof ParallaxHeaderView) {
                    ParallaxHeaderView parallaxChild = (ParallaxHeaderView)flexibleContainer.getChildAt(c);
                    // Passes each parallax child its top relative to the scroll; a child at top
                    // 300 with scrollY 120 gets 180.
                    parallaxChild.updateForScroll(parallaxChild.getTop() - scrollY);
                }
            }
        }
    }

    /**
     * Stores the height for views made later and pushes it to existing parallax children.
     */
    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
        if (flexibleContainer != null) {
            for (int c=0;c<flexibleContainer.getChildCount();c++) {
                if (flexibleContainer.getChildAt(c) instanceof ParallaxHeaderView) {
                    ((ParallaxHeaderView)flexibleContainer.getChildAt(c)).setContainerHeight(containerHeight);
                }
            }
        }
    }

}
