// Small working replacement for the menu drawer library (no served version has the per-step
// listener): a frame holding the content and, over its top, a menu that slides down to open and
// up to close in STEPS steps, one a frame, reporting each step and each change of state.
package net.simonvt.menudrawer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MenuDrawer extends FrameLayout {

    public static final int STEPS = 10;
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    private View menu;
    private l stepListener;
    private m stateListener;
    private int state = STATE_CLOSED;
    private int step;
    private int target;

    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            step += target > step ? 1 : -1;
            showStep();
            if (step != target) {
                postDelayed(this, 16);
            } else {
                setState(step == STEPS ? STATE_OPEN : STATE_CLOSED);
            }
        }
    };

    public MenuDrawer(Context context) {
        super(context);
    }

    public void setContentView(View content) {
        addView(content, 0);
    }

    public void setMenuView(View menu) {
        this.menu = menu;
        menu.setVisibility(GONE);
        addView(menu);
    }

    public void setOnStepListener(l listener) {
        stepListener = listener;
    }

    public void setOnStateListener(m listener) {
        stateListener = listener;
    }

    public int getState() {
        return state;
    }

    /** Toggles the menu. */
    public void h() {
        moveTo(target == STEPS ? 0 : STEPS);
    }

    /** Closes the menu. */
    public void j() {
        moveTo(0);
    }

    private void moveTo(int newTarget) {
        if (newTarget == target && step == target) {
            return;
        }
        target = newTarget;
        setState(target > step ? STATE_OPENING : STATE_CLOSING);
        removeCallbacks(stepper);
        post(stepper);
    }

    private void showStep() {
        menu.setVisibility(step > 0 ? VISIBLE : GONE);
        menu.setTranslationY(-menu.getHeight() * (STEPS - step) / (float) STEPS);
        if (stepListener != null) {
            stepListener.a(step);
        }
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        if (stateListener != null && oldState != newState) {
            stateListener.a(oldState, newState);
        }
    }
}
