/*
 * isSet is true only when every bit of flag is also set in flags, so 6 with 2 gives true and 6
 * with 1 false.
 */
package com.dormera.teleperu2.floating;

public class Utils {
    public static boolean isSet(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
