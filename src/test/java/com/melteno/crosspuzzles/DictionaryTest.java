/*
 * Robolectric tests of the per-language dictionary databases: the first start copies the database,
 * and opening it marks the words from the deleted-words resource with rareness -1, so Dictionary
 * never picks or accepts them.
 */
package com.melteno.crosspuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melteno.gamelib.crossword.Dictionary;
import com.melteno.gamelib.data.dictionary.DBHelper;
import com.melteno.gamelib.settings.GameSettingsT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    @Test
    public void firstStartOfALanguageCopiesItsDictionaryWhoseDeletedWordsAreNeverPicked() throws Exception {
        GameSettingsT.setLanguage(RuntimeEnvironment.getApplication(), "ru");
        MainActivity main = TestApp.startMain();
        // Starting main with "ru" as the language is what creates the copy.
        assertTrue(main.getDatabasePath("dictionary_ru").exists());

        // the first open of the language applies its deleted-words list, even to a word the copy left usable
        String deleted = new BufferedReader(new InputStreamReader(
                main.getResources().openRawResource(com.melteno.gamelib.R.raw.dictionary_deleted_words_rus))).readLine();
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(main.getDatabasePath("dictionary_ru").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Rareness 0 makes the word usable again before DBHelper opens the database.
        copy.execSQL("update dictionary_ru set word_rareness = 0 where word = ?", new Object[]{deleted});
        copy.close();
        SQLiteDatabase db = new DBHelper(main, "ru").getReadableDatabase();
        Dictionary dictionary = new Dictionary(main, db, "ru", false);
        // Every length from 3 to 18 must yield a word of exactly that length, made only of
        // lowercase Cyrillic letters.
        for (int size = 3; size <= 18; size++) {
            String word = dictionary.getWord(size);
            assertEquals(size, word.length());
            assertTrue(word, word.matches("[а-я]+"));
        }

        try (Cursor c = db.rawQuery("select word_rareness from dictionary_ru where word = ?", new String[]{deleted})) {
            assertTrue(c.moveToFirst());
            assertEquals(-1, c.getInt(0));
        }
        assertEquals(Dictionary.err, dictionary.getWord(deleted));
        // A pattern of dashes of the same length, so five letters become "-----", does not return
        // err; only the deleted word itself is refused.
        assertFalse(Dictionary.err.equals(dictionary.getWord(deleted.replaceAll(".", "-"))));
    }

    /**
     * Opens each database directly through DBHelper without starting main, and each one already
     * has words marked -1.
     */
    @Test
    public void aLanguageOpenedBeforeItsFirstStartIsCopiedThen() {
        Context app = RuntimeEnvironment.getApplication();
        for (String lang : new String[]{"ru", "en"}) {
            SQLiteDatabase db = new DBHelper(app, lang).getReadableDatabase();
            // The language is joined into the table name: "en" reads dictionary_en.
            try (Cursor c = db.rawQuery("select count(*) from dictionary_" + lang + " where word_rareness = -1", null)) {
                assertTrue(c.moveToFirst() && c.getInt(0) > 0);
            }
        }
    }
}
