/*
 * Shows a list of words and, when one is tapped, fetches its dictionary entries over HTTP and puts
 * them in place of the list. The tap handler set in the single-argument constructor calls
 * showDefinition, which runs loadingDefinition on a new thread. loadingDefinition requests an XML
 * document and turns each word element into a block built by createDefinitionLayout. The finished
 * layout is wrapped in a Page, added to pages, and swapped into llMain on the UI thread. Words
 * under "see also" are clickable spans that call showDefinition again, so entries chain from one
 * to the next.
 */
package com.melteno.gamelib.elements;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.R;
import com.melteno.gamelib.settings.GameSettingsT;
import com.melteno.gamelib.utilities.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WordsListView extends LargeMessageView {

    /**
     * Collects the TextViews made by createDefinitionLayout across all definitions loaded so far;
     * it is created on first use and handed to each new Page.
     */
    Vector<TextView> textViews;

    public WordsListView(Context context) {
        super(context);

        // Each list item must be a TextView whose text is the word to look up, since the handler
        // reads it back as a String.
        setOnListItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String word = (String) ((TextView) v).getText();
                showDefinition(word);
            }
        });
    }

    public WordsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setListMessage(List<String> message) {
        // The list passes through Tools.sortVectorString before the superclass stores it, so the
        // display order comes from that helper, not from the caller.
        super.setListMessage(Tools.sortVectorString(message));
    }

    private void showDefinition(final String word) {
        // gbBack becomes visible at once, while the list stays on screen until the UI-thread step
        // below replaces it.
        gbBack.setVisibility(VISIBLE);

        // The HTTP request has to run off the UI thread. The view swap is posted back with
        // runOnUiThread, which requires context to be an Activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LinearLayout ll = loadingDefinition(word);
                Page page = new Page(context);
                page.setLinearLayout(ll);
                page.setTextViews(textViews);
                pages.add(page);

                ((Activity) context).runOnUiThread(() -> {
                    llMain.removeAllViews();
                    llMain.addView(ll);
                    llMain.invalidate();
                });
            }
        }).start();
    }

    private LinearLayout loadingDefinition(final String word) {

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        URL url;
        HttpURLConnection urlConn = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // Puts the URL-encoded word into the query and appends the stored language; the word
            // "ice cream" with language "en" gives word=ice+cream&lang=en.
            String first = "https://dictionary.example/get_definition.php?word=%word%&lang=";
            first = first.replace("%word%", URLEncoder.encode(word, "UTF-8")) + GameSettingsT.getLanguage(context);
            url = new URL(first);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setDoOutput(false);
            urlConn.setRequestProperty ( "User-Agent", "Mozilla/5.0 ( compatible ) " );
            urlConn.setRequestProperty ( "Accept", "*/*" );
            urlConn.connect();
            // A non-200 status reads the error stream instead, so the parser runs on whatever body
            // the server sent.
            InputStream in = urlConn.getResponseCode() == 200 ? urlConn.getInputStream() : urlConn.getErrorStream();
            try {
                xpp.setInput(in, null);
                // Only START_TAG events named word produce output, one block each in document
                // order; a reply with no such tags returns ll with no children.
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    String xmlData = xpp.getText();
                    if (xpp.getEventType() == XmlPullParser.START_TAG && (xpp.getName().equals("word"))) {
                        LinearLayout definition = new LinearLayout(context);
                        // In pos each backslash becomes ", " (noun\verb gives "noun, verb"), and
                        // in definition each backslash or $ becomes a line break. A missing
                        // attribute yields null, and the exception this causes is handled by the
                        // catch below.
                        ll.addView(createDefinitionLayout(
                                xpp.getAttributeValue(null, "name"),
                                xpp.getAttributeValue(null, "pos").replace("\\", ", "),
                                xpp.getAttributeValue(null, "definition").replace("\\", "\n").replace("$", "\n"),
                                xpp.getAttributeValue(null, "see_also")));
                    }
                    // Advancing only after the check means the first event, START_DOCUMENT, is
                    // inspected too and skipped.
                    xpp.next();
                }
            } catch (Exception e) {
                // A parse failure keeps the blocks already added and appends the generic error
                // message after them.
                e.printStackTrace();
                TextView message = new TextView(context);
                message.setText(getResources().getString(R.string.unexpected_error));
                FirebaseCrashlytics.getInstance().recordException(new Throwable(e));
                ll.addView(message);
            }
        } catch (XmlPullParserException | MalformedURLException e) {
            e.printStackTrace();
            TextView message = new TextView(context);
            message.setText(getResources().getString(R.string.unexpected_error));
            FirebaseCrashlytics.getInstance().recordException(new Throwable(e));
            ll.addView(message);
        } catch (IOException e) {
            e.printStackTrace();

            TextView message = new TextView(context);
            message.setText(getResources().getString(R.string.err_not_loaded_no_internet));
            FirebaseCrashlytics.getInstance().recordException(new Throwable(e));
            ll.addView(message);
        }
        return ll;
    }

    /**
     * Builds one entry block: the word in bold capitals, the part of speech in italics, the
     * definition text, an optional see-also row, and a spacer. Every TextView except the spacer is
     * also added to textViews, in display order.
     */
    private LinearLayout createDefinitionLayout(String word, String pos, String definitionText, String see_also) {

        LinearLayout definition = new LinearLayout(context);

        if (textViews == null) {
            textViews = new Vector<>();
        }

        //setting up the definition container
        definition.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        definition.setLayoutParams(lp);

        //creating the word text view
        TextView wordView = new TextView(context);
        wordView.setText(word);
        wordView.setTextColor(getResources().getColor(R.color.spaceText));
        wordView.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        wordView.setAllCaps(true);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wordView.setLayoutParams(lp);
        // The text size is MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF in raw pixels, so it does not
        // follow the user's font scale.
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF);

        //creating the part of speech (aka pos) text view
        TextView posView = new TextView(context);
        posView.setText(pos);
        posView.setTextColor(getResources().getColor(R.color.spaceText));
        posView.setTypeface(null, Typeface.ITALIC);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        posView.setLayoutParams(lp);
        posView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF);

        //creating the definition itself
        TextView definitionView = new TextView(context);
        definitionView.setText(definitionText);
        definitionView.setTextColor(getResources().getColor(R.color.spaceText));
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        definitionView.setLayoutParams(lp);
        definitionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF);

        textViews.add(wordView);
        textViews.add(posView);
        textViews.add(definitionView);

        definition.addView(wordView);
        definition.addView(posView);
        definition.addView(definitionView);

        //making the see also line
        if (!see_also.equals("")) {
            //creating the "see also" text view
            TextView see_also_word_view = new TextView(context);
            see_also_word_view.setText(getResources().getString(R.string.see_also_c));
            see_also_word_view.setTextColor(getResources().getColor(R.color.spaceText));
            see_also_word_view.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            see_also_word_view.setLayoutParams(lp);
            see_also_word_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF);

            //creating the "see also" list itself
            TextView see_wordViews = new TextView(context);
            // Splitting and trimming turns "cold, frost" into two links, cold and frost, with ", "
            // only between them. A trailing comma adds no piece, because split drops trailing
            // empty strings.
            List<String> separated = Arrays.asList(see_also.split(","));
            SpannableStringBuilder cs = new SpannableStringBuilder();
            for (int i = 0; i < separated.size(); i++) {
                final String w = separated.get(i).trim();

                SpannableString spannableString = new SpannableString(w);
                // Each span keeps its own trimmed word, so a tap opens that word's entry through
                // the same showDefinition path.
                ClickableSpan myClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        showDefinition(w);
                    }
                };
                spannableString.setSpan(myClickableSpan, 0, w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cs.append(spannableString);
                if (i != separated.size() - 1) {
                    cs.append(", ");
                }
            }
            see_wordViews.setText(cs);
            // Without LinkMovementMethod the ClickableSpans would be drawn but would not react to
            // taps.
            see_wordViews.setMovementMethod(LinkMovementMethod.getInstance());
            see_wordViews.setTextColor(getResources().getColor(R.color.spaceText));
            see_wordViews.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            see_wordViews.setLayoutParams(lp);
            see_wordViews.setTextSize(TypedValue.COMPLEX_UNIT_PX, MAIN_TEXT_SIZE * MAIN_TEXT_SIZE_COEF);

            textViews.add(see_also_word_view);
            textViews.add(see_wordViews);

            definition.addView(see_also_word_view);
            definition.addView(see_wordViews);
        }

        // The empty TextView adds one blank line between consecutive entries.
        TextView separator = new TextView(context);
        separator.setText("");
        definition.addView(separator);

        return definition;
    }
}
