// Stand-in for the android-wheel library's OnWheelChangedListener, written from this app's callers.
package kankan.wheel.widget;

/**
 * Told when the current item of a wheel changes, by the user or by code.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
