/*
 * Extends the platform TextView with only the constructor that XML inflation uses.
 */
package com.dormera.teleperu2.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
