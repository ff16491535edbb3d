/*
 * Builds an age picker from one cyclic wheel, added in code with no layout file. The wheel shows
 * whole numbers from a NumberWheelAdapter. minAge maps values to wheel indexes: index = age -
 * minAge. setMinMaxAge sets that offset and the adapter's range together.
 */
package com.zalviren.unco.view.date;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zalviren.unco.R;
import com.zalviren.unco.view.adapter.wheel.NumberWheelAdapter;

import kankan.wheel.widget.WheelView;

public class AgeView extends LinearLayout {

    /**
     * Starts at 0, which matches the 0..120 adapter set up in init, so index and age are equal
     * until setMinMaxAge is called.
     */
    private int minAge;
    private int maxAge;
    private WheelView wheelView;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AgeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        Context context = getContext();
        wheelView = new WheelView(context);
        wheelView.setCyclic(true);
        wheelView.setVisibleItems(3);
        wheelView.setWheelBackground(R.color.white);
        wheelView.setWheelForeground(R.drawable.wheel_foreground);
        int sc1 = ContextCompat.getColor(context, R.color.wheel_shadow_1);
        int sc2 = ContextCompat.getColor(context, R.color.wheel_shadow_2);
        int sc3 = ContextCompat.getColor(context, R.color.wheel_shadow_3);
        wheelView.setShadowColor(sc1, sc2, sc3);
        // Default range is ages 0 to 120.
        wheelView.setViewAdapter(new NumberWheelAdapter(LayoutInflater.from(context), 0, 120));

        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Call this before setAge: with min 18 and max 60, index 0 is age 18.
     */
    public void setMinMaxAge(int minAge, int maxAge) {
        this.minAge = minAge;
        this.maxAge = maxAge;
        wheelView.setViewAdapter(new NumberWheelAdapter(LayoutInflater.from(getContext()), minAge, maxAge));
    }

    public void setAge(int age) {
        // For example, with minAge 18, setAge(25) selects index 7.
        wheelView.setCurrentItem(age - minAge);
    }

    public int getAge() {
        // Turns the index back into an age: with minAge 18, index 7 gives 25.
        return wheelView.getCurrentItem() + minAge;
    }
}
