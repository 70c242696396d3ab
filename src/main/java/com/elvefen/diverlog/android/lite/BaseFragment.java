package com.elvefen.diverlog.android.lite;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's support fragments.
 */
public class BaseFragment extends Fragment {
}
