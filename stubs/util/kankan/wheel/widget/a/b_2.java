package util.kankan.wheel.widget.a;

/**
 * Stand-in for the kankan wheel's AbstractWheelTextAdapter (ProGuard name a.b_2): the item texts
 * of a WheelView. b(int) is setTextColor, c(int) setTextSize (in sp); 0 leaves the wheel's own.
 */
public abstract class b_2 {
    private int textColor;
    private int textSize;

    public void b(int textColor) {
        this.textColor = textColor;
    }

    public void c(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
