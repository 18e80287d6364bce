/*
 * Runs one round of the tab-closing game: Game_Process spawns tabs on a background timer and
 * reports back to this activity, while close_ad raises the score and lowers count_of_adds for each
 * tab closed. Two consumable power-ups, read from the "adBlock" and "booost" counters in the
 * "data" preferences, start countdown timers that either halt spawning or double the points per
 * tab. make_pause, game_over and the lifecycle callbacks stop the spawning thread and the music.
 * continue_game or onResume restart them, and the flags is_paused, is_stop and is_booost decide
 * what is restarted. Each onPause turns new score into money through score_to_money, and a watched
 * rewarded video lets a lost round go on with a larger tab limit.
 */
package com.ixnetix.close2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.SimpleDateFormat;

public class Game_Activity extends AppCompatActivity implements RewardedVideoAdListener {
    LinearLayout
            browserLayout;// For browser;
    /**
     * Points for tabs closed this round; Game_Process reads it every cycle to shorten the spawn
     * delay, so higher scores spawn tabs faster.
     */
    public int
            score = 0;                       // game score

    TextView
            score_tv; // show score
    CountDownTimer                            // timers
            ctimer_booost,
            ctimer_stop;

    private RewardedVideoAd mRewardedVideoAd; // for reward video
    RelativeLayout relativeLayout;

    private InterstitialAd mInterstitialAd;   // for interstitial
    //Store data
    private SharedPreferences stats;

    ImageView imageView;// background image
    FrameLayout frameLayout; //background of tabs

    //dialogs
    public GameOver_Dialog dialog = null;

    //states
    public int continued_score = -1;
    private boolean is_booost = false;        //boost is started
    private boolean is_stop = false;          //stop is started
    private boolean is_paused = false;        //game is on pause
    private boolean is_browser_open = false;  //browser is open

    Game_Process gameProcess;                 // game process class
    public MediaPlayer mediaPlayer;           // music player
    /**
     * Incremented only when open_browser actually launches the browser, and passed to it as the
     * "count_of_mis" extra.
     */
    private int count_of_mis = 0;             // count of open browser
    /**
     * Tabs currently on screen: Game_Process adds one per spawn, close_ad removes one, and the
     * round ends when it equals max_count.
     */
    private int count_of_adds = 0;            // count of tabs on screen
    /**
     * Rewritten on every timer tick, so when a pause cancels the timer, start_boost later resumes
     * from the leftover time instead of a fresh 5000.
     */
    private int left_millis_boost = 5000;     // left time(milliseconds) in boost
    private int left_millis_stop = 5000;      // left time(milliseconds) in stop

    /**
     * onRewarded raises this to 45, so a continued round tolerates more tabs before game_over.
     */
    int max_count = 30;                       //limit of add for game
    /**
     * Money already credited through Main_Menu.add_money, so each onPause credits only the
     * increase since the last one.
     */
    private int added_money = 0;              //money already added from score

    public void setIs_paused(boolean paused) {
        this.is_paused = paused;
    }

    public int getCount_of_adds() {
        return count_of_adds;
    }

    public void setCount_of_adds(int c) {
        count_of_adds = c;
    }

    public RewardedVideoAd getmRewardedVideoAd() {
        return mRewardedVideoAd;
    }

    /**
     * Integer division truncates: score 10 gives 3 and score 2 gives 0.
     */
    public static int score_to_money(int score) {
        return score / 3;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_game );

        // Created and started here; onResume, which follows onCreate, then replaces it with a
        // fresh player when music is on and the game isn't paused.
        mediaPlayer = MediaPlayer.create( this, R.raw.gametheme );
        mediaPlayer.setLooping( true );
        if( Main_Menu.is_playing ) {
	        mediaPlayer.start();
        }
        score_tv = findViewById( R.id.score );
        score_tv.setTypeface( Main_Menu.typeface );

