/*
 * A Fragment base class whose back-key hook reports the key as not handled by default.
 */
package com.melrorel.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    public boolean backKeyPressed() {
        return false;
    }
}
