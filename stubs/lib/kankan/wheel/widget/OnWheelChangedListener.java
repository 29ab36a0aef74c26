/*
 * Stand-in for the android-wheel widget library (kankan.wheel.widget), which no registry serves:
 * the listener a WheelView tells when its current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
