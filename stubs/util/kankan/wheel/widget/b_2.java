package util.kankan.wheel.widget;

/**
 * Stand-in for the kankan wheel's OnWheelChangedListener (ProGuard name b_2):
 * a(wheel, oldValue, newValue) is onChanged, called whenever the current item changes.
 */
public interface b_2 {
    void a(WheelView wheel, int oldValue, int newValue);
}
