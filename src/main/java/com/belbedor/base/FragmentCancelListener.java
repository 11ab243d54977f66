/*
 * Finishes the host activity of the given BaseFragment with a left-to-right slide when a dialog it
 * is attached to is cancelled; the fragment must still be attached.
 */
package com.belbedor.base;

import android.content.DialogInterface;

import com.belbedor.zfitapp.R;

final class FragmentCancelListener implements DialogInterface.OnCancelListener {
    final BaseFragment fragment;

    FragmentCancelListener(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        fragment.getActivity().finish();
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
