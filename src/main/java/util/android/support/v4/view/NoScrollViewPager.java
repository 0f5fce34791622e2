/*
 * A standard ViewPager whose swipe paging can be switched off with setScrollEnabled. While it is
 * disabled, both touch handlers return false. The pager then neither steals touches from its
 * children nor handles swipes itself. setCurrentItem and scrollTo simply pass to ViewPager, so
 * paging from code keeps working either way.
 */
package util.android.support.v4.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可關閉滑動的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Starts true, so swiping works until setScrollEnabled(false) is called.
     */
    private boolean scrollEnabled = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled)
            return super.onInterceptTouchEvent(event);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled)
            return super.onTouchEvent(event);
        else
            return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
}
