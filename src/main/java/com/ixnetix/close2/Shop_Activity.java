/*
 * Runs the shop screen: a three-page pager of Shop_Fragment pages switched by three tab views, a
 * money counter drawn from Main_Menu.cur_money, a billing checkout and a rewarded video ad. The
 * checkout and the ad are created in onCreate and released in onDestroy, and purchase results
 * reach the checkout through onActivityResult. A finished video calls spin on cur_shop_fragment,
 * so that field must hold the wheel page before a reward arrives.
 */
package com.ixnetix.close2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;

/**
 * Shop: the wheel, customisation and coin pages of Shop_Fragment, with the money counter. The
 * rewarded video gives a free spin.
 */
public class Shop_Activity extends AppCompatActivity implements RewardedVideoAdListener {
    public Shop_Fragment cur_shop_fragment;   // the wheel page
    public ActivityCheckout mCheckout;
    private RewardedVideoAd mRewardedVideoAd;
    private SharedPreferences stats;
    private TextView money;

    public RewardedVideoAd getmRewardedVideoAd() {
        return mRewardedVideoAd;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_shop );
        // This is the same "data" preferences file that Main_Menu reads level, money and sound
        // from, so counts written here are seen by the game.
        stats = getSharedPreferences( "data", 0 );
        money = findViewById( R.id.money );
        money.setTypeface( Main_Menu.typeface );
        refresh_counter();

        // start here pairs with stop in onDestroy.
        mCheckout = Checkout.forActivity( this, App.get().getBilling() );
        mCheckout.start();

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance( this );
        mRewardedVideoAd.setRewardedVideoAdListener( this );
        // The first video is requested at once so that one can be ready; onRewardedVideoAdClosed
        // requests the next one.
        loadRewardedVideoAd();

        final Shop_ViewPager pager = findViewById( R.id.shop_pager );
        pager.setAdapter( new FragmentPagerAdapter( getSupportFragmentManager() ) {
            @Override
            public Fragment getItem( int position ) {
                return Shop_Fragment.newInstance( position );
            }

            @Override
            public int getCount() {
                // Three pages, one for each entry of pages below; positions 0 to 2 go to
                // Shop_Fragment.newInstance.
                return 3;
            }
        } );
        final int[] pages = { R.id.spin_page, R.id.cust_page, R.id.coins_page };
        for( int i = 0; i < pages.length; i++ ) {
            // The listener captures a final copy of i, so tab view i selects pager page i; for
            // example, cust_page selects page 1.
            final int page = i;
            findViewById( pages[i] ).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    pager.setCurrentItem( page );
                }
            } );
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Each result is forwarded so that the checkout can finish a purchase flow it started from
        // this activity.
        mCheckout.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected void onDestroy() {
        mCheckout.stop();
        mRewardedVideoAd.destroy( this );
        super.onDestroy();
    }

    public void refresh_counter() {
        money.setText( String.valueOf( Main_Menu.cur_money ) );
    }

    /**
     * Adds one to the stored "adBlock" count; the game screen spends one per use, as GameTest
     * shows.
     */
    public void add_adBlock() {
        stats.edit().putInt( "adBlock", stats.getInt( "adBlock", 0 ) + 1 ).apply();
    }

    /**
     * Works the same way for the "booost" count; a count of 1 lets the game's boost button work
     * once.
     */
    public void add_booost() {
        stats.edit().putInt( "booost", stats.getInt( "booost", 0 ) + 1 ).apply();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd( getResources().getString( R.string.admob_coninue_video ),
                new AdRequest.Builder().build() );
    }

    /**
     * The watched video pays for one spin of the wheel.
     */
    @Override
    public void onRewarded( RewardItem rewardItem ) {
        cur_shop_fragment.spin();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad( int errorCode ) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
