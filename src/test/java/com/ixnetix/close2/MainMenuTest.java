/*
 * Robolectric tests that start the main menu activity and check what it loads from and saves to
 * the "data" shared preferences, and which activity each button starts. Tests that need stored
 * values write them first, then set up the menu, because setup is when the menu fills its static
 * fields such as cur_level, cur_money, is_playing and the current background. Assertions read
 * those statics straight after setup. The started helper clicks a button and returns the class
 * name of the next activity it started.
 */
package com.ixnetix.close2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * This is the preference file the menu reads, under the name "data". Tests write to it with
     * commit(), which is synchronous, so the values are in place before setupActivity runs.
     */
    private final SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);

    @Test
    public void appStartsAndMenuShows() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Main_Menu menu = Robolectric.setupActivity(Main_Menu.class);
        assertTrue(menu.findViewById(R.id.play).isShown());
        // Robolectric's default device is 320 pixels wide, and the menu stores that width in a
        // static field during setup.
        assertEquals(320, Main_Menu.screen_Width);
        assertEquals(3, Download.oppers.size());
    }

    @Test
    public void menuReadsStoredLevelMoneyAndBackground() {
        data.edit().putInt("level", 2).putInt("money", 150).putInt("curent_back", 3).commit();
        Robolectric.setupActivity(Main_Menu.class);
        assertEquals(2, Main_Menu.cur_level);
        assertEquals(150, Main_Menu.cur_money);
        assertEquals(3, Main_Menu.getCurent_back());
    }

    /**
     * Clicks the button and reads the component of the next plain startActivity call. The call
     * fails if that button started nothing.
     */
    private static String started(Main_Menu menu, int button) {
        menu.findViewById(button).performClick();
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        Main_Menu menu = Robolectric.setupActivity(Main_Menu.class);
        // Play starts the game for a result, so it is read from the for-result queue rather than
        // through started.
        menu.findViewById(R.id.play).performClick();
        assertEquals(Game_Activity.class.getName(),
                shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(Shop_Activity.class.getName(), started(menu, R.id.shop));
        assertEquals(Gallery_Activity.class.getName(), started(menu, R.id.gallery));
        assertEquals(Learn_Activity.class.getName(), started(menu, R.id.learn));
        assertEquals(Info_Activity.class.getName(), started(menu, R.id.info));
    }

    @Test
    public void statsShowTimeClosedAdsMisclicksAndBest() {
        // tig is in milliseconds: (2·60+5)·60000 = 7,500,000 ms = 125 minutes, which the dialog
        // shows as hours and minutes, "02:05".
        data.edit().putLong("tig", (2 * 60 + 5) * 60000L).putLong("bc", 4).putLong("mc", 2).putLong("high", 9).commit();
        Main_Menu menu = Robolectric.setupActivity(Main_Menu.class);
        menu.findViewById(R.id.stats).performClick();
        Dialog stats = ShadowDialog.getLatestDialog();
        assertTrue(stats instanceof Stats_Dialog && stats.isShowing());
        assertEquals("02:05", ((TextView) stats.findViewById(R.id.s_time_in)).getText().toString());
        assertEquals("4", ((TextView) stats.findViewById(R.id.s_ban_cl)).getText().toString());
        assertEquals("2", ((TextView) stats.findViewById(R.id.s_misclicks)).getText().toString());
        assertEquals("9", ((TextView) stats.findViewById(R.id.s_best_r)).getText().toString());
        stats.findViewById(R.id.close_stats).performClick();
        assertFalse(stats.isShowing());
    }

    @Test
    public void timeInAppIsKeptWhenTheMenuCloses() throws InterruptedException {
        ActivityController<Main_Menu> menu = Robolectric.buildActivity(Main_Menu.class).setup();
        long start = System.currentTimeMillis();
        // The wait is measured after sleeping, so the assertion compares against the time that
        // actually passed, not a nominal 50 ms.
        Thread.sleep(50);
        long waited = System.currentTimeMillis() - start;
        // The time spent in the app is written to "tig" as the activity is torn down through the
        // normal lifecycle order.
        menu.pause().stop().destroy();
        assertTrue(data.getLong("tig", 0) >= waited);
    }

    @Test
    public void moneyAndBackgroundSurviveARestartOfTheMenu() {
        Robolectric.setupActivity(Main_Menu.class);
        Main_Menu.add_money(50);
        Main_Menu.setCurent_back(2);
        // Clearing the static means the second setup can only show 50 if add_money saved it and
        // the menu reloads it from preferences.
        Main_Menu.cur_money = 0;
        Robolectric.setupActivity(Main_Menu.class);
        assertEquals(50, Main_Menu.cur_money);
        assertEquals(2, Main_Menu.getCurent_back());
    }

    @Test
    public void soundButtonFlipsAndKeepsTheSetting() {
        Main_Menu menu = Robolectric.setupActivity(Main_Menu.class);
        assertTrue(Main_Menu.is_playing);
        menu.findViewById(R.id.sound).performClick();
        assertFalse(Main_Menu.is_playing);
        assertEquals("Sound: off", ((Button) menu.findViewById(R.id.sound)).getText().toString());
        // A fresh menu must not switch sound back on.
        menu = Robolectric.setupActivity(Main_Menu.class);
        assertFalse(Main_Menu.is_playing);
        // the game reads it: its music stays off
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        menu.findViewById(R.id.play).performClick();
        Game_Activity game = Robolectric.buildActivity(Game_Activity.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).setup().get();
        assertFalse(game.mediaPlayer.isPlaying());
        game.make_pause();
    }
}
