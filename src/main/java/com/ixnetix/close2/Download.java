/*
 * Loads drawables into static lists that the rest of the app reads by index. Each drawable is
 * looked up by a name built from counts in resources: "add_i_j" ad backgrounds per category, "x_i"
 * close icons, "back_i" backgrounds, "opper_i" and "levelicon i" per level, and eleven "l i"
 * images. download() must run before Ad_Test reads add_Back or add_X, and every call appends again
 * to the lists.
 */
package com.ixnetix.close2;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class Download {
    /**
     * There are 100 fixed slots, and only the first R.integer.types are filled; slot i-1 holds
     * category i.
     */
    public static ArrayListDrawable[] add_Back = new ArrayListDrawable[100];
    public static ArrayList<Drawable> add_X = new ArrayList<>();
    public static ArrayList<Drawable> backs = new ArrayList<>();
    public static ArrayList<Drawable> oppers = new ArrayList<>();
    public static ArrayList<Drawable> level_icons = new ArrayList<>();
    public static ArrayList<Drawable> learn = new ArrayList<>();

    public Download(){

    }

    public void download(Resources resources){
        int[] count_of_ads_in_level = resources.getIntArray(R.array.count_of_ads_in_level);
        Drawable curDrawable;
        for (int i=1;i<=resources.getInteger(R.integer.types);i++){
            add_Back[i-1] = new ArrayListDrawable();
            // count_of_ads_in_level needs at least R.integer.types entries, one per category.
            for (int j=1;j<=count_of_ads_in_level[i-1];j++){
                // getIdentifier returns 0 for a name that is not found, and getDrawable then
                // throws Resources.NotFoundException, so every counted name must exist.
                curDrawable = resources.getDrawable(resources.getIdentifier("add_"+i+"_"+j,"drawable","com.ixnetix.close2"));
                add_Back[i-1].add(curDrawable);
            }
        }
        for (int i=1;i<=resources.getInteger(R.integer.count_x);i++){
            curDrawable = resources.getDrawable(resources.getIdentifier("x_"+i,"drawable","com.ixnetix.close2"));
            add_X.add(curDrawable);
        }
        for (int i=1;i<=resources.getInteger(R.integer.count_background);i++){
            curDrawable = resources.getDrawable(resources.getIdentifier("back_"+i,"drawable","com.ixnetix.close2"));
            backs.add(curDrawable);
        }
        for (int i=1;i<=resources.getInteger(R.integer.levels);i++){
            curDrawable = resources.getDrawable(resources.getIdentifier("opper_"+i,"drawable","com.ixnetix.close2"));
            oppers.add(curDrawable);
            curDrawable = resources.getDrawable(resources.getIdentifier("levelicon"+i,"drawable","com.ixnetix.close2"));
            level_icons.add(curDrawable);
        }
        for (int i=1;i<=11;i++){
            curDrawable = resources.getDrawable(resources.getIdentifier("l"+i,"drawable","com.ixnetix.close2"));
            learn.add(curDrawable);
        }
    }

    /**
     * This is an inner, non-static class, so each instance is tied to the Download object whose
     * download() created it.
     */
    public class ArrayListDrawable extends ArrayList<Drawable>{

    }
}
