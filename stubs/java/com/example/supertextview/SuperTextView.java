package com.example.supertextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the SuperTextView library (not served): a row showing its label (android:text)
 * and the value given by setRightString.
 */
public class SuperTextView extends TextView {
    private final CharSequence label;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = getText();
    }

    public SuperTextView setRightString(String value) {
        setText(label + "：" + value);
        return this;
    }
}
