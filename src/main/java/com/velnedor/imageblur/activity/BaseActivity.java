package com.velnedor.imageblur.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the library's screens; a screen's requests are tagged with it.
 */
public class BaseActivity extends FragmentActivity {
}
