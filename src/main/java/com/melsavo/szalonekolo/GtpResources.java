package com.melsavo.szalonekolo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The text bitmaps of the game, each character drawn on a copy of the glyph cell
 * (R.drawable.char_template). bitmapText holds, for each language xx that has been used, the
 * digits "0_xx" … "9_xx" and "/_xx", the labels "round_xx" and so on, the wheel's coin values
 * "100_xx" and so on, and, with no suffix, each category upper-cased.
 */
public class GtpResources {
    private static GtpResources instance;

    // The coin values that MainGame's three wheel tables hold (0 and 1 are bankrut and szansa).
    private static final int[] WHEEL_VALUES = {10, 20, 30, 35, 40, 45, 50, 60, 70, 80, 90, 100,
            120, 140, 160, 180, 200, 220, 500};

    public HashMap<String, Bitmap> bitmapText = new HashMap<String, Bitmap>();
    private Bitmap srcBitmap;

    public static GtpResources getInstance(Context context) {
        if (instance == null) instance = new GtpResources();
        // Loads on first use, and again for any language whose keys are missing. Bitmaps of
        // earlier languages stay in the map.
        if (!instance.bitmapText.containsKey("0_" + Settings.language(context))) instance.load(context, new Settings(context));
        return instance;
    }

    private void load(Context context, Settings settings) {
        // Resets the cell to char_template, replacing whatever setBitmap was given before.
        setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.char_template));
        String lang = "_" + settings.defLang;
        // Digits are scaled to exactly one cell width, so they keep their drawn size.
        int cell = srcBitmap.getWidth();

        for (char c : "0123456789/".toCharArray()) {
            bitmapText.put(c + lang, makeScaledBitmapFromText(Character.toString(c), cell));
        }
        for (int value : WHEEL_VALUES) {
            putLabel(value + lang, Integer.toString(value), 1);
        }
        putLabel("round" + lang, context.getString(R.string.round), 1);
        putLabel("finalround" + lang, context.getString(R.string.finalround), 1);
        putLabel("szanse" + lang, context.getString(R.string.szanse), 1);
        putLabel("bankrut" + lang, context.getString(R.string.bankrut), 1);
        putLabel("szansa" + lang, context.getString(R.string.szansa), 1);
        // MainGame's makeBitmapText shows this label five times larger, beside the digits.
        putLabel("stankonta" + lang, context.getString(R.string.stankonta), 5);
        // The HashSet draws each repeated category only once. Category keys have no language
        // suffix.
        for (String meaning : new HashSet<String>(settings.meanings)) {
            putLabel(meaning.toUpperCase(), meaning.toUpperCase(), 1);
        }
    }

    private void putLabel(String key, String text, int shrink) {
        // The width is cell width × length / shrink, in integer division. With a 100 px cell,
        // "500" is 300 px wide and a 10-letter label with shrink 5 is 200 px wide.
        bitmapText.put(key, makeScaledBitmapFromText(text, srcBitmap.getWidth() * text.length() / shrink));
    }

    public void setBitmap(Bitmap bitmap) {
        srcBitmap = bitmap;
    }

    /**
     * The text on a row of glyph cells (spaces left empty), scaled to the given width.
     */
    public Bitmap makeScaledBitmapFromText(String text, int width) {
        int cellWidth = srcBitmap.getWidth();
        int cellHeight = srcBitmap.getHeight();
        // The row has one cell per character, spaces included, so spaces keep their gap. Empty
        // text gives width 0, which Bitmap.createBitmap rejects.
        Bitmap line = Bitmap.createBitmap(cellWidth * text.length(), cellHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(line);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        // The glyph is 65% of the cell height, with its baseline at 73% and centred in its cell.
        paint.setTextSize(cellHeight * 0.65f);

        for (int i = 0; i < text.length(); i++) {
            // A space gets neither cell nor glyph and stays transparent.
            if (text.charAt(i) == ' ') continue;
            canvas.drawBitmap(srcBitmap, i * cellWidth, 0, null);
            canvas.drawText(text.substring(i, i + 1), i * cellWidth + cellWidth / 2f, cellHeight * 0.73f, paint);
        }
        // Keeps the aspect ratio: a 300×100 row scaled to 600 wide is 200 high. The height is at
        // least 1 px.
        return Bitmap.createScaledBitmap(line, width, Math.max(1, cellHeight * width / line.getWidth()), true);
    }

    /**
     * The bitmaps side by side, from left to right, in one new bitmap.
     */
    public Bitmap combineImageIntoOne(ArrayList<Bitmap> bitmaps) {
        // An empty list gives width 0, which Bitmap.createBitmap rejects.
        int width = 0, height = 0;
        for (Bitmap bitmap : bitmaps) {
            width += bitmap.getWidth();
            height = Math.max(height, bitmap.getHeight());
        }
        Bitmap combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        int left = 0;
        for (Bitmap bitmap : bitmaps) {
            // Shorter bitmaps are centred vertically: a 40 px bitmap in a 100 px row starts at 30.
            canvas.drawBitmap(bitmap, left, (height - bitmap.getHeight()) / 2f, null);
            left += bitmap.getWidth();
        }
        return combined;
    }
}
