/*
 * Keeps the playable words of one language's dictionary table in memory, in lists indexed by word
 * length, and hands them out by mask or by length. The constructor loads only rows whose countdown
 * and word_rareness are both 0 and keeps a backup copy. Both getWord methods remove what they
 * return from the working lists, and restore refills those lists from the backup. writeUsedWords
 * ages every countdown by one and sets the used words to COUNTDOWN, which keeps them out of later
 * loads until further calls bring them back to 0.
 */
package com.melteno.gamelib.crossword;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

@SuppressWarnings("WeakerAccess")
public class Dictionary {
    @SuppressWarnings({"WeakerAccess"})
    public static String err = "err";

    /**
     * Working lists for lengths 0 to MAX_WORD_LENGTH-1, indexed by the table's size column; they
     * shrink as words are handed out.
     */
    private Vector<Vector<String>> dictionaryWords;
    SQLiteDatabase db;
    Context context;
    String lang;
    FirebaseCrashlytics crashlytics;
    /**
     * Number of writeUsedWords calls before a used word's countdown returns to 0 and it loads
     * again.
     */
    final int COUNTDOWN = 30;
    final int MAX_WORD_LENGTH = 30;
    /**
     * Backup filled once in the constructor; restore only reads from it.
     */
    private final Vector<Vector<String>> _dictionaryWords = new Vector<>();
    Random random;

    /**
     * Dictionary для кроссворда.
     * @param context для crashlytics
     * @param db - база
     * @param lang - язык
     * @param inOrder - если false, вносим слова в случайное место, а не в очередь
     */
    public Dictionary(Context context, SQLiteDatabase db, String lang, boolean inOrder) {
        this.context = context;
        this.lang = lang;
        this.crashlytics = FirebaseCrashlytics.getInstance();
        dictionaryWords = new Vector<>();

        for (int i = 0; i < MAX_WORD_LENGTH; i++) {
            dictionaryWords.add(new Vector<>());
        }

        this.db = db;
        // Rows arrive in descending letter_rareness, so with inOrder true each list keeps that
        // order and getWord(String) tries higher letter_rareness words first.
        Cursor c = db.rawQuery("select * from dictionary_" + this.lang + "  order by letter_rareness desc", null);
        c.moveToFirst();

        Random r = new Random();
        while (!c.isAfterLast()) {
            int wordRareness = c.getInt(c.getColumnIndex("word_rareness"));
            int countdown = c.getInt(c.getColumnIndex("countdown"));
            int size = c.getInt(c.getColumnIndex("size"));
            String word = c.getString(c.getColumnIndex("word"));
            // The size column must be below MAX_WORD_LENGTH to index a list.
            if (countdown == 0 && wordRareness == 0) {
                if (inOrder) dictionaryWords.get(size).add(word);
                else dictionaryWords.get(size).add(Tools.between(r, 0, dictionaryWords.get(size).size()), word);
            }
            c.moveToNext();
        }
        c.close();

        // Copies each list element by element, so later removals from the working lists leave the
        // backup intact.
        for(int i = 0; i < dictionaryWords.size(); i++){
            Vector<String> vector = new Vector<>();
            for(int j = 0; j < dictionaryWords.elementAt(i).size(); j++){
                vector.add(dictionaryWords.elementAt(i).elementAt(j));
            }
            _dictionaryWords.add(vector);
        }
        random = new Random();
    }
    /**
     * Rebuilds the working lists from the backup, undoing every removal made by getWord.
     */
    public void restore(){
        dictionaryWords.removeAllElements();
        for(int i = 0; i < _dictionaryWords.size(); i++){
            Vector<String> vector = new Vector<>();
            for(int j = 0; j < _dictionaryWords.elementAt(i).size(); j++){
                vector.add(_dictionaryWords.elementAt(i).elementAt(j));
            }
            dictionaryWords.add(vector);
        }
    }
    /**
     * Scans the list for the mask's length and takes the first match; '-' in the mask matches any
     * letter, and every other character must be equal. For mask "C-T" against "CAT", j reaches 3,
     * so "CAT" is removed and returned; if nothing matches, err is returned and nothing is
     * removed.
     */
    public String getWord(String mask) {
        String word;
        int size = mask.length();
        Vector<String> vector = dictionaryWords.get(size);
        for (int i = 0; i < vector.size(); i++) {
            word = vector.elementAt(i);
            int j = 0;
            for (; j < size && (word.charAt(j) == mask.charAt(j) || mask.charAt(j) == '-'); j++);
            if (j == size) {
                dictionaryWords.get(size).removeElementAt(i);
                return word;
            }
        }
        return err;
    }
    /**
     * Removes and returns a random word of exactly size letters. An empty list makes
     * Random.nextInt(0) throw IllegalArgumentException, which is logged with size 0 and rethrown.
     */
    public String getWord(int size) {
        int s = -123;
        Vector<String> vector = dictionaryWords.get(size);
        String word;
        try{
        s = vector.size();
        s = random.nextInt(s);
        }catch (Exception e){
            Mylog.e("size1="+s);
            e.toString();
            throw e;
        }

        word = vector.elementAt(s);
        dictionaryWords.get(size).removeElementAt(s);
        return word;
    }

    /**
     *
     * @param allWords - список всех слов в кроссворде, которые будут обновлены.
     */
    public void writeUsedWords(String []allWords){
        // When this thread does not hold the database lock, every positive countdown is
        // decremented first and then each used word is set to COUNTDOWN, so the new words start at
        // the full 30.
        Mylog.sendCrashlyticsLog(context, crashlytics,
                Mylog.params("allWords=" + Arrays.toString(allWords)));

        if (!db.isDbLockedByCurrentThread()) {
            db.execSQL("update dictionary_" + lang + " set countdown = case when countdown > 0 then ( countdown - 1) else 0 end");

            ContentValues cv = new ContentValues();
            cv.put("countdown", COUNTDOWN);
            for(String word:allWords) {
                db.update("dictionary_" + lang,cv,"word = ?", new String[]{String.valueOf(word)});
            }
        } else {
            // In the locked case no countdown changes; only an exception is recorded.
            crashlytics.recordException(new Throwable("database is locked (silently)"));
        }
    }


    /**
     * Returns true only when a row is found and its first word equals the argument under Java
     * string equality.
     */
    public static boolean hasWord(SQLiteDatabase db, String lang, String word) {
        boolean result = false;
        Cursor c = db.rawQuery("select `word` from `dictionary_" + lang
                + "`  where `word`=?", new String[]{String.valueOf(word)});
        c.moveToFirst();
        if (c.getCount() > 0)
            result = c.getString(0).equals(word);
        c.close();
        return result;
    }


}
