/*
 * Robolectric tests that drive a 10x10 Word Search game and other shared widgets through taps and
 * touch events. They cover hint purchases and coin counts, pinch zoom and the pause menu's fit,
 * save, settings, feedback and exit actions, late colour changes on the line menu and letter
 * keyboard, and message dialogs. Screens are found by the texts they show, so every string
 * asserted must match the app's English resources.
 */
package com.melteno.crosspuzzles;

import static com.melteno.crosspuzzles.wordsearch.WordsearchPlay.found;
import static com.melteno.crosspuzzles.wordsearch.WordsearchPlay.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melteno.crosspuzzles.wordsearch.WordsearchActivity;
import com.melteno.crosspuzzles.wordsearch.WordsearchPlay;
import com.melteno.crosspuzzles.wordsearch.WordsearchSavedGamesActivity;
import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s10X10_Activity;
import com.melteno.gamelib.Hints;
import com.melteno.gamelib.R;
import com.melteno.gamelib.components.AlphabetView;
import com.melteno.gamelib.elements.GameMessage;
import com.melteno.gamelib.elements.LargeMessageView;
import com.melteno.gamelib.elements.LineMenuView;
import com.melteno.gamelib.elements.TextViewWithImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The machinery all game screens share (line menu, pause and hints menus, coins), on a Word Search
 * game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Test
    public void hintsSpendCoinsAndAreRefusedWithoutThem() {
        TestApp.startMain();
        WordsearchActivity game = WordsearchPlay.start(Mode_Wordsearch_s10X10_Activity.class, new Intent());
        // Line menu item 2 leads to the hint choices; item 0 leads to the pause menu in the later
        // tests.
        GridTaps.lineMenu(game, 2);
        TestApp.tap(game, "Reveal a word");
        assertNotNull(TestApp.find(TestApp.screen(game), "Not enough coins for a hint. Watch a video to get free coins or buy some."));
        // The billing client is not ready here, so PurchaseView.show reports the purchase error
        // instead of listing products.
        TestApp.tap(game, "Buy");
        assertNotNull(TestApp.find(TestApp.screen(game), "Purchases are not available."));
        TestApp.tap(game, "Close");

        GridTaps.lineMenu(game, 2);
        TestApp.tap(game, "Free coins for a video");
        // After the video the balance is 11 coins and the game screen is visible again.
        assertEquals(11, Hints.getAmountCoins(game));
        assertEquals(View.VISIBLE, game.findViewById(R.id.llGame).getVisibility());
        // the line menu takes the new amount from a worker thread
        TestApp.waitFor(() -> TestApp.find(game.findViewById(R.id.line_menu), "%hint% (11%coins%)") != null);
        assertNotNull(TestApp.find(game.findViewById(R.id.line_menu), "%hint% (11%coins%)"));

        GridTaps.lineMenu(game, 2);
        TestApp.tap(game, "Reveal a word");
        String word = words(game)[0];
        TestApp.tap(game, word);
        assertEquals(Arrays.asList(word), found(game));
        // A reveal costs 10 here: 11 coins before, 1 after.
        assertEquals(1, Hints.getAmountCoins(game));

        GridTaps.lineMenu(game, 2);
        TestApp.tap(game, "Reveal a word");
        // With 1 coin the same hint is refused and nothing is taken.
        assertNotNull(TestApp.find(TestApp.screen(game), "Not enough coins for a hint. Watch a video to get free coins or buy some."));
        assertEquals(1, Hints.getAmountCoins(game));
    }

    @Test
    public void pauseMenuFitsTheGridAndSavesTheGame() throws Exception {
        TestApp.startMain();
        WordsearchActivity game = WordsearchPlay.start(Mode_Wordsearch_s10X10_Activity.class, new Intent());
        // Two fingers moving apart on the grid zoom it; the menu's Fit to screen sizes it back.
        View grid = ((ViewGroup) ((ViewGroup) game.findViewById(R.id.llField)).getChildAt(0)).getChildAt(0);
        int width = grid.getWidth();
        int[] at = new int[2];
        grid.getLocationOnScreen(at);
        // Centre of the grid on screen; both fingers move along the horizontal line through it.
        float x = at[0] + width / 2f, y = at[1] + grid.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // The first finger goes down 20 px left of the centre and the second 20 px right of it, so
        // they start 40 px apart.
        game.dispatchTouchEvent(GridTaps.fingers(time, MotionEvent.ACTION_DOWN, y, x - 20));
        // Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks pointer index 1, the second finger.
        game.dispatchTouchEvent(GridTaps.fingers(time, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, y, x - 20, x + 20));
        // Moving to 40 px on either side puts the fingers 80 px apart, twice the start, so the
        // grid width should double.
        game.dispatchTouchEvent(GridTaps.fingers(time, MotionEvent.ACTION_MOVE, y, x - 40, x + 40));
        game.dispatchTouchEvent(GridTaps.fingers(time, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, y, x - 40, x + 40));
        game.dispatchTouchEvent(GridTaps.fingers(time, MotionEvent.ACTION_UP, y, x - 40));
        TestApp.idle();
        // A tolerance of 1 px allows for rounding of the scaled width.
        assertEquals(width * 2, grid.getWidth(), 1);
        GridTaps.lineMenu(game, 0);
        TestApp.tap(game, "Fit to screen");
        assertEquals(width, grid.getWidth());

        // One word is found before saving, so the resumed game can show that the found list was
        // saved.
        WordsearchPlay.traceWord(game, 0);
        String[] words = words(game);
        GridTaps.lineMenu(game, 0);
        TestApp.tap(game, "Save and start a new game");
        // Save and start a new game deals a different word list and clears the found words.
        assertNotEquals(Arrays.asList(words), Arrays.asList(words(game)));
        assertTrue(found(game).isEmpty());

        Activity saved = TestApp.start(WordsearchSavedGamesActivity.class, new Intent());
        assertEquals(1, ((WordsearchSavedGamesActivity) saved).readSavedGames().size());
        // Saved games are listed by size and age; tapping the entry starts that game again.
        TestApp.tap(saved, "10x10\nMoments ago");
        WordsearchActivity resumed = (WordsearchActivity) TestApp.startNext(saved);
        assertEquals(Arrays.asList(words[0]), found(resumed));
        GridTaps.lineMenu(resumed, 0);
        // A resumed game's pause menu no longer offers Save and start a new game.
        assertNull(TestApp.find(TestApp.screen(resumed), "Save and start a new game"));
        TestApp.tap(resumed, "Settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(resumed).getNextStartedActivity().getComponent().getClassName());
        GridTaps.lineMenu(resumed, 0);
        TestApp.tap(resumed, "Report a problem with this puzzle");
        Intent feedback = shadowOf(resumed).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen gets type 1 for this puzzle report.
        assertEquals(1, feedback.getIntExtra("type", -1));
        GridTaps.lineMenu(resumed, 0);
        TestApp.tap(resumed, "Exit");
        assertTrue(resumed.isFinishing());
    }

    /** The line menu takes a text colour set after it was built; text from a string resource stays on a resize. */
    @Test
    public void lineMenuTakesALaterTextColourAndTextStaysOnAResize() {
        TestApp.startMain();
        WordsearchActivity game = WordsearchPlay.start(Mode_Wordsearch_s10X10_Activity.class, new Intent());
        LineMenuView lineMenu = game.findViewById(R.id.line_menu);
        lineMenu.setTextColor(Color.RED);
        // Children 1 and 2 are text views that take the colour set after the menu was built.
        assertEquals(Color.RED, ((TextView) lineMenu.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) lineMenu.getChildAt(2)).getCurrentTextColor());

        TextViewWithImages text = new TextViewWithImages(game);
        text.setText(R.string.words);
        // A size change must keep the text loaded from the resource.
        text.setTextSize(30);
        assertEquals(game.getString(R.string.words), text.getText().toString());
    }

    /** The letter keyboard, drawn, takes colours set after it was built; clear() gives used keys the main colour back. */
    @Test
    public void alphabetViewTakesLaterColoursAndClearResetsItsKeys() {
        MainActivity main = TestApp.startMain();
        AlphabetView keyboard = new AlphabetView(main);
        FrameLayout frame = new FrameLayout(main);
        frame.addView(keyboard);
        // The keyboard is measured and laid out at 600x200 and drawn once, so its keys exist
        // before the colours change.
        frame.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 600, 200);
        keyboard.setButtonsBackgroundMainColor(Color.RED);
        keyboard.setButtonsBackgroundCompleteColor(Color.GRAY);
        frame.draw(new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)));
        View a = TestApp.find(keyboard, "a");
        assertEquals(Color.RED, ((ColorDrawable) a.getBackground()).getColor());
        keyboard.setLetterButtonActive("a", false);
        // Marking a letter inactive switches its key to the complete colour.
        assertEquals(Color.GRAY, ((ColorDrawable) a.getBackground()).getColor());
        keyboard.clear();
        // clear() sets the key back to the main colour.
        assertEquals(Color.RED, ((ColorDrawable) a.getBackground()).getColor());
    }

    /**
     * A message made closable shows; a paged message zooms before it has a page, and its Back
     * returns from a second page to the first.
     */
    @Test
    public void messagesShowClosableZoomWithoutPagesAndGoBack() {
        MainActivity main = TestApp.startMain();
        GameMessage message = new GameMessage(main, "Title", "Text");
        // Cancelable lets the back key or an outside touch close the message; the looper is run
        // idle before the dialog is checked.
        message.setCancelable(true);
        message.show();
        TestApp.idle();
        assertTrue(TestApp.dialogShown());
        message.close();

        LargeMessageView pages = new LargeMessageView(main);
        pages.show();
        TestApp.idle();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(2); // zoom out, zoom in, back, close
        // Zoom in is pressed before any page exists, and this must not fail.
        buttons.getChildAt(1).performClick();
        pages.setTextMessage("first");
        pages.setTextMessage("second");
        // With a second page Back becomes visible; pressing it shows the first page and hides Back
        // again.
        assertEquals(View.VISIBLE, buttons.getChildAt(2).getVisibility());
        buttons.getChildAt(2).performClick();
        assertNotNull(TestApp.find(pages, "first"));
        assertNull(TestApp.find(pages, "second"));
        assertEquals(View.INVISIBLE, buttons.getChildAt(2).getVisibility());
    }
}
