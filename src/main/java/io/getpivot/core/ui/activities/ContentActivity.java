package io.getpivot.core.ui.activities;

/**
 * Base {@link PivotActivity} for activities that host content.
 */
public abstract class ContentActivity extends PivotActivity {
}
