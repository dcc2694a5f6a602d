/*
 * Gives fragments a navigateBack that pops the host activity's fragment back stack, and does
 * nothing once the fragment is detached.
 */
package com.solmetia.weather.app.ui;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public void navigateBack() {
        if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
    }
}
