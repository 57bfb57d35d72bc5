package com.branelin.ringtones.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that pages with a chosen transition effect and remembers the object that the
 * adapter made for each position, so that the page's view can be found again by position.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private final HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    /** The child view that holds the object set for this position, or null when none does. */
    public View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        if (obj == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }
}
