/*
 * Plus and minus control that holds a non-negative count. init inflates the button layout and
 * routes both clicks to onClick, which changes count, refreshes the label and reports the change.
 * setCount only refreshes the views and does not notify the listener.
 */
package io.getpivot.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.getpivot.core.R;

public class ItemCounter extends FrameLayout implements View.OnClickListener {
    private Button plusButton;
    private Button minusButton;
    private TextView countText;
    private int count;
    private OnItemCountListener listener;

    public ItemCounter(Context context) {
        super(context);
        init();
    }

    public ItemCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemCounter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without attaching so the root view can be added explicitly below.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pivot_item_counter, this, false);
        plusButton = (Button) root.findViewById(R.id.plus);
        minusButton = (Button) root.findViewById(R.id.minus);
        countText = (TextView) root.findViewById(R.id.count);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addView(root);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        updateViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.minus) {
            // Minus at 0 stays at 0 but still calls the listener with added false and count 0.
            count = (count == 0) ? 0 : count - 1;
            updateViews();
            if (listener != null) {
                listener.onCountChanged(false, count);
            }
        } else if (id == R.id.plus) {
            count += 1;
            updateViews();
            if (listener != null) {
                listener.onCountChanged(true, count);
            }
        }
    }

    private void updateViews() {
        countText.setText(String.valueOf(count));
        // At 1 the next minus press brings the count to 0, so the button shows "x" instead of "-".
        if (count == 1) {
            minusButton.setText("x");
        } else {
            minusButton.setText("-");
        }
    }

    public void setItemCountListener(OnItemCountListener listener) {
        this.listener = listener;
    }

    public interface OnItemCountListener {
        /**
         * added is true for plus and false for minus; newCount is the value after the change.
         */
        void onCountChanged(boolean added, int newCount);
    }
}
