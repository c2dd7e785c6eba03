/*
 * Feeds a ListView-style widget with title and body pairs and draws each pair into a two-line row
 * layout. getView reuses recycled rows, sets the title as given, and turns a body containing "--"
 * into a bulleted list rendered from HTML.
 */
package io.getpivot.core.ui.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.getpivot.core.R;

import java.util.ArrayList;
import java.util.List;

public class TwoLineAdapter extends BaseAdapter {

    private int layoutRes;
    private List<TextEntry> entries;

    public TwoLineAdapter() {
        entries = new ArrayList<>();
        layoutRes = R.layout.pivot_list_item_two_lines;
    }

    public TwoLineAdapter(int layoutRes) {
        entries = new ArrayList<>();
        this.layoutRes = layoutRes;
    }

    public void addEntry(TextEntry entry) {
        // Does not notify observers, so add entries before the adapter is attached or call
        // notifyDataSetChanged afterwards.
        entries.add(entry);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        return getEntry(i);
    }

    public TextEntry getEntry(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        }

        // Any custom layout must contain views with the platform text1 and text2 ids, since both
        // are looked up on every call.
        TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
        TextView text2 = (TextView) convertView.findViewById(android.R.id.text2);

        TextEntry entry = getEntry(position);
        text1.setText(entry.getTitle());
        String desc = entry.getBody().toString();
        // Each piece becomes a bullet: "a--b" gives "&#8226; a<br/>&#8226; b<br/>", and empty
        // pieces, such as the one before a leading "--", are skipped. A body with no separator, or
        // only a trailing one, splits into one piece and is shown unchanged as plain text.
        String[] parts = desc.split("--");
        if (parts.length == 1) {
            text2.setText(desc);
        } else {
            StringBuilder msg = new StringBuilder();
            for (String s : parts) {
                if (s.length() > 0) {
                    // A piece that ends in a newline already ends its line, so its newlines become
                    // <br/> instead of adding another break; other pieces get a break appended.
                    if (!s.endsWith("\n")) {
                        msg
                                .append("&#8226; ")
                                .append(s)
                                .append("<br/>");
                    } else {
                        msg
                                .append("&#8226; ")
                                .append(s.replace("\n", "<br/>"));
                    }
                }
            }
            // Pieces go into the HTML as they are, so markup characters in a body are interpreted
            // by Html.fromHtml.
            text2.setText(Html.fromHtml(msg.toString()));
        }


        return convertView;
    }

    public static class TextEntry {
        private CharSequence title, body;

        public TextEntry(CharSequence title, CharSequence body) {
            this.title = title;
            this.body = body;
        }

        public CharSequence getTitle() {
            return title;
        }

        public CharSequence getBody() {
            return body;
        }
    }
}
