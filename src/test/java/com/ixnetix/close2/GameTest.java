/*
 * Robolectric tests of the game screen reached through the menu's play button: spawning and
 * closing ads, misclicks, boosts and ad-blocks, pausing, game over, levelling up, continuing after
 * a video and crediting money. Work on the game's worker threads reaches the main looper as
 * messages, so waitFor alternates short real sleeps with draining that looper, while idleFor moves
 * the looper's clock forward to fire delayed posts. Tests set fields such as score or the ad count
 * between create and start, and set stored counts through the shared "data" preferences, to put
 * the game into a chosen state.
 */
package com.ixnetix.close2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private SharedPreferences data;
    private Main_Menu menu;
    private Intent gameIntent;

    @Before
    public void setUp() {
        // the device's part: media files that MediaPlayer can open
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // The menu and the game read this same preferences file, so writes here seed their state
        // and assertions read their results.
        data = App.get().getSharedPreferences("data", 0);
    }

    /** The menu's play button; the game is created but not yet started. */
    private ActivityController<Game_Activity> playFromMenu() {
        menu = Robolectric.setupActivity(Main_Menu.class);
        menu.findViewById(R.id.play).performClick();
        // The shadow only records startActivityForResult; the recorded intent is later used to
        // send the game's result back to the menu.
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        gameIntent = started.intent;
        assertEquals(Game_Activity.class.getName(), gameIntent.getComponent().getClassName());
        // Only create runs, so a test can change the game's fields before start and resume.
        return Robolectric.buildActivity(Game_Activity.class, gameIntent).create();
    }

    private Game_Activity play() {
        return playFromMenu().start().postCreate(null).resume().visible().get();
    }

    /** Lets the worker threads' messages and the main looper run until cond holds. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about five seconds. Each sleep lets worker threads post,
        // then idle runs whatever has reached the main looper.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    static void idleFor(long millis) {
        // Advances the looper's clock and runs the delayed posts that fall due within millis, with
        // no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static FrameLayout spawn(Game_Activity game) {
        return game.findViewById(R.id.spawn);
    }

    private static void closeFirstAd(Game_Activity game) throws InterruptedException {
        waitFor(() -> spawn(game).getChildCount() > 0);
        spawn(game).getChildAt(0).findViewById(R.id.close).performClick();
    }

    /** Taps an ad's body; returns the virus screen's intent. */
    private static Intent misclick(Game_Activity game) throws InterruptedException {
        waitFor(() -> spawn(game).getChildCount() > 0);
        // Tapping the ad body instead of its close button counts as a misclick and starts the
        // virus screen for a result.
        spawn(game).getChildAt(0).findViewById(R.id.ad).performClick();
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    private Game_Activity gameOver(int score) throws InterruptedException {
        ActivityController<Game_Activity> controller = playFromMenu();
        Game_Activity game = controller.get();
        // The score is set and the ad count is already at max_count before start, so the game ends
        // as soon as it runs and a game-over dialog appears.
        game.score = score;
        game.setCount_of_adds(game.max_count);
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> game.dialog != null);
        return game;
    }

    @Test
    public void adsSpawnAndClosingOneScores() throws InterruptedException {
        Game_Activity game = play();
        // Sound defaults to on, since is_playing starts true, so the music starts with the game.
        assertTrue(game.mediaPlayer.isPlaying());
        closeFirstAd(game);
        assertEquals(0, spawn(game).getChildCount());
        assertEquals(0, game.getCount_of_adds());
        // One closed ad is worth one point; "bc" and "high" are saved at once, both 1 from empty
        // preferences.
        assertEquals(1, game.score);
        assertEquals("1", ((TextView) game.findViewById(R.id.score)).getText().toString());
        assertEquals(1, data.getLong("bc", 0));
        assertEquals(1, data.getLong("high", 0));
    }

    @Test
    public void boostDoublesTheScoreForFiveSeconds() throws InterruptedException {
        data.edit().putInt("booost", 1).commit();
        Game_Activity game = play();
        View booost = game.findViewById(R.id.booost);
        booost.performClick();
        // Using the one stored boost spends it, and the button stops taking clicks while the boost
        // runs.
        assertEquals(0, data.getInt("booost", -1));
        assertFalse(booost.isClickable());
        closeFirstAd(game);
        // The score is doubled, so the first closed ad gives 2; after 5.1 s the timer is hidden
        // and the next ad adds 1, making 3.
        assertEquals(2, game.score);
        idleFor(5100);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.booost_timer).getVisibility());
        closeFirstAd(game);
        assertEquals(3, game.score);
        game.make_pause();
    }

    @Test
    public void adBlockStopsSpawningForFiveSecondsAndNeedsAStoredOne() throws InterruptedException {
        data.edit().putInt("adBlock", 1).commit();
        Game_Activity game = play();
        // no stored boost: its button does nothing
        game.findViewById(R.id.booost).performClick();
        // The count stays at 0, so a press with no stored boost spends nothing and does not go
        // below zero.
        assertEquals(0, data.getInt("booost", 0));
        waitFor(() -> game.getCount_of_adds() == 1);
        game.findViewById(R.id.adBlock).performClick();
        assertEquals(0, data.getInt("adBlock", -1));
        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, game.getCount_of_adds());
        idleFor(5100);
        // Once the block's 5 s have passed on the looper clock, spawning resumes and a second ad
        // arrives.
        waitFor(() -> game.getCount_of_adds() == 2);
        game.make_pause();
    }

    @Test
    public void gameOverWhileTheAdBlockRunsKeepsSpawningStopped() throws InterruptedException {
        data.edit().putInt("adBlock", 1).commit();
        Game_Activity game = play();
        game.findViewById(R.id.adBlock).performClick();
        game.game_over();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        int ads = game.getCount_of_adds();
        idleFor(5100);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The block's end must not restart spawning after game over: the ad count taken right
        // after game over is unchanged 5.1 s later.
        assertEquals(ads, game.getCount_of_adds());
    }

    @Test
    public void misclickOpensTheVirusScreenAndItsExitReturnsToTheGame() throws InterruptedException {
        Game_Activity game = play();
        Intent browserIntent = misclick(game);
        // The misclick is saved as "mc", and its running count travels to the virus screen as
        // count_of_mis.
        assertEquals(1, data.getLong("mc", 0));
        assertEquals(1, browserIntent.getIntExtra("count_of_mis", 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so the virus screen's player can be
        // checked after that screen is destroyed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<Browser_Activity> virus = Robolectric.buildActivity(Browser_Activity.class, browserIntent).setup();
        Browser_Activity browser = virus.get();
        browser.findViewById(R.id.exit).performClick();
        assertTrue(browser.isFinishing());
        virus.pause().stop().destroy();
        // END is the MediaPlayer state after release, so destroying the virus screen has released
        // its sound.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        shadowOf(game).receiveResult(browserIntent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        // With the result of the exit button, the game carries on with no game-over dialog.
        assertNull(game.dialog);
        // the virus screen can open again, with the misclicks counted on
        assertEquals(2, misclick(game).getIntExtra("count_of_mis", 0));
        game.make_pause();
    }

    @Test
    public void virusTimerRunningOutEndsTheGame() throws InterruptedException {
        Game_Activity game = play();
        Intent browserIntent = misclick(game);
        Browser_Activity browser = Robolectric.buildActivity(Browser_Activity.class, browserIntent)
                .create().start().postCreate(null).resume().get();
        // Robolectric runs the endless virus spin by moving its clock 2 s on: stopped, to time the timer
        browser.findViewById(R.id.virus).clearAnimation();
        // one misclick: 5000 / 6 + 600 ms
        idleFor(1400);
        // 5000 / 6 gives 833, plus 600 makes about 1433 ms, so the screen is still running at 1400
        // ms and finished by 1500 ms.
        assertFalse(browser.isFinishing());
        idleFor(100);
        assertTrue(browser.isFinishing());
        shadowOf(game).receiveResult(browserIntent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        assertNotNull(game.dialog);
    }

    @Test
    public void pauseResumesOrGoesBackToTheMenu() throws InterruptedException {
        Game_Activity game = play();
        game.findViewById(R.id.pause).performClick();
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause instanceof Pause_Dialog && pause.isShowing());
        // Back is ignored because the pause dialog is not cancelable.
        pause.onBackPressed();
        assertTrue(pause.isShowing());
        pause.findViewById(R.id.resume).performClick();
        assertFalse(pause.isShowing());
        waitFor(() -> spawn(game).getChildCount() > 0);
        // Back in the game pauses it again with a new Pause_Dialog instance, whose to_menu button
        // finishes the game.
        game.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(pause, again);
        again.findViewById(R.id.to_menu).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void maxCountEndsTheGameWithScoreBestAndMoney() throws InterruptedException {
        data.edit().putLong("high", 40).commit();
        Game_Activity game = gameOver(10);
        Dialog dialog = game.dialog;
        // The dialog's score text counts up in steps, so the test waits for its final value.
        waitFor(() -> ((TextView) dialog.findViewById(R.id.final_score)).getText().toString().equals("Score: 10"));
        // Score 10 is below the stored best of 40, so Best stays 40; the credit is 10 over 3,
        // rounded down to 3.
        assertEquals("Best: 40", ((TextView) dialog.findViewById(R.id.final_highscore)).getText().toString());
        assertEquals("+3 cr", ((TextView) dialog.findViewById(R.id.earnCr)).getText().toString());
        dialog.findViewById(R.id.back_to_menu).performClick();
        assertTrue(game.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void experienceRaisesTheLevelOnceWithItsPrize() throws InterruptedException {
        Dialog dialog = gameOver(12).dialog;
        // level 1 needs more than 5: 12 - 5 = 7 is left, not more than level 2's 10
        assertEquals(2, Main_Menu.cur_level);
        assertEquals(2, data.getInt("level", 0));
        assertEquals(7, data.getInt("experience", 0));
        waitFor(() -> ((TextView) dialog.findViewById(R.id.final_score)).getText().toString().equals("Score: 12"));
        // Exactly one LevelUp_Prize dialog is shown for the single level gained, and its opper
        // text reads Clicker.
        long prizes = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LevelUp_Prize).count();
        assertEquals(1, prizes);
        assertEquals("Level 2", ((TextView) dialog.findViewById(R.id.level_counter)).getText().toString());
        Dialog prize = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LevelUp_Prize).findFirst().get();
        assertEquals("Clicker", ((TextView) prize.findViewById(R.id.opper)).getText().toString());
    }

    @Test
    public void experienceEqualToTheNeedDoesNotLevelUp() throws InterruptedException {
        Dialog dialog = gameOver(5).dialog;
        // Experience of 5 equals level 1's need, and only more than the need levels up, so the
        // level stays 1, the experience stays 5 and no prize is shown.
        assertEquals(1, Main_Menu.cur_level);
        assertEquals(5, data.getInt("experience", 0));
        waitFor(() -> ((TextView) dialog.findViewById(R.id.final_score)).getText().toString().equals("Score: 5"));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LevelUp_Prize));
    }

    @Test
    public void tryAgainMakesTheMenuStartANewGame() throws InterruptedException {
        Game_Activity game = gameOver(0);
        game.dialog.findViewById(R.id.try_again).performClick();
        assertTrue(game.isFinishing());
        // Hands the game's result to the menu as the framework would; the try_again extra makes
        // onActivityResult call play again.
        shadowOf(menu).receiveResult(gameIntent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        assertEquals(Game_Activity.class.getName(),
                shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void watchingTheVideoContinuesOnceUpTo45() throws InterruptedException {
        // level 2 needs more than 10: the count would show the prize at its 11th step
        data.edit().putInt("level", 2).commit();
        Game_Activity game = gameOver(12);
        Dialog over = game.dialog;
        ImageButton watch = over.findViewById(R.id.watch_to_continue);
        // Watching continues the game: the dialog closes, the ad limit becomes 45 and the score
        // reached, 12, is kept as continued_score.
        watch.performClick();
        assertFalse(over.isShowing());
        assertEquals(45, game.max_count);
        assertEquals(12, game.continued_score);
        // the closed dialog's blink and count stop with it
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        watch.setImageDrawable(null);
        Thread.sleep(450);
        shadowOf(Looper.getMainLooper()).idle();
        // The drawable, cleared after the dialog closed, is still null 450 ms later, so the blink
        // no longer sets it.
        assertNull(watch.getDrawable());
        // The score count stopped before its 11th step, so no level-up prize was shown.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LevelUp_Prize));
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause instanceof Pause_Dialog);
        pause.findViewById(R.id.resume).performClick();
        waitFor(() -> game.getCount_of_adds() == 31);
        game.setCount_of_adds(45);
        waitFor(() -> game.dialog != over);
        // The watch button on the second game-over dialog takes no clicks, so a game is continued
        // only once.
        assertFalse(game.dialog.findViewById(R.id.watch_to_continue).isClickable());
    }

    @Test
    public void leavingTheGameCreditsScoreOverThreeOnce() throws InterruptedException {
        ActivityController<Game_Activity> controller = playFromMenu();
        controller.get().score = 10;
        controller.start().postCreate(null).resume().visible();
        int money = Main_Menu.cur_money;
        controller.pause();
        // Leaving with a score of 10 credits 10 over 3, rounded down to 3, to cur_money and to the
        // saved "money".
        assertEquals(money + 3, Main_Menu.cur_money);
        assertEquals(money + 3, data.getInt("money", 0));
        controller.resume().pause();
        // A second pause credits nothing more, so the score is paid out only once.
        assertEquals(money + 3, Main_Menu.cur_money);
        // leaving the screen pauses the game
        controller.stop();
        assertTrue(ShadowDialog.getLatestDialog() instanceof Pause_Dialog);
    }
}
