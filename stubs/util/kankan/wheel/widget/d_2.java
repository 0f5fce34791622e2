package util.kankan.wheel.widget;

/**
 * Stand-in for the kankan wheel's OnWheelScrollListener (ProGuard name d_2), read by what its
 * implementer does: b(wheel) is onScrollingStarted, a(wheel) onScrollingFinished.
 */
public interface d_2 {
    void a(WheelView wheel);

    void b(WheelView wheel);
}
