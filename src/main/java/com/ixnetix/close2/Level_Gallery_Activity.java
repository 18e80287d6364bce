/*
 * Shows one level's details, its name, description and icon, above a swipeable gallery of that
 * level's tab images with a depth transition between pages. The 1-based "level" intent extra,
 * default 1, selects the entry in every resource array and in Download's lists through level - 1.
 */
package com.ixnetix.close2;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Level_Gallery_Activity extends AppCompatActivity {

    private int level = 1;
    private int[] count_of_ads_in_level;
	private ImagePagerAdapter imageAdapter;
    private ViewPager pager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_gallery);

        // Valid values run from 1 to the length of the resource arrays, since every lookup uses
        // level - 1.
        level = getIntent().getIntExtra("level", 1);
        count_of_ads_in_level = getResources().getIntArray(R.array.count_of_ads_in_level);
	    TextView levelName = findViewById( R.id.level_name );
	    TextView lev_descript = findViewById( R.id.level_description );
	    TextView now_you_can = findViewById( R.id.now_you_can );
	    levelName.setTypeface( Main_Menu.typeface );
	    lev_descript.setTypeface( Main_Menu.typeface );
	    now_you_can.setTypeface( Main_Menu.typeface );
	    String[] s = getResources().getStringArray( R.array.oppers );
	    levelName.setText( s[level - 1] );
	    s = getResources().getStringArray( R.array.level_description );
	    lev_descript.setText( s[level - 1] );

	    ImageView lev_ic = findViewById( R.id.level_image );
	    lev_ic.setImageDrawable( Download.level_icons.get( level - 1 ) );

        pager = findViewById(R.id.ad_pager);
        imageAdapter = new ImagePagerAdapter();
	    pager.setAdapter( imageAdapter );
	    pager.setPageMargin( 100 );
	    // Passing true draws pages from last to first, so the left page, which slides normally,
	    // stays on top of the right page, which fades in place.
	    pager.setPageTransformer( true, new DepthPageTransformer() );
    }
    private class ImagePagerAdapter extends PagerAdapter {



        public int getCount() {
            // The page count comes from this level's entry in R.array.count_of_ads_in_level, so
            // Download.add_Back[level-1] needs at least that many drawables.
            return count_of_ads_in_level[level-1];
        }

        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            ImageView image = new ImageView(Level_Gallery_Activity.this.getApplicationContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setImageDrawable(Download.add_Back[level-1].get(position));


            container.addView(image, params);

            return image;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

	public class DepthPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.75f;

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 0) { // [-1,0]
				// Use the default slide transition when moving to the left page
				view.setAlpha(1);
				// These resets clear scale and translation that the same view may still carry from
				// an earlier pass through the (0,1] branch.
				view.setTranslationX(0);
				view.setScaleX(1);
				view.setScaleY(1);

			} else if (position <= 1) { // (0,1]
				// Fade the page out.
				view.setAlpha(1 - position);

				// Counteract the default slide transition
				view.setTranslationX(pageWidth * -position);

				// Scale the page down (between MIN_SCALE and 1)
				float scaleFactor = MIN_SCALE
						+ (1 - MIN_SCALE) * (1 - Math.abs(position));
				// Example: position 0.5 gives alpha 0.5, a translation of minus half the width and
				// a scale of 0.75 + 0.25 × 0.5 = 0.875, so the page shrinks and fades while
				// staying put.
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}
}
