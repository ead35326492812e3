/*
 * An empty abstract base that support-library fragments can extend.
 */
package com.wellaren.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
