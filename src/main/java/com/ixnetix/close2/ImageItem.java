/*
 * Holds a level number and a color resolved once in the constructor from the color resource
 * "level_" plus that level; setLevel leaves the color unchanged.
 */
package com.ixnetix.close2;

import android.content.res.Resources;

public class ImageItem {

	private int level;
    private int color;

	public ImageItem( int level, Resources res ) {
		super();
		this.level = level;
        color = res.getColor( res.getIdentifier( "level_" + level, "color", "com.ixnetix.close2" ) );
	}

	public String getLevel() {
		return "" + level;
	}

	public void setLevel(int l) {
		level = l;
	}

    public int getColor() {
        return color;
    }
}
