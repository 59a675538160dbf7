/*
 * Manages per-language SQLite word dictionaries on Android. The language constructor copies a
 * prebuilt database asset into the app's database directory when the file is missing. It then
 * marks the words listed in a raw resource as deleted (word_rareness -1), once per deleted-words
 * version, and records the applied version in the default shared preferences. addLanguage starts a
 * background thread that loads the letter index and copies the asset, reporting start and stop
 * through an optional listener. LetterIndex reads letter weights from a raw resource,
 * getLetterRareness sums those weights over a word, and DictionaryResources picks the resource ids
 * for each language code.
 */
package com.melteno.gamelib.data.dictionary;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.preference.PreferenceManager;

import com.melteno.gamelib.R;
import com.melteno.gamelib.utilities.Mylog;
import com.melteno.gamelib.utilities.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

public class DBHelper extends SQLiteOpenHelper{

	/**
	 * Raising this value makes the constructor re-apply the "ru" deleted-words list on existing
	 * installs, because the stored preference is then lower.
	 */
	public static final int DELETED_WORDS_VERSION_RUS = 2;
	public static final int DATABASE_VERSION = 1;
	private Tools.OnActionWithStopListener onActionListener;
	protected String lang;
	protected final Context context;
	protected SQLiteDatabase db;
	/**
	 * Static, so the latest addLanguage call sets it for every instance.
	 */
	public static String PACKAGE_NAME = "";

	/**
	 * Opens a database named "dictionary" without copying an asset or running the deleted-words
	 * pass.
	 */
	public DBHelper(Context context) {
		super(context, "dictionary", null, DATABASE_VERSION);
		this.context = context;
		letterIndex = new LetterIndex();
	}

	public DBHelper(Context context, String lang){
		super(context, "dictionary_" + lang, null, DATABASE_VERSION);
		this.context = context;
		letterIndex = new LetterIndex();
		// The language's dictionary is copied before the first open, which would otherwise create
		// an empty database in its place.
		if (!checkDataBase(lang)) createDatabase(lang);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Example: on the first run nothing is stored, so for "ru" 0 < 2, the words get marked and
		// 2 is stored; on the next run 2 < 2 is false and the pass is skipped. Other languages
		// compare 0 < 0 and never run it.
		int storedVersion = prefs.getInt("deleted_words_version_" + lang, 0);
		int currentVersion = deleteWordsVersion(lang);
		if (storedVersion < currentVersion) {
			deleteWords(getReadableDatabase(), lang);
			prefs.edit().putInt("deleted_words_version_" + lang, deleteWordsVersion(lang)).apply();
		}
	}

	/**
	 * Only "ru" has a deleted-words version; every other code returns 0.
	 */
	private int deleteWordsVersion(String lang){
		if(lang.equals("ru")) return DELETED_WORDS_VERSION_RUS;
		else return 0;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only keeps the handle; no tables are created here because the schema comes from the
		// copied asset.
		this.db = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (this.db == null) {
			this.db = db;
		}
	}

