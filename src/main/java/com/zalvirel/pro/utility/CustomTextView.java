/*
 * A text view that sets its typeface to the Raleway font from the app assets in each of its
 * constructors.
 */
package com.zalvirel.pro.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        applyFont(null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    /**
     * createFromAsset loads the font file anew for each view created and throws a RuntimeException
     * when the asset path is missing.
     */
    private void applyFont(AttributeSet attrs) {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/raleway.ttf");
        setTypeface(font);
    }

}
