// Stand-in for com.vivo.push.IPushActionListener (vivo push SDK), which no registry serves.
package com.vivo.push;

/**
 * Outcome of a push operation: state 0 is success.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
