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

    /** Told each step the drawer moves. */
    public interface OnDrawerStepListener {
        /** The drawer moved to this step, 0 closed to STEPS open. */
        void onDrawerStep(int step);
    }

    /** Told each change of state. */
    public interface OnDrawerStateChangeListener {
        /** The drawer changed state: STATE_CLOSED, STATE_OPEN or a moving state between them. */
        void onDrawerStateChange(int oldState, int newState);
    }

    private View menu;
    private OnDrawerStepListener stepListener;
    private OnDrawerStateChangeListener stateListener;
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

    public void setOnDrawerStepListener(OnDrawerStepListener listener) {
        stepListener = listener;
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        stateListener = listener;
    }

    public int getDrawerState() {
        return state;
    }

    public void toggleMenu() {
        moveTo(target == STEPS ? 0 : STEPS);
    }

    public void closeMenu() {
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
            stepListener.onDrawerStep(step);
        }
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        if (stateListener != null && oldState != newState) {
            stateListener.onDrawerStateChange(oldState, newState);
        }
    }
}
