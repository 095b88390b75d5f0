/*
 * Root layout that turns changes in its own height into keyboard shown or hidden callbacks for one
 * listener.
 */
package com.pelbelor.skt.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Reports its size changes: a height that shrinks means the soft keyboard has taken room. */
public class InputMethodRelativeLayout extends RelativeLayout {

    public interface OnSizeChangedListenner {
        void onSizeChange(boolean shown, int w, int h);
    }

    private OnSizeChangedListenner listener;

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh 0 is the first layout, not a keyboard change, so it is skipped, and a change in
        // width alone is skipped too. For example 800 to 500 reports shown true, and 500 to 800
        // reports shown false.
        if (listener != null && oldh != 0 && h != oldh) {
            listener.onSizeChange(h < oldh, w, h);
        }
    }
}
