/*
 * Dialog announcing a new rank: it shows the name at index levelBackground of R.array.oppers and
 * the matching Download.oppers image pulsing, and closes on the ok button.
 */
package com.ixnetix.close2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class LevelUp_Prize extends Dialog {
    Game_Activity activity;
    int levelBackground = 0;

    public LevelUp_Prize(@NonNull Context context, int i) {
        super(context);
        // Used as a 0-based index into both the name array and Download.oppers.
        levelBackground = i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.levelup_prize_dialog);
        // getOwnerActivity is read during onCreate, which runs on the first show, so
        // setOwnerActivity with a Game_Activity must come before show, or the cast or the
        // getResources call fails.
        activity = (Game_Activity) getOwnerActivity();
        ImageButton ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView levelup = findViewById(R.id.levelup);
        TextView nowyouare = findViewById(R.id.now_you_are);
        TextView opper = findViewById(R.id.opper);
        levelup.setTypeface(Main_Menu.typeface);
        opper.setTypeface(Main_Menu.typeface);
        nowyouare.setTypeface(Main_Menu.typeface);
        String[] s = activity.getResources().getStringArray(R.array.oppers);
        opper.setText(s[levelBackground]);
        ImageView prize = findViewById(R.id.prize);
        prize.setImageDrawable(Download.oppers.get(levelBackground)) ;
        ScaleAnimation a = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales between 100% and 110% around the center, reversing every 500 ms without end.
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);
        a.setDuration(500);
        prize.startAnimation(a);
    }
}
