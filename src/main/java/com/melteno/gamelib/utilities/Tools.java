/*
 * Collects static helpers used across the game library. They cover dp/px conversion and resource
 * lookups; in-place random shuffling of arrays, vectors and string letters; searches and joins
 * over arrays and vectors; conversion between a flat index and a row and column in a grid of given
 * width; bounded random numbers; sorting; a fixed colour palette; SQLite table checks; view
 * snapshots and text fitting; zip extraction into a directory; recursive clearing of nested
 * LinearLayouts; and a hash-to-alphabet string encoder. No static state is kept. Only Decompress
 * holds fields, which carry the archive path and target directory from its constructor to unzip.
 */
package com.melteno.gamelib.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melteno.gamelib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Tools {
    /**
     * Callback with separate start and stop hooks for actions that can be cancelled.
     */
    public static abstract class OnActionWithStopListener {
        public abstract void onAction();
        public abstract void onStopAction();
    }

    public static abstract class OnActionListener {
        public abstract void onAction();
    }

    public static int pxFromDp(int dp, Context context) {
        // The result is cut toward zero, not rounded. For example, 10 dp at density 2.625 gives
        // 26.25 and then 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpFromPx(int px, Context context) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    public static float getFloatDimension(Context context, int dimenId) {
        TypedValue outValue = new TypedValue();
        // The true argument makes the lookup follow resource references until a concrete value is
        // reached. getFloat then reads that value's data as a float.
        context.getResources().getValue(dimenId, outValue, true);
        return outValue.getFloat();
    }

    /**
     * Shuffles the given array in place and returns the same array. Each position is swapped with
     * a random index anywhere in the array. An empty array skips the loop, so nextInt is never
     * called with zero.
     */
    public static int[] intermixIntArray(int[] someArray) {
        int temp, randIndex;
        Random random = new Random();
        for (int i = 0; i < someArray.length; i++) {
            randIndex = random.nextInt(someArray.length);
            temp = someArray[i];
            someArray[i] = someArray[randIndex];
            someArray[randIndex] = temp;
        }
        return someArray;
    }
    /**
     * Same in-place swap shuffle for String elements.
     */
    public static String[] intermixStringArray(String[] someArray) {
        String temp;
        int randIndex;
        Random random = new Random();
        for (int i = 0; i < someArray.length; i++) {
            randIndex = random.nextInt(someArray.length);
            temp = someArray[i];
            someArray[i] = someArray[randIndex];
            someArray[randIndex] = temp;
        }
        return someArray;
    }

    /**
     * Same in-place swap shuffle applied through Vector.set, so the caller's vector is changed.
     */
    public static Vector<String> intermixStringVector(Vector<String> someVector) {
        String temp;
        int randIndex;
        Random random = new Random();
        for (int i = 0; i < someVector.size(); i++) {
            randIndex = random.nextInt(someVector.size());
            temp = someVector.elementAt(i);
            someVector.set(i,someVector.elementAt(randIndex));
            someVector.set(randIndex,temp);
        }
        return someVector;
    }

    /**
     * Shuffles characters by the same swap scheme on a fresh copy and repeats the whole shuffle
     * until the result differs from the input. The input therefore needs at least two different
     * characters for the loop to end.
     */
    public static String intermixStringLetters(String initStr) {
        int randIndex;
        StringBuilder resStrBuilder;
        Random random = new Random();
        do {
            resStrBuilder = new StringBuilder(initStr);
            for (int i = 0; i < initStr.length(); i++) {
                randIndex = random.nextInt(resStrBuilder.length());
                String temp = resStrBuilder.substring(i, i + 1);
                resStrBuilder.replace(i, i + 1, resStrBuilder.substring(randIndex, randIndex + 1));
                resStrBuilder.replace(randIndex, randIndex + 1, temp);
            }
        } while (resStrBuilder.toString().equals(initStr));
        return resStrBuilder.toString();
    }

    /**
     * Compares element by element with Arrays.equals. Vector.contains would compare arrays by
     * reference and miss an equal coordinate pair held in a different array.
     */
    public static boolean vectorContains(Vector<Integer[]> vector, Integer[] coords){
        for (int i = 0; i<vector.size(); i++) {
            if (Arrays.equals(vector.get(i), coords))
                return true;
        }
        return false;
    }

    /**
     * Returns the position of the first element equal by content to coords, or -1 when none
     * matches.
     */
    public static int vectorIndexOf(Vector<Integer[]> vector, Integer[] coords){
        for (int i = 0; i<vector.size(); i++) {
            if (Arrays.equals(vector.get(i), coords))
                return i;
        }
        return -1;
    }

    /**
     * Calls equals on each element, so the array must not hold null entries before a match is
     * found. It returns -1 when the query is absent.
     */
    public static int arrayIndexOf(String[] array,String query){
        for (int i = 0; i<array.length; i++) {
            if (array[i].equals(query))
                return i;
        }
        return -1;
    }

    public static String stringVectorToString(Vector<String> vector,String splitSign) {
        StringBuilder result = new StringBuilder();
        for (int i=0; i<vector.size(); i++){
            result.append(vector.get(i));
            result.append(splitSign);
        }
        // A separator is appended after every element and the last one is cut here. For example,
        // ["a","b"] with "," gives "a,b," and then "a,b". An empty vector yields "".
        if (result.length()>0)
            return result.substring(0,(result.length() - splitSign.length()));
        else
            return "";
    }
    public static String integerVectorToString(Vector<Integer> vector,String splitSign) {
        StringBuilder result = new StringBuilder();
        for (int i=0; i<vector.size(); i++){
            result.append(vector.get(i));
            result.append(splitSign);
        }
        if (result.length()>0)
            return result.substring(0,(result.length() - splitSign.length()));
        else
            return "";
    }

    public static String arrayToString(String[] array,String splitSing){
        return stringVectorToString(new Vector<>(Arrays.asList(array)),splitSing);
    }
    public static String arrayToString(Integer[] array,String splitSing){
        return integerVectorToString(new Vector<>(Arrays.asList(array)),splitSing);
    }

    public static Vector<String> differenceVector(Vector<String> from,Vector<String> what){
        // Works on a copy, so from is left unchanged. removeAll drops every occurrence of any
        // value found in what, including duplicates.
        Vector resVector = new Vector<>(from);
        resVector.removeAll(what);
        return resVector;
    }

    public static int[] getRowAndColumnByIdx(int idx, int size) {
        // Row-major layout: for width 4, index 6 gives row 1 and column 2.
        return new int[]{idx/size , idx%size};
    }

    public static int getRowByIdx(int idx, int size) {
        return idx/size;
    }

    public static int getColumnByIdx(int idx, int size) {
        return idx%size;
    }

    public static int getIdxByRowAndColumn(int[] rowAndColumn, int size) {
        // Inverse of getRowAndColumnByIdx: row 1, column 2 in width 4 gives 1*4+2 = 6. Bounds are
        // not checked.
        return rowAndColumn[0]*size + rowAndColumn[1];
    }

    public static int getIdxByRowAndColumn(int row, int column, int size) {
        return getIdxByRowAndColumn(new int[]{row,column},size);
    }

    public static boolean isNeighbour(int idx1 ,int idx2, int size){
        int differenceIdx = idx1 - idx2;
        // Two cells are neighbours when they are one row apart in the same column (difference
        // equals size), or one column apart in the same row. The column-0 test on the larger index
        // rejects pairs that wrap across rows: in width 4, indexes 3 and 4 differ by 1 but 4 is at
        // column 0, so they are not neighbours.
        return (((Math.abs(differenceIdx) == size)) || ((Math.abs(differenceIdx) == 1) && (!(getColumnByIdx(Math.max(idx1,idx2),size) == 0))));
    }

    /**
     * Both ends are inclusive and the bounds may be given in either order. For example, between(r,
     * 5, 2) becomes min 2 and max 5, so nextInt(4) + 2 gives 2 to 5.
     */
    public static int between(Random random, int min, int max) {
        int temp =  Math.max(min, max);
        min = Math.min(min, max);
        max = temp;
        return random.nextInt(max + 1 - min) + min;
    }

    public static int betweenFast(Random random, int min, int max) {
        // Upper bound is exclusive and the bounds are not swapped. max must be greater than min,
        // because nextInt throws IllegalArgumentException for a bound of zero or less.
        return random.nextInt(max - min) + min;
    }

    public static Vector<String> sortVectorString(Vector<String> vector){
        String strings[] = vector.toArray(new String[0]);
        // Natural String order, comparing UTF-16 code units.
        Arrays.sort(strings, String::compareTo);
        return new Vector<>(Arrays.asList(strings));
    }

    /**
     * Logs the incoming list to Crashlytics, then sorts with a collator. The returned list from
     * Arrays.asList is backed by the array and has a fixed size, so adding or removing elements
     * throws.
     */
    public static List<String> sortVectorString(List<String> vector){
        Mylog.sendCrashlyticsLog(FirebaseCrashlytics.getInstance(),Mylog.params("list="+vector));
        String strings[] = vector.toArray(new String[0]);
        try {
            // The rule places "ё" directly after "е" in the sort order.
            RuleBasedCollator ruRuleCollator = new RuleBasedCollator(
                    "& е < ё");
            Arrays.sort(strings, ruRuleCollator);
            return Arrays.asList(strings);
        } catch (ParseException e) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable(e));
            return vector;
        }
    }

    public static String getColor(int colorIdx,boolean isInverse){
        long[] colorsIntArr = {
                16742314, 16755319, 15662933, 7864234, 7842559, 11171839, 16732274, 16740944,
                10485589, 5308274, 5272319, 7491839, 13399978, 13412983, 15649877, 7851178, 7842508, 11171788,
                13389938, 13398608, 10472533, 5295218, 5272268, 7491788, 15636906, 15641241, 15658581,
                10088106, 10070766, 11180526, 15622258, 15626848, 10481237, 6352498, 6320878, 7495918,
                15636906, 15641241, 15658581, 10088106, 10070766, 11180526, 12279922, 12284512, 10468181,
                6339442, 6320827, 7495867, 16746683, 16759688, 15662950, 8978363, 8961023, 12290303, 16732274,
                16740944, 10485606, 5308274, 5272319, 7491839, 13404347, 13417352, 15649894, 8965307, 8960972,
                12290252, 13389938, 13398608, 10472550, 5295218, 5272268, 7491788, 15636923, 15645593,
                15658598, 10088123, 10075118, 12294638, 15622258, 15626848, 10481254, 6352498, 6320878,
                7495918, 15636923, 15645593, 15658598, 10088123, 10075118, 12294638, 12279922, 12284512,
                10468198, 6339442, 6320827, 7495867
        };
        long colorLong;
        // Indexes beyond the table wrap around. A negative colorIdx keeps a negative remainder in
        // Java and would fail the array access, so callers must pass zero or more.
        colorIdx%=colorsIntArr.length;
        if (isInverse)
            colorLong=0xffffff - colorsIntArr[colorIdx];
        else
            colorLong=colorsIntArr[colorIdx];
        StringBuilder  colorString = new StringBuilder (Long.toHexString(colorLong));
        // Long.toHexString drops leading zeros, so any value below 0x100000 is left-padded to six
        // hex digits before "#" is added.
        if (colorString.length()<6)
            while (colorString.length()<6) {
                colorString.insert(0, "0");
            }
        return "#" + colorString;
    }

    public static boolean arrayContains(String[] array,String query){
        for (String item : array)
            if (item.equals(query)) return true;
        return false;
    }

    /**
     * Counts array entries equal to the query. Despite the name, it compares whole strings, not
     * characters.
     */
    public static int countChars(String[] array,String query){
        int count = 0;
        for (String item : array)
            if (item.equals(query)) count++;
        return count;
    }
    public static boolean arrayContains(int[] array,int query){
        for (int item : array)
            if (item == query) return true;
        return false;
    }

    public static boolean isTableExists(SQLiteDatabase mDataBase, String tableName) {
        // The table name is passed as a bound argument instead of being joined into the SQL. Any
        // row returned from sqlite_master means the table exists.
        String sqlQuery = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        try (Cursor cursor = mDataBase.rawQuery(sqlQuery, new String[]{String.valueOf(tableName)})) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor != null)
                        cursor.close();
                    return true;
                }
            }
            if (cursor != null)
                cursor.close();
            return false;
        }
    }

    public static BitmapDrawable getShotView(View view) {
        // Draws the view into a new ARGB_8888 bitmap of its current size. Bitmap.createBitmap
        // throws when the width or height is zero, so the view must already be measured and laid
        // out.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Lays the view out again at the origin with its current size before drawing, which resets
        // its left and top to 0.
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.draw(canvas);
        return new BitmapDrawable(view.getResources(), returnedBitmap);
    }

    /**
     * Text must be a plain String, because getText is cast directly.
     */
    public static void setAutoSizeText(TextView textView, int maxWidth, int startTextSizePx) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, startTextSizePx);
        String text = (String) textView.getText();
        float textWidth = textView.getPaint().measureText(text);
        // Keeps the start size when the measured text fits in 80% of maxWidth. Otherwise it scales
        // the size down in proportion. For example, maxWidth 500, start 40 px and text width 800
        // give 400/800*40 = 20 px.
        if (maxWidth*0.8 >= textWidth)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, startTextSizePx);
        else
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (maxWidth*0.8/textWidth*startTextSizePx));
    }

    public static String createStringBySymbol(String symb,int count) {
        StringBuilder resString = new StringBuilder();
        // Zero or a negative count returns an empty string.
        for (int i = 0; i<count; i++)
            resString.append(symb);
        return resString.toString();
    }

    /**
     * Extracts a zip archive into _location. Entry names are appended to _location as plain text,
     * so the location must end with a path separator.
     */
    public static class Decompress {
        private String _zipFile;
        private String _location;

        public Decompress(String zipFile, String location) {
            _zipFile = zipFile;
            _location = location;
            // Creates the target directory up front, before unzip runs.
            dirChecker("");
        }

        /**
         * Any error stops extraction, is logged and makes it return false; files written before it
         * remain.
         */
        public boolean unzip() {
            try (ZipInputStream zin = new ZipInputStream(new FileInputStream(_zipFile))) {
                ZipEntry ze;
                while ((ze = zin.getNextEntry()) != null) {
                    Log.v("Decompress", "Unzipping " + ze.getName());
                    // Runs before anything is created or written for the entry, so a rejected name
                    // stops extraction with nothing written for it.
                    checkEntryName(ze.getName());
                    if (ze.isDirectory()) {
                        dirChecker(ze.getName());
                    } else {
                        // Parent folders are created for each file, because archives may list
                        // files without separate directory entries.
                        new File(_location + ze.getName()).getAbsoluteFile().getParentFile().mkdirs();
                        try (FileOutputStream fout = new FileOutputStream(_location + ze.getName())) {
                            int c;
                            // Copies one byte per read until the current entry ends, where the
                            // stream returns -1.
                            while ((c = zin.read()) != -1) {
                                fout.write(c);
                            }
                        }
                        zin.closeEntry();
                    }
                }
            } catch (Exception e) {
                Log.e("Decompress", "unzip", e);
                return false;
            }
            return true;
        }

        private void checkEntryName(String name) throws IOException {
            // Both paths are canonicalised, so ".." parts and symbolic links are resolved before
            // the prefix test. An empty location is compared as the current directory.
            String base = new File(_location.isEmpty() ? "." : _location).getCanonicalPath();
            String target = new File(_location + name).getCanonicalPath();
            // Accepts the base itself or paths inside it. Appending the separator keeps a sibling
            // such as "/data/out2" from passing a prefix test against "/data/out".
            if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                throw new IOException("Entry is outside of the target dir: " + name);
            }
        }

        private void dirChecker(String dir) {
            File f = new File(_location + dir);
            if (!f.isDirectory())
                f.mkdirs();
        }
    }

    /**
     * Clears nested LinearLayouts depth-first and then the given layout. A child that is not a
     * LinearLayout makes the cast throw, and the empty catch skips it.
     */
    public static void removeAllElements(LinearLayout someLayout){
        for (int i =0; i<someLayout.getChildCount();i++) {
            try {
                removeAllElements((LinearLayout) someLayout.getChildAt(i));
                ((LinearLayout) someLayout.getChildAt(i)).removeAllViews();
            }
            catch (Exception e) {
            }
        }
        someLayout.removeAllViews();
    }

    /**
     * Recurses only into LinearLayout children, but invalidates every child and then the layout
     * itself.
     */
    public static void invalidateAllElements(LinearLayout someLayout){
        for (int i =0; i<someLayout.getChildCount();i++) {
            try {
                invalidateAllElements((LinearLayout) someLayout.getChildAt(i));
            }
            catch (Exception e) {
            }
            someLayout.getChildAt(i).invalidate();
        }
        someLayout.invalidate();
    }

    public static int min(int ...array) {
        // Seeds the result with the first element, so at least one value is required. An empty
        // call throws ArrayIndexOutOfBoundsException.
        int result = array[0];
        for(int item : array)
            result = Math.min(item,result);
        return result;
    }

    public static long min(long ...array) {
        long result = array[0];
        for(long item : array)
            result = Math.min(item,result);
        return result;
    }

    public static float min(float ...array) {
        float result = array[0];
        for(float item : array)
            result = Math.min(item,result);
        return result;
    }

    /**
     * Math.min returns NaN when either value is NaN, so one NaN in the input makes the result NaN.
     * The same holds for the float version.
     */
    public static double min(double ...array) {
        double result = array[0];
        for(double item : array)
            result = Math.min(item,result);
        return result;
    }

    public static Vector<Integer> stringToIntegerVector(String initString){
        // Empty pieces are skipped, so "1,,2," gives [1, 2]. Pieces with spaces or non-digits,
        // such as " 2", make Integer.valueOf throw NumberFormatException.
        String[] initArr = initString.split(",");
        Vector<Integer> finalVector = new Vector<>();
        for(String item : initArr) {
            if (item.length() > 0)
                finalVector.add(Integer.valueOf(item));
        }
        return finalVector;
    }

    public static String mapToJSON(Map<String, ?> parameter) {
        // Starts from Map.toString, which gives text like "{a=1, b=2}". An empty map's "{}" is
        // shorter than 3 and returns as is.
        String customParam = parameter.toString();
        if (customParam.length() < 3) {
            return "{}";
        } else {
            // Strips the braces and turns "=" and ", " into quoted separators with
            // backslash-escaped quotes. So {a=1, b=2} becomes {\"a\":\"1\",\"b\":\"2\"}, with
            // every value quoted as a string.
            customParam = "{\\\"" + customParam.substring(1, customParam.length() - 1)
                    .replace("=","\\\":\\\"").replace(", ","\\\",\\\"") + "\\\"}";
            return customParam;
        }
    }

    public static boolean appStoreIs(Context context, int appStore){
        // Compares the build's app_store string resource with the resource whose id is passed in.
        String appStoreCurrent = context.getResources().getString(R.string.app_store);
        String appStoreTested = context.getResources().getString(appStore);
        return appStoreCurrent.equals(appStoreTested);
    }

    /**
     * Deterministic: equal inputs always give the same output. The alphabet needs at least two
     * characters, since a length of 1 never shrinks the value in the digit loops and a length of 0
     * divides by zero. b must be non-zero.
     */
    public static String encodeSecurity(String initStr, String alphabete, int b) {
        int length = alphabete.length();
        char[] arrayChar = initStr.toCharArray();
        long tempHash = 0;
        for (char item : arrayChar) {
            // Builds the number digit-position by digit-position. For "AB", 65 gives (0+65)*10 =
            // 650, then 66 gives (650+66)*10 = 7160. The final division by 10 undoes the last
            // multiply, leaving 716.
            tempHash = (tempHash + (int) item) * 10;
        }
        long hash = tempHash / 10;
        StringBuilder result = new StringBuilder();
        long shareHash = hash % b;
        long bitHash = shareHash;
        long bitHash1 = bitHash * 7L;
        // A zero product would never grow in the multiply loop, so the threshold constant is used
        // directly instead.
        if (bitHash1 == 0)
            bitHash1 = 542531296285575047L;
        // Raises the value by repeated multiplication until it reaches the threshold, so every
        // block starts from a number of similar size.
        while (bitHash1 < 542531296285575047L) {
            bitHash1 = bitHash1 * 7;
        }
        // Writes the value in base length, least significant digit first, mapping each digit to an
        // alphabet character. The loop stops once the value falls below length, so the top digit
        // is not written.
        while (bitHash1 >= length) {
            result.append(alphabete.charAt((int) (bitHash1 % length)));
            bitHash1 = bitHash1 / length;
        }
        // The same grow-then-encode step is repeated with multipliers 17 and 27, and the three
        // blocks are joined into one result.
        bitHash1 = bitHash * 17;
        if (bitHash1 == 0)
            bitHash1 = 542531296285575047L;
        while (bitHash1 < 542531296285575047L) {
            bitHash1 = bitHash1 * 17;
        }
        while (bitHash1 >= length) {
            result.append(alphabete.charAt((int) (bitHash1 % length)));
            bitHash1 = bitHash1 / length;
        }
        bitHash1 = bitHash * 27;
        if (bitHash1 == 0)
            bitHash1 = 542531296285575047L;
        while (bitHash1 < 542531296285575047L) {
            bitHash1 = bitHash1 * 27;
        }
        while (bitHash1 >= length) {
            result.append(alphabete.charAt((int) (bitHash1 % length)));
            bitHash1 = bitHash1 / length;
        }
        return result.toString();
    }
}
