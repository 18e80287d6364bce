/*
 * Robolectric tests for the shop reached from the main menu: the prize wheel, the background pager
 * and coin purchases. openShop stores the starting money, opens the menu and builds the shop from
 * the intent its shop button starts. It keeps the menu in a field so a test can later launch the
 * game from it. spin fixes where the wheel stops, confirms the paid question if one is expected
 * and runs the main looper past the animation. Money must agree in three places:
 * Main_Menu.cur_money, the "money" preference and the shop's money label.
 */
package com.ixnetix.close2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private final SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
    /**
     * Set by openShop, so it is only valid after a test has opened the shop.
     */
    private Main_Menu menu;

    private Shop_Activity openShop(int money) {
        data.edit().putInt("money", money).commit();
        menu = Robolectric.setupActivity(Main_Menu.class);
        menu.findViewById(R.id.shop).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(Shop_Activity.class, intent).setup().get();
    }

    /** The wheel stops at the given angle; the animation is run out. */
    private static Dialog spin(Shop_Activity shop, int angle, boolean paid) {
        // Only draws with bound 360 return the chosen angle. Other bounds still draw at random, so
        // results that depend on them are checked loosely.
        shop.cur_shop_fragment.r = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound == 360 ? angle : super.nextInt(bound);
            }
        };
        // Kept so the later assertNotSame proves a new prize dialog opened rather than a stale
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        shop.findViewById(R.id.spin_btn).performClick();
        // With too little money there is no question: the spin goes through the rewarded video,
        // whose show() runs every listener callback at once, including onRewarded.
        if (paid) {
            Dialog question = ShadowDialog.getLatestDialog();
            assertTrue(question instanceof Question_Dialog);
            question.findViewById(R.id.yes).performClick();
        }
        // Seven seconds of looper time lets the wheel animation end and the prize dialog open. A
        // shorter idle could return before the prize exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Dialog prize = ShadowDialog.getLatestDialog();
        assertNotSame(before, prize);
        return prize;
    }

    private static String text(Shop_Activity shop, int id) {
        return ((TextView) shop.findViewById(id)).getText().toString();
    }

    @Test
    public void paidSpinsPayThePrizeThatTheAngleSelects() {
        Shop_Activity shop = openShop(1000);
        assertEquals("1000", text(shop, R.id.money));
        // Each paid spin costs 100, and angle 0 gives a money prize of 400: 1000 − 100 + 400 =
        // 1300.
        assertTrue(spin(shop, 0, true) instanceof You_Won_Money_Dialog);
        assertEquals(1300, Main_Menu.cur_money);
        assertEquals("1300", text(shop, R.id.money));
        assertTrue(spin(shop, 45, true) instanceof You_Won_Bonus_Dialog);
        assertEquals(1, data.getInt("adBlock", 0));
        assertTrue(spin(shop, 90, true) instanceof You_Won_Bonus_Dialog);
        assertEquals(1, data.getInt("booost", 0));
        assertTrue(spin(shop, 180, true) instanceof You_Won_Cust_Dialog);
        // One flag per background. The first is owned from the start, and the prize unlocks either
        // the second or the third.
        assertTrue(data.getString("backarr", "").matches("1(10|01)"));
        // The last three paid spins win no money: 1300 − 3·100 = 1000.
        assertEquals(1000, Main_Menu.cur_money);
        assertEquals(1000, data.getInt("money", 0));
    }

    @Test
    public void questionNoCostsNothing() {
        // 100 is enough for a paid spin, so the question dialog appears. Answering no must close
        // it without charging.
        Shop_Activity shop = openShop(100);
        shop.findViewById(R.id.spin_btn).performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.no).performClick();
        assertFalse(question.isShowing());
        assertEquals(100, Main_Menu.cur_money);
    }

    @Test
    public void spinWithoutMoneyGoesThroughTheVideoForFree() {
        // 99 is one below the spin price, so the spin goes through the video for free.
        Shop_Activity shop = openShop(99);
        assertTrue(spin(shop, 45, false) instanceof You_Won_Bonus_Dialog);
        assertEquals(1, data.getInt("adBlock", 0));
        assertEquals(99, Main_Menu.cur_money);
        // the next video is loaded for another free spin
        assertTrue(shop.getmRewardedVideoAd().isLoaded());
    }

    @Test
    public void customiseSelectsOwnedAndBuysLockedBackgrounds() {
        Shop_Activity shop = openShop(999);
        shop.findViewById(R.id.cust_page).performClick();
        // Idling lets the page switch finish before the pager is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager backs = shop.findViewById(R.id.backs_pager);
        // opponent 1, then backgrounds 1 (owned from the start), 2 and 3
        assertEquals(4, backs.getAdapter().getCount());
        // Item 1 is background 1, which is already owned, so select makes it current at once.
        backs.setCurrentItem(1);
        shop.findViewById(R.id.select).performClick();
        assertEquals(1, Main_Menu.getCurent_back());

        // Background 2 costs 1000. With 999 the select does nothing: money, ownership ("100") and
        // the current background all stay the same.
        backs.setCurrentItem(2);
        shop.findViewById(R.id.select).performClick();
        assertEquals(999, Main_Menu.cur_money);
        assertEquals("100", data.getString("backarr", ""));
        assertEquals(1, Main_Menu.getCurent_back());

        // At 1000 the first select buys background 2 for all the money and sets its flag. Only the
        // second select makes it current.
        Main_Menu.add_money(1);
        shop.findViewById(R.id.select).performClick();
        assertEquals(0, Main_Menu.cur_money);
        assertEquals("110", data.getString("backarr", ""));
        assertEquals("0", text(shop, R.id.money));
        shop.findViewById(R.id.select).performClick();
        assertEquals(2, Main_Menu.getCurent_back());

        // the game shows the chosen background
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        menu.findViewById(R.id.play).performClick();
        // create() is enough here, since the background image is already set once the activity is
        // created.
        Game_Activity game = Robolectric.buildActivity(Game_Activity.class,
                shadowOf(menu).getNextStartedActivityForResult().intent).create().get();
        // Background 2 is at index 1 of Download.backs, which counts from zero.
        assertSame(Download.backs.get(1), ((ImageView) game.findViewById(R.id.back_fon)).getDrawable());
    }

    @Test
    public void coinPurchaseWithoutPlayBillingEndsUnpaid() {
        Shop_Activity shop = openShop(10);
        shop.findViewById(R.id.coins_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shop.findViewById(R.id.buy1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shop.findViewById(R.id.buy5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, Main_Menu.cur_money);
        assertEquals(10, data.getInt("money", 0));
        assertEquals("10", text(shop, R.id.money));
    }
}
