/*
 * Robolectric tests for the gallery, learning and info screens. Each test clicks a button on a
 * freshly set-up Main_Menu, takes the intent that the click started and builds the target activity
 * from it, so the menu's loading of state and art has already run.
 */
package com.ixnetix.close2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * setupActivity runs the menu's onCreate. The shadow records the click's startActivity instead
     * of launching it, and getNextStartedActivity hands that intent back.
     */
    private static Intent opened(int button) {
        Main_Menu menu = Robolectric.setupActivity(Main_Menu.class);
        menu.findViewById(button).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void unlockedLevelsOpenTheirPageAndLockedOnesNothing() {
        Gallery_Activity gallery = Robolectric.buildActivity(Gallery_Activity.class, opened(R.id.gallery)).setup().get();
        GridView grid = gallery.findViewById(R.id.gridView);
        // There are three cells; position 1 shows "2" on the level_2 colour that Item_Adapter
        // sets.
        assertEquals(3, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("2", ((TextView) item).getText().toString());
        assertEquals(gallery.getResources().getColor(R.color.level_2), ((ColorDrawable) item.getBackground()).getColor());

        // Level 2 is above the default level of 1, so tapping it starts nothing, while tapping
        // position 0 starts the level page with level 1.
        grid.performItemClick(item, 1, 1);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("level", 0));

        Level_Gallery_Activity level = Robolectric.buildActivity(Level_Gallery_Activity.class, intent).setup().get();
        assertEquals("Newbie", text(level, R.id.level_name));
        assertEquals("Plain banners that wait to be closed.", text(level, R.id.level_description));
        // Level 1's icon is index 0 of Download.level_icons, and the test checks for the same
        // object, not just an equal one.
        assertSame(Download.level_icons.get(0), ((ImageView) level.findViewById(R.id.level_image)).getDrawable());
        assertEquals(2, ((ViewPager) level.findViewById(R.id.ad_pager)).getAdapter().getCount());
    }

    @Test
    public void learnGoesThroughElevenPagesAndClosesOnTheLast() {
        Learn_Activity learn = Robolectric.buildActivity(Learn_Activity.class, opened(R.id.learn)).setup().get();
        ViewPager pager = learn.findViewById(R.id.learning_viewpager);
        View close = learn.findViewById(R.id.close_learning);
        learn.findViewById(R.id.back).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Twelve taps overshoot: the pager stops at index 10, the last of its eleven pages, and
        // the close button is visible only there.
        for (int i = 0; i < 12; i++) learn.findViewById(R.id.next).performClick();
        assertEquals(10, pager.getCurrentItem());
        assertEquals(View.VISIBLE, close.getVisibility());
        // One step back to index 9 hides close again; the next tap returns to the last page so
        // that close can finish the activity.
        learn.findViewById(R.id.back).performClick();
        assertEquals(9, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, close.getVisibility());
        learn.findViewById(R.id.next).performClick();
        close.performClick();
        assertTrue(learn.isFinishing());
    }

    @Test
    public void infoShowsTitleAndScrollingLicence() {
        Info_Activity info = Robolectric.buildActivity(Info_Activity.class, opened(R.id.info)).setup().get();
        assertTrue(info.findViewById(R.id.info_title).isShown());
        TextView license = info.findViewById(R.id.license);
        assertTrue(license.getText().toString().contains("Apache License"));
        // The licence text scrolls inside its TextView through a ScrollingMovementMethod.
        assertTrue(license.getMovementMethod() instanceof ScrollingMovementMethod);
    }
}
