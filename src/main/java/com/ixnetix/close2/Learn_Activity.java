/*
 * Tutorial screen that pages through 11 images from Download.learn, with next and back buttons
 * that stop at either end. The close button appears only on the last page, index 10, and finishes
 * the activity.
 */
package com.ixnetix.close2;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Learn_Activity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_learn_ );

        ((TextView)findViewById( R.id.title)).setTypeface( Main_Menu.typeface);

        final Shop_ViewPager learn_pager = findViewById( R.id.learning_viewpager );
        learn_pager.setAdapter( new MyPagerAdapter() );
        learn_pager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int i, float v, int i1 ) {}

            @Override
            public void onPageSelected( int i ) {
                ImageButton btn_close = findViewById( R.id.close_learning );
                // Index 10 is the last of getCount's 11 pages; the listener is reattached each
                // time that page is selected, and every other page hides the button.
                if( i == 10 ){
                    btn_close.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick( View view ) {
                            finish();
                        }
                    } );
                    btn_close.setVisibility( View.VISIBLE );
                }
                else btn_close.setVisibility( View.INVISIBLE );
            }

            @Override
            public void onPageScrollStateChanged( int i ) {}
        } );


        ImageButton btn_next = findViewById( R.id.next );
        btn_next.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Clamped to 10, so tapping next on the last page stays there; back clamps at 0
                // the same way.
                learn_pager.setCurrentItem( Math.min( 10, learn_pager.getCurrentItem() + 1 ) );
            }
        } );
        ImageButton btn_back = findViewById( R.id.back );
        btn_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                learn_pager .setCurrentItem( Math.max( 0, learn_pager.getCurrentItem() - 1 ) );
            }
        } );
    }

private class MyPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem( ViewGroup container, int position ) {
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );

            // Each page is a new ImageView that also serves as the page key, so isViewFromObject
            // matches by identity and destroyItem removes the view.
            ImageView image = new ImageView( Learn_Activity.this );
            image.setScaleType( ImageView.ScaleType.FIT_CENTER );
            image.setImageDrawable( Download.learn.get( position ) );

            container.addView( image, params );

            return image;
        }

        @Override
        public void destroyItem( ViewGroup container, int position, Object object ) {
            container.removeView( (View) object );
        }

        @Override
        public int getCount() {
            // Download.learn needs at least 11 entries, since instantiateItem reads it by
            // position.
            return 11;
        }

        @Override
        public boolean isViewFromObject( View view, Object object ) {
            return view == object;
        }
    }
}
