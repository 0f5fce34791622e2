/*
 * Puts two BaseFragment pages in a ViewPager through FragmentPagerAdapterBase, switches pages, and
 * records the visibility callbacks each page receives. PageFragment records one event per callback
 * and supplies its own empty view, so no layout resource is needed. The expected event strings fix
 * both the order of hidden and shown calls and that onFirstVisible fires once per page.
 */
package app.ui.base.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import util.android.support.v4.view.FragmentPagerAdapterBase;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {

    public static class PageFragment extends BaseFragment {
        /**
         * Appended to in callback order; the assertions compare its toString form.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void inflateLayout(int layoutId) {
            // Supplies an empty FrameLayout as the content view instead of inflating the layout
            // id.
            contentView = new FrameLayout(getActivity());
        }

        @Override
        public void onFirstVisible() {
            events.add("first");
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Calls super first so BaseFragment's own visibility handling runs before the event is
            // recorded.
            super.onVisibilityChanged(visible);
            events.add(visible ? "shown" : "hidden");
        }
    }

    @Test
    public void visibilityHookRunsOnEveryPageChangeFirstVisibleOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ViewPager pager = new ViewPager(activity);
        // Fragments are placed into a container by view id, so the pager needs an id before the
        // adapter adds any.
        pager.setId(4711);
        activity.setContentView(pager);
        final PageFragment[] pages = {new PageFragment(), new PageFragment()};
        pager.setAdapter(new FragmentPagerAdapterBase(activity.getSupportFragmentManager(), pager) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Runs the queued layout and fragment transactions so both pages exist before the page
        // changes.
        ShadowLooper.idleMainLooper();
        // Passing false for smoothScroll makes each change take effect at once, without animation.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();

        // Page 0 reports hidden on creation, then first and shown as the initial page, then
        // hidden, shown and hidden for the three switches; first comes once, just before the first
        // shown.
        assertEquals("[hidden, first, shown, hidden, shown, hidden]", pages[0].events.toString());
        // Page 1 starts hidden and only becomes visible at the first switch, where its single
        // first appears; it ends shown because the last switch selects it.
        assertEquals("[hidden, first, shown, hidden, shown]", pages[1].events.toString());
    }
}
