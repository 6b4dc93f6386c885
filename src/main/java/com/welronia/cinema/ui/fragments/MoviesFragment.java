/*
 * Shows one list of movies as swipeable detail pages, picked by the "type" argument: lists 1 and 2
 * come from ParsedData and list 3 comes from the favourites helper. onActivityCreated wires the
 * pager, adapter and indicator, then setData fills the movies list that the adapter counts and
 * searches. Child pages report scroll offsets through onScroll, which slides the page indicator
 * and may toggle the toolbar. Offsets are kept per page, so switching pages restores the
 * indicator. On the favourites list, a removal reported by the helper rebuilds the list and keeps
 * the pager near the deleted page.
 */
package com.welronia.cinema.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welronia.cinema.R;
import com.welronia.cinema.data.JSONModels;
import com.welronia.cinema.data.ParsedData;
import com.welronia.cinema.database.FavoritesHelper;
import com.welronia.cinema.database.OnQueryCompleteListener;
import com.welronia.cinema.ui.MainActivity;
import com.welronia.cinema.ui.RotateTransformer;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class MoviesFragment extends BaseFragment implements OnQueryCompleteListener {


    /**
     * Holds the last reported scroll offset for each page index. onPageSelected reads it back to
     * place the indicator for the page being shown.
     */
    private SparseIntArray mScrollPositions = new SparseIntArray();
    private MoviesPagerAdapter mAdapter;


    /**
     * Indicator offset from the previous onScroll on the current page; comparing it with the new
     * one tells the scroll direction.
     */
    private int mLastTrans;
    private int type;
    private IconPageIndicator mIndicator;
    private boolean mIndicatorVisible;
    private ViewPager mPager;
    /**
     * deletePosition is the page index captured at a favourite removal, or -1 when no removal is
     * pending.
     */
    private int previousState,deletePosition=-1;
    private int currentState;
    /**
     * Working copy of the shown movies that the adapter's getCount and getItemPosition read; it is
     * replaced through setData.
     */
    ArrayList<JSONModels.Movie> movies = new ArrayList<JSONModels.Movie>();

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.movies_screen, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPager = findView(R.id.pager);
        mIndicator = findView(R.id.indicator);
        type = getArguments().getInt("type");//3 - favourites
        FavoritesHelper.getInstance(getActivity()).setQueryListener(this);
        // setPager must run before setData, because setData notifies mAdapter and mIndicator,
        // which setPager creates and binds.
        setPager();
        setData();

        // Page changes arrive through the indicator, which relays them from the pager it was bound
        // to in setPager.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if(getActivity()!=null)((MainActivity)getActivity()).setImgProgressBarVisibility(position);

                // A page with a stored offset replays it with toolbar toggling off, so swiping
                // between pages only moves the indicator. A page not scrolled yet puts the
                // indicator back at rest.
                if (mScrollPositions.indexOfKey(position) >= 0) {
                    onScroll(position, mScrollPositions.get(position), false);
                } else {
                    mIndicator.setTranslationY(0);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Releases the favourites listener set in onActivityCreated, so the helper never calls back
     * into a fragment without a view.
     */
    @Override
    public void onDestroyView() {
        FavoritesHelper.getInstance(getActivity()).removeQueryListener(this);
        super.onDestroyView();
    }

    public void hideIndicator() {
        mIndicator.setVisibility(View.GONE);
    }


    public int getCurrentFragment() {

        // Returns 0 when the view is gone, because mPager belonged to that view.
        if (getView() == null) return 0;

        return mPager.getCurrentItem();
    }

    /**
     * Stores the offset for any page but moves the indicator only for the current page. Example:
     * top -50 and indicator bottom 80 give trans 30, so the indicator shifts up 30 pixels; if the
     * previous trans was 40, toggleToolbar gets true because trans fell.
     */
    public void onScroll(int position, int top, boolean considerHideToolbar) {

        mScrollPositions.put(position, top);

        if (position == mPager.getCurrentItem()) {

            int trans = top + mIndicator.getBottom();

            mIndicator.setTranslationY(-trans);


            // The toolbar is considered only while the indicator is pushed off (trans above 0) or
            // when trans shrank since the last call.
            if (trans > 0 || mLastTrans > trans) {
                if (considerHideToolbar) {
                    toggleToolbar(mLastTrans > trans);
                }
            }

            mLastTrans = trans;
        }
    }

    public void onScroll(int position, int top) {
        onScroll(position, top, true);
    }


    /**
     * Animates only when the state changes, so repeated calls with the same flag do not restart
     * it. mIndicatorVisible starts false.
     */
    public void toggleIndicator(boolean show) {

        if (show && !mIndicatorVisible) {
            mIndicator.animate().translationY(0);
        } else if (!show && mIndicatorVisible) {
            mIndicator.animate().translationY(-mIndicator.getBottom());
        }

        mIndicatorVisible = show;
    }


    /**
     * Each branch copies its source list, so the pages see a snapshot until setData runs again. An
     * empty list shows the matching empty view, and type values other than 1 to 3 leave movies
     * unchanged.
     */
    private void setData() {
        switch (type) {

            case 1:
                movies = new ArrayList<JSONModels.Movie>(ParsedData.get().getMovieList(1));
                if (movies.size() == 0)
                getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                break;
            case 2:
                movies = new ArrayList<JSONModels.Movie>(ParsedData.get().getMovieList(2));
                if (movies.size() == 0)
                getView().findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                break;
            case 3:
                movies = new ArrayList<JSONModels.Movie>(FavoritesHelper.getInstance(getActivity()).favMovie);
                if (movies.size() == 0)
                getView().findViewById(R.id.fav_empty_view).setVisibility(View.VISIBLE);
                break;
        }


        // Both notifications are needed: the pager recomputes its pages through getItemPosition,
        // and the indicator redraws its icons for the new count.
        mAdapter.notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
        if (movies.size() == 1) mIndicator.setVisibility(View.GONE);
    }

    /**
     * Reselects the index the deleted page had, which now holds the next movie. Example: with five
     * favourites, deleting page 2 leaves a count of 4, so page 2 is selected. Deleting page 4
     * makes deletePosition equal the count of 4, so the pager keeps its own choice.
     */
    private void setCurrentPositionAfterdeleteItem() {
        if(deletePosition!=-1) {
            if(deletePosition!=mAdapter.getCount())mPager.setCurrentItem(deletePosition, false);
            deletePosition=-1;
        }
    }

    private void setPager() {
        mAdapter = new MoviesPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setPageTransformer(true, new RotateTransformer());
        mIndicator.setViewPager(mPager);
    }

    private class MoviesPagerAdapter extends FragmentPagerAdapter implements
            IconPagerAdapter {

        public MoviesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page gets its index and list type as arguments, plus this fragment as its target
         * with request code 101, so it can look up its movie and reach back here.
         */
        @Override
        public Fragment getItem(int position) {

            Bundle b = new Bundle();
            b.putInt("position", position);
            b.putInt("type",type);

            BaseFragment frag = new MovieDeatilFragment();
            frag.setTargetFragment(MoviesFragment.this,101);
            frag.setArguments(b);
            return frag;
        }

        @Override
        public int getCount() {
            return movies.size();
        }




        /**
         * Maps a page to its movie's current index, or to POSITION_NONE when the movie has left
         * the list. This lets notifyDataSetChanged drop removed pages and shift the rest.
         */
        @Override
        public int getItemPosition(Object item) {
            MovieDeatilFragment fragment = (MovieDeatilFragment) item;
            JSONModels.Movie movie = fragment.getMovie();
            int position = movies.indexOf (movie);

            return position >= 0 ? position : POSITION_NONE;
        }

        @Override
        public int getIconResId(int index) {

            return R.drawable.bg_indicator;
        }
    }

    public JSONModels.Movie getItemData(int position) {
        // Positions at or past the end return null.
        return movies.size() <= position ? null : movies.get(position);
    }


    @Override
    public void OnQueryCompleted(Object message) {
        //UI will update once delete query success emit
        if (((String) message).contentEquals(getString(R.string.removed_from_fav))) {
            // Only the favourites list reacts. The current page is saved before setData replaces
            // the list.
            if (type == 3) {
                deletePosition=mPager.getCurrentItem();
                setData();
                setCurrentPositionAfterdeleteItem();
            }
        }
    }







}
