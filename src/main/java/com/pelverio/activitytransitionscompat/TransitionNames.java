/*
 * Stores transition names as view tags under a library-specific key and finds views by those
 * names, searching a view tree depth first.
 */
package com.pelverio.activitytransitionscompat;

import android.view.View;
import android.view.ViewGroup;

public class TransitionNames {
    public static void setViewTransitionName(View view, String transitionName) {
        view.setTag(R.id.activity_transitions_compat_transition_name, transitionName);
    }

    public static void clearViewTransitionName(View view) {
        setViewTransitionName(view, null);
    }

    /**
     * Look up a view by its transition name inside this view, or any of its children
     *
     * @return The view found or null
     */
    public static View findViewByTransitionName(View view, String transitionName) {
        // The view itself is checked before its children. A null name never matches, because a
        // null tag is skipped.
        Object tag = view.getTag(R.id.activity_transitions_compat_transition_name);
        if (tag != null && tag instanceof String && tag.equals(transitionName))
            return view;


        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched in index order, and the first match in any subtree is
            // returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View fromChildren = findViewByTransitionName(group.getChildAt(i), transitionName);
                if (fromChildren != null)
                    return fromChildren;
            }
        }


        return null;
    }
}
