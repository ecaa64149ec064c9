package com.kj.kdff.app.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's fragments. On attach it keeps the host as {@link #context} and, when the host
 * implements {@link OnReplaceFm} (every BaseFragmentActivity does), as {@link #orf}, through which
 * a fragment moves to the next fragment or back.
 */
public class BaseFragment extends Fragment {

    /**
     * The host activity, set in onAttach.
     */
    protected Context context;

    /**
     * The host's fragment navigation; null when the host does not implement OnReplaceFm.
     */
    protected OnReplaceFm orf;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnReplaceFm) {
            orf = (OnReplaceFm) context;
        }
    }

    /**
     * Hides the soft keyboard 200 ms later on the main thread, so a keyboard that opens with the
     * screen is closed too. Does nothing if no view has focus then.
     */
    public void hideSystemKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = activity.getCurrentFocus();
                if (manager != null && view != null) {
                    manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 200);
    }

    /**
     * Fragment navigation offered by the host activity.
     */
    public interface OnReplaceFm {

        /**
         * Replaces the shown fragment with a new instance of fragment's class carrying its
         * arguments, under fmTag; isBack adds the change to the back stack.
         */
        void onReplaceFm(Fragment fragment, String fmTag, boolean isBack);

        /**
         * Like onReplaceFm, but adds the fragment and hides the current one instead of replacing
         * it.
         */
        void onAddFm(Fragment fragment, String fmTag, boolean isBack);

        /**
         * Goes back one step on the fragment back stack.
         */
        void clearTop();
    }
}
