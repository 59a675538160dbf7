/*
 * Shows a policy page that is downloaded from a subclass-supplied URL and rendered as HTML in a
 * scrollable text view with clickable links. onCreate builds the views, starts the download and
 * then sets the content view. A background thread fetches the page, strips its head section and
 * posts the text back to the UI thread through the stored activity context. Any read failure, or a
 * page with no literal head tags, shows the not-loaded message instead.
 */
package com.melteno.gamelib.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melteno.gamelib.R;
import com.melteno.gamelib.utilities.Mylog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public abstract class PolicyActivityT extends BasicActivity
{
    /**
     * Root view that is given to setContentView.
     */
    LinearLayout llMain;
    /**
     * This activity itself; the worker thread casts it back to Activity to reach runOnUiThread.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if the theme provides no support action bar.
        Objects.requireNonNull(getSupportActionBar()).show();
        setTitle(getString(R.string.policy));
        context = this;

        llMain = new LinearLayout(this);
        llMain.setBackgroundColor(getResources().getColor(R.color.spaceBackground));

        // Padding is 2% of screen width, for example 1080/50 = 21 px on each side.
        int padding = getResources().getDisplayMetrics().widthPixels/50;

        ScrollView scrollView = new ScrollView(this);
        LinearLayout llScroll = new LinearLayout(this);
        llScroll.setOrientation(LinearLayout.VERTICAL);

        TextView tvPolicy = new TextView(this);
        tvPolicy.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvPolicy.setTextColor(getResources().getColor(R.color.spaceText));
        tvPolicy.setBackgroundColor(getResources().getColor(R.color.spaceBackground));
        tvPolicy.setLinksClickable(true);
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPolicy.setLinkTextColor(getResources().getColor(R.color.minorText));
        tvPolicy.setPadding(padding, padding, padding, padding);
        llScroll.addView(tvPolicy);

        scrollView.addView(llScroll);
        // Starting the load before setContentView is harmless: the text arrives later through
        // runOnUiThread.
        loadingPolicy(tvPolicy, urlString());
        llMain.addView(scrollView);
        setContentView(llMain);
    }

    abstract protected String urlString();

    private void loadingPolicy(TextView textView, String urlString)
    {
        // Android forbids network I/O on the main thread, so the download runs on its own thread.
        new Thread(new Runnable()
        {
            private InputStream is;

            @Override
            public void run()
            {
                String strBuffer;
                HttpURLConnection conn = null;
                try
                {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // No request body is sent; this stays a plain GET.
                    conn.setDoOutput(false);
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
                    conn.setRequestProperty("Accept", "*/*");
                    conn.connect();
                    // Any status other than 200 reads the error body, so a server error page is
                    // rendered like the policy; a status with no body counts as not loaded.
                    if (conn.getResponseCode() == 200)
                        is = conn.getInputStream();
                    else
                        is = conn.getErrorStream();
                    if (is == null)
                        throw new IOException("No body, status " + conn.getResponseCode());
                    // An 8-character read buffer; UTF-8 is decoded explicitly rather than using
                    // the platform default.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        // readLine strips line endings, so one is put back after each line.
                        sb.append(line).append("\n");
                    }
                    is.close();
                    strBuffer = sb.toString();
                } catch (IOException e)
                {
                    // Any IOException, including a malformed URL, a failed connection or a failed
                    // read, replaces the content with the not-loaded message.
                    e.printStackTrace();
                    Mylog.e(e.getMessage());
                    strBuffer = getResources().getString(R.string.err_not_loaded_no_internet);
                } finally
                {
                    // Runs on both success and failure, so the connection is released either way.
                    if (conn != null)
                        conn.disconnect();
                }

                // Drop the <head> section before rendering the page as HTML
                String strShow;
                // Matching is exact: a tag such as "<head lang=x>" fails the test, and the whole
                // page is replaced by the not-loaded message.
                if (strBuffer.contains("<head>") && strBuffer.contains("</head>"))
                {
                    // Keeps the text before "<head>" and after "</head>" (7 characters), so
                    // "<html><head>t</head><body>P</body>" becomes "<html><body>P</body>".
                    strShow = strBuffer.substring(0, strBuffer.indexOf("<head>"));
                    strShow += strBuffer.substring(strBuffer.indexOf("</head>") + 7);
                } else
                    strShow = getResources().getString(R.string.err_not_loaded_no_internet);
                // Copied into an effectively final variable so the lambda can capture it; only the
                // UI thread may then touch the TextView.
                String finalStrShow = strShow;
                ((Activity) context).runOnUiThread(() -> textView.setText(Html.fromHtml(finalStrShow)));
            }
        }).start();
    }
}
