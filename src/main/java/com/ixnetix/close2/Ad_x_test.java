/*
 * Builds one ad popup: it inflates the ad_x layout and places it at a random spot in the spawn
 * frame, clear of the bottom strip and the pause button. It then pins the close icon to a random
 * top corner of the ad. A tap on the ad calls open_browser on the game activity, and a tap on the
 * close icon passes the whole popup view to close_ad.
 */
package com.ixnetix.close2;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class Ad_x_test extends Ad_Test{
    ImageButton back, close;
    public Ad_x_test(Game_Activity activity) {
        super(activity);
    }

    @Override
    public void add() {
        final View view = activity.getLayoutInflater().inflate(R.layout.ad_x, null, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wrapContent, wrapContent);
        // nextInt needs screen_Width above b_width, or it throws IllegalArgumentException; with
        // width 1080 and a 400 px background the left margin falls in 0 to 679, so the ad's right
        // edge stays on screen.
        params.leftMargin = rnd.nextInt(Main_Menu.screen_Width - b_width);
        // Main_Menu.density*100 pixels at the bottom are kept free. The bound must stay positive.
        params.topMargin = rnd.nextInt(Main_Menu.screen_Height - (int)(Main_Menu.density*100) - b_height);
        Drawable pausebtn = activity.getResources().getDrawable(R.drawable.pausebtn);
        // keep the ad away from the pause button in the top right corner
        while(params.leftMargin + b_width >= Main_Menu.screen_Width - pausebtn.getIntrinsicWidth() - (int)(Main_Menu.density*8) &&
                params.topMargin <= pausebtn.getIntrinsicHeight() + (int)(Main_Menu.density*8)){
            // Both margins are redrawn together, and the loop has no attempt limit. It ends once
            // the ad's right edge clears the button width plus 8 dp, or its top lies below the
            // button height plus 8 dp.
            params.leftMargin = rnd.nextInt(Main_Menu.screen_Width - b_width);
            params.topMargin = rnd.nextInt(Main_Menu.screen_Height - (int)(Main_Menu.density*100) - b_height);
        }
        back = view.findViewById(R.id.ad);
        back.setImageDrawable(background);
        back.setBackgroundResource(R.color.nothing);
        back.setSoundEffectsEnabled(false);
        back.setFilterTouchesWhenObscured(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.open_browser();
            }
        });

        params.gravity = Gravity.TOP;
        // The view is added to the frame before the close icon's rules are set; those rules refer
        // to R.id.ad, a sibling inside the same inflated layout.
        frameLayout.addView(view, params);

        close = view.findViewById(R.id.close);
        RelativeLayout.LayoutParams l_params = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        // Each case has an even chance: top-left (ALIGN_START) or top-right (ALIGN_END) of the ad
        // image.
        switch (rnd.nextInt(2)){
            case 0:
                l_params.addRule(RelativeLayout.ALIGN_TOP, R.id.ad);
                l_params.addRule(RelativeLayout.ALIGN_START, R.id.ad);
                break;
            case 1:
                l_params.addRule(RelativeLayout.ALIGN_TOP, R.id.ad);
                l_params.addRule(RelativeLayout.ALIGN_END, R.id.ad);
                break;
        }
        close.setImageDrawable(x);
        close.setBackgroundResource(R.color.nothing);
        close.setSoundEffectsEnabled(false);
        close.setFilterTouchesWhenObscured(true);
        close.setLayoutParams(l_params);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole inflated view is passed, not the button, so the activity gets the root
                // it added to the spawn frame.
                activity.close_ad(view);
            }
        });
    }
}
