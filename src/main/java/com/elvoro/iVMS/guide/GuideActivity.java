/*
 * Shows a four-page guide in a ViewPager with indicator dots that follow the selected page. Each
 * page is a fragment that inflates its own layout and attaches the activity's static click
 * listener to its image. Tapping an image either just closes the guide, when the starting intent
 * set new_feature to true, or starts RealPlayActivity and then closes the guide. bindListeners
 * must assign nextClickListener before the pages build their views, because each fragment reads
 * that static field when it inflates.
 */
package com.elvoro.iVMS.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.PageIndicatorsView;
import com.elvoro.iVMS.realplay.RealPlayActivity;

import java.util.Locale;

public class GuideActivity extends FragmentActivity {

    private static final String TAG = "GuideActivity";
    /**
     * Key in each fragment's arguments bundle that holds its page index.
     */
    private static final String EXTRA_INDEX = "INDEX";
    /**
     * Both the adapter and the indicator dots use this count; the switch in onCreateView gives
     * images and click handlers only to ids 0 to 3.
     */
    private static final int PAGE_COUNT = 4;
    private ViewPager viewPager;
    private PageIndicatorsView pageIndicators;
    private int currentIndex;
    /**
     * True when the guide was opened with new_feature set; a tap then only closes the guide
     * instead of moving on to RealPlayActivity.
     */
    private boolean showAsNewFeature = false;
    private GuidePagerAdapter pagerAdapter;

    /**
     * Static, so each field refers to the most recently inflated image for its page and stays set
     * after the activity finishes.
     */
    public static ImageView guideImageOne;
    public static ImageView guideImageTwo;
    public static ImageView guideImageThree;
    public static ImageView guideImageFour;


    /**
     * Bind up listeners. 
     */
    private void bindListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dots in step with the page the user swiped to.
                currentIndex = position;
                pageIndicators.setSelectIndex(position);
            }
        });
        // Assigned here rather than at declaration because it captures this activity instance;
        // pages built while it is still null get no click handler.
        nextClickListener = new View.OnClickListener() {

        	@Override
        	public void onClick(View v) 
        	{
        		if (showAsNewFeature) 
        		{// Finish activity directly.
        			GuideActivity.this.finish();
        		}
        		else
        		{
        			openRealPlay();
        		}
        	}
        };
    }
    
    /**
     * Static so the static nested fragment can reach it; each new GuideActivity replaces it when
     * bindListeners runs.
     */
    public static View.OnClickListener nextClickListener;

    
    /**
     * Open RealPlay activity. 
     */
	private void openRealPlay() {
		Intent i = new Intent();

		i.setClass(GuideActivity.this, RealPlayActivity.class);
		startActivity(i);
		// Finishing after the start removes the guide from the back stack, so Back does not return
		// to it.
		finish();
	}
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_guide);
        Intent intent = getIntent();

        // Without the extra, or without an intent, showAsNewFeature stays false and a tap leads to
        // RealPlayActivity.
        if (intent != null) {
            showAsNewFeature = intent.getBooleanExtra("new_feature", false);
        }

        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        pageIndicators = (PageIndicatorsView) findViewById(R.id.indicators);
        pageIndicators.setItemCount(PAGE_COUNT);

        bindListeners();
    }

	/**
	 * Does not call super, so neither view nor fragment state goes into the bundle; after
	 * re-creation the adapter builds fresh pages.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outputState)
	{
	}
    /** 
     * Guide page adapter. 
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for a position; FragmentPagerAdapter calls this only when it
            // holds no fragment for that position yet.
            return GuidePageFragment.getInstance(position);
        }
    }

    /**
     * guide page fragment. 
     */
    public static class GuidePageFragment extends Fragment {
        private int id;

        /**
         * Get instance. 
         * @param id page index
         */
        public static GuidePageFragment getInstance(int id) {
            // The index goes into the arguments bundle rather than a constructor, so it is still
            // there when the system re-creates the fragment.
            GuidePageFragment f = new GuidePageFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_INDEX, id);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no arguments the page falls back to index 0, the first page.
            id = getArguments() != null ? getArguments().getInt(
                    EXTRA_INDEX) : 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        	// Uses the default locale's language code; both branches below inflate the same
        	// layouts and attach the same listener.
        	String language = Locale.getDefault().getLanguage() ;
        	
        	View view;
        	
        	if("zh".equals(language))
        	{
	            switch (id) 
	            {
		            case 0:
		            	view = inflater.inflate(R.layout.guide_page_1, container, false);
		            	guideImageOne = (ImageView)view.findViewById(R.id.guide_page_image);
		            	guideImageOne.setOnClickListener(nextClickListener);
		                break;
		            case 1:
		            	view = inflater.inflate(R.layout.guide_page_2, container, false);
		            	guideImageTwo = (ImageView)view.findViewById(R.id.guide_page_image);
		            	guideImageTwo.setOnClickListener(nextClickListener);
		                break;
		            case 2:
		            	view = inflater.inflate(R.layout.guide_page_3, container, false);
		            	guideImageThree = (ImageView)view.findViewById(R.id.guide_page_image);
		            	guideImageThree.setOnClickListener(nextClickListener);
		                break;
		            case 3:
		            	view = inflater.inflate(R.layout.guide_page_4, container, false);
		                guideImageFour = (ImageView)view.findViewById(R.id.guide_page_image);
		                guideImageFour.setOnClickListener(nextClickListener);
		                break;
		            // Any id outside 0 to 3 shows the first page's layout with no click handler on
		            // its image.
		            default:
		            	view = inflater.inflate(R.layout.guide_page_1, container, false);
		                break;
	            }
	            
        	}
        	else
        	{
	            switch (id) 
	            {
		            case 0:
		            	view = inflater.inflate(R.layout.guide_page_1, container, false);
		            	guideImageOne = (ImageView)view.findViewById(R.id.guide_page_image);
		            	guideImageOne.setOnClickListener(nextClickListener);
		                break;
		            case 1:
		            	view = inflater.inflate(R.layout.guide_page_2, container, false);
		            	guideImageTwo = (ImageView)view.findViewById(R.id.guide_page_image);
		            	guideImageTwo.setOnClickListener(nextClickListener);
		                break;
		            case 2:
		            	view = inflater.inflate(R.layout.guide_page_3, container, false);
		            	guideImageThree = (ImageView)view.findViewById(R.id.guide_page_image);
		            	guideImageThree.setOnClickListener(nextClickListener);
		                break;
		            case 3:
		            	view = inflater.inflate(R.layout.guide_page_4, container, false);
		                guideImageFour = (ImageView)view.findViewById(R.id.guide_page_image);
		                guideImageFour.setOnClickListener(nextClickListener);
		                break;
		            // Same fallback as the branch above: the first page's layout with no click
		            // handler.
		            default:
		            	view = inflater.inflate(R.layout.guide_page_1, container, false);
		                break;
	            }
        	}
            return view;
        }
    }
}
