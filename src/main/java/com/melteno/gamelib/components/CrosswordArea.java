/*
 * Keeps the zoom and pan in three floats: scale and the two translations. applyTransform turns
 * them into the grid's layout size and a clamped translation. setView and autoSize reset that
 * state, and setDoubleFingers decides whether the touch handlers may start a gesture at all. The
 * touch methods share gesture, passing and the last finger distance and midpoint: startGesture
 * records them, and moveGesture turns each change into a new scale and translation.
 */
package com.melteno.gamelib.components;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the game grid centred in the field and, when double fingers are on, lets two fingers zoom
 * (pinch) and pan it. Single-finger touches go to the grid's OnTouchListener: the games block the
 * grid (GridT.block detaches its listener) when they hand it over, so the area passes the touches
 * on to GridT.getOnTouchListener itself. The area takes the gesture over when a second finger goes
 * down, and the grid's listener then gets ACTION_CANCEL.
 *
 * Zoom resizes the grid's layout instead of scaling it: GridT redraws its cells from its own size
 * and finds the touched cell from raw screen coordinates, so a scaled view would hit the wrong
 * cells. Pan is a translation, which getLocationOnScreen takes into account.
 */
public class CrosswordArea extends FrameLayout {

    /**
     * Scale 1 is the size given to setView, which the games compute to fit the field.
     */
    static final float MIN_SCALE = 1.0f;
    /**
     * A pinch past these bounds is clamped, so the grid is never smaller than its fitted size nor
     * larger than four times it.
     */
    static final float MAX_SCALE = 4.0f;

    /**
     * The single child and its scale-1 size in pixels. applyTransform always multiplies these
     * values rather than the current layout size, so rounding does not build up across steps.
     */
    View view;
    int viewWidth;
    int viewHeight;
    boolean doubleFingers = false;

    /**
     * Current zoom, and the child's offset in pixels from its centred position.
     */
    float scale = 1.0f;
    float translationX = 0.0f;
    float translationY = 0.0f;

    // Two-finger gesture state: the pointers' distance and midpoint at the last step.
    boolean gesture = false;
    // True from an ACTION_DOWN passed on to the grid's listener until the touch ends or a gesture
    // takes it over.
    boolean passing = false;
    float lastDistance;
    float lastFocusX;
    float lastFocusY;

    public CrosswordArea(Context context) {
        super(context);
    }

    /**
     * Replaces any previous view. The given pixel size becomes the grid's size at scale 1, and
     * its layout params are replaced by centred FrameLayout ones.
     */
    public void setView(View view, int width, int height) {
        // Any previous child is dropped, so the area holds at most one view.
        removeAllViews();
        this.view = view;
        this.viewWidth = width;
        this.viewHeight = height;
        scale = 1.0f;
        translationX = 0.0f;
        translationY = 0.0f;
        // A pinch that was in progress on the old view is forgotten.
        gesture = false;
        addView(view, new LayoutParams(width, height, Gravity.CENTER));
        // Clears any translation the view already carries, to match the zeroed state.
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
    }

    /**
     * Turns two-finger zoom and pan on or off. Off, the area never takes a touch.
     */
    public void setDoubleFingers(boolean doubleFingers) {
        this.doubleFingers = doubleFingers;
        if (!doubleFingers) {
            // Turning the flag off mid-gesture ends the gesture, so later moves no longer zoom.
            gesture = false;
        }
    }

    /**
     * Back to the size given to setView, centred.
     */
    public void autoSize() {
        scale = 1.0f;
        translationX = 0.0f;
        translationY = 0.0f;
        gesture = false;
        // The size goes back to the setView values, and zero translations always pass the clamp.
        applyTransform();
    }

