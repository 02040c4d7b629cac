/*
 * Stand-in for appcompat's SwitchCompat, which no registry here serves: it hands on to the
 * platform's android.widget.Switch.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
