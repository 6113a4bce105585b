/*
 * A plain holder for one leaderboard row, filled by setters and read by getters with no checks.
 */
package com.melsavo.szalonekolo;

import android.net.Uri;

/**
 * One leaderboard entry. A raw rank of -1 means the player has no ranked score.
 */
public class MyPlayer {
    private String name = "";
    private String score = "";
    private String rank = "";
    /**
     * Score and rank are kept as display strings, while this numeric rank starts at -1 until it is
     * set; iconUri stays null until it is set.
     */
    private long rawRank = -1;
    private Uri iconUri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public long getRawRank() {
        return rawRank;
    }

    public void setRawRank(long rawRank) {
        this.rawRank = rawRank;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public void setIconUri(Uri iconUri) {
        this.iconUri = iconUri;
    }
}
