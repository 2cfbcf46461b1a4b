/*
 * Bits for getFlags, each a separate power of two, combined with OR.
 */
package com.dormera.teleperu2.floating.constants;

public class Flags {
    public static final int FLAG_BODY_MOVE_ENABLE = 1;
    public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
    public static final int FLAG_WINDOW_PINCH_RESIZE_ENABLE = 1 << 2;
}