    /**
     * Called only while the grid holds the touch (it consumed ACTION_DOWN). Taking the second
     * finger's ACTION_POINTER_DOWN cancels the grid's touch, and the rest of the gesture comes to
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An ACTION_POINTER_DOWN always has at least two pointers; the count guards startGesture,
        // which reads pointers 0 and 1.
        if (doubleFingers && view != null
                && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                && event.getPointerCount() >= 2) {
            startGesture(event);
            return true;
        }
        return false;
    }

    /**
     * Gets the gestures taken from the grid, and every touch the grid does not consume (the grid
     * is blocked, or its listener returns false). A touch is passed on to the blocked grid's
     * listener (only its first finger going down when double fingers are off) until a second
     * finger starts a gesture. Lifting any finger ends the gesture until
     * another second finger goes down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per touch, at the first finger: passing needs a GridT child whose
            // getOnTouchListener gives a listener.
            passing = view instanceof GridT && ((GridT) view).getOnTouchListener() != null;
        }
        if (passing && doubleFingers && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // The cancel is a copy of the second finger's event with its action replaced, and it
            // is recycled because obtain takes it from a pool. With no return here, the switch
            // below starts the gesture, and starting it clears passing.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            ((GridT) view).getOnTouchListener().onTouch(view, cancel);
            cancel.recycle();
        } else if (passing) {
            // With double fingers off, the games' listeners take each call as a tap, so only the
            // finger going down is passed on.
            if (doubleFingers || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                ((GridT) view).getOnTouchListener().onTouch(view, event);
            }
            // Consumed, so the rest of this touch keeps coming to the area.
            return true;
        }
        if (!doubleFingers || view == null) {
            // With double fingers off and the touch not passed on, the default View handling
            // decides whether the area takes the touch.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startGesture(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Two pointers are required, because moveGesture reads indexes 0 and 1.
                if (gesture && event.getPointerCount() >= 2) {
                    moveGesture(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_POINTER_UP ends the gesture even when three fingers were down.
                gesture = false;
                break;
            default:
                break;
        }
        // Returning true even for an ACTION_DOWN that is not passed on keeps the touch here, so
        // the second finger's ACTION_POINTER_DOWN arrives later.
        return true;
    }

    private void startGesture(MotionEvent event) {
        gesture = true;
        passing = false;
        // Only pointers 0 and 1 are used, even when more fingers are down.
        lastDistance = distance(event);
        lastFocusX = (event.getX(0) + event.getX(1)) / 2.0f;
        lastFocusY = (event.getY(0) + event.getY(1)) / 2.0f;
    }

    /**
     * The distance change zooms and the midpoint's move pans. The grid point that was under the
     * old midpoint stays under the new one: its offset from the grid centre grows with the scale.
     * For example, at scale 1 a point 100 px right of the centre, pinched to scale 2 without
     * moving, ends 200 px right of the new centre, so the translation becomes -100.
     */
    private void moveGesture(MotionEvent event) {
        float distance = distance(event);
        float focusX = (event.getX(0) + event.getX(1)) / 2.0f;
        float focusY = (event.getY(0) + event.getY(1)) / 2.0f;

        float newScale = scale;
        // A zero starting distance, with both fingers on one point, would divide by zero, so the
        // scale then stays as it is.
        if (lastDistance > 0.0f) {
            // Fingers going from 200 to 300 px apart at scale 2 give 3, while going from 200 to
            // 600 px apart gives 6, which is clamped to 4.
            newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * distance / lastDistance));
        }
        // Where the grid's centre now lies in area coordinates: the area's centre moved by the
        // current pan.
        float centerX = getWidth() / 2.0f + translationX;
        float centerY = getHeight() / 2.0f + translationY;
        // The old midpoint's offset from that centre is scaled by the zoom ratio and placed under
        // the new midpoint. Subtracting the area's half size turns the resulting centre back into
        // a translation.
        translationX = focusX - (lastFocusX - centerX) * newScale / scale - getWidth() / 2.0f;
        translationY = focusY - (lastFocusY - centerY) * newScale / scale - getHeight() / 2.0f;
        // scale changes only after both translations have used the old value in newScale / scale.
        scale = newScale;

        lastDistance = distance;
        lastFocusX = focusX;
        lastFocusY = focusY;
        applyTransform();
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Sizes the grid to scale and clamps the pan: along an axis where the grid is larger than the
     * area its edges may not come inside the area, and where it is not larger it stays centred.
     */
    private void applyTransform() {
        if (view == null) {
            return;
        }
        // Recomputed from the setView size each time: 300 px at scale 1.5 gives 450.
        int width = Math.round(viewWidth * scale);
        int height = Math.round(viewHeight * scale);

        // In a 400 px wide area, a 600 px wide grid may shift up to 100 px either way, while a 300
        // px grid gets 0 and stays centred.
        float maxX = Math.max(0.0f, (width - getWidth()) / 2.0f);
        float maxY = Math.max(0.0f, (height - getHeight()) / 2.0f);
        translationX = Math.max(-maxX, Math.min(maxX, translationX));
        translationY = Math.max(-maxY, Math.min(maxY, translationY));

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // setLayoutParams requests a new layout, so it is skipped when the size is unchanged, as
        // in a pure pan.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
    }
}
