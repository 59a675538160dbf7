/*
 * Keeps every ActivityController it builds in one static list, so an activity can be mapped back
 * to its controller and startMain can end them all before a new test. start builds an activity,
 * takes it through create, start and resume, then runs the main looper; startNext takes the intent
 * a screen last asked to launch and starts it the same way. find and tap search the dialog's views
 * when a dialog is showing, else the activity's, by resource id name or trimmed text. startServer
 * sends https requests for the server's hosts to a loopback HTTP port.
 */
package com.melteno.crosspuzzles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dalvik.system.CloseGuard;
import server.StandInServer;

/**
 * Starts screens as the app does, for the tests and the start command.
 */
public final class TestApp {
    /**
     * Shared by every test in the JVM: startMain empties it and controller() searches it, so an
     * activity built without setup cannot be found.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private TestApp() {
    }

    /**
     * The launcher start: the main screen, which copies the language's dictionary on its first
     * start. Every test begins here, so the screens an earlier test left open end first: AppCompat
     * would otherwise recreate them in this test, on a night mode change.
     */
    public static MainActivity startMain() {
        // Each controller is paused, stopped and destroyed in turn. One that has already ended
        // throws, which is ignored so the remaining ones still end.
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // it was ended already
            }
        }
        started.clear();
        CloseGuard.setEnabled(false); // the app leaves databases to the collector: no warnings for them
        // The launcher action and category give the main screen the same intent a launcher start
        // would.
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Waits, for up to 30 seconds, until no dialog is showing, so each test begins on a main
        // screen free of dialogs.
        waitFor(() -> !dialogShown());
        return main;
    }

    /**
     * Starts the stand-in server (stubs/server) on a free port and sends the app's https requests
     * for its hosts there, as plain HTTP; no other https host is reachable here. The first call
     * installs the URL handler for the JVM, which reads the port at each request.
     */
    public static StandInServer startServer() throws IOException {
        // Port 0 lets the server take any free port, which server.port() reports.
        StandInServer server = StandInServer.start(0);
        // URL.setURLStreamHandlerFactory may be called only once per JVM and throws on a second
        // call, so the property also records that the handler is installed. Later calls only
        // update the port, which the handler reads at each request through Integer.getInteger.
        if (System.getProperty("standin.port") == null) {
            // Returning null for other protocols leaves their default handlers in use.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Hosts outside StandInServer.HOSTS fail as unknown hosts, so no other https
                    // host is reached.
                    if (!StandInServer.HOSTS.contains(url.getHost())) throw new UnknownHostException(url.getHost());
                    // Path and query are kept from getFile, while the scheme becomes http and the
                    // host the loopback address at the current port.
                    return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(),
                            Integer.getInteger("standin.port"), url.getFile()).openConnection();
                }
            });
        }
        System.setProperty("standin.port", String.valueOf(server.port()));
        return server;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The explicit component names the app package and the class, which tests read back
        // through getComponent.
        intent.setClassName("com.melteno.crosspuzzles", type.getName());
        T activity = setup(type, intent).get();
        // Running the looper handles any work the screen posted while it was created.
        idle();
        return activity;
    }

    /** Creates, starts and resumes the activity, as Robolectric.buildActivity(...).setup() does. */
    public static <T extends Activity> ActivityController<T> setup(Class<T> type, Intent intent) {
        // Every controller is recorded so startMain can end it later and controller() can find it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller;
    }

    /** The controller that started the activity (or the one it was recreated from). */
    public static ActivityController<?> controller(Activity activity) {
        // The match is by identity against the controller's current activity, so a screen the
        // controller recreated is still found.
        for (ActivityController<?> controller : started) if (controller.get() == activity) return controller;
        throw new IllegalStateException(activity + " was not started here");
    }

    /** Starts the activity that the given one asked to start last, as Android would. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so the same request starts only
        // once; null means the screen asked to start nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while worker threads go on; 30 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // 600 rounds of 50 ms make the 30-second limit. On timeout it simply returns without
        // failing, so callers must assert the condition themselves if it matters.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interruption is wrapped in an unchecked exception so that callers need not
                // declare it.
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    public static boolean dialogShown() {
        // Only the most recent dialog is checked; an earlier one still showing behind it is not
        // seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** The open dialog's views, else the activity's. */
    public static View screen(Activity activity) {
        return dialogShown() ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The first visible view under root whose id name or text is idOrText, or null. */
    public static View find(View root, String idOrText) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // The id name is compared exactly and before the text. Text matches ignoring case and
        // surrounding spaces, so a button reading " No " matches "no".
        if (idOrText.equals(idName(root))) return root;
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equalsIgnoreCase(idOrText)) return root;
        // The search is depth-first in child order, so the first match in layout order wins.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idOrText);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the visible view with that id name or text on the screen (dialog first) as a finger would:
     * the view, else the list item or the clickable view that holds it; then runs the looper.
     */
    public static void tap(Activity activity, String idOrText) {
        View view = find(screen(activity), idOrText);
        if (view == null) throw new AssertionError("No visible view with id or text \"" + idOrText + "\"");
        // Climbs from the view found, such as a label inside a clickable layout, to the nearest
        // clickable ancestor. It stops at a list item (a view whose parent is an AdapterView) or
        // at the top of the tree.
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // A list item that is not clickable is tapped through its AdapterView, so the item
        // listener receives its position and id.
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else view.performClick();
        idle();
    }

    public static String idName(View view) {
        // A view without an id gives null. So does an id with no resource entry, for which
        // getResourceEntryName throws.
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
