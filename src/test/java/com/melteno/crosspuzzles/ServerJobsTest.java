package com.melteno.crosspuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melteno.crosspuzzles.wordsearch.modes.Mode_Wordsearch_s10X10_Activity;
import com.melteno.gamelib.R;
import com.melteno.gamelib.elements.GameButton;
import com.melteno.gamelib.elements.WordsListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The privacy policy, word definitions and feedback, against the stand-in server, and without it. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Started before and stopped after every test; tests also stop it early to cut the connection.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void policyPageShowsOrNotLoaded() throws Exception {
        MainActivity main = TestApp.startMain();
        TestApp.tap(main, main.getString(R.string.policy));
        Activity policy = TestApp.startNext(main);
        TestApp.waitFor(() -> texts(policy.getWindow().getDecorView()).contains("A placeholder page from the stand-in server"));
        assertTrue(texts(policy.getWindow().getDecorView()).contains("A placeholder page from the stand-in server"));

        // With the server down, a new policy screen shows the no-internet message.
        server.stop();
        Activity again = TestApp.start(PolicyActivity.class, new Intent());
        String notLoaded = again.getString(R.string.err_not_loaded_no_internet);
        TestApp.waitFor(() -> texts(again.getWindow().getDecorView()).contains(notLoaded));
        assertTrue(texts(again.getWindow().getDecorView()).contains(notLoaded));

        // a server that moved the page elsewhere answers a redirect with no body
        HttpServer moved = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        moved.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Location", "https://games.example/policy.html");
            // A 301 with length -1 sends the Location header and no body.
            exchange.sendResponseHeaders(301, -1);
            exchange.close();
        });
        moved.start();
        // Sets standin.port to this server's port, so the policy screen started next is expected
        // to request from it.
        System.setProperty("standin.port", String.valueOf(moved.getAddress().getPort()));
        Activity redirected = TestApp.start(PolicyActivity.class, new Intent());
        TestApp.waitFor(() -> texts(redirected.getWindow().getDecorView()).contains(notLoaded));
        moved.stop(0);
        // A redirect with no body is shown as not loaded.
        assertTrue(texts(redirected.getWindow().getDecorView()).contains(notLoaded));
    }

    @Test
    public void wordDefinitionsWithSeeAlsoNoneOrNotLoaded() throws Exception {
        TestApp.startMain();
        Activity game = TestApp.start(Mode_Wordsearch_s10X10_Activity.class, new Intent());
        game.findViewById(R.id.gbShowWords).performClick(); // what the ending bar's Show words does
        TestApp.idle();
        View dialog = TestApp.screen(game);
        // The first visible word list in the dialog.
        WordsListView words = views(dialog, WordsListView.class).get(0);
        // The game's words are random: the list is refilled with known ones, as playAgain refills it.
        words.clear();
        words.setListMessage(Arrays.asList("frame", "qwxz"));

        TestApp.tap(game, "qwxz");
        // Tapping a word hides the list once the lookup ends.
        TestApp.waitFor(() -> !texts(dialog).contains("qwxz"));
        assertEquals(game.getString(R.string.words), texts(dialog).trim()); // no definition, no error
        // The third visible game button in the dialog is taken as Back, so its index depends on
        // the dialog's button order.
        GameButton back = views(dialog, GameButton.class).get(2);
        back.performClick();

        // WordNet's (wordnet-base) synsets of the word: a gloss each, the synset's other words as see-also.
        TestApp.tap(game, "frame");
        TestApp.waitFor(() -> texts(dialog).contains("a framework that supports"));
        String shown = texts(dialog), also = game.getString(R.string.see_also_c);
        // Each view's text ends in a newline, so a match can cross views: word, part of speech,
        // gloss, then see-also.
        assertTrue(shown.contains("frame\nnoun\na framework that supports and protects a picture or a mirror; \"the frame enhances"));
        assertTrue(shown.contains("than the miror it held\"\n" + also + "\nframing\n"));
        assertTrue(shown.contains("frame\nverb\nenclose in or as if in a frame; \"frame a picture\"\n" + also + "\nframe in, border\n"));

        // Following a see-also link replaces the frame definitions with those of border.
        seeAlso(dialog, "border");
        TestApp.waitFor(() -> texts(dialog).contains("a line that indicates a boundary"));
        assertFalse(texts(dialog).contains("a framework that supports"));

        server.stop();
        // Back returns to the frame definitions, whose framing link is still there while the
        // server is down.
        back.performClick();
        seeAlso(dialog, "framing");
        String notLoaded = game.getString(R.string.err_not_loaded_no_internet);
        TestApp.waitFor(() -> texts(dialog).contains(notLoaded));
        assertTrue(texts(dialog).contains(notLoaded));
    }

    @Test
    public void feedbackRefusedOrPostedOrNotSent() throws Exception {
        MainActivity main = TestApp.startMain();
        TestApp.tap(main, main.getString(R.string.feedback));
        Activity feedback = TestApp.startNext(main);
        ((TextView) feedback.findViewById(R.id.etFeedbackName)).setText("Ann");
        ((TextView) feedback.findViewById(R.id.etFeedbackEmail)).setText("ann@example");
        ((TextView) feedback.findViewById(R.id.etFeedbackMessage)).setText("Hello");
        // "ann@example" is refused as an email before anything is sent.
        assertEquals(feedback.getString(R.string.you_entered_incorrect_email), post(feedback));

        ((TextView) feedback.findViewById(R.id.etFeedbackEmail)).setText("ann@example.com");
        ((TextView) feedback.findViewById(R.id.etFeedbackMessage)).setText(" ");
        // A message of only a space is refused as empty.
        assertEquals(feedback.getString(R.string.please_enter_your_message), post(feedback));
        // Neither refusal reached the server.
        assertTrue(server.feedback().isEmpty());

        ((TextView) feedback.findViewById(R.id.etFeedbackMessage)).setText("Hello");
        assertEquals(feedback.getString(R.string.message_was_sent_successfully) + ". "
                + feedback.getString(R.string.thank_for_feedback), post(feedback));
        // The posted body is JSON carrying name, message and the game name.
        JSONObject sent = new JSONObject(server.feedback().get(0));
        assertEquals("Ann", sent.getString("name"));
        assertEquals("Hello", sent.getString("message"));
        assertEquals("crosspuzzles", sent.getString("game"));

        server.stop();
        ((TextView) feedback.findViewById(R.id.etFeedbackMessage)).setText("Hello again");
        // With the server stopped, sending ends in the send error.
        assertEquals(feedback.getString(R.string.error_while_sending_message), post(feedback));
    }

    /** Taps Send and returns the text of the message it shows, then closes that message. */
    private static String post(Activity feedback) {
        TestApp.tap(feedback, "bFeedbackPost");
        TestApp.waitFor(TestApp::dialogShown);
        List<TextView> texts = views(TestApp.screen(feedback), TextView.class);
        // Cancels the newest dialog, which is the message just shown.
        ShadowDialog.getLatestDialog().cancel();
        TestApp.idle();
        return texts.get(1).getText().toString(); // after the title
    }

    /** Clicks the see-also link to that word, as LinkMovementMethod does on a tap. */
    private static void seeAlso(View dialog, String word) {
        // Visits visible text views in tree order. It clicks the first clickable span whose text
        // is exactly the word, and fails if none matches.
        for (TextView view : views(dialog, TextView.class)) {
            if (!(view.getText() instanceof Spanned)) continue;
            Spanned text = (Spanned) view.getText();
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(word)) {
                    span.onClick(view);
                    TestApp.idle();
                    return;
                }
            }
        }
        throw new AssertionError("No see-also link " + word);
    }

    /** The texts of the visible text views under root, a line each. */
    private static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        // Only visible views are included, since views skips hidden subtrees.
        for (TextView view : views(root, TextView.class)) texts.append(view.getText()).append('\n');
        return texts.toString();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree: its children are never visited.
        if (root.getVisibility() != View.VISIBLE) return found;
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
