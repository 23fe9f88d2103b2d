/*
 * TextView subclass whose two attribute constructors call init, which has an empty body, so it
 * displays text exactly like TextView.
 */
package aero.tav.mobile.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}
	 
	public CustomTextView(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	    init(context, attrs);
	}
	 
	public CustomTextView(Context context, AttributeSet attrs, int defStyle) 
	{
	    super(context, attrs, defStyle);
	    init(context, attrs);
	}
	 
	private void init(Context context, AttributeSet attrs) {
	}
	
}
