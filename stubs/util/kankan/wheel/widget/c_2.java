package util.kankan.wheel.widget;

/**
 * Stand-in for the kankan wheel's OnWheelClickedListener (ProGuard name c_2):
 * a(wheel, itemIndex) is onItemClicked.
 */
public interface c_2 {
    void a(WheelView wheel, int itemIndex);
}