        relativeLayout = findViewById( R.id.backcstr );
        stats = getSharedPreferences( "data", 0 );

        imageView = findViewById(R.id.back_fon);

        // Indices below Main_Menu.cur_level come from Download.oppers and the rest from
        // Download.backs shifted down by cur_level; with cur_level 3, index 5 reads backs.get(2).
        if( Main_Menu.getCurent_back() < Main_Menu.cur_level ) {
            imageView.setImageDrawable(Download.oppers.get(Main_Menu.getCurent_back()));
        } else {
        	imageView.setImageDrawable(Download.backs.get(Main_Menu.getCurent_back() - Main_Menu.cur_level));
        }

        frameLayout = findViewById(R.id.spawn);

        // Loaded up front so game_over can show it, but only if it has finished loading by then.
        mInterstitialAd = new InterstitialAd( this );
        mInterstitialAd.setAdUnitId( getResources().getString( R.string.admob_banner_id ) );
        mInterstitialAd.loadAd( new AdRequest.Builder().build() );


        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance( this );
        mRewardedVideoAd.setRewardedVideoAdListener( this );

        loadRewardedVideoAd();

        gameProcess = new Game_Process();
        final ImageButton stop = findViewById( R.id.adBlock );
        // The listener is attached only when at least one "adBlock" use is stored at creation;
        // otherwise the button is disabled and shows the not-allowed image.
        if( stats.getInt( "adBlock", 0 ) > 0 ) {
            stop.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    // Disabling the button first keeps a second tap from spending another stored
                    // use in the same round.
                    view.setClickable( false );
                    SharedPreferences.Editor editor = stats.edit();
                    editor.putInt( "adBlock", stats.getInt( "adBlock", 0 ) - 1 );
                    editor.apply();
                    stop.setImageResource( R.drawable.adblockbtnwhentimer );
                    try {
                        // thread stays null until gameProcess.start has run. Then interrupt throws
                        // first and stop keeps its old value.
                        gameProcess.thread.interrupt();
                        gameProcess.stop = true;
                    } catch( NullPointerException e ) {
                        e.printStackTrace();
                    }
                    // is_stop must be set before start_stop so that make_pause and continue_game
                    // treat spawning as halted until the timer's onFinish restarts it.
                    is_stop = true;
                    start_stop();
                }
            } );
        } else {
            stop.setClickable( false );
            stop.setImageResource( R.drawable.adblockbtnnotallowed );
        }
        final ImageButton booost = findViewById( R.id.booost );
        if( stats.getInt( "booost", 0 ) > 0 ) {
            booost.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    view.setClickable( false );
                    SharedPreferences.Editor editor = stats.edit();
                    editor.putInt( "booost", stats.getInt( "booost", 0 ) - 1 );
                    editor.apply();
                    booost.setImageResource( R.drawable.boostbtnwhentimer );
                    // While is_booost holds, close_ad adds 2 points per tab instead of 1.
                    is_booost = true;
                    start_boost();
                }
            } );
        } else {
            booost.setClickable( false );
            booost.setImageResource( R.drawable.boostbtnnotallowed );
        }
        ImageButton pause_btn = findViewById( R.id.pause );
        pause_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                make_pause();
            }
        } );
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy( this );
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Starting the browser activity also stops this one; the is_browser_open check keeps that
        // from opening the pause dialog, and the is_paused check avoids a second dialog.
        if( !is_browser_open ) if( !is_paused ) {
            make_pause();
        }
    }

    @Override
    protected void onPause() {
        // Stops spawning, credits the money earned since the last credit and releases the player;
        // onResume or continue_game build a new player.
        mRewardedVideoAd.pause( this );
        try {
            gameProcess.thread.interrupt();
            gameProcess.stop = true;
        } catch( NullPointerException e ) {
            e.printStackTrace();
        }
        // Example: at score 14 with added_money 3, this credits 4 - 3 = 1, and added_money then
        // becomes 4.
        Main_Menu.add_money( score_to_money( score ) - added_money );
        added_money = score_to_money( score );
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch( IllegalStateException e ) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume( this );
        super.onResume();
        // Spawning resumes here only when no pause dialog is up and no stop timer runs; otherwise
        // continue_game or the stop timer's onFinish restarts it.
        if( !is_paused ) if( !is_stop ) {
            gameProcess.start( this );
        }
        // onPause released the player, so a new one is created here; while the game is paused,
        // continue_game creates it later instead.
        if( Main_Menu.is_playing ) if( !is_paused ) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch( IllegalStateException e ) {
                e.printStackTrace();
            }
            mediaPlayer = MediaPlayer.create( this, R.raw.gametheme );
            mediaPlayer.setLooping( true );
            mediaPlayer.start();
        }
    }

    @Override
    public void onBackPressed() {
        make_pause();
    }

    /**
     * Called for each closed tab view: it removes the view, scores it, updates the stored counter
     * under "bc" and raises the stored best score under "high" when it is beaten.
     */
    public void close_ad( View v ) {
        frameLayout.removeView( v );
        if( is_booost ) {
            score += 2;
        } else {
            score++;
        }
        score_tv.setText( String.format( "%1$d", score ) );
        // Grows the score text by 20% around its center for 400 ms as feedback.
        ScaleAnimation a = new ScaleAnimation( 1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        a.setRepeatMode( Animation.REVERSE );
        a.setDuration( 400 );
        score_tv.startAnimation( a );
        // Frees a slot below max_count for the limit check in Game_Process.
        count_of_adds--;

        SharedPreferences.Editor editor = stats.edit();
        editor.putLong( "bc", stats.getLong( "bc", 0 ) + 1 );
        if( score > stats.getLong( "high", 0 ) ) {
            editor.putLong( "high", score );
        }
        editor.apply();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd( getResources().getString( R.string.admob_coninue_video ),
                new AdRequest.Builder().build() );
    }

    //open browser if it was not open, count of opened browsers++
    public void open_browser() {
        // The guard keeps a second browser from stacking on one that is open; onActivityResult
        // clears is_browser_open.
        if( !is_browser_open ) {
            count_of_mis++;
            is_browser_open = true;
            Intent intent = new Intent( this, Browser_Activity.class );
            intent.putExtra( "count_of_mis", count_of_mis );
            // Request code 1; the outcome comes back through onActivityResult.
            startActivityForResult( intent, 1 );
        }
        // The "mc" counter increases on every call, including calls where the browser was already
        // open.
        SharedPreferences.Editor editor = stats.edit();
        editor.putLong( "mc", stats.getLong( "mc", 0 ) + 1 );
        editor.apply();
    }

    /**
     * Marks the game paused so onStop and onActivityResult skip their actions, and clears both
     * power-up flags so a later continue_game restarts neither timer.
     */
    public void game_over() {
        is_paused = true;
        // A running stop timer would restart spawning from its onFinish.
        if( is_stop ) ctimer_stop.cancel();
        is_stop = false;
        is_booost = false;

        try {
            gameProcess.thread.interrupt();
            gameProcess.stop = true;
        } catch( NullPointerException e ) {
            e.printStackTrace();
        }

        if( mInterstitialAd.isLoaded() ) {
            mInterstitialAd.show();
        } else {
            Log.d( "TAG", "The interstitial wasn't loaded yet." );
        }

        GameOver_Dialog dialog = new GameOver_Dialog( this, score );
        dialog.setOwnerActivity( this );
        dialog.show();
    }

    public void make_pause() { // game on pause
        //cancel timers
        if( is_booost ) try {
            // Cancelling leaves left_millis_boost at its last tick, which start_boost uses as the
            // new duration.
            ctimer_booost.cancel();
        } catch( IllegalStateException e ) {
            e.printStackTrace();
        }
        if( is_stop ) try {
            ctimer_stop.cancel();
        } catch( IllegalStateException e ) {
            e.printStackTrace();
        }
        // While is_paused holds, onStop, onResume and onActivityResult leave the game alone until
        // continue_game clears it.
        is_paused = true;
        try {
            mediaPlayer.pause();
        } catch( IllegalStateException e ) {
            e.printStackTrace();
        }
        try {
            gameProcess.thread.interrupt();
            gameProcess.stop = true;
        } catch( NullPointerException e ) {
            e.printStackTrace();
        }
        Pause_Dialog dialog = new Pause_Dialog( this );
        dialog.setOwnerActivity( this );
        dialog.show();
    }

    public void continue_game() { // resume timers, game process and music
        // Timers restart from their saved remaining time; during a stop, spawning waits for the
        // stop timer's onFinish instead of starting now.
        if( is_booost ) start_boost();
        if( is_stop ) start_stop();
        else gameProcess.start( this );

        is_paused = false;

        if( Main_Menu.is_playing ) {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create( getApplicationContext(), R.raw.gametheme );
            mediaPlayer.setLooping( true );
            mediaPlayer.start();
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        if( data == null ) return;
        // A missing "result" extra counts as true, so the round ends unless it is already paused.
        if( data.getBooleanExtra( "result", true ) ) if( !is_paused ) {
            game_over();
        }
        is_browser_open = false;
    }

    void start_boost() {
	    final TextView booost_timer = findViewById( R.id.booost_timer );
	    final ImageButton booost = findViewById( R.id.booost );
        booost_timer.setTypeface( Main_Menu.typeface );
	    // Ticks every 10 ms, and each tick stores the remaining time in left_millis_boost.
	    ctimer_booost = new CountDownTimer( left_millis_boost, 10 ) {
            @Override
            public void onTick( long l ) {
                left_millis_boost = (int) l;
                // Formats the remaining milliseconds as a time value; for example, 3450 gives
                // "03:450".
                SimpleDateFormat sdf = new SimpleDateFormat( "ss:SS" );
                booost_timer.setText( sdf.format( l ) );
            }

            @Override
            public void onFinish() {
                booost_timer.setVisibility( View.INVISIBLE );
                booost.setImageResource( R.drawable.boostbtnnotallowed );
                // The button stays unclickable from the tap that started the boost, so a boost
                // runs once per activity.
                is_booost = false;
            }
        }.start();
    }

    void start_stop() {
	    final ImageButton stop = findViewById( R.id.adBlock );
	    final TextView adblock_timer = findViewById( R.id.adblock_timer );
	    adblock_timer.setTypeface( Main_Menu.typeface );
	    ctimer_stop = new CountDownTimer( left_millis_stop, 10 ) {
		    @Override
		    public void onTick( long l ) {
			    left_millis_stop = (int) l;
			    SimpleDateFormat sdf = new SimpleDateFormat( "ss:SS" );
			    adblock_timer.setText( sdf.format( l ) );
		    }

		    @Override
		    public void onFinish() {
			    adblock_timer.setVisibility( View.INVISIBLE );
			    stop.setImageResource( R.drawable.adblockbtnnotallowed );
			    // Once the stop timer runs out, spawning restarts here rather than in
			    // continue_game.
			    gameProcess.start( Game_Activity.this );
			    is_stop = false;
		    }
	    }.start();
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
    public void onRewardedVideoAdClosed() {
        // Loads the next video after each one closes, so another continue can be offered.
        loadRewardedVideoAd();
    }

    /**
     * Keeps the current score as continued_score, raises the tab limit to 45 and goes through
     * make_pause, so the game stays halted behind a pause dialog.
     */
    @Override
    public void onRewarded( RewardItem rewardItem ) {
        Log.i( "GG", "rewarded " + score );
        continued_score = score;
        max_count = 45;
        dialog.dismiss();
        make_pause();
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
}// class Game_Activity
