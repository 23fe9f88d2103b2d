/*
 * TextView subclass usable in XML layouts. The constructors that receive layout attributes pass
 * them to init.
 */
package aero.tav.mobile.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TAVTextView extends TextView {
    public TAVTextView(Context context) {
        super(context);
    }
    public TAVTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TAVTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }
}
