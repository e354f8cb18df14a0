/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel), written from this project's callers: told
 * when the wheel's current item changes. The project's own listener type
 * (com.selsavex.zixun.OnWheelChangedListener) is to be this type.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
