package com.ralravex.ui.activity;

import io.getpivot.core.ui.activities.ConfigActivity;

/**
 * Adds nothing to ConfigActivity, so all behaviour is inherited unchanged.
 */
public class GiggleConfigActivity extends ConfigActivity {
}
