/*
 * Wraps the service-filled body in an overlay view that follows touches: a one-finger drag moves
 * its window, and a pinch can scale its size. The flags are read once from the owning service for
 * this id. Both gestures write changed layout params back through the window manager, so the view
 * must already be added there.
 */
package com.dormera.teleperu2.floating.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dormera.teleperu2.floating.TelePeruWindow;
import com.dormera.teleperu2.floating.Utils;
import com.dormera.teleperu2.floating.constants.Flags;

/**
 * A floating window holding the body that the service fills; its flags let it move and resize.
 */
public class Window extends FrameLayout {

    public final FrameLayout body;
    private final int flags;
    private final WindowManager windowManager;
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public Window(TelePeruWindow context, int id) {
        super(context);
        flags = context.getFlags(id);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        body = new FrameLayout(context);
        addView(body);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                // Each scale event multiplies the current size, so factors compound over a
                // gesture, and truncation to int can drop a pixel each step.
                params.width = (int) (params.width * detector.getScaleFactor());
                params.height = (int) (params.height * detector.getScaleFactor());
                windowManager.updateViewLayout(Window.this, params);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Utils.isSet(flags, Flags.FLAG_WINDOW_PINCH_RESIZE_ENABLE))
            scaleDetector.onTouchEvent(event);
        // Only one-finger moves drag, so a pinch never shifts the window.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && Utils.isSet(flags, Flags.FLAG_BODY_MOVE_ENABLE)) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            // Raw screen coordinates are used because the view moves with every update; a last
            // point of 100,100 and a new one of 150,130 shift it by 50,30.
            params.x += (int) (event.getRawX() - lastX);
            params.y += (int) (event.getRawY() - lastY);
            windowManager.updateViewLayout(this, params);
        }
        // Updated on every event, DOWN and multi-finger ones included, so the next one-finger move
        // measures from the latest finger position.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Consuming every touch, DOWN included, keeps the rest of the gesture coming to this view.
        return true;
    }
}
