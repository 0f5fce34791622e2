package util.android.widget;

import android.view.View;
import android.widget.TextView;

import com.play.h123game26AxK.R;

/**
 * Holds the views of a title bar container.
 */
public class TitleBar {

    public TextView titleText;

    public TitleBar(View view) {
        titleText = (TextView) view.findViewById(R.id.title_text);
    }
}
