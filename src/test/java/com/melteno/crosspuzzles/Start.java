/*
 * Drives the app from system properties. It starts the main screen and, optionally, one named
 * activity with typed extras, then replays the comma-separated taps. It tracks the front screen's
 * controller in current and keeps the covered screens in the under stack. A screen that opens
 * pushes the paused one below it, and a finishing screen is destroyed and the one under it popped
 * and resumed. After every step it waits about a second, prints the visible view tree and any
 * dialog, and at the end renders the front window to target/screen.png.
 */
package com.melteno.crosspuzzles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command (see README): starts the app at its main screen as Android does, then the
 * activity named by the system property "activity" (with "extras": "key=value,..."; true/false and
 * whole numbers are typed), taps the views named by "taps" ("idOrText,..."; "back" closes the open
 * dialog or goes back; "idOrText=text" types the text into that field), follows the screens they
 * open and, when one closes, the screen under it, prints each visible screen and writes
 * target/screen.png. The stand-in server (stubs/server) answers the app's policy, definition and
 * feedback requests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        TestApp.startServer();
        Activity activity = TestApp.startMain();
        print(activity);
        if (System.getProperty("activity") != null) {
            Intent intent = new Intent();
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.isEmpty()) continue;
                // The key is everything before the first '=' and the value everything after it, so
                // a value may itself contain '='. An entry without '=' gives indexOf -1, and
                // substring then throws.
                String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
                // Types are tried in order: exactly "true" or "false" gives a boolean, an optional
                // minus sign followed by digits gives an int (so "game_id=5" puts the int 5), and
                // anything else a string. Digits beyond the int range make parseInt throw.
                if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
                else if (value.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(value));
                else intent.putExtra(key, value);
            }
            // Class.forName and asSubclass throw at once if the property does not name an Activity
            // class.
            activity = TestApp.start(Class.forName(System.getProperty("activity")).asSubclass(Activity.class), intent);
            print(activity);
        }
        // current controls the front screen; under holds the paused controllers of the screens
        // beneath it, with the most recently covered one on top.
        ActivityController<?> current = TestApp.controller(activity);
        Deque<ActivityController<?>> under = new ArrayDeque<>();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            System.out.println("\n>>> tap " + tap);
            if (tap.contains("=")) {
                // The field is looked up in the open dialog if there is one, else in the activity,
                // and its text is set directly; the cast throws if the view found is not a
                // TextView.
                View field = TestApp.find(TestApp.screen(activity), tap.substring(0, tap.indexOf('=')).trim());
                ((TextView) field).setText(tap.substring(tap.indexOf('=') + 1));
            } else if (!tap.equals("back")) TestApp.tap(activity, tap.trim());
            else if (TestApp.dialogShown()) ShadowDialog.getLatestDialog().cancel();
            else activity.onBackPressed();
            // Running the looper makes the tap's posted work, such as a started activity or a
            // finish, visible to the checks below.
            TestApp.idle();
            activity = current.get(); // a screen that rebuilt itself (a theme or language change) is followed
            // peek leaves the intent queued so that TestApp.startNext can take it. The front
            // screen is paused first, as Android pauses a screen that a new one covers.
            if (shadowOf(activity).peekNextStartedActivity() != null) {
                current.pause();
                under.push(current);
                activity = TestApp.startNext(activity);
                current = TestApp.controller(activity);
            } else if (activity.isFinishing() && !under.isEmpty()) {
                // back to the screen under it, resumed as Android does; one that rebuilds itself then is followed
                current.pause().stop().destroy();
                // The finished screen is fully ended before the one under it resumes. waitFor then
                // runs the looper until no dialog is shown, for up to 30 seconds, so a dialog
                // raised on resume can close before printing.
                current = under.pop();
                current.resume();
                TestApp.idle();
                TestApp.waitFor(() -> !TestApp.dialogShown());
                activity = current.get();
            }
            settle();
            print(activity);
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. An open dialog is drawn on top of it,
        // at the same origin.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        TestApp.idle(); // views that size themselves while drawing (WordsRichAreaView) are laid out again, as on the next frame
        decor.draw(new Canvas(bitmap));
        if (TestApp.dialogShown()) ShadowDialog.getLatestDialog().getWindow().getDecorView().draw(new Canvas(bitmap));
        // The path is relative to the working directory; the stream throws if there is no target
        // directory there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("\nscreenshot: target/screen.png");
    }

    /** Lets work on other threads (a page loading, a post) reach the screen: a second. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms make the second. The looper runs each round so that callbacks
        // those threads post are handled.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
    }

    private static void print(Activity activity) {
        System.out.println("\n=== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "");
        if (TestApp.dialogShown()) {
            System.out.println("--- dialog");
            print(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Each line is the class name, then " #" and the id's resource name if it has one, then
        // any text in quotes with line breaks written as \n. Every level of nesting adds two
        // spaces of indent.
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        String id = TestApp.idName(view);
        if (id != null) line.append(" #").append(id);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText().toString().replace("\n", "\\n")).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
