package com.melsavo.szalonekolo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Settings {

    // Carried from one activity to the next: the mode of the game and the score of the last game.
    public static int gameMode = 1;
    public static int currentScore = 0;

    // Leaderboard and achievement ids of the game services.
    public static final String TableRanking_Easy = "leaderboard_easy";
    public static final String Achv_GoldCup = "achievement_gold_cup";
    public static final String Achv_SilverCup = "achievement_silver_cup";
    public static final String Achv_BronzeCup = "achievement_bronze_cup";
    public static final String Achv_GoldStar_Pro = "achievement_gold_star_pro";
    public static final String Achv_GoldStar_SemiPro = "achievement_gold_star_semipro";
    public static final String Achv_Student = "achievement_student";
    public static final String Achv_Thinker = "achievement_thinker";
    public static final String Achv_Genius = "achievement_genius";
    public static final String Achv_Rookie = "achievement_rookie";
    public static final String Achv_Intermediate = "achievement_intermediate";
    public static final String Achv_Semipro = "achievement_semipro";
    public static final String Achv_Pro = "achievement_pro";

    private SharedPreferences prefs;

    public String defLang;
    public ArrayList<String> sentences;
    public ArrayList<String> meanings;

    public boolean sfxEnabled;
    public boolean vibEnabled;
    // There is no paid version, so ads are always on.
    public boolean isAdsEnabled = true;
    public int playTimesCount;
    public int phrasesGuessed;
    public int bestScore;

    public Settings(Context context) {
        // The keys read here must match those written in save().
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // First-run defaults: sound and vibration on, all counters zero.
        sfxEnabled = prefs.getBoolean("sfxEnabled", true);
        vibEnabled = prefs.getBoolean("vibEnabled", true);
        playTimesCount = prefs.getInt("playTimesCount", 0);
        phrasesGuessed = prefs.getInt("phrasesGuessed", 0);
        bestScore = prefs.getInt("bestScore", 0);

        // Derived from the device each time and never stored, so it follows a language change.
        defLang = language(context);
        // The phrases of the device's language, each with its category at the same index.
        sentences = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.sentences)));
        meanings = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.meanings)));
    }

    /** "pl" when the device's language is Polish, else "en". */
    static String language(Context context) {
        // Only the first preferred locale counts, and the region is ignored: pl-PL gives "pl".
        // Every other language falls back to "en".
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage().equals("pl") ? "pl" : "en";
    }

    public void save() {
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // Settings made right after reads the new values.
        prefs.edit()
                .putBoolean("sfxEnabled", sfxEnabled)
                .putBoolean("vibEnabled", vibEnabled)
                .putInt("playTimesCount", playTimesCount)
                .putInt("phrasesGuessed", phrasesGuessed)
                .putInt("bestScore", bestScore)
                .apply();
    }
}
