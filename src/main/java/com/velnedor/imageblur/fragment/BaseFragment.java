package com.velnedor.imageblur.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the library's fragments; a fragment's requests are tagged with it.
 */
public class BaseFragment extends Fragment {
}
