/*
 * Game-over dialog that settles the round at once: it deducts any score credited at a continue,
 * adds the rest to the stored experience, and levels up Main_Menu.cur_level, saving both to "data"
 * preferences. Two daemon threads then post to a main-thread Handler. One blinks the continue
 * button, and the other replays the score count and level bar, showing each level-up as it is
 * reached. onStop interrupts both threads.
 */
package com.ixnetix.close2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class GameOver_Dialog extends Dialog {
    private int score;
    private Game_Activity activity;
    private SharedPreferences stats;
    private TextView level_counter;
    private ImageButton watch_to_continue;
    private TextView score_tv;
    /**
     * cur_level and progress hold the replay's display state only; Main_Menu.cur_level has already
     * been advanced by onCreate.
     */
    private int cur_level = 1, progress = 0, level_exp[];
    private ProgressBar levelBar;
    private Thread blink, counter;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // 1: score counter tick, 2: hide level bar, 3: blink the continue button
            if (msg.what == 1){
                score_tv.setText(String.format(activity.getResources().getString(R.string.final_score),msg.arg1));
                // level_exp is indexed by level, and cur_level can reach R.integer.levels before
                // setMax reads it, so the array needs an entry at that index.
                if (progress>level_exp[cur_level]&&cur_level<activity.getResources().getInteger(R.integer.levels)){
                    levelBar.setProgress(1);
                    // The prize dialog gets the level before the increment and shares this
                    // dialog's owner activity.
                    LevelUp_Prize lv = new LevelUp_Prize(getContext(),cur_level);
                    lv.setOwnerActivity(getOwnerActivity());
                    lv.show();
                    // The remainder carries into the next level, as in the level-up loop below.
                    progress-=level_exp[cur_level];
                    cur_level++;
                    levelBar.setMax(level_exp[cur_level]);
                    level_counter.setText(String.format(activity.getResources().getString(R.string.level),cur_level));
                }else {
                    // The bar is capped at its max, so overflow at the last level shows as a full
                    // bar.
                    levelBar.setProgress(Math.min(progress,levelBar.getMax()));
                }
                // Counted after the check, so at tick i the bar holds the stored experience plus i.
                progress++;
            }
            if (msg.what == 2){
                Animation a = AnimationUtils.loadAnimation(getContext(),android.R.anim.fade_out);
                levelBar.startAnimation(a); level_counter.startAnimation(a);
                levelBar.setVisibility(View.INVISIBLE);
                level_counter.setVisibility(View.INVISIBLE);
            }
            if (msg.what == 3){
                try {
                    if (msg.arg1 == 0){
                        watch_to_continue.setImageResource(R.drawable.selector_watch_to_continue_blue);
                    }else {
                        watch_to_continue.setImageResource(R.drawable.selector_watch_to_continue_yellow);
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }
    };
    public GameOver_Dialog(@NonNull Context context,int score) {
        super(context);
        this.score = score;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_over_dialog);
        // The owner activity must be set to a Game_Activity before show; otherwise this cast or
        // the next line throws.
        activity = (Game_Activity) getOwnerActivity();
        activity.dialog = this;
        // continued_score is -1 when no continue has happened, and max turns that into 0. After a
        // continue at 70 points, a final 120 counts as 50.
        score-= Math.max(0,activity.continued_score);
        // Back and outside taps are blocked, so the player must choose one of the buttons.
        setCancelable(false);
        ImageButton back_to_menu = findViewById(R.id.back_to_menu);
        back_to_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(); activity.finish();
            }
        });
        ImageButton try_again = findViewById(R.id.try_again);
        try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent res = new Intent();
                res.putExtra("try_again",true);
                // Only try_again sets a result; back_to_menu finishes with none, so the caller
                // tells the two apart by the extra.
                dismiss(); activity.setResult(Activity.RESULT_OK,res); activity.finish();
            }
        });
        watch_to_continue = findViewById(R.id.watch_to_continue);
        // Once a continue has moved continued_score away from -1, the button gets no listener, so
        // a rewarded continue is offered once per game.
        if (activity.continued_score!=-1){
            watch_to_continue.setClickable(false);
        }else {
            watch_to_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the video is not loaded yet, the tap does nothing.
                    if (activity.getmRewardedVideoAd().isLoaded()) {
                        activity.getmRewardedVideoAd().show();
                    }
                }
            });
        }
        // Blinks the continue button every 200 ms, alternating arg1 0/1 for blue/yellow. It loops
        // until onStop interrupts it. Daemon, so it never keeps the process alive.
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (true) {
                    i++;
                    try {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = i % 2;
                        handler.sendMessage(msg);
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        thr.setDaemon(true); thr.start(); blink = thr;
        TextView tv = findViewById(R.id.up_pause);
        score_tv = findViewById(R.id.final_score);
        TextView cash = findViewById(R.id.earnCr);
        TextView highscore = findViewById(R.id.final_highscore);
        level_counter = findViewById(R.id.level_counter);
        tv.setTypeface(Main_Menu.typeface);
        score_tv.setTypeface(Main_Menu.typeface);
        cash.setTypeface(Main_Menu.typeface);
        highscore.setTypeface(Main_Menu.typeface);
        level_counter.setTypeface(Main_Menu.typeface);
        stats = activity.getSharedPreferences("data",0);
        highscore.setText(String.format(activity.getResources().getString(R.string.final_highscore),stats.getLong("high",0)));
        level_exp = activity.getResources().getIntArray(R.array.levels);
        levelBar = findViewById(R.id.levelBar);
        cur_level = Main_Menu.cur_level;
        levelBar.setMax(level_exp[cur_level]);
        // The bar starts at the experience stored before this round, so the replay resumes where
        // the last game left it.
        levelBar.setProgress(stats.getInt("experience",0));
        level_counter.setText(String.format(activity.getResources().getString(R.string.level), cur_level));
        progress = stats.getInt("experience",0);
        int exp = score + stats.getInt("experience",0);
        SharedPreferences.Editor editor = stats.edit();
        // The untrimmed total is saved first; the loop below rewrites it only when a level is
        // gained.
        editor.putInt("experience",exp);
        editor.apply();
        // With 80 stored, a score of 50, level_exp[1] 100 and level_exp[2] 200, exp is 130, so the
        // loop leaves exp 30 at level 2. The loop stops at the last level, keeping any surplus.
        while (exp>level_exp[Main_Menu.cur_level]&&Main_Menu.cur_level<activity.getResources().getInteger(R.integer.levels)){
            exp-=level_exp[Main_Menu.cur_level];
            Main_Menu.cur_level++;
            // Example: curent_back 1 while the level rises to 2 gives 1 >= 1, so it becomes 2.
            // Lower values stay as they are.
            if (Main_Menu.getCurent_back()>=Main_Menu.cur_level - 1) Main_Menu.setCurent_back(Main_Menu.getCurent_back()+1);
            editor.putInt("experience",exp);
            editor.putInt("level",Main_Menu.cur_level);
            editor.apply();
        }
        // Counts 0 to score inclusive, one step per score_counter_sleep ms. A negative score sends
        // no ticks. The bar hides 4 s after the count ends. onStop interrupts it.
        thr = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (i<=score){
                    try{
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                        i++;
                        // The delay is read from resources on every tick.
                        Thread.sleep(activity.getResources().getInteger(R.integer.score_counter_sleep));
                    }catch (InterruptedException e){
                        e.printStackTrace();
                        return;
                    }
                }
                try{
                    Thread.sleep(4000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                    return;
                }
                handler.sendEmptyMessage(2);
            }
        });
        thr.setDaemon(true); thr.start(); counter = thr;
        // Money is computed from the adjusted score, so points earned before a continue are not
        // paid twice.
        cash.setText(String.format(activity.getResources().getString(R.string.earn_cr),Game_Activity.score_to_money(score)));
    }

    @Override
    protected void onStop(){
        // Dismissed: the blink and the count would go on posting to a closed dialog.
        blink.interrupt(); counter.interrupt();
        super.onStop();
    }
}
