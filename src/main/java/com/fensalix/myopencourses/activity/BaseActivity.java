package com.fensalix.myopencourses.activity;

import android.app.Activity;

/**
 * Base class of the Error screen; it adds nothing to Activity.
 */
public class BaseActivity extends Activity {
}
