/*
 * Base for an in-game ad popup. The constructor picks a random ad background and a random close
 * icon from the drawables that Download preloaded, and records both intrinsic sizes for placement.
 * The background comes from a category below Main_Menu.cur_level. add() does nothing here; a
 * subclass builds and places the views.
 */
package com.ixnetix.close2;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Random;

public class Ad_Test {
    FrameLayout frameLayout;
    Random rnd;
    Game_Activity activity;
    int b_width, b_height;
    int x_width, x_height;
    Drawable background, x;

    int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

    public Ad_Test(Game_Activity activity){
        this.activity = activity;
        frameLayout = activity.findViewById(R.id.spawn);
        rnd = new Random(System.currentTimeMillis());
        // nextInt needs cur_level of at least 1; with cur_level 3, v is 0 to 2, and add_Back[v]
        // must already have been filled by Download.download.
        int v = rnd.nextInt(Main_Menu.cur_level);
        background = Download.add_Back[v].get(rnd.nextInt(Download.add_Back[v].size()));
        x = Download.add_X.get(rnd.nextInt(Download.add_X.size()));
        b_height = background.getIntrinsicHeight();
        b_width = background.getIntrinsicWidth();
        x_height = x.getIntrinsicHeight();
        x_width = x.getIntrinsicWidth();
    }

    public void add(){}
}
