package com.fensalix.myopencourses.activity;

import android.app.Activity;

/**
 * Common base of the app's plain (non-fragment) screens; Error needs only what Activity gives.
 */
public class BaseActivity extends Activity {
}
