package com.kj.kdff.app.fragment.base;

/**
 * Implemented by an activity hosting BackHandledFragments: each such fragment reports itself here
 * when it starts, so the activity can offer the Back key to the fragment on top first.
 */
public interface BackHandledInterface {

    void setSelectedFragment(BackHandledFragment selectedFragment);
}
