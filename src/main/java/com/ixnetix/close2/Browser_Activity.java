/*
 * Timed interruption screen that spins an image and fills a progress bar over a duration that
 * shrinks as the "count_of_mis" extra grows. Looping music plays while Main_Menu.is_playing is
 * set. When the timer ends it returns "result" true; the exit button returns false. Both use
 * RESULT_OK, so the caller must read the boolean extra, and Back is ignored.
 */
package com.ixnetix.close2;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Browser_Activity extends AppCompatActivity {
    private MediaPlayer mediaPlayer;
    private int timer_count;
    private Game_Activity parent_activity;
    private CountDownTimer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_);
        mediaPlayer = MediaPlayer.create(this,R.raw.rotsktheme);
        mediaPlayer.setLooping(true);
        if (Main_Menu.is_playing){
            mediaPlayer.start();
        }
        TextView t1 = findViewById(R.id.fatal);
        TextView t2 = findViewById(R.id.virus_tv);
        t1.setTypeface(Main_Menu.typeface);
        t2.setTypeface(Main_Menu.typeface);

        ImageView virus = findViewById(R.id.virus);
        RotateAnimation animation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        virus.startAnimation(animation);//virus effect

        double count_of_mis = getIntent().getIntExtra("count_of_mis",0);
        // count_of_mis is a double, so the division is floating and the cast truncates. With 0
        // mistakes it is 5000/5+600 = 1600 ms, with 3 it is 625+600 = 1225 ms, and it approaches
        // 600 ms as mistakes grow.
        timer_count = (int)(5000/(count_of_mis+5))+600;//more mistakes more virus time
        final ProgressBar pb = findViewById(R.id.progressBar);
        pb.setMax(timer_count);
        // The timer ticks every 5 ms, and the progress is the elapsed time, timer_count minus the
        // remaining ms, so the bar reaches its max at onFinish.
        timer = new CountDownTimer(timer_count,5) {
            @Override
            public void onTick(long l) {
                pb.setProgress(timer_count -(int)l);
            }
            @Override
            public void onFinish() {//continue game
                Intent res = new Intent();
                res.putExtra("result", true);
                setResult(RESULT_OK,res);
                finish();
            }
        };
        timer.start();
        ImageButton ib = findViewById(R.id.exit);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent res = new Intent();
                res.putExtra("result",false);
                setResult(RESULT_OK,res);
                finish();
                // Cancelling stops onFinish from later overwriting the false result with true.
                try{
                    timer.cancel();
                }catch (IllegalStateException e){
                    e.printStackTrace();
                }
            }
        });//exit to menu
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Music pauses whenever the screen leaves the foreground; onResume restarts it only if
        // sound is still enabled.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        if (Main_Menu.is_playing){
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy(){
        // The player is released here only. onPause has already paused it, so no playback is
        // running at this point.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
    }
}
