/*
 * Builds the view tree for a content section: a vertical list of text, header and image blocks,
 * shown either directly or inside a parallax header with a background image. createSectionView
 * picks the wrapper from the section's display type. buildContentLayout then turns each content
 * block into an inflated child, using white text for the medium style and black text otherwise.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.getpivot.core.R;
import io.getpivot.core.model.base.ContentBlock;
import io.getpivot.core.model.base.ContentSection;

public class SectionViewFactory {

    public static View createSectionView(Context context, ContentSection section) {
        View sectionView = null;

        // Only the two known display types produce a view; any other type leaves sectionView null,
        // and null is returned.
        switch (section.getDisplayType()) {
            case ContentSection.TYPE_DEFAULT:
                sectionView = buildContentLayout(context, section);
                break;

            case ContentSection.TYPE_MEDIUM:
                ParallaxHeaderView header = new ParallaxHeaderView(context);
                sectionView = header;

                // The background image is set only when every link from the options down to the
                // large style's url is present; otherwise the header is shown without one.
                if (section != null
                    && section.getOptions() != null
                    && section.getOptions().getBackgroundImage() != null
                    && section.getOptions().getBackgroundImage().getStyles() != null
                    && section.getOptions().getBackgroundImage().getStyles().getLarge() != null
                    && section.getOptions().getBackgroundImage().getStyles().getLarge().getUrl() != null) {
                    header.setBackgroundImageUrl(section.getOptions().getBackgroundImage().getStyles().getLarge().getUrl());
                }

                // The same content layout as in the default case goes inside the header, here with
                // white text.
                header.addContent(buildContentLayout(context, section));
                break;
        }

        return sectionView;
    }

    private static View buildContentLayout(Context context, ContentSection section) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        int textColor;

        if (section.getDisplayType().equals(ContentSection.TYPE_MEDIUM)) {
            textColor = context.getResources().getColor(R.color.white);
        } else {
            textColor = context.getResources().getColor(R.color.black);
        }

        // build the content blocks
        for (ContentBlock block : section.getContents()) {
            // Block types other than text, image and header are skipped without adding a view.
            switch (block.getType()) {
                case ContentBlock.TYPE_TEXT:
                    // Each block view is inflated against the layout so it gets the right
                    // attributes, but it is not attached; it is then added with full width and
                    // wrapped height.
                    TextView paragraphView = (TextView) LayoutInflater.from(context).inflate(R.layout.pivot_item_contentblock_text, layout, false);
                    paragraphView.setTextColor(textColor);
                    // Text blocks are parsed as HTML and given LinkMovementMethod so links inside
                    // them respond to taps; header blocks below are set as plain text.
                    paragraphView.setText(Html.fromHtml(block.getText()));
                    paragraphView.setMovementMethod(LinkMovementMethod.getInstance());
                    layout.addView(paragraphView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;

                case ContentBlock.TYPE_IMAGE:
                    PicassoView image = (PicassoView) LayoutInflater.from(context).inflate(R.layout.pivot_item_contentblock_image, layout, false);
                    // Image blocks always use the square style of the block's image.
                    image.loadUrl(block.getOptions().getImage().getStyles().getSquare().getUrl());
                    layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;

                case ContentBlock.TYPE_HEADER:
                    TextView headerView = (TextView) LayoutInflater.from(context).inflate(R.layout.pivot_item_contentblock_header, layout, false);
                    headerView.setTextColor(textColor);
                    headerView.setText(block.getText());
                    layout.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
            }
        }

        return layout;
    }

}
