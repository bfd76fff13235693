// Stand-in for the menu drawer's step listener (see MenuDrawer).
package net.simonvt.menudrawer;

public interface l {
    /** The drawer moved to this step, 0 closed to MenuDrawer.STEPS open. */
    void a(int step);
}
