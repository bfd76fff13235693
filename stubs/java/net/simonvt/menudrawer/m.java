// Stand-in for the menu drawer's state listener (see MenuDrawer).
package net.simonvt.menudrawer;

public interface m {
    /** The drawer changed state: 0 closed, 8 open, another value while moving. */
    void a(int oldState, int newState);
}
