package util.android.support.v4.view;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

public abstract class FragmentPagerAdapterBase extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private ViewPager         viewPager;

    /**
     * supportFragmentManager goes to FragmentPagerAdapter's constructor. This class also keeps its own references to
     * it and to viewPager.
     */
    public FragmentPagerAdapterBase(FragmentManager supportFragmentManager, ViewPager viewPager) {
        super(supportFragmentManager);
        setFragmentManager(supportFragmentManager);
        setViewPager(viewPager);
    }

    /**
     * Replaces only this class's reference, not the one given to FragmentPagerAdapter.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
