/*
 * Home screen with two tabs, All Courses and My Courses. Each tab is shown by replacing whatever
 * sits in R.id.frame_container with a fresh fragment. The layout lives in a FrameLayout the
 * fragment owns, so a configuration change can rebuild it in place. Tab selection goes through
 * setCurrentTabFragment to replaceFragment, which commits the replace transaction.
 */
package in.branoza.cka.Fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import in.branoza.cka.R;

public class FragmentHomeTab extends Fragment {
    private RecyclerView mRecyclerView;
    public FrameLayout frameLayout;
    public View view;
    public ViewPager viewPager;

    @Override
    public void onResume() {
        super.onResume();

    }

 @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        frameLayout.removeAllViews();
        view = null;
        // onCreateView inflates the layout anew with its tabs, their listener and the first tab's
        // courses, in a frame of its own that goes into the shown one
        FrameLayout shown = frameLayout;
        shown.addView(onCreateView(getLayoutInflater(), null, null));
        // onCreateView has just pointed frameLayout at the nested frame it built; putting the
        // outer one back makes the next configuration change clear the frame that is actually on
        // screen.
        frameLayout = shown;
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        frameLayout = new FrameLayout(this.getActivity());

        this.view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.fragment_home_tab, container, false);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // The tabs get placeholder titles and are renamed below: index 0 becomes All Courses and
        // index 1 My Courses, matching the mapping in replaceFragment.
        tabLayout.addTab(tabLayout.newTab().setText("A"));
        tabLayout.addTab(tabLayout.newTab().setText("B"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tabLayout.getTabAt(0).setText("All Courses");
        tabLayout.getTabAt(1).setText("My Courses");


        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first addTab selects tab 0 before any listener exists, so no onTabSelected fires for
        // it; this call loads All Courses explicitly, and it does so again on every rebuild.
        replaceFragment(0);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Fires only when the selection changes; the reselect and unselect handlers are
                // empty, so tapping the current tab leaves its content as it is.
                setCurrentTabFragment(tab.getPosition());

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
               }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
               }

        });

        frameLayout.addView(view);

        return frameLayout;
    }


    private void setCurrentTabFragment(int tabPosition) {
        // Positions other than 0 and 1 match no case and change nothing.
        switch (tabPosition)
        {
            case 0 :
                replaceFragment(0);
                break;
            case 1:
                replaceFragment(1);
                break;
        }
    }

    /**
     * Any position other than 0 loads My Courses. Each call makes a new fragment instance, and
     * commit only schedules the swap, which runs when the fragment manager executes its pending
     * transactions.
     */
    public void replaceFragment(int position){
        if(position == 0){
            FragmentAllCourses destFragment = new FragmentAllCourses();
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, destFragment);
            fragmentTransaction.commit();
        }
        else{
            FragmentMyCourses destFragment = new FragmentMyCourses();
            FragmentManager fragmentManager = this.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, destFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * The page count is fixed by the constructor argument; FragmentStatePagerAdapter asks getItem
     * for a new fragment for each position it needs to show.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new FragmentMyCourses();
                case 1:
                    return new FragmentMyCourses();
                default:
                    // Positions outside 0 and 1 yield no fragment, so the count passed in should
                    // not exceed two.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

}
