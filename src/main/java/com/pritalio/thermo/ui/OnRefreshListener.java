/*
 * A single callback, run when a refresh is asked for.
 */
package com.pritalio.thermo.ui;

public interface OnRefreshListener {
    void onRefresh();
}