	/**
	 * Sets word_rareness to -1 for each line of the language's deleted-words resource; a line with
	 * no matching word changes nothing. A read error ends the loop and keeps the updates made so
	 * far.
	 */
	protected void deleteWords(SQLiteDatabase db, String lang){
		InputStream inputStream = context.getResources().openRawResource(getRawId(lang).dictionary_deleted_words);
		try {
			BufferedReader rdr = new BufferedReader(new InputStreamReader(inputStream));
			String word;
			while ((word = rdr.readLine()) != null) {
				ContentValues cv = new ContentValues();
				cv.put("word_rareness", -1);
				db.update("dictionary_" + lang, cv, "word = ?", new String[] { word });
			}
			rdr.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public void setOnAddingNewLanguageAction(Tools.OnActionWithStopListener listener) {
		onActionListener = listener;
	}
	/**
	 * Fires onAction on the caller's thread and onStopAction on the worker thread after the copy,
	 * so a listener that touches UI must switch threads itself.
	 */
	protected void addNewLanguageToDictionary(final String lang){
		if (onActionListener != null) {
			onActionListener.onAction();
		}
		this.lang = lang;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A fresh LetterIndex is needed because load does nothing once an instance's flag
				// is set.
				letterIndex = new LetterIndex();
				letterIndex.load(lang);

                Mylog.i("qwertydict", "start coping dictionary " + lang);
                createDatabase(lang);
                Mylog.i("qwertydict", "end coping dictionary " + lang);

				if (onActionListener != null) {
					onActionListener.onStopAction();
				}
			}
		}).start();
	}

	public void createDatabase(String lang){
		copyDataBase(lang);
	}

	/**
	 * Only checks that the file exists, not that the copy finished.
	 */
	private boolean checkDataBase(String lang){
		File dbFile = context.getDatabasePath("dictionary_" + lang);
		return dbFile.exists();
	}

	/**
	 * Streams assets/dictionary_<lang>.db over the database file in 2024-byte chunks. If a read
	 * fails, the partial file is deleted, yet the flush and close below still run.
	 */
	private void  copyDataBase(String lang){
		InputStream myInput = null;
		try {
			myInput = context.getAssets().open("dictionary_" + lang + ".db");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Path of the database file the asset is copied to
		File dbFile = context.getDatabasePath("dictionary_" + lang);

		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(dbFile);

			byte[] buffer = new byte[2024];
			int length;
			try {
				// read returns -1 at end of stream, which ends the loop just as 0 would.
				while ((length = myInput.read(buffer))>0) {
					myOutput.write(buffer, 0, length);
				}
			} catch (IOException e) {
				e.printStackTrace();
				dbFile.delete();
			}

			myOutput.flush();
			myOutput.close();
			myInput.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static DictionaryResources getRawId(String lang) {
		return new DictionaryResources(lang);
	}

	/**
	 * Copying starts only when the language's database file is absent, and it then runs
	 * asynchronously.
	 */
	public void addLanguage(SQLiteDatabase db, String package_name, String lang){
        PACKAGE_NAME = package_name;
		if(!checkDataBase(lang)){
			addNewLanguageToDictionary(lang);
		}
	}

	/**
	 * Takes the last two characters of each table name in sqlite_master; for example,
	 * "dictionary_en" gives "en".
	 */
	private ArrayList<String> getLanguages(SQLiteDatabase db) {
		ArrayList<String> tables = new ArrayList<>();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				int index = c.getColumnIndex("name");
				if(index >= 0) {
					tables.add(c.getString(index));
				}
				c.moveToNext();
			}
		}
		c.close();

		ArrayList<String> langs = new ArrayList<>();
		for(int i = 0; i < tables.size(); i++){
			langs.add(tables.get(i).substring(tables.get(i).length() - 2));
		}

		return langs;
	}

	/**
	 * Builds the table from raw word lists instead of copying an asset: simple words get
	 * word_rareness 0 and deleted words get -1. Because word is the primary key, a duplicate makes
	 * db.insert return -1, and that row is skipped.
	 */
	protected void _addNewLanguageToDictionary(SQLiteDatabase db, String lang){
		letterIndex = new LetterIndex();
		letterIndex.load(lang);

		db.execSQL("create table dictionary_" + lang + " " +
				"(word text primary key, size integer not null, " +
				"letter_rareness integer not null, " +
				"word_rareness integer not null, " +
				"countdown integer not null )");


		InputStream inputStream = context.getResources().openRawResource(getRawId(lang).dictionary_simple_words);
		try {
			BufferedReader rdr = new BufferedReader(new InputStreamReader(inputStream));
			String word;
			while ((word = rdr.readLine()) != null) {
				ContentValues cv = new ContentValues();
				cv.put("word", word);
				cv.put("size", word.length());
				cv.put("letter_rareness", getLetterRareness(word));
				cv.put("word_rareness", 0);
				cv.put("countdown", 0);
				db.insert("dictionary_" + lang, null, cv);
			}
			rdr.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		inputStream = context.getResources().openRawResource(getRawId(lang).dictionary_deleted_words);
		try {
			BufferedReader rdr = new BufferedReader(new InputStreamReader(inputStream));
			String word;
			while ((word = rdr.readLine()) != null) {
				ContentValues cv = new ContentValues();
				cv.put("word", word);
				cv.put("size", word.length());
				cv.put("letter_rareness", getLetterRareness(word));
				cv.put("word_rareness", -1);	// it`s deleted word
				cv.put("countdown", 0);
				db.insert("dictionary_" + lang, null, cv);
			}
			rdr.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	LetterIndex letterIndex;
	/**
	 * Example: if the index maps 'b' to 3 and 'a' to 1, "Bab" lowercases to "bab" and scores 3+1+3
	 * = 7. The index must be loaded first; a letter missing from it makes indexOf return -1, and
	 * get then throws.
	 */
	protected int getLetterRareness(String word){
		int letterRareness = 0;
		for(int i = 0; i < word.length(); i++){
			letterRareness += letterIndex.getLetterIndex(word.toLowerCase().charAt(i));
		}
		return letterRareness;
	}

	class LetterIndex {
		/**
		 * Parallel vectors: letters.get(i) carries weight indexes.get(i).
		 */
		private final Vector<Character> letters;
		private final Vector<Integer> indexes;
		private boolean FLAG_IS_LOADED = false;

		LetterIndex() {
			letters = new Vector<>();
			indexes = new Vector<>();
		}

		/**
		 * Each line is read as "letter;number", and only the first character of the letter field
		 * is used. Loading happens once per instance; later calls only log.
		 */
		void load(String lang) {
			if (!FLAG_IS_LOADED) {
				InputStream inputStream = context.getResources().openRawResource(getRawId(lang).letter_index);
				try {
					BufferedReader rdr = new BufferedReader(new InputStreamReader(inputStream));
					String s;
					while ((s = rdr.readLine()) != null) {
						String[] temp = s.split(";");
						letters.add(temp[0].charAt(0));
						indexes.add(Integer.valueOf(temp[1]));
					}
					rdr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				FLAG_IS_LOADED = true;
			}
			Mylog.i("letter indexes are loaded");
		}

		int getLetterIndex(char letter) {
			// A linear search; if a letter appears twice, the first entry wins.
			return indexes.get(letters.indexOf(letter));
		}

	}

	/**
	 * Maps a language code to raw resource ids. Codes other than the four listed leave the ids at
	 * 0, so opening those resources throws.
	 */
	static class DictionaryResources {
		int dictionary_sql;
		int dictionary_simple_words;
		int dictionary_deleted_words;
		int letter_index;
		public static int dictionary;

		public DictionaryResources(String lang) {
			switch(lang){
				case "ru":
					dictionary_deleted_words = R.raw.dictionary_deleted_words_rus;
					letter_index = R.raw.letter_index_rus;
					break;
				case "en":
					dictionary_deleted_words = R.raw.dictionary_deleted_words_eng;
					letter_index = R.raw.letter_index_eng;
					break;
				case "es":
					dictionary_deleted_words = R.raw.dictionary_deleted_words_esp;
					letter_index = R.raw.letter_index_esp;
					break;
				case "pt":
					dictionary_deleted_words = R.raw.dictionary_deleted_words_por;
					letter_index = R.raw.letter_index_por;
					break;
			}
		}
	}
}
