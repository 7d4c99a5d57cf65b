package com.galdelin.factory.common.base;

/**
 * Base of the screens that are closed by going back (login, scan, voice record). It has the same
 * title bar, hooks and dialogs as BaseActivity.
 */
public abstract class SwipeBackBaseActivity extends BaseActivity {
}
