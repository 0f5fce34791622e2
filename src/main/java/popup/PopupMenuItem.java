/*
 * Immutable entry for PopupMenuWindow: an id reported on click, the title text and an optional
 * icon on the left.
 */
package popup;

import android.graphics.drawable.Drawable;

public class PopupMenuItem {

    public final int id;
    public final String title;
    public final Drawable icon;

    public PopupMenuItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
