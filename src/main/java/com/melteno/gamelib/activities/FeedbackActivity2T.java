/*
 * Checks the typed name, e-mail and message in that order, and stores name and e-mail through
 * GameStatisticsT for the next visit. It then builds the JSON body from the fields and the
 * subclass's abstract getters, and posts it on a background thread. While the post runs, the send
 * button is swapped for a progress button. The result comes back on the UI thread as a
 * GameMessage, and only a successful post clears the message field.
 */
package com.melteno.gamelib.activities;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melteno.gamelib.R;
import com.melteno.gamelib.elements.GameMessage;
import com.melteno.gamelib.settings.GameStatisticsT;
import com.melteno.gamelib.utilities.Tools;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Feedback form: name, e-mail and message, posted as JSON to the feedback server together with the
 * data the subclass supplies about the game.
 */
public abstract class FeedbackActivity2T extends BasicActivity {
    public static final String FEEDBACK_URL = "https://games.example/mobile_games/feedback.php";

    protected EditText etFeedbackName, etFeedbackEmail, etFeedbackMessage;
    protected Button bFeedbackPost, bFeedbackProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback2);
        setTitle(getString(R.string.feedback));

        etFeedbackName = findViewById(R.id.etFeedbackName);
        etFeedbackEmail = findViewById(R.id.etFeedbackEmail);
        etFeedbackMessage = findViewById(R.id.etFeedbackMessage);
        bFeedbackPost = findViewById(R.id.bFeedbackPost);
        bFeedbackProgress = findViewById(R.id.bFeedbackProgress);

        // Prefills the values stored by the last submit that passed validation.
        etFeedbackName.setText(GameStatisticsT.getFeedbackName(this));
        etFeedbackEmail.setText(GameStatisticsT.getFeedbackEmail(this));
        bFeedbackPost.setOnClickListener(v -> sendFeedback());
    }

    protected abstract StringBuilder getDataBaseString();

    public abstract String getStatisticsData();

    public abstract String getCrosswordId();

    public abstract String getGame();

    public static String getFeedbackUrl() {
        return FEEDBACK_URL;
    }

    /**
     * Posts the JSON body and returns the server's answer; an answer other than 2xx is an IOException.
     */
    public static String post(String url, String json) throws IOException {
        // openConnection does not connect yet; the request starts with the first getOutputStream.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // setDoOutput is needed for a request body and must come before getOutputStream.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Integer division by 100 gives the status class: 200 and 204 pass, while 302 (class
            // 3) and 500 (class 5) throw.
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            try (InputStream is = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // The body is gathered in 4 KB reads until read reports the end of the stream with
                // -1.
                for (int n; (n = is.read(buffer)) > 0; ) answer.write(buffer, 0, n);
                return answer.toString("UTF-8");
            }
        } finally {
            // Runs after success and after every exception, releasing the connection either way.
            connection.disconnect();
        }
    }

    private void sendFeedback() {
        String name = etFeedbackName.getText().toString().trim();
        String email = etFeedbackEmail.getText().toString().trim();
        String message = etFeedbackMessage.getText().toString().trim();
        // Only the first failing check is reported. Because of the trimming, a field holding only
        // spaces counts as empty.
        if (name.isEmpty()) {
            showMessage(getString(R.string.please_enter_your_name));
        } else if (email.isEmpty()) {
            showMessage(getString(R.string.please_enter_your_email));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showMessage(getString(R.string.you_entered_incorrect_email));
        } else if (message.isEmpty()) {
            showMessage(getString(R.string.please_enter_your_message));
        } else {
            // Name and e-mail are stored before sending, so they are remembered even when the post
            // fails.
            GameStatisticsT.setFeedbackName(this, name);
            GameStatisticsT.setFeedbackEmail(this, email);
            // Built on the UI thread, so the abstract getters the body calls run there rather than
            // on the worker thread.
            String json = jsonMessage(name, message);
            setPosting(true);
            // The network call runs off the UI thread, where Android forbids it. The result comes
            // back through runOnUiThread, because only that thread may touch the views.
            new Thread(() -> {
                boolean sent;
                try {
                    post(getFeedbackUrl(), json);
                    sent = true;
                } catch (IOException e) {
                    sent = false;
                }
                // The lambda needs an effectively final copy, because sent is assigned in two
                // branches.
                boolean finalSent = sent;
                runOnUiThread(() -> {
                    setPosting(false);
                    if (finalSent) {
                        // Only the message is cleared; name and e-mail stay for another message.
                        etFeedbackMessage.setText("");
                        showMessage(getString(R.string.message_was_sent_successfully) + ". "
                                + getString(R.string.thank_for_feedback));
                    } else {
                        showMessage(getString(R.string.error_while_sending_message));
                    }
                });
            }).start();
        }
    }

    /**
     * The shape of _GameActivity.bowlingJsonMessage. state comes already escaped for a JSON string,
     * as getStatisticsData writes it; the typed text is escaped here.
     */
    private String jsonMessage(String name, String message) {
        // The stored user security value goes through Tools.encodeSecurity with these two fixed
        // arguments before it enters the body.
        String userSec = Tools.encodeSecurity(GameStatisticsT.getUserSecurity(this),
                "!zd%ICo+RX?OY#FVyxeM{GmKW)L(&sqJZ8w5PD}01bp3]4BAuHt2na6r[vUhj=7cEiSQglNkT9f",
                116901);
        // Keys are written by hand in this fixed order. Only name, message, database and crossword
        // pass through JSONObject.quote, which adds the quotes and the escapes, while game, userId
        // and userSec are placed between quotes as they are.
        return "{" +
                "\"version\":\"1\"," +
                "\"game\":\"" + getGame() + "\"," +
                "\"userId\":\"" + GameStatisticsT.getUserId(this) + "\"," +
                "\"userSec\":\"" + userSec + "\"," +
                "\"name\":" + JSONObject.quote(name) + "," +
                "\"message\":" + JSONObject.quote(message) + "," +
                "\"state\":\"" + getStatisticsData() + "\"," +
                "\"database\":" + JSONObject.quote(getDataBaseString().toString()) + "," +
                "\"crossword\":" + JSONObject.quote(getCrosswordId()) + "," +
                "\"deleted\":\"1\"" +
                "}";
    }

    private void setPosting(boolean posting) {
        // The progress button takes the send button's place while a post runs, so the send button
        // cannot be pressed again until it finishes.
        bFeedbackPost.setVisibility(posting ? View.GONE : View.VISIBLE);
        bFeedbackProgress.setVisibility(posting ? View.VISIBLE : View.GONE);
    }

    private void showMessage(String text) {
        // Every call builds a new dialog with the feedback title and a close button.
        GameMessage gameMessage = new GameMessage(this, getString(R.string.feedback), text);
        gameMessage.addButtonClose();
        gameMessage.show();
    }
}
