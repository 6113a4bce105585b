/*
 * Runs one game of a phrase-guessing wheel round: a hidden phrase is laid out as tiles, the player
 * spins a wheel to set a per-letter coin value, picks letters from an on-screen keyboard, may buy
 * letters, and finally types the whole phrase to solve it. onCreate filters the phrase list, sizes
 * and wires every control, then init starts the game and nextRound builds each board. Solving
 * leads through greenBoard and outBoard back to nextRound, a wrong answer goes through redBoard
 * back to the main buttons, and after maxRounds endOfGame opens a result screen. The methods share
 * state through fields: coins, szanse, keysPressed, the tile id list boardLetters with its cursor
 * countLetters, and the flags canTouch, isInGuessMode, isWheelMode and isBuyingLetter. Most screen
 * changes are chained through animation listeners and Handler delays, so the order of effects
 * follows those callbacks.
 */
package com.melsavo.szalonekolo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The activity is the touch listener for the wheel image, the click listener for the board tiles
 * it creates at run time, and the listener for rewarded video events.
 */
public class MainGame extends Activity
        implements  View.OnClickListener, 
                    View.OnTouchListener, RewardedVideoAdListener {

    /**
     * Kept so the runnables posted from the wheel thread in showWheelValue can pass a Context to
     * GtpResources.
     */
    private Context mContext;

    private Settings settings;
    /**
     * Phrases and their categories after the filter in onCreate, kept at matching indices so one
     * qIds entry selects both. They are static, so onCreate clears them before refilling them.
     */
    private static ArrayList<String> sentences = new ArrayList<String>();
    private static ArrayList<String> meanings = new ArrayList<String>();


    /**
     * Sound ids returned by SoundPool.load. They are set only when sound effects are enabled, and
     * every play call in this class checks settings.sfxEnabled first, because soundPool is null
     * otherwise.
     */
    int sndClick,
            sndGood,
            sndWrong,
            sndTick,
            sndMoney,
            sndBankrut,
            sndDing,
            sndSzansa,
            sndExtraTime,
            sndNotExists,
            sndAplauz,
            sndAsterisk,
            sndSelect;
    /**
     * Created in onCreate only when settings.sfxEnabled is true; onDestroy releases it when it
     * exists.
     */
    SoundPool soundPool;

    private ImageView wheel, wheelVal;

    /**
     * Codes stored in wheelValue when a spin ends in showWheelValue; after the wheel panel leaves,
     * MONETY leads to the keyboard and the other two lead back to the main buttons.
     */
    private int SWHEEL_MONETY = 0;
    private int SWHEEL_BANKRUT = 1;
    private int SWHEEL_SZANSA = 2;



    private int maxTimeDef = 303200;
    private int maxTime = 303200;
    private int extraTimeCount = 1;
    /**
     * Coins per matching letter for the current spin, taken from the wheel tables and set to 0 on
     * a bankrut result. With 50 here and the picked letter three times in the phrase, a hit adds
     * 150.
     */
    private int coinBonus = 0;
    /**
     * Coins for the tiles still hidden when guess mode starts; countCoinsToAdd computes it and
     * only greenBoard pays it out.
     */
    private int coinsAdded = 0;
  
    /**
     * Running score of the whole game; endOfGame writes it to settings and submits it to the
     * leaderboard.
     */
    private int coins = 0;
  
    /**
     * Flat amount greenBoard adds for each correct solution, on top of coinsAdded.
     */
    private int coinsBonus = 250;
    private int startRoundCoins = 0;

    private int maxLives = 3;
    /**
     * Set to 1 in onCreate; passed on as the "gameMode" extra of the result screen and required to
     * be 1 for the final-round achievement.
     */
    private int level = 0;
    /**
     * Phrases per game. nextRound ends the game once round reaches this value, and
     * updateRoundValue shows the final-round image when round equals it.
     */
    private int maxRounds = 7;
    /**
     * 0 before the first phrase; nextRound increments it before loading each phrase, so during
     * play it runs from 1 to maxRounds.
     */
    private int round = 0;
    /**
     * Cursor into qIds; -1 before the first phrase, so the first advance in nextRound lands on 0.
     */
    private int sentenceIndex = 0;
    private String sentenceToGuess = "";
    private String sentenceCategory = "";
    private ArrayList<String> drawnSentences = new ArrayList<String>();
    /**
     * Picks left this round. It starts at the number of distinct characters of the phrase, space
     * included, drops by one for each new paid letter pick, rises by one on a szansa spin and by
     * three for a watched video. At 0, updateSzanseValue disables buying and the wheel.
     */
    private int szanse = 0;
    /**
     * Indices 0 to sentences.size() - 1 in shuffled order; init shuffles them, and nextRound
     * shuffles again when its cursor has reached the last index.
     */
    private ArrayList<Integer> qIds = new ArrayList<Integer>();
    /**
     * Board grid of 12 tiles per row and 6 rows; the rows are the layouts llLine1 to llLine6, and
     * the wrap in nextRound keeps each row within boardCols characters.
     */
    private int boardCols = 12;
    private int boardRows = 6;
    /**
     * Screen size in dp, set in onCreate; dpWidth is narrowed on 4:3 screens and drives the key
     * and tile sizes.
     */
    float dpHeight = 0;
    float dpWidth = 0;
    /**
     * True while the keyboard shows the Polish letters set by shiftKeyboard.
     */
    boolean isShiftedKeyboard = false;
    /**
     * Text of every key already picked this round, shifted letters such as Ą included. It decides
     * key colours, which tiles restoreBoard reveals, and whether a pick costs a szanse.
     */
    ArrayList<String> keysPressed = new ArrayList<String>();

    /**
     * Letter keys ignore taps while this is false; it is set when a keyboard or the wheel panel
     * finishes sliding in and cleared when hideKeyboard starts.
     */
    private boolean canTouch = false;
    /**
     * In guess mode the letter keys type into the board at countLetters instead of picking a
     * letter. nextRound and a wrong answer clear it, and endOfGame reads it to choose the result
     * screen.
     */
    private boolean isInGuessMode = false;
    /**
     * Wheel touches are ignored unless this is set; the wheel button sets it and the first release
     * clears it, so each entry into the wheel panel allows one spin.
     */
    private boolean isWheelMode = false;

    /**
     * Ids of the tiles of the current phrase in reading order, including the tiles that stand for
     * spaces between words.
     */
    ArrayList<Integer> boardLetters = new ArrayList<Integer>();
    /**
     * Index into boardLetters of the tile that receives the next typed letter in guess mode.
     */
    private int countLetters = 0;
    /**
     * Mirrors the system touch-sound setting read in onCreate; the keyboard plays its own click
     * only when that setting is off.
     */
    boolean clickSoundsEnabled = true;

    /**
     * Angles in degrees from Math.atan2 of the touch x and half the wheel height, taken at press
     * and at release.
     */
    private double mCurrAngle = 0.0;
    private double mPrevAngle = 0.0;
    
    /**
     * Value cycles the wheel display steps through: wheel1 for rounds below 3, wheel2 up to
     * maxRounds - 1 and wheel3 in the final round. In showWheelValue an entry of 0 shows bankrut,
     * 1 shows szansa, and any other entry becomes coinBonus.
     */
    private int[] wheel1_vars = {100, 50, 30, 20, 30, 40, 35, 30, 20, 60, 40, 20, 60, 0, 40, 35, 20, 10, 50, 30, 45, 50, 1, 35};
    private int[] wheel2_vars = {200, 100, 60, 0, 60, 80, 70, 60, 40, 120, 80, 40, 120, 0, 80, 70, 40, 20, 100, 60, 90, 100, 1, 70};
    private int[] wheel3_vars = {500, 200, 120, 0, 120, 160, 70, 60, 80, 0, 1, 120, 220, 0, 1, 140, 80, 60, 200, 120, 180, 200, 80, 140};

    /**
     * True while the rotation animator runs; the loop of the thread started by showWheelValue
     * stops once it turns false.
     */
    private boolean isWheelRotate = false;
    /**
     * Wheel rotation at the last tick of showWheelValue, used to measure how far the wheel turned
     * since then.
     */
    private double oldAngle = 0;
    private int angleTurned = 0;
    /**
     * Position in the current wheel table. It is kept across spins, so each spin continues the
     * cycle where the last one stopped; it does not follow where the wheel image comes to rest.
     */
    private int currentWheelVal = 0;
    private int gameMode = 1;
    /**
     * One of SWHEEL_MONETY, SWHEEL_BANKRUT or SWHEEL_SZANSA for the last finished spin.
     */
    private int wheelValue = 0;
    /**
     * Display name of the signed-in player from the leaderboard load; showPlayerBoard prints "TY"
     * for an entry with this name.
     */
    private String myPlayerName = "";

    /**
     * True from the moment showKeyboard takes the price until the next letter pick; a bought pick
     * earns no coins and costs no szanse.
     */
    private boolean isBuyingLetter = false;

    /**
     * Leaderboard entries shown beside the board: slot 0 is the current player and slot 1 the
     * entry from getTopScores. Both load methods rebuild or replace these slots.
     */
    ArrayList<MyPlayer> players = new ArrayList<MyPlayer>();
    /**
     * Coins at the start of the current round; a bankrut spin puts coins back to this value.
     */
    int lastCoinsAmount = 0;
    private InterstitialAd interstitial;
    /**
     * Builds a fresh interstitial and starts loading it; the close listener calls this again, so a
     * newly loaded ad is pending for the next show in nextRound.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
    }
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Requests a rewarded video; onRewardedVideoAdLoaded colours the movie button when it arrives
     * and onRewardedVideoAdClosed calls this again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward),
                new AdRequest.Builder().build());
    }

    /**
     * Loads the banner; onCreate hides it afterwards when ads are off in settings.
     */
    public void loadAds() {

         AdView mAdView = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Loads ten of the sound id fields; onCreate calls this only after creating soundPool.
     */
    private void loadSounds(Context context) {
        sndClick = soundPool.load(context, R.raw.click, 1);
        sndGood = soundPool.load(context, R.raw.success, 1);
        sndWrong = soundPool.load(context, R.raw.wrong, 1);
        sndTick = soundPool.load(context, R.raw.tick, 1);
        sndMoney = soundPool.load(context, R.raw.money, 1);

        sndBankrut = soundPool.load(context, R.raw.bankrut, 1);
        sndDing = soundPool.load(context, R.raw.ding, 1);
        sndSzansa = soundPool.load(context, R.raw.szansa, 1);

        sndNotExists = soundPool.load(context, R.raw.notexists, 1);
        sndAplauz = soundPool.load(context, R.raw.aplauz, 1);


    }



    /**
     * Divides by densityDpi / 160 from the system display metrics and rounds: 90 px at 480 dpi
     * gives 30 dp. The result is a whole number returned as a float.
     */
    public static float convertPixelsToDp(float px){
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return Math.round(dp);
    }


    /**
     * Looks up the platform dimension resource for the navigation bar by name and returns its size
     * in px, or 0 when the platform has no such resource.
     */
    private int getNavBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Multiplies by densityDpi / 160 from the system display metrics and rounds to whole pixels,
     * so 30 dp at 480 dpi is 90 px. The overload taking a Context returns the unrounded float
     * instead.
     */
    public static int convertDpToPixel(float dp){
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Rounds half up to the given number of decimals by scaling by 10^places: round(1.3333, 2)
     * turns 133.33 into 133 and returns 1.33. A negative places throws.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    /**
     * Fetches the vibrator service on each call; every caller checks settings.vibEnabled first.
     */
    private void playVibrate(){
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 50 milliseconds
        v.vibrate(50);
    }


    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Settings are read before the phrase filter and the key setup, and all controls are wired
     * before init, because nextRound uses the keyboard and board layouts at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_game);
        mContext = this;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

       loadAds();
        requestNewInterstitial();
        // The activity registers itself as the rewarded video listener before the first load, so
        // the loaded callback can colour the movie button.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        settings  = new Settings(this);

        sentences.clear();
        meanings.clear();
        // The mode from the starting intent is copied into settings, with 1 when the extra is
        // missing.
        settings.gameMode = getIntent().getIntExtra("gameMode", 1);
        maxRounds = 7;

        // Keeps only phrases whose category is in the list for the current language, copying
        // phrase and category at the same position so their indices stay paired. For any other
        // language both lists stay empty.
        if(settings.defLang.equals("pl")) {
            for(int i = 0; i < settings.meanings.size();  i++) {
                if( settings.meanings.get(i).equals("Przysłowie") ||
                        settings.meanings.get(i).equals("Postać") ||
                        settings.meanings.get(i).equals("Rzecz") ||
                        settings.meanings.get(i).equals("Tytuł") ||
                        settings.meanings.get(i).equals("Zwierzęta") ||
                        settings.meanings.get(i).equals("Tytuł piosenki") ||
                        settings.meanings.get(i).equals("Osoba") ||
                        settings.meanings.get(i).equals("Cytat")
                        ) {
                    sentences.add(settings.sentences.get(i));
                    meanings.add(settings.meanings.get(i));

                }
            }
        } else if(settings.defLang.equals("en")) {
            for(int i = 0; i < settings.meanings.size();  i++) {
                if( settings.meanings.get(i).equals("Phrase") ||
                        settings.meanings.get(i).equals("Fictional character") ||
                        settings.meanings.get(i).equals("Thing") ||
                        settings.meanings.get(i).equals("Book Title") ||
                        settings.meanings.get(i).equals("Living Thing") ||
                        settings.meanings.get(i).equals("People") ||
                        settings.meanings.get(i).equals("Place") ||
                        settings.meanings.get(i).equals("Occupation")
                        ) {
                    sentences.add(settings.sentences.get(i));
                    meanings.add(settings.meanings.get(i));

                }
            }
        }

        level = 1;

        // Sizes in dp: 1920 px height at density 3 gives 640 dp.
        DisplayMetrics ds = getResources().getDisplayMetrics();
        dpHeight = ds.heightPixels/ds.density;
        dpWidth = ds.widthPixels/ds.density;
        // A missing touch-sound setting reads as 0 and counts as off.
        clickSoundsEnabled = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SOUND_EFFECTS_ENABLED, 0) != 0;

        if(settings.sfxEnabled) {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

            loadSounds(this);
        }

        // Correct pad for 4:3
        double result = round((double)(ds.heightPixels + getNavBarHeight()) / ds.widthPixels, 2);

        // Compares the ratio of full height, navigation bar included, to width with 1.33. With no
        // navigation bar, a 2048 by 1536 px screen gives 1.33, and 128 px are taken off the width
        // used for keys.
        if(round(4f / 3,2) == result) {
            dpWidth = (float) (ds.widthPixels - 128) / ds.density;
        }

        // Screens at most 500 px high lose the ad frame.
        if(ds.heightPixels <= 500) {
            FrameLayout fl = (FrameLayout) findViewById(R.id.adView);
            fl.setVisibility(View.GONE);
        }

        // Keys are sized so that 12 fit across the width.
        int maxCol = 12;
   
        char c;
        int btHeight = 0;
        // Walks the character codes of A to Z; a key is sized only where a button with the id "bt"
        // plus the letter exists.
        for(int i = 65; i < 91; i++) {
            c = (char) i;

            int btnID = getResources().getIdentifier("bt" + Character.toString(c), "id", getPackageName());

            if(btnID > 0) {
                Button bt = (Button) findViewById(btnID);

                bt.setTag(bt.getText());

                ViewGroup.LayoutParams params = bt.getLayoutParams();


                // Square keys of dpWidth / 12 dp: a 360 dp width gives 30 dp, which is 90 px at
                // 480 dpi.
                params.width = convertDpToPixel(dpWidth/maxCol);
                params.height = params.width;

                // btHeight keeps the last key height so the shift key can match it.
                btHeight = params.height;

                bt.setLayoutParams(params);

            }
        }

        // The shift key is two keys wide in both branches; only for Polish does it show a label,
        // for other languages it stays as a blank transparent spacer.
        if(settings.defLang.equals("pl")) {
            int btnID = getResources().getIdentifier("btShift", "id", getPackageName());
            if(btnID > 0) {
                Button bt = (Button) findViewById(btnID);
                bt.setText("SHIFT");
                bt.setTag(bt.getText());


                ViewGroup.LayoutParams params = bt.getLayoutParams();
                params.width = convertDpToPixel(dpWidth/maxCol) * 2;
                params.height = btHeight;
                bt.setLayoutParams(params);
                bt.setVisibility(View.VISIBLE);

            }
        } else {
            int btnID = getResources().getIdentifier("btShift", "id", getPackageName());
            if(btnID > 0) {
                Button bt = (Button) findViewById(btnID);
                bt.setText("");
                bt.setBackgroundColor(android.graphics.Color.TRANSPARENT);

              
                ViewGroup.LayoutParams params = bt.getLayoutParams();
                params.width = convertDpToPixel(dpWidth/maxCol) * 2;
                params.height = btHeight;
                bt.setLayoutParams(params);
                bt.setVisibility(View.VISIBLE);

            }
        }


        // The tag is the plain letter a key returns to in shiftKeyboard, restoreKeyboard and
        // setDefaultKeyboard.
        for(int i = 65; i < 91; i++) {

            c = (char) i;

            int btnID = getResources().getIdentifier("bt" + Character.toString(c), "id", getPackageName());
            Button bt = (Button) findViewById(btnID);
            if(bt != null) bt.setTag(Character.toString(c));

            bt.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps that arrive while the keyboard is sliding are dropped.
                    if(canTouch == false) return;
                    if(settings.sfxEnabled) {
                        // The app's own click is played only when system touch sounds are off.
                        if(clickSoundsEnabled == false) {

                            soundPool.play(sndClick, 1, 1, 0, 0, 1);
                        }
                    }

                    if(settings.vibEnabled) playVibrate();
                    Button bt = (Button) view;

                    // Keys blanked by the shifted layout carry no letter and do nothing.
                    if(bt.getText().equals("")) return;

                    // Letter-pick mode: the key text is searched in the uppercased phrase.
                    if(isInGuessMode == false) {

                        String key = bt.getText().toString();

                        if(sentenceToGuess.contains(key)) {
                            view.setBackgroundResource(R.drawable.block_green);
                            if (!keysPressed.contains(key)) {
                                // Add coins
                                if (isBuyingLetter == false) {
                                    // With coinBonus 40 and the phrase "ALA MA KOTA", picking A
                                    // finds four matches and adds 160 coins.
                                    coins += (coinBonus * countChar(sentenceToGuess, key.charAt(0)));
                                    startRoundCoins = coins;

                                    // A new paid pick, hit or miss, uses one szanse, and szanse
                                    // does not go below 0.
                                    if (szanse > 0) {
                                        szanse--;
                                    }
                                    updateSzanseValue();

                                    // Buying is offered only when coins are above the round's
                                    // letter price (see showKeyboard).
                                    if (coins > (round < 3 ? 50 : round < 6 ? 100 : 200))
                                        enableLetter();
                                } else {
                                    // A bought letter only clears the purchase and keeps the buy
                                    // button disabled; no coins and no szanse change.
                                    isBuyingLetter = false;
                                    disableLetter();
                                }

                                // Reveals the matching tiles; the coin label is refreshed after
                                // the reveal delays.
                                showLetterOnBoard(key);

                                // Any first hit on a letter offers the guess button.
                                enableGuess();

                            }

                            // A hit closes the keyboard at once; a miss closes it after 1.5 s
                            // below.
                            hideKeyboard();
                        } else {
                            // Repeat picks and bought letters cost no szanse.
                            if (!keysPressed.contains(key) && !isBuyingLetter) {
                                if (szanse > 0) {
                                    szanse--;
                                }
                                updateSzanseValue();
                            }

                            if(settings.sfxEnabled) {
                                soundPool.play(sndNotExists, 1, 1, 0, 0, 1);
                            }
                            showMessage(getString(R.string.not_exists));
                            view.setBackgroundResource(R.drawable.block_red);
                            // After a miss the guess button stays disabled while szanse remain; at
                            // 0, guessing is the only action left.
                            if (szanse > 0) {
                                disableGuess();
                            } else {
                                enableGuess();
                            }
                            // The keys stay disabled until the delayed hide, so no second pick can
                            // land during the miss feedback.
                            disableLetter();
                            disableKeyboard();

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    hideKeyboard();
                                    enableKeyboard();
                                }
                            }, 1500);

                        }
                        // Recorded so a repeat pick costs nothing and key colours can be restored
                        // later.
                        if(!keysPressed.contains(key)) keysPressed.add(key);
                        // A bought letter, hit or miss, ends the purchase.
                        isBuyingLetter = false;
                    } else {
                    
                    
                    
                        // Mark on board
                        Button  letter = (Button) findViewById(boardLetters.get(countLetters));
                        // The tile at the old cursor turns gray before the cursor moves.
                        if(letter != null)         letter.setBackgroundResource(R.drawable.block_gray);


                        // offset is how far back the tile to write lies: with tiles A, B, space, C
                        // and the cursor at 0, a letter goes to tile 0 and the cursor moves to 1
                        // (offset 1); the next goes to tile 1 and the cursor skips the space to 3
                        // (offset 2); on the last tile the cursor stays at 3 (offset 0).
                        int offset = 0;
                        if(countLetters < boardLetters.size()) {
                            countLetters++;
                            if(countLetters < boardLetters.size()) {
                                letter = (Button) findViewById(boardLetters.get(countLetters));
                                if (letter.getTag().toString().equals(" ")) {
                                    countLetters++;
                                    offset = 2;
                                } else {
                                    offset = 1;
                                }

                                if (countLetters < boardLetters.size())
                                    letter = (Button) findViewById(boardLetters.get(countLetters));
                            } else {
                                // Past the end the cursor is held on the last tile, which then
                                // takes every further letter.
                                countLetters = boardLetters.size() - 1;
                                letter = (Button) findViewById(boardLetters.get(countLetters));
                            }

  
                        }

                        // The tile at the new cursor is marked red unless it is a space.
                        if(letter != null && !letter.getTag().toString().equals(" "))       letter.setBackgroundResource(R.drawable.block_red);

                        if(countLetters > 0) {
                            letter = (Button) findViewById(boardLetters.get(countLetters - offset));
                            if (!letter.getTag().toString().equals(" ")) {
                                // With offset 0 the written tile is the cursor tile itself, so it
                                // keeps its red mark.
                                if (offset != 0) letter.setBackgroundResource(R.drawable.block_gray);

                                letter.setText(bt.getText());
                            }
                        }
                    }



                }
            });
        }


        // Shift toggles between the A to Z labels and the Polish letters.
        Button  shift = (Button) findViewById(R.id.btShift);

        shift.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(settings.vibEnabled) playVibrate();

                shiftKeyboard();
            }
        });

        // Keyboard and function keys start hidden; nextRound shows the main buttons for round 1.
        FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
        flKeyboard.setVisibility(View.GONE);

        LinearLayout llFnKeys = (LinearLayout) findViewById(R.id.llFnKeys);
        llFnKeys.setVisibility(View.GONE);


        ImageView imBuy = (ImageView) findViewById(R.id.imBuy);
        imBuy.setImageResource(R.drawable.im_bag);
        LinearLayout btBuy = (LinearLayout) findViewById(R.id.btBuyLetter);
        btBuy.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // showKeyboard takes the letter price once the main buttons have slid out.
                 showKeyboard();
            }
        });

        LinearLayout btGuess = (LinearLayout) findViewById(R.id.btGuess);
        btGuess.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(settings.vibEnabled) playVibrate();

                // The hidden-tile bonus is computed now, before anything is typed, from the
                // letters not yet picked.
                countCoinsToAdd();


                LinearLayout llKeyboard = (LinearLayout) findViewById(R.id.llKeyboard);
                // Keys are enabled for typing, and isInGuessMode switches their handler to board
                // entry.
                disableEnableControls(true, llKeyboard);
                isInGuessMode = true;



                Animation moveOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_out);
                FrameLayout flMain = (FrameLayout) findViewById(R.id.flMainButtons);
                flMain.startAnimation(moveOutAnimation);
                moveOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                        // Keys return to A to Z with neutral colours while the guess keyboard is
                        // prepared.
                        setDefaultKeyboard();

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Animation moveInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_in);

                        FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
                        flKeyboard.setVisibility(View.VISIBLE);
                        // The keyboard stays disabled while it slides in; canTouch is set only
                        // when the slide ends.
                        flKeyboard.setEnabled(false);

                        LinearLayout llFnKeys = (LinearLayout) findViewById(R.id.llFnKeys);
                        // The tick and delete keys are shown only in guess mode.
                        llFnKeys.setVisibility(View.VISIBLE);


                        ImageButton btTick = (ImageButton) findViewById(R.id.btTick);
                        btTick.setEnabled(true);

                        FrameLayout flMain = (FrameLayout) findViewById(R.id.flMainButtons);
                        flMain.setVisibility(View.GONE);

                        flKeyboard.startAnimation(moveInAnimation);
                        moveInAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
                                flKeyboard.setEnabled(true);
                                canTouch = true;
  
                                // Mark letter on board
                                Button  letter = (Button) findViewById(boardLetters.get(0));
                                // Tile 0 is marked as the first typing position; countLetters is 0
                                // here from nextRound or the last checkAnswer.
                                if(letter != null)         letter.setBackgroundResource(R.drawable.block_red);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        ImageButton btTick = (ImageButton) findViewById(R.id.btTick);
        btTick.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(settings.vibEnabled) playVibrate();
                LinearLayout llKeyboard = (LinearLayout) findViewById(R.id.llKeyboard);
                // Keys are locked and the tick disabled so one answer is checked at a time;
                // redBoard enables the keys again, and the tick is enabled by the next guess.
                disableEnableControls(false, llKeyboard);

                ImageButton btTick = (ImageButton) view;
                btTick.setEnabled(false);

                checkAnswer();
            }
        });

        ImageButton btDel = (ImageButton) findViewById(R.id.btDel);
        btDel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(settings.vibEnabled) playVibrate();


                Button  letter;
                // Delete clears the tile at the cursor and moves back one tile, or two over a
                // space, marking the new position red; the next typed letter then overwrites that
                // tile. At tile 0 only tile 0 is cleared.
                if(countLetters > 0) {
                    letter = (Button) findViewById(boardLetters.get(countLetters));
                    letter.setText("");

                    letter.setBackgroundResource(R.drawable.block_gray);
                    countLetters--;
                    letter = (Button) findViewById(boardLetters.get(countLetters));
                    if(letter.getTag().toString().equals(" ")) {
                        countLetters--;
                        letter = (Button) findViewById(boardLetters.get(countLetters));
                    }
                    if(letter != null && !letter.getTag().toString().equals(" ")) letter.setBackgroundResource(R.drawable.block_red);
                } else {
                    letter = (Button) findViewById(boardLetters.get(countLetters));
                    letter.setText("");

                    letter.setBackgroundResource(R.drawable.block_red);
                }
            }
        });



        ImageView imMovie = (ImageView) findViewById(R.id.imMovie);
        imMovie.setImageResource(R.drawable.im_movie_bw);
        LinearLayout btMovie = (LinearLayout) findViewById(R.id.btMovie);
        btMovie.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does nothing until a rewarded video has loaded.
                if(mRewardedVideoAd.isLoaded()){
                    if(settings.vibEnabled) playVibrate();
                    showRewardDialog();
                }


            }
        });

        LinearLayout btKolo = (LinearLayout) findViewById(R.id.btKolo);
        btKolo.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Allows wheel touches; onTouch clears the flag on the first release.
                isWheelMode = true;

                if(settings.vibEnabled) playVibrate();

                Animation moveOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_out);
                FrameLayout flMain = (FrameLayout) findViewById(R.id.flMainButtons);
                flMain.startAnimation(moveOutAnimation);
                moveOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        setDefaultKeyboard();
                        // The account label fades out while the wheel panel is up; showKonto
                        // brings it back after the spin.
                        hideKonto();

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        Animation moveInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_in);

                        RelativeLayout rlKolo = (RelativeLayout) findViewById(R.id.rlKolo);
                        rlKolo.setVisibility(View.VISIBLE);
                        rlKolo.setEnabled(false);

                        FrameLayout flMain = (FrameLayout) findViewById(R.id.flMainButtons);

                        flMain.setVisibility(View.GONE);

                        rlKolo.startAnimation(moveInAnimation);
                        moveInAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                RelativeLayout rlKolo = (RelativeLayout) findViewById(R.id.rlKolo);
                                rlKolo.setEnabled(true);
                                // canTouch is set once the wheel panel has fully slid in.
                                canTouch = true;


                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

        wheel = (ImageView) findViewById(R.id.ivKolo);
        // onTouch receives the touches on the wheel image.
        wheel.setOnTouchListener(this);

        wheelVal = (ImageView) findViewById(R.id.imKoloVal);



        // Banner visibility follows settings.isAdsEnabled.
        if(settings.isAdsEnabled == false) {
            AdView mAdView = (AdView) findViewById(R.id.ad);
            mAdView.setVisibility(View.GONE);
        } else {
            AdView mAdView = (AdView) findViewById(R.id.ad);
            mAdView.setVisibility(View.VISIBLE);
        }



        // init resets the game state and starts round 1 through nextRound.
        init();
    }


    @Override
    protected void onResume() {
        // The rewarded video object follows the activity lifecycle: resume, pause and destroy are
        // forwarded to it.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        // soundPool exists only when sound effects were on when the activity was created.
        if(soundPool != null) soundPool.release();
        super.onDestroy();
    }


    /**
     * Opens the keyboard for a bought letter. The price is taken when the main buttons finish
     * sliding out: 50 coins in rounds 1 and 2, 100 in rounds 3 to 5 and 200 from round 6; with 120
     * coins in round 4 the balance becomes 20. The label shows it the next time updateCoinsLabel
     * runs.
     */
    private void showKeyboard() {
        if(settings.vibEnabled) playVibrate();

        restoreKeyboard();
        ImageView imBuy = (ImageView) findViewById(R.id.imBuy);
        imBuy.setImageResource(R.drawable.im_bag);

        Animation moveOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_out);
        FrameLayout flMain = (FrameLayout) findViewById(R.id.flMainButtons);
        flMain.startAnimation(moveOutAnimation);
        moveOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                  }

            @Override
            public void onAnimationEnd(Animation animation) {

                disableLetter();
                // With the purchase flag set, the next pick neither earns coins nor costs szanse.
                isBuyingLetter = true;

                if(round < 3) {
                    coins -= 50;
                } else if(round >= 3 && round < 6) {
                    coins -= 100;
                } else {
                    coins -= 200;
                }

                Animation moveInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_in);

                FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
                flKeyboard.setVisibility(View.VISIBLE);
                flKeyboard.setEnabled(false);

                LinearLayout llFnKeys = (LinearLayout) findViewById(R.id.llFnKeys);
                // No function keys in letter-pick mode.
                llFnKeys.setVisibility(View.GONE);

                FrameLayout flMain = (FrameLayout) findViewById(R.id.flMainButtons);

                flMain.setVisibility(View.GONE);

                flKeyboard.startAnimation(moveInAnimation);
                moveInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
                        flKeyboard.setEnabled(true);
                        canTouch = true;


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
    /**
     * After a money spin the keyboard slides straight in, because the wheel flow already hid the
     * main buttons; the wheel button, disabled by the money result, is enabled again first.
     */
    private void showKeyboardAfterWheel() {

        enableWheel();
        restoreKeyboard();

        Animation moveInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_in);

        FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
        flKeyboard.setVisibility(View.VISIBLE);
        flKeyboard.setEnabled(false);

        LinearLayout llFnKeys = (LinearLayout) findViewById(R.id.llFnKeys);
        llFnKeys.setVisibility(View.GONE);

        FrameLayout flMain = (FrameLayout) findViewById(R.id.flMainButtons);

        flMain.setVisibility(View.GONE);

        flKeyboard.startAnimation(moveInAnimation);
        moveInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
                flKeyboard.setEnabled(true);
                canTouch = true;


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * Starts a new game: counts the play in settings, resets round, cursor and coins, shuffles the
     * phrase order, places the wheel panel, prepares the player slots, then starts round 1 through
     * nextRound.
     */
    private void init() {

        settings.playTimesCount++;

        settings.save();

        drawnSentences.clear();
        drawnSentences.trimToSize();

        round = 0;
        sentenceIndex = -1;
        coins = 0;
        lastCoinsAmount = 0;

        qIds.clear();
        for(int i=0; i < sentences.size(); i++) {
            qIds.add(i);
        }

        // Seeded from System.nanoTime, so each game gets a different phrase order.
        long seed = System.nanoTime();
        Collections.shuffle(qIds, new Random(seed));
        settings.currentScore = 0;
        settings.save();

        startRoundCoins = 0;

        RelativeLayout rlKolo = (RelativeLayout) findViewById(R.id.rlKolo);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rlKolo.getLayoutParams();
        // The wheel panel sits low with a negative bottom margin, less deep when the banner is
        // shown: with dpHeight 640 the top margin is 1152 and the bottom margin -832 without ads
        // or -672 with ads.
        if(settings.isAdsEnabled == false) {
            rlp.setMargins(0, (int) (dpHeight * 1.8f), 0, -(int) (dpHeight * 1.3f));
        } else {
            rlp.setMargins(0, (int) (dpHeight * 1.8f), 0, -(int) (dpHeight * 1.05f));
        }


        rlKolo.setLayoutParams(rlp);

        // Three empty entries give showPlayerBoard its slots before any leaderboard data arrives.
        players.clear();

        players.add(new MyPlayer());
        players.add(new MyPlayer());
        players.add(new MyPlayer());

        TextView txMessage = (TextView) findViewById(R.id.txMessage);
        txMessage.setVisibility(View.GONE);

        updateCoinsLabel();
        nextRound();
    }

    /**
     * Lowercases both sides and counts matches, so countChar("ALA MA", 'a') returns 3.
     */
    public int countChar(String s1, char s2){
        int i = 0;
        s1 = s1.toLowerCase();
        s2 = Character.toLowerCase(s2);
        for(int j= 0; j < s1.length();j++){
            if(s1.charAt(j) == s2){
                i++;
            }
        }
        return i;
    }
    /**
     * One flag per possible char value, 65536 in all, so each distinct character counts once: "ALA
     * MA" marks A, L, space and M and returns 4. An empty string returns 0.
     */
    public static int countUniqueCharacters(String inputString) {
        final boolean[] characterList = new boolean[Character.MAX_VALUE - Character.MIN_VALUE + 1];

        for (int i = 0; i < inputString.length(); i++) {
            characterList[inputString.charAt(i)] = true;
        }

        int charCount = 0;

        for (int i = 0; i < characterList.length; i++) {
            if (characterList[i]) {

                charCount++;
            }
        }

        return charCount;
    }



    /**
     * Second step of the leaderboard load, called by loadScoreOfLeaderBoard after slot 0 holds the
     * current player. With a raw rank of -1 the slots are cleared and nothing is shown; otherwise
     * the two best all-time public scores are requested.
     */
    private void getTopScores() {


        final GoogleApiClient mGoogleApiClient = MyGoogleApiClient.getInstance(null).getGoogleApiClient();
        int nOwners = 2;

        long myRank = players.get(0).getRawRank();

        if(myRank == -1) {
            players.clear();

            return;
        }
        Games.Leaderboards.loadTopScores(mGoogleApiClient, settings.TableRanking_Easy,
                LeaderboardVariant.TIME_SPAN_ALL_TIME,
                LeaderboardVariant.COLLECTION_PUBLIC,
                nOwners).setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
                boolean playerLeads = players.get(0).getRawRank() == 1;
                final MyPlayer p = new MyPlayer();

                // A player who leads a board that holds no one else has no leader to show.
                LeaderboardScoreBuffer scores = loadScoresResult.getScores();
                if(scores.getCount() <= (playerLeads ? 1 : 0)) {
                    scores.release();
                    return;
                }
                // When the player is first, entry 1 is shown beside them, so the board does not
                // show the player twice.
                LeaderboardScore leader = scores.get(playerLeads ? 1 : 0);

                p.setName(leader.getScoreHolderDisplayName());
                p.setScore( leader.getDisplayScore());
                p.setRank(Long.toString(leader.getRank()));
                p.setRawRank(leader.getRank());
                p.setIconUri(leader.getScoreHolderIconImageUri());
                // The buffer is released only after every field has been copied into p.
                scores.release();

                // Slot 1 is filled before showPlayerBoard reads it.
                players.set(1, p);

                showPlayerBoard();

            }
        });

    }


    /**
     * Loads the current player's all-time public score. On success it rebuilds the three slots,
     * puts the player in slot 0 and chains getTopScores; on any other result nothing changes and
     * the panels hidden by loadPlayers stay hidden.
     */
    private void loadScoreOfLeaderBoard() {
        final GoogleApiClient mGoogleApiClient = MyGoogleApiClient.getInstance(null).getGoogleApiClient();

        Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGoogleApiClient
                ,settings.TableRanking_Easy // the leaderboard id
                ,LeaderboardVariant.TIME_SPAN_ALL_TIME // the timespan
                ,LeaderboardVariant.COLLECTION_PUBLIC)   // public/social
                .setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    final MyPlayer p = new MyPlayer();
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {

                        if(isScoreResultValid(scoreResult)) {
                            // proceed

                            players.clear();

                            players.add(new MyPlayer());
                            players.add(new MyPlayer());
                            players.add(new MyPlayer());

                            p.setName(scoreResult.getScore().getScoreHolderDisplayName());
                            p.setScore( scoreResult.getScore().getDisplayScore());
                            p.setRank(Long.toString(scoreResult.getScore().getRank()));
                            p.setRawRank(scoreResult.getScore().getRank());
                            p.setIconUri(scoreResult.getScore().getScoreHolderIconImageUri());

                            players.set(0, p);

                            myPlayerName = p.getName();

                            // Called only after slot 0 is set, because getTopScores reads its
                            // rank.
                            getTopScores();
                        }

                    }
                });
    }

    /**
     * True only for a present result with status OK and a score object.
     */
    private boolean isScoreResultValid(final Leaderboards.LoadPlayerScoreResult scoreResult) {
        return scoreResult != null && GamesStatusCodes.STATUS_OK == scoreResult.getStatus().getStatusCode()
                && scoreResult.getScore() != null;
    }


    /**
     * Fills both panels from slots 0 and 1 as "rank: score", removing spaces and commas from the
     * display score so "1,234" prints as 1234, and shows "TY" for the signed-in player's own name.
     * The panels then appear with a bounce, the second 150 ms after the first.
     */
    private void showPlayerBoard() {
        ImageView ivPlayer = (ImageView) findViewById(R.id.ivPlayer);
        if(players.get(0).getIconUri() != null) {
            ImageManager.create(MainGame.this).loadImage(ivPlayer, players.get(0).getIconUri());
        }

        TextView ivPlayerScore = (TextView) findViewById(R.id.ivPlayerScore);
        ivPlayerScore.setText(players.get(0).getRank() + ": " + players.get(0).getScore().trim().replaceAll(" ", "").replace(",", ""));
        TextView txPlayerName = (TextView) findViewById(R.id.txPlayerName);
        txPlayerName.setText((players.get(0).getName().equals(myPlayerName) ? "TY" : players.get(0).getName()));

        ImageView ivPlayerFirst = (ImageView) findViewById(R.id.ivPlayerFirst);
        if(players.get(1).getIconUri() != null) {
            ImageManager.create(MainGame.this).loadImage(ivPlayerFirst, players.get(1).getIconUri());
        }

        TextView ivPlayerScoreFirst = (TextView) findViewById(R.id.ivPlayerScoreFirst);
        ivPlayerScoreFirst.setText(players.get(1).getRank() + ": " + players.get(1).getScore().trim().replaceAll(" ", "").replace(",", ""));
        TextView txPlayerNameFirst = (TextView) findViewById(R.id.txPlayerNameFirst);
        txPlayerNameFirst.setText((players.get(1).getName().equals(myPlayerName) ? "TY" : players.get(1).getName()));


        for(int i = 0; i < 2; i++) {
            final int index = i;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Animation myAnim = AnimationUtils.loadAnimation(MainGame.this, R.anim.bounce);

                    // Use custom animation interpolator to achieve the bounce effect
                    BounceInterpolator interpolator = new BounceInterpolator(0.1, 20);
                    myAnim.setInterpolator(interpolator);


                    // Animate the button
                    LinearLayout lnPlayer = null;
                    switch (index) {
                        case 0:
                            lnPlayer = (LinearLayout) findViewById(R.id.llPlayer);

                            lnPlayer.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            lnPlayer = (LinearLayout) findViewById(R.id.llPlayerFirst);

                            lnPlayer.setVisibility(View.VISIBLE);
                            break;
                    }

                    if(lnPlayer != null) {
                        lnPlayer.startAnimation(myAnim);
                    }



                }
            }, i * 150 );
        }

    }

    /**
     * Both panels are hidden at the start of each round and reappear only when both leaderboard
     * loads succeed.
     */
    private void loadPlayers() {
        LinearLayout lnPlayer = (LinearLayout) findViewById(R.id.llPlayer);

        lnPlayer .setVisibility(View.GONE);
        LinearLayout lnPlayerFirst = (LinearLayout) findViewById(R.id.llPlayerFirst);

        lnPlayerFirst.setVisibility(View.GONE);


        loadScoreOfLeaderBoard();
    }

    /**
     * Called by init with round 0 and by outBoard after each solved phrase. It ends the game once
     * maxRounds phrases are done; otherwise it resets the per-round state, loads the next phrase
     * and builds its tiles.
     */
    private void nextRound() {
        // Firebase Analytics
         mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LEVEL, Integer.toString(round));
        bundle.putString(FirebaseAnalytics.Param.SCORE, Integer.toString(coins));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_START, bundle);

        // round counts phrases started, so after the seventh phrase is solved round is 7 and the
        // game ends here.
        if(round >= maxRounds) {

            updateLeaderboardAndAchievements();


            endOfGame();
            return;
        }
        LinearLayout llKeyboard = (LinearLayout) findViewById(R.id.llKeyboard);
        disableEnableControls(true, llKeyboard);

        // Disable ads for Pro version
        if(settings.isAdsEnabled) {
            // round is still the previous count here, so the interstitial can appear before rounds
            // 4 and 7, and only when loaded.
            if (round % 3 == 0 && round > 1) {
                if (interstitial.isLoaded())
                    interstitial.show();
            }
        }

        disableLetter();
        disableGuess();

        enableWheel();
        keysPressed.clear();
        keysPressed.trimToSize();
  
        // clearBoard below removes the old tiles first, because the same tile ids are generated
        // again for the new phrase.
        boardLetters.clear();
        boardLetters.trimToSize();

        countLetters = 0;
        coinsAdded = 0;

        isBuyingLetter = false;

        setDefaultKeyboard();

        clearBoard();

        // After a solved phrase the starting coins are recorded for bankrut, the keyboard is
        // hidden and the phrase is counted for achievements; for round 1 only the panels are
        // reset.
        if(round > 0) {
            lastCoinsAmount = startRoundCoins = coins;
            hideKeyboard();
            settings.phrasesGuessed++;
            updateLeaderboardAndAchievements();
        } else {
            FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
            flKeyboard.setVisibility(View.GONE);

            RelativeLayout rlKolo = (RelativeLayout) findViewById(R.id.rlKolo);
            rlKolo.setVisibility(View.GONE);

            FrameLayout flMain = (FrameLayout) findViewById(R.id.flMainButtons);

            flMain.setVisibility(View.VISIBLE);
        }
        TextView txMessage = (TextView) findViewById(R.id.txMessage);
        txMessage.setText("");

        ImageView imRound = (ImageView) findViewById(R.id.imRound);
        imRound.setImageBitmap(GtpResources.getInstance(this).bitmapText.get("round_"+settings.defLang));
        round++;
        updateRoundValue();

        // qIds is a shuffled permutation of phrase indices. When the cursor has reached the last
        // index, the order is reshuffled and the cursor restarts at 0. Otherwise it is moved
        // forward before it is used (from -1 at the start of a game).
        if(sentenceIndex >= qIds.size() - 1) {
            long seed = System.nanoTime();
            Collections.shuffle(qIds, new Random(seed));
            sentenceIndex = 0;
        } else {
            sentenceIndex++;
        }

        sentenceToGuess = sentences.get(qIds.get(sentenceIndex)).toUpperCase();
        sentenceCategory = meanings.get(qIds.get(sentenceIndex)).toUpperCase();

        // Every distinct character, space included, is one szanse: "ALA MA KOTA" has A, L, space,
        // M, K, O and T, so 7.
        szanse = countUniqueCharacters(sentenceToGuess);

        ImageView imTime = (ImageView) findViewById(R.id.imTime);
        imTime.setImageBitmap(GtpResources.getInstance(this).bitmapText.get("szanse_"+settings.defLang));

        updateSzanseValue();

        isInGuessMode = false;
        isShiftedKeyboard = false;


        // Splits the phrase into words and single-space tokens: "ALA MA KOTA" gives ALA, space,
        // MA, space, KOTA. w is left on the space, so trim removes it from the start of the next
        // word.
        int w = 0,o =0;
        ArrayList<String> lines = new ArrayList<String>();
        for(o = 0; o < sentenceToGuess.length(); o++) {

            if(sentenceToGuess.substring(o, o + 1).equals(" ")) {
                String s = sentenceToGuess.substring(w, o).trim();
                lines.add(s);
                lines.add(" ");
                w = o;

            }
        }

        lines.add(sentenceToGuess.substring(w).trim());

        // Calculate words count per line
        ArrayList<Integer> linesWC = new ArrayList<Integer>();

        // One token count per board row.
        for(int k =0; k < boardRows; k++) {
            linesWC.add(0);
        }
        int count = 0;
        int wlen = 0;
        w = 0;
        // A word that overflows the line is placed again on the next line
        while(w < lines.size()) {
            // "ABCDEFGH IJKLM": ABCDEFGH (8) and the space (9) fit row 0; IJKLM would reach 14, so
            // the space before it becomes "" and leaves row 0's count, and IJKLM is counted on row
            // 1 with the length restarted.
            wlen += lines.get(w).length();

            if( wlen  > boardCols) {
                if (lines.get(w - 1).equals(" ")) {
                    lines.set(w - 1, "");
                    linesWC.set(count, linesWC.get(count) - 1);
                }

                count++;
                wlen = 0;
            } else {
                linesWC.set(count, linesWC.get(count) + 1);
                w++;
            }

        }
        // Drops the emptied space tokens so the token list matches the counts in linesWC.
        for(w = 0; w < lines.size(); w++) {
            if (lines.get(w).equals("")) lines.remove(w);
        }

        // emptyLines counts rows without tokens; half of them are left above the text to centre it
        // vertically.
        int maxWords = 0, emptyLines = 0;
        for(w =0; w < linesWC.size(); w++) {
            if(maxWords < linesWC.get(w)) maxWords = linesWC.get(w);
            if(linesWC.get(w) == 0) emptyLines++;
        }

        // Tile size in px is the width minus 80 px split into 12: a 1080 px width gives about 83
        // px.
        float width = (convertDpToPixel(dpWidth, this) - 80 ) / boardCols;

        int wordIndex = 0;
        int offset = emptyLines / 2;

        for(int i = 1; i < boardRows + 1; i++) {

            int lineID = getResources().getIdentifier("llLine" + Integer.toString(i), "id", getPackageName());
            LinearLayout lnr = (LinearLayout) findViewById(lineID);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)lnr.getLayoutParams();
            // Row height is one tile plus 2 px for the 1 px margins above and below.
            params.height = (int)(width + 2);
            lnr.setLayoutParams(params);
            if(lnr != null) {


                // With 4 empty rows, offset 2 leaves rows 1 and 2 blank and the text starts on row
                // 3.
                if (i <= offset) continue;
                int btnCount = 0;
                // Row i takes linesWC[i - offset - 1] tokens, consumed in order through wordIndex;
                // a space token becomes one tile of its own.
                for (int r = 0; r < linesWC.get(i - offset - 1); r++) {
                    for (int n = 0; n < lines.get(wordIndex).length(); n++) {

                        Button btTile = new Button(this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)width, (int)width);
                        lp.setMargins(1, 1, 1, 1);
                        btTile.setLayoutParams(lp);

                        if(lines.get(wordIndex).substring(n,n+1).equals(" ")) {
                            btTile.setBackgroundColor(0xffffff);
                        } else {
                            btTile.setBackgroundResource(R.drawable.block_gray);
                        }
                        btTile.setText("");
                        // The tag holds the tile's character; every board check reads it through
                        // getTag().toString().
                        btTile.setTag(new StringBuilder(lines.get(wordIndex).substring(n,n+1)));
                        btTile.setTextSize(12);

                        btnCount++;
                        // Id is row * 100 plus the position in the row from 1, so the second tile
                        // on row 3 is 302. Other methods rebuild these ids from row and child
                        // index, and onClick treats ids of 100 and above as tiles.
                        btTile.setId(i*100 + btnCount);

                        btTile.setPadding(0, 0, 0, 8);

                        // Tile taps go to onClick, which moves the typing cursor in guess mode.
                        btTile.setOnClickListener(MainGame.this);


                        boardLetters.add(btTile.getId());

                        lnr.addView(btTile);
                    }

                    wordIndex++;
                }
            }
        }

        Animation zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        ImageView imCategory = (ImageView) findViewById(R.id.imCategory);
        imCategory.setImageBitmap(GtpResources.getInstance(this).bitmapText.get(sentenceCategory));
        imCategory.startAnimation(zoomInAnimation);

        loadPlayers();

        startTimer();
    }





    /**
     * The final round shows the final-round image with no count; other rounds show
     * "round/maxRounds", such as "3/7", built by makeBitmapFromText.
     */
    private void updateRoundValue() {
        ImageView imCount = (ImageView) findViewById(R.id.imRoundNumber);

        if(round == maxRounds) {
            imCount.setImageBitmap(null);
            ImageView imRound = (ImageView) findViewById(R.id.imRound);
            imRound.setImageBitmap(GtpResources.getInstance(this).bitmapText.get("finalround_"+settings.defLang));
        } else {

            imCount.setImageBitmap(makeBitmapFromText(Integer.toString(round) + "/" + Integer.toString(maxRounds)));
        }


        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        BounceInterpolator interpolator = new BounceInterpolator(0.1, 20);
        myAnim.setInterpolator(interpolator);
        myAnim.setRepeatCount(5);
        myAnim.setDuration(1500);

        // Animate the button
        imCount.startAnimation(myAnim);
    }

    /**
     * Shows szanse as a number image; at 0 buying and the wheel are disabled, leaving the guess
     * path.
     */
    private void updateSzanseValue() {
        ImageView imCount = (ImageView) findViewById(R.id.imTimeCount);
        imCount.setImageBitmap(makeBitmapFromText(Integer.toString(szanse)));

        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        BounceInterpolator interpolator = new BounceInterpolator(0.1, 20);
        myAnim.setInterpolator(interpolator);
        myAnim.setRepeatCount(5);
        myAnim.setDuration(1500);

        // Animate the button
        imCount.startAnimation(myAnim);
        if(szanse == 0) {
            disableLetter();
            disableWheel();
        }
    }

    CountDownTimer countTimer;
    private void startTimer() {
    }

    /**
     * Stores the score, keeping the best when it is higher, submits it and empties the main
     * layout. After 1 s the winner screen opens only in guess mode on the final round; every other
     * case opens the game-over screen. Both paths finish this activity.
     */
    private void endOfGame() {


        if(countTimer != null)
            countTimer.cancel();

        if(settings.bestScore < coins) settings.bestScore = coins;

        settings.currentScore = coins;
        settings.save();
        updateLeaderboards();


        RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.mainGameLayout);

        // With the views removed, nothing on the game screen can be tapped during the delay.
        if(mLayout.getChildCount() > 0)
            mLayout.removeAllViews();

        System.gc();


        if(isInGuessMode) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent i;
                    if(round == maxRounds)  i = new Intent(MainGame.this, WinnerActivity.class);
                    else i = new Intent(MainGame.this, GameOverActivity.class);

                    // level, not settings.gameMode, is passed on as the "gameMode" extra.
                    i.putExtra("gameMode", level);
                    MainGame.this.startActivity(i);
                    MainGame.this.finish();
                }
            }, 1000);
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Reached by a wrong guess with no chances left: lost, even in the last round.
                    Intent i = new Intent(MainGame.this, GameOverActivity.class);

                    i.putExtra("gameMode", level);
                    MainGame.this.startActivity(i);
                    MainGame.this.finish();
                }
            }, 1000);

        }

    }

    /**
     * Touches are cut off as the keyboard starts to leave; when it is gone the main buttons slide
     * in.
     */
    private void hideKeyboard() {
        Animation moveOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_out);
        moveOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
                flKeyboard.setEnabled(false);
                canTouch = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
                flKeyboard.setVisibility(View.GONE);

                Animation moveInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_in);
                FrameLayout flMain = (FrameLayout) findViewById(R.id.flMainButtons);
                flMain.setVisibility(View.VISIBLE);
                flMain.startAnimation(moveInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        FrameLayout flKeyboard = (FrameLayout) findViewById(R.id.flKeyboard);
        flKeyboard.startAnimation(moveOutAnimation);
    }

    /**
     * After the zoom-in, the label image is rebuilt from the scaled account title image and the
     * coin number, so 250 coins become the title followed by the digits 2, 5 and 0.
     */
    private void updateCoinsLabel() {

        Animation zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_150_in);
        RelativeLayout llCoins = (RelativeLayout) findViewById(R.id.llCoins);
        llCoins.startAnimation(zoomInAnimation);
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                  }

            @Override
            public void onAnimationEnd(Animation animation) {


                Animation zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_150_out);

                ImageView ivKonto = (ImageView) findViewById(R.id.ivKonto);
                Bitmap pic = makeBitmapText("stankonta_"+settings.defLang);
                Bitmap pic2 = makeBitmapFromText(Integer.toString(coins));

                ArrayList<Bitmap> countImages = new ArrayList<Bitmap>();
                countImages.add(pic);
                countImages.add(pic2);
                ivKonto.setImageBitmap(GtpResources.getInstance(MainGame.this).combineImageIntoOne(countImages));

                // The sources are recycled right after combining, so the image set on ivKonto must
                // not depend on them.
                pic.recycle();
                pic2.recycle();

                RelativeLayout llCoins = (RelativeLayout) findViewById(R.id.llCoins);
                llCoins.startAnimation(zoomOutAnimation);




            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    /**
     * Reveals every tile whose tag equals the letter, staggered: with two matches the zoom-outs
     * start at 0 and 200 ms, and the coin label and money sound follow at (2 + 1) * 400 = 1200 ms.
     */
    private void showLetterOnBoard(final String letter) {
        Button btLetter;


        int letterCount = 0;
        int dy = 0;
        // Show all letter
        for(int i = 1; i < boardRows + 1; i++) {

            int lineID = getResources().getIdentifier("llLine" + Integer.toString(i), "id", getPackageName());

            LinearLayout lnr = (LinearLayout) findViewById(lineID);

            if(lnr != null) {
                for (int p = 0; p < lnr.getChildCount(); p++) {
                    // Tile ids are rebuilt from row and child index in the same form nextRound
                    // assigns.
                    int btnIDx = (i * 100 + (p + 1));
                    btLetter = (Button) findViewById(btnIDx);
                    if (btLetter != null) {

                        if (btLetter.getTag().toString().equals(letter)) {


                            letterCount++;
                            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

                                 final
                                Button btLetterO = btLetter;
                                // bdy freezes this tile's order, since dy keeps growing in the
                                // loop.
                                final int bdy = dy;
                                new Handler().postDelayed(new Runnable() {

                                 @Override
                                 public void run() {
                                btLetterO.startAnimation(myAnim);

                                 }
                                 }, dy * 200);

                            myAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    if(settings.sfxEnabled) {
                                        soundPool.play(sndDing, 1, 1, 0, 0, 1);
                                    }

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            Animation zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

                                            Button btLetter = (Button) findViewById(btnIDx);
                                            btLetter.startAnimation(zoomInAnimation);
                                            btLetter.setText(btLetter.getTag().toString());

                                            btLetter.setBackgroundResource(R.drawable.block_orange);

                                        }
                                    }, bdy * 50);


                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                            dy++;
                        }
                    }
                }

            }
        }
        final int btLetterCount = letterCount;

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                updateCoinsLabel();
                if(settings.sfxEnabled) {
                    soundPool.play(sndMoney, 1, 1, 0, 0, 1);
                }
                // More than three revealed tiles also play the applause sound.
                if(btLetterCount > 3) {
                    if(settings.sfxEnabled) {
                        soundPool.play(sndAplauz, 1, 1, 0, 0, 1);
                    }
                }


            }
        }, (letterCount + 1) * 400);



    }

    /**
     * Hides typed letters after a wrong answer: tiles whose letter was picked show it in orange,
     * the rest turn empty and gray, and space tiles are left alone. Each tile zooms out and back
     * in with short delays.
     */
    private void restoreBoard() {
        Button btn;
        for(int i = 1; i < boardRows + 1; i++) {
            int lineID = getResources().getIdentifier("llLine" + Integer.toString(i), "id", getPackageName());
            LinearLayout lnr = (LinearLayout) findViewById(lineID);
            if (lnr != null) {

                for (int r = 0; r < lnr.getChildCount(); r++) {

                    int btnID = (i * 100 + (r + 1));
                    btn = (Button) findViewById(btnID);
                    if (btn != null) {

                        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

                        final Button btTile = btn;

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                btTile.startAnimation(myAnim);

                                      }
                        }, 25);


                        myAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Animation zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);

                                        Button btLetter = (Button) findViewById(btnID);
                                        btLetter.startAnimation(zoomInAnimation);

                                        if (keysPressed.contains(btLetter.getTag().toString())) {
                                            btLetter.setText(btLetter.getTag().toString());
                                            btLetter.setBackgroundResource(R.drawable.block_orange);
                                        } else if(!btLetter.getTag().toString().equals(" ")) {
                                            btLetter.setText("");
                                            btLetter.setBackgroundResource(R.drawable.block_gray);
                                        }
                                    }
                                }, 25);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });



                    }
                }
            }
        }
    }

    /**
     * Adds coinBonus for each non-space tile whose letter is not in keysPressed: with coinBonus 40
     * and five such tiles, coinsAdded is 200. coinBonus holds the value of the last money spin.
     */
    private void countCoinsToAdd() {
        Button btn;

        coinsAdded = 0;
        for(int i = 1; i < boardRows + 1; i++) {

            int lineID = getResources().getIdentifier("llLine" + Integer.toString(i), "id", getPackageName());
            LinearLayout lnr = (LinearLayout) findViewById(lineID);
            if (lnr != null) {
                for (int r = 0; r < lnr.getChildCount(); r++) {
                    int btnID = (i * 100 + (r + 1));
                    btn = (Button) findViewById(btnID);
                    if (btn != null) {

                        if (!keysPressed.contains(btn.getTag().toString()) && !btn.getTag().toString().equals(" ")) {
                            coinsAdded += coinBonus;
                        }
                    }
                }
            }
        }
    }
    /**
     * Marks every letter tile red; after 2 s the game ends when szanse is 0, and since
     * isInGuessMode was cleared it goes to the game-over screen. Otherwise board and keyboard
     * return to their state before the guess and the wheel is offered again.
     */
    private void redBoard() {

        Button btn;
        for(int i = 1; i < boardRows + 1; i++) {

            int lineID = getResources().getIdentifier("llLine" + Integer.toString(i), "id", getPackageName());
            LinearLayout lnr = (LinearLayout) findViewById(lineID);
            if (lnr != null ) {
                for (int r = 0; r < lnr.getChildCount(); r++) {
                    int btnID = (i * 100 + (r + 1));
                    btn = (Button) findViewById(btnID);
                    if (btn != null) {

                        if(!btn.getTag().toString().equals(" ")) {
                            btn.setBackgroundResource(R.drawable.block_red);
                        }
                    }
                }
            }
        }


        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(szanse == 0) {
                    endOfGame();
                } else {
                    restoreBoard();
                    restoreKeyboard();
                    hideKeyboard();
                    disableLetter();
                    disableGuess();
                    enableWheel();
                    LinearLayout llKeyboard = (LinearLayout) findViewById(R.id.llKeyboard);
                    disableEnableControls(true, llKeyboard);
                }
            }
        }, 2000);

    }
    /**
     * Marks every letter tile green; after 2 s it pays coinsBonus plus coinsAdded, 250 + 200 = 450
     * in the example of countCoinsToAdd, then outBoard leads to the next round.
     */
    private void greenBoard() {

        if(countTimer != null)
            countTimer.cancel();

        Button btn;
        for(int i = 1; i < boardRows + 1; i++) {

            int lineID = getResources().getIdentifier("llLine" + Integer.toString(i), "id", getPackageName());
            LinearLayout lnr = (LinearLayout) findViewById(lineID);
            if (lnr != null ) {
                for (int r = 0; r < lnr.getChildCount(); r++) {
                    int btnID = (i * 100 + (r + 1));
                    btn = (Button) findViewById(btnID);
                    if (btn != null) {

                        if(!btn.getTag().toString().equals(" ")) {
                            btn.setBackgroundResource(R.drawable.block_green);
                        }
                    }
                }
            }
        }


        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(settings.sfxEnabled) {
                    soundPool.play(sndAplauz, 1, 1, 0, 0, 1);
                }

                coins += coinsBonus;
                coins += coinsAdded;

                updateCoinsLabel();



                outBoard();
            }
        }, 2000);

    }
    /**
     * Tiles zoom out 25 ms apart, the category image zooms out at 500 ms and the next round starts
     * at 1000 ms.
     */
    private void outBoard() {
        Button btn;

        int dy = 0;
        for(int i = 1; i < boardRows + 1; i++) {

            int lineID = getResources().getIdentifier("llLine" + Integer.toString(i), "id", getPackageName());
            LinearLayout lnr = (LinearLayout) findViewById(lineID);
            if (lnr != null) {
                for (int r = 0; r < lnr.getChildCount(); r++) {
                    int btnID = (i * 100 + (r + 1));
                    btn = (Button) findViewById(btnID);
                    if (btn != null) {

                        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);

                        final Button btTile = btn;

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                btTile.startAnimation(myAnim);

                            }
                        }, dy * 25);

                        myAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {



                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        dy++;

                    }
                }
            }
        }




        final ImageView imCategory = (ImageView) findViewById(R.id.imCategory);
        imCategory.setImageBitmap(GtpResources.getInstance(this).bitmapText.get(sentenceCategory));

        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(round > 0)
                    imCategory.startAnimation(zoomOutAnimation);
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                nextRound();
            }
        }, 1000);
    }

    /**
     * Removes all tiles from the six rows and clears the category image; this must run before new
     * tiles are added, since their ids repeat those of the last round.
     */
    private void clearBoard() {

        if(countTimer != null)
            countTimer.cancel();


        LinearLayout lnr;
        for(int i = 1; i < boardRows + 1; i++) {
            int lineID = getResources().getIdentifier("llLine" + Integer.toString(i), "id", getPackageName());
            lnr = (LinearLayout) findViewById(lineID);
            if(lnr != null) lnr.removeAllViews();
        }

        ImageView imCategory = (ImageView) findViewById(R.id.imCategory);
        imCategory.setImageBitmap(null);

    }

    /**
     * Shifting maps A, C, E, L, N, O, S, Z to Ą, Ć, Ę, Ł, Ń, Ó, Ś, Ż and X to Ź, blanking every
     * other key; unshifting restores each label from its tag.
     */
    private void shiftKeyboard() {
        char c;
        Button  letterButton = null;

        if(isShiftedKeyboard == false) {
            for (int i = 65; i < 91; i++) {
                c = (char) i;

                int btnID = getResources().getIdentifier("bt" + Character.toString(c), "id", getPackageName());
                if (btnID > 0) {
                    letterButton = (Button) findViewById(btnID);

                    if(letterButton.getText().equals("A")) {
                        letterButton.setText("Ą");
                    } else if(letterButton.getText().equals("C")) {
                        letterButton.setText("Ć");
                    } else if(letterButton.getText().equals("E")) {
                        letterButton.setText("Ę");
                    } else if(letterButton.getText().equals("L")) {
                        letterButton.setText("Ł");
                    } else if(letterButton.getText().equals("N")) {
                        letterButton.setText("Ń");
                    } else if(letterButton.getText().equals("O")) {
                        letterButton.setText("Ó");
                    } else if(letterButton.getText().equals("S")) {
                        letterButton.setText("Ś");
                    } else if(letterButton.getText().equals("Z")) {
                        letterButton.setText("Ż");
                    } else if(letterButton.getText().equals("X")) {
                        letterButton.setText("Ź");
                    } else {
                        letterButton.setText("");
                    }

                    // Unpicked keys are light; picked keys are green if in the phrase and red if
                    // not, except in guess mode where picked keys keep their current background.
                    if (!keysPressed.contains(letterButton.getText().toString())) {
                        letterButton.setBackgroundResource(R.drawable.block_light);
                    } else if (sentenceToGuess.contains(letterButton.getText())) {
                        if (!isInGuessMode) letterButton.setBackgroundResource(R.drawable.block_green);
                    } else {
                        if (!isInGuessMode) letterButton.setBackgroundResource(R.drawable.block_red);
                    }
                }
            }
            isShiftedKeyboard = true;
        } else {
            for (int i = 65; i < 91; i++) {
                c = (char) i;

                int btnID = getResources().getIdentifier("bt" + Character.toString(c), "id", getPackageName());
                if (btnID > 0) {
                    letterButton = (Button) findViewById(btnID);

                    letterButton.setText(letterButton.getTag().toString());

                    if (!keysPressed.contains(letterButton.getText().toString())) {
                        letterButton.setBackgroundResource(R.drawable.block_light);
                    } else if (sentenceToGuess.contains(letterButton.getText())) {
                        if (!isInGuessMode) letterButton.setBackgroundResource(R.drawable.block_green);
                    } else {
                        if (!isInGuessMode) letterButton.setBackgroundResource(R.drawable.block_red);
                    }
                }

            }
            isShiftedKeyboard = false;
        }

    }
    /**
     * Unshifts every key and colours it from keysPressed: green for picked letters in the phrase,
     * red for picked letters not in it, light otherwise.
     */
    private void restoreKeyboard() {
        char c;
        Button  btn;
        for(int i = 65; i < 91; i++) {
            c = (char) i;

            int btnID = getResources().getIdentifier("bt" + Character.toString(c), "id", getPackageName());
            if(btnID > 0) {
                btn = (Button) findViewById(btnID);

                btn.setText(btn.getTag().toString());
                btn.setBackgroundResource(R.drawable.block_light);
                if(keysPressed.contains(btn.getText().toString()) && sentenceToGuess.contains(btn.getText())) {
                    btn.setBackgroundResource(R.drawable.block_green);
                } else if(keysPressed.contains(btn.getText().toString()) && !sentenceToGuess.contains(btn.getText())) {
                    btn.setBackgroundResource(R.drawable.block_red);
                }
            }
        }
    }
    /**
     * Resets tags and labels to A to Z with every key light, whatever was picked; used where the
     * keys serve for typing.
     */
    private void setDefaultKeyboard() {
        isShiftedKeyboard = false;

        char c;
        Button bt;
        for(int i = 65; i < 91; i++) {
            c = (char) i;

            int btnID = getResources().getIdentifier("bt" + Character.toString(c), "id", getPackageName());
            bt = (Button) findViewById(btnID);
            if(bt != null) bt.setTag(Character.toString(c));

            bt.setText(Character.toString(c).toUpperCase());

            bt.setBackgroundResource(R.drawable.block_light);

        }
    }

    /**
     * Builds the answer from tile texts in board order and compares it with the phrase without
     * spaces.
     */
    private void checkAnswer() {

        Button  letter;
        String answer = "";
        for(int i =0; i < boardLetters.size(); i++) {
            letter = (Button) findViewById(boardLetters.get(i));
            if (letter != null) answer += letter.getText().toString();
        }

        // Space tiles have no text, so a full "ALA MA" board gives "ALAMA" and matches; any empty
        // letter tile makes the answer shorter and fail.
        if(answer.equals(sentenceToGuess.replaceAll(" ",""))) {
            // You Win
            if(settings.sfxEnabled) {
                soundPool.play(sndGood, 1, 1, 0, 0, 1);
            }
            showMessage(getString(R.string.guessed));
            greenBoard();
        } else {
            // Cleared so that an endOfGame reached through redBoard opens the game-over screen.
            isInGuessMode = false;

            // You Looser
            if(settings.sfxEnabled) {
                soundPool.play(sndWrong, 1, 1, 0, 0, 1);
            }
            showMessage(getString(R.string.not_guessed));
            redBoard();
        }

        // The next guess starts typing at tile 0 again.
        countLetters = 0;
    }
    private void hideKonto() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        ImageView imKonto = (ImageView) findViewById(R.id.ivKonto);
        imKonto.startAnimation(fadeOutAnimation);
    }
    private void showKonto() {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        ImageView imKonto = (ImageView) findViewById(R.id.ivKonto);
        imKonto.startAnimation(fadeInAnimation);
    }
    /**
     * The account label fades out while the message fades in; the message hides 1 s after its
     * fade-in ends and the account label returns at 1.5 s.
     */
    private void showMessage(final String text) {

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        ImageView imKonto = (ImageView) findViewById(R.id.ivKonto);
        imKonto.startAnimation(fadeOutAnimation);


        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        TextView txMessage = (TextView) findViewById(R.id.txMessage);
        txMessage.startAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                TextView txMessage = (TextView) findViewById(R.id.txMessage);
                txMessage.setText(text);
                txMessage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {


                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Animation fadeOutAnimation = AnimationUtils.loadAnimation(MainGame.this, R.anim.fade_out);
                        TextView txMessage = (TextView) findViewById(R.id.txMessage);
                        txMessage.startAnimation(fadeOutAnimation);
                        txMessage.setVisibility(View.GONE);
                    }
                }, 1000);


                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Animation fadeInAnimation = AnimationUtils.loadAnimation(MainGame.this, R.anim.fade_in);
                        ImageView imKonto = (ImageView) findViewById(R.id.ivKonto);
                        imKonto.startAnimation(fadeInAnimation);
                        imKonto.setVisibility(View.VISIBLE);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    /**
     * Submits coins only after at least one round and only while the client from
     * TitleScreenActivity is connected.
     */
    private void updateLeaderboards() {
        if(round > 0) {
            // Leaderboards
           GoogleApiClient mGoogleApiClient =  TitleScreenActivity.mGoogleApiClient;
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Games.Leaderboards.submitScore(mGoogleApiClient, settings.TableRanking_Easy, coins);
            }
        }
    }

    /**
     * nextRound calls this once per solved phrase, the last time from its end-of-game branch;
     * settings are saved even when the client is not connected.
     */
    private void updateLeaderboardAndAchievements() {

        settings.save();

       GoogleApiClient mGoogleApiClient =  TitleScreenActivity.mGoogleApiClient;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.setViewForPopups(mGoogleApiClient, findViewById(R.id.gps_popup));

            // Achievements

            // Cups
            if(coins >= 10000) unlockAchievement(settings.Achv_GoldCup);
            if(coins >= 7000) unlockAchievement(settings.Achv_SilverCup);
            if(coins >= 5000) unlockAchievement(settings.Achv_BronzeCup);

            if(round == maxRounds) {

                // The final-round star needs level 1.
                if(level == 1) unlockAchievement(settings.Achv_GoldStar_Pro);
            }


            // Phrases guessed
              if(settings.phrasesGuessed < 10) {
                Games.Achievements.increment(mGoogleApiClient, settings.Achv_Student, 1);
            } else unlockAchievement(settings.Achv_Student);

            if(settings.phrasesGuessed < 25) {
                Games.Achievements.increment(mGoogleApiClient, settings.Achv_Thinker, 1);
            } else unlockAchievement(settings.Achv_Thinker);

            if(settings.phrasesGuessed < 100) {
                Games.Achievements.increment(mGoogleApiClient, settings.Achv_Genius, 1);
            } else unlockAchievement(settings.Achv_Genius);

            // Games played advance once a game, at its first solved round.
            if(round == 1) {
                if(settings.playTimesCount < 10) {
                    Games.Achievements.increment(mGoogleApiClient, settings.Achv_Rookie, 1);
                } else unlockAchievement(settings.Achv_Rookie);
                if(settings.playTimesCount < 50) {
                    Games.Achievements.increment(mGoogleApiClient, settings.Achv_Intermediate, 1);
                } else unlockAchievement(settings.Achv_Intermediate);
                if(settings.playTimesCount < 100) {
                    Games.Achievements.increment(mGoogleApiClient, settings.Achv_Semipro, 1);
                } else unlockAchievement(settings.Achv_Semipro);
                if(settings.playTimesCount < 200) {
                    Games.Achievements.increment(mGoogleApiClient, settings.Achv_Pro, 1);
                } else unlockAchievement(settings.Achv_Pro);
            }

            // Leaderboards
            Games.Leaderboards.submitScore(mGoogleApiClient, settings.TableRanking_Easy, coins);


        }
    }



    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation; only the positive answer cancels the timer and runs the
        // default back handling.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.resign_question_title))
                .setMessage(getString(R.string.resign_question))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {




                        if(countTimer != null)
                            countTimer.cancel();

                        MainGame.super.onBackPressed();

                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing.
                    }
                }).show();


    }

    /**
     * Builds a number image from per-character glyphs named character plus "_" plus the language,
     * all cells as wide as the "0" glyph.
     */
    public Bitmap makeBitmapFromText(String txt)
    {
        Bitmap srcBmp = GtpResources.getInstance(this).bitmapText.get("0_"+settings.defLang);

        // Width is glyph width times characters plus 50 px: "250" with 40 px glyphs gives 170 px.
        Bitmap dstBmp = Bitmap.createBitmap(srcBmp.getWidth() * (txt.length()) + 50, srcBmp.getHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(dstBmp);


        for(int i = 0; i < txt.length(); i++) {
            Bitmap  mBitmap = GtpResources.getInstance(this).bitmapText.get(txt.substring(i, i + 1)+"_"+settings.defLang);

            // A character with no glyph leaves its cell blank.
            if(mBitmap != null) {
                canvas.drawBitmap(mBitmap, i * mBitmap.getWidth(), 0f, null);
            }
        }

        return dstBmp;
    }


    /**
     * Returns the named text image scaled five times in both directions.
     */
    public Bitmap makeBitmapText(String name)
    {
            Bitmap  mBitmap = GtpResources.getInstance(this).bitmapText.get(name);

            return Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth() * 5, mBitmap.getHeight() * 5, true);
    }
    /**
     * Takes height before width: a 100 by 50 bitmap with newWidth 200 and newHeight 100 is scaled
     * by 2 in both directions.
     */
    public Bitmap getResizedBitmap(Bitmap myBitmap, int newHeight, int newWidth) {
        int width = myBitmap.getWidth();
        int height = myBitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                myBitmap, 0, 0, width, height, matrix, false);

        return resizedBitmap;
    }

    /**
     * Same formula as the static version but with the Context's metrics and no rounding.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }



    /**
     * Only generated board tiles reach here, recognised by ids of 100 and above; outside guess
     * mode a tap does nothing.
     */
    @Override
    public void onClick(View view) {

        Button  letter;
        if(view.getId() >= 100) {
            if(isInGuessMode) {
                // The old cursor tile turns gray, the cursor moves to the tapped tile's index and
                // that tile turns red.
                letter = (Button) findViewById(boardLetters.get(countLetters));
                if (letter != null) letter.setBackgroundResource(R.drawable.block_gray);

                for (int i = 0; i < boardLetters.size(); i++) {
                    if (boardLetters.get(i) == view.getId()) {
                        countLetters = i;

                        view.setBackgroundResource(R.drawable.block_red);
                        break;

                    }
                }
            }

            return;
        }


    }

    /*************************************************************************************
     Handles the unlocking of an achievement
     *************************************************************************************
     */
    public void unlockAchievement(final String ach_id) {
       // The client is read from TitleScreenActivity at call time, and the unlock is posted with
       // runOnUiThread.
       final GoogleApiClient mGoogleApiClient =  TitleScreenActivity.mGoogleApiClient;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // unlock achievement
                Games.Achievements.unlock(mGoogleApiClient, ach_id);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        // Outside wheel mode touches are consumed and ignored; returning true keeps the gesture
        // coming to this listener.
        if(isWheelMode == false) return true;

        // The angle uses the touch x against half the wheel height, not a vector from the wheel
        // centre.
        int y = wheel.getHeight()/2;

        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The angle at press becomes the start of the spin animation.
                mPrevAngle = Math.toDegrees(Math.atan2(x, y));

                break;

            case MotionEvent.ACTION_UP:
                // Releasing leaves wheel mode, so one entry gives one spin.
                isWheelMode = false;
                mCurrAngle = Math.toDegrees(Math.atan2(x, y));

                Random r = new Random();
                // A multiplier from 1 to 5.
                int random = r.nextInt(5) + 1;
                // A release at x 100 on a wheel 200 high gives atan2(100, 100) = 45°; with
                // multiplier 3 the target is 1350°.
                double targetAngle = mCurrAngle * random * 10;
                targetAngle = Math.abs(targetAngle);

                // Duration is the whole degrees of the release angle times 60 ms: 45° gives 2700
                // ms. A release at x 0 gives 0° and 0 ms.
                int times = (int) Math.abs(mCurrAngle) * 60;

                animate(mPrevAngle, targetAngle, times); // Change this times variable to change the speed of spins



                mPrevAngle = mCurrAngle;








                break;
        }


        return true;
    }
    /**
     * Rotates the wheel about its centre with deceleration; the start and end callbacks drive the
     * value thread in showWheelValue and the return from the wheel panel.
     */
    private void animate(double fromDegrees, double toDegrees,
                         long durationMillis) {

        // We can use animation's ObjectAnimator

        ObjectAnimator anim = ObjectAnimator.ofFloat(wheel, "rotation", (int)fromDegrees, (int)toDegrees);

        // To change the total duration of the animation. Default is 300ms. We can remove this if we want
        anim.setDuration(durationMillis);

        // We updated the pivot, so we update our views pivot point to this
        wheel.setPivotX(wheel.getWidth() / 2);
        wheel.setPivotY(wheel.getHeight() / 2);

        // A nicer interpolator, default is a linear interpolator. We can remove this if we want
        anim.setInterpolator(new DecelerateInterpolator());

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag is set before showWheelValue starts its thread, so its loop runs while
                // the wheel turns.
                isWheelRotate = true;

                showWheelValue();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the flag ends the thread loop, which then posts the final result.
                isWheelRotate = false;

                // The 1.5 s delay lets the thread, which sleeps 160 ms between checks, post the
                // result before the panel leaves and wheelValue is read.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {


                        Animation moveOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_out);
                        final RelativeLayout rlKolo = (RelativeLayout) findViewById(R.id.rlKolo);
                        rlKolo.startAnimation(moveOutAnimation);
                        moveOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                rlKolo.setVisibility(View.GONE);

                                showKonto();


                                // Bankrut and szansa return to the main buttons with guessing
                                // disabled; money opens the keyboard to pick a letter.
                                if(wheelValue != SWHEEL_MONETY) {

                                    disableGuess();

                                    Animation moveInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_in);
                                    final FrameLayout flMain = (FrameLayout) findViewById(R.id.flMainButtons);
                                    flMain.setVisibility(View.VISIBLE);
                                    flMain.startAnimation(moveInAnimation);
                                    moveInAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {

                                            // Ready

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });

                                } else {
                                    showKeyboardAfterWheel();
                                }


                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }
                }, 1500);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();

    }




    /**
     * Greys and disables the wheel button.
     */
    private void disableWheel() {
        ImageView imKolo = (ImageView) findViewById(R.id.imKolo);
        imKolo.setImageResource(R.drawable.im_kolo_bw);
        imKolo.setEnabled(false);

        LinearLayout btKolo = (LinearLayout) findViewById(R.id.btKolo);
        btKolo.setEnabled(false);

    }
    /**
     * Colours and enables the wheel button, then bounces it after 1.5 s.
     */
    private void enableWheel() {
        ImageView imKolo = (ImageView) findViewById(R.id.imKolo);
        imKolo.setImageResource(R.drawable.im_kolo);
        imKolo.setEnabled(true);

        final LinearLayout btKolo = (LinearLayout) findViewById(R.id.btKolo);
        btKolo.setEnabled(true);

        final Animation myAnim = AnimationUtils.loadAnimation(MainGame.this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        BounceInterpolator interpolator = new BounceInterpolator(0.1, 20);
        myAnim.setInterpolator(interpolator);
        myAnim.setRepeatCount(5);
        myAnim.setDuration(1500);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                btKolo.startAnimation(myAnim);
            }
        }, 1500);

    }

    private void disableKeyboard() {
        LinearLayout lnKeyboard = (LinearLayout) findViewById(R.id.llKeyboard);
        disableEnableControls(false, lnKeyboard);        
    }
    private void enableKeyboard() {
        LinearLayout lnKeyboard = (LinearLayout) findViewById(R.id.llKeyboard);
        disableEnableControls(true, lnKeyboard);
    }

    /**
     * Walks the whole view tree below vg, setting enabled and clickable on every child.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg) {
        vg.setEnabled(enable);
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            child.setClickable(enable);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }

    /**
     * Greys and disables the buy button.
     */
    private void disableLetter() {
        ImageView imBuy = (ImageView) findViewById(R.id.imBuy);
        imBuy.setImageResource(R.drawable.im_bag_bw);
        imBuy.setEnabled(false);

        LinearLayout btBuy = (LinearLayout) findViewById(R.id.btBuyLetter);
        btBuy.setEnabled(false);

    }
    /**
     * Colours and enables the buy button, then bounces it after 1.5 s.
     */
    private void enableLetter() {

        ImageView imBuy = (ImageView) findViewById(R.id.imBuy);
        imBuy.setImageResource(R.drawable.im_bag);

        final LinearLayout btBuy = (LinearLayout) findViewById(R.id.btBuyLetter);
        btBuy.setEnabled(true);

        final Animation myAnim = AnimationUtils.loadAnimation(MainGame.this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        BounceInterpolator interpolator = new BounceInterpolator(0.1, 20);
        myAnim.setInterpolator(interpolator);
        myAnim.setRepeatCount(5);
        myAnim.setDuration(1500);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                btBuy.startAnimation(myAnim);
            }
        }, 1500);

    }

    /**
     * Greys and disables the guess button.
     */
    private void disableGuess() {
        ImageView imGuess = (ImageView) findViewById(R.id.ivGuess);
        imGuess.setImageResource(R.drawable.im_bulb_bw);
        imGuess.setEnabled(false);

        LinearLayout btGuess = (LinearLayout) findViewById(R.id.btGuess);
        btGuess.setEnabled(false);

    }
    /**
     * Colours and enables the guess button, then bounces it after 1.5 s.
     */
    private void enableGuess() {

        ImageView imGuess = (ImageView) findViewById(R.id.ivGuess);
        imGuess.setImageResource(R.drawable.im_bulb);

        final LinearLayout btGuess = (LinearLayout) findViewById(R.id.btGuess);
        btGuess.setEnabled(true);

        final Animation myAnim = AnimationUtils.loadAnimation(MainGame.this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        BounceInterpolator interpolator = new BounceInterpolator(0.1, 20);
        myAnim.setInterpolator(interpolator);
        myAnim.setRepeatCount(5);
        myAnim.setDuration(1500);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                btGuess.startAnimation(myAnim);
            }
        }, 1500);

    }

    /**
     * A background thread polls every 160 ms while the wheel turns and posts each step to the UI
     * thread. The displayed value advances one table entry per step in which the wheel turned more
     * than 20°; when rotation stops, a final step fixes the result.
     */
    private void showWheelValue() {
        oldAngle = wheel.getRotation();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (isWheelRotate) {
                    MainGame.this.runOnUiThread(new Runnable() {
                        public void run() {

                            // A turn of 35° since the last check advances one entry; 15° does not,
                            // and since oldAngle is reset every check, slow turning advances
                            // nothing.
                            angleTurned = (int) Math.abs(oldAngle - wheel.getRotation());
                            if (angleTurned > 20) {
                                if(settings.sfxEnabled) {
                                    soundPool.play(sndTick, 1, 1, 0, 0, 1);
                                }

                                    int[] wheelVars;
                                // The table is chosen by round: rounds 1 and 2 use wheel1, rounds
                                // 3 to 6 wheel2 and the final round wheel3.
                                if(round < 3) {
                                     wheelVars = wheel1_vars.clone();
                                } else if(round >= 3 && round < maxRounds) {
                                    wheelVars = wheel2_vars.clone();
                                } else {
                                    wheelVars = wheel3_vars.clone();
                                }
                              
                                String tempVal = Integer.toString(wheelVars[currentWheelVal]);

                                if(tempVal.equals("0"))
                                    tempVal = "bankrut";
                                else if(tempVal.equals("1"))
                                    tempVal = "szansa";
                                else coinBonus = wheelVars[currentWheelVal];

                                wheelVal.setImageBitmap(GtpResources.getInstance(mContext).bitmapText.get(tempVal+"_" + settings.defLang));

                                // Increment text
                                if (currentWheelVal < wheelVars.length - 1) {
                                    currentWheelVal++;
                                } else {
                                    currentWheelVal = 0;
                                }
                            }
                            oldAngle = wheel.getRotation();
                        }
                    });
                    try {
                        Thread.sleep(160);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                MainGame.this.runOnUiThread(new Runnable() {
                     public void run() {
                         int[] wheelVars;
                         if(round < 3) {
                              wheelVars = wheel1_vars.clone();
                         } else if(round >= 3 && round < maxRounds) {
                             wheelVars = wheel2_vars.clone();
                         } else {
                             wheelVars = wheel3_vars.clone();
                         }

                         // The loop has already advanced past the value last displayed, so the
                         // cursor steps back one place when it is above 0.
                         if(currentWheelVal > 0)
                             currentWheelVal--;

                         String tempVal = Integer.toString(wheelVars[currentWheelVal]);

                         // Bankrut clears coinBonus, puts coins back to the amount at the start of
                         // the round and offers the wheel again.
                         if(tempVal.equals("0")) {
                             tempVal = "bankrut";
                             wheelValue = SWHEEL_BANKRUT;
                             coinBonus = 0;

                             coins = lastCoinsAmount;


                             if(settings.sfxEnabled) {
                                 soundPool.play(sndBankrut, 1, 1, 0, 0, 1);
                             }
                             updateCoinsLabel();

                             disableLetter();

                             enableWheel();
                         } else if(tempVal.equals("1")) {
                             tempVal = "szansa";
                             wheelValue = SWHEEL_SZANSA;

                             szanse++;
                             if(settings.sfxEnabled) {
                                 soundPool.play(sndSzansa, 1, 1, 0, 0, 1);
                             }

                             updateSzanseValue();

                             disableLetter();

                             enableWheel();
                         } else {
                             // A coin value becomes the per-letter bonus and the wheel is disabled
                             // until showKeyboardAfterWheel enables it.
                             wheelValue = SWHEEL_MONETY;

                             coinBonus = wheelVars[currentWheelVal];

                             disableWheel();

                         }

                           wheelVal.setImageBitmap(GtpResources.getInstance(mContext).bitmapText.get(tempVal+"_" + settings.defLang));

                    }
                });
            }
        });

        thread.start();
    }


    /**
     * Shows the loaded video only after the player confirms.
     */
    private void showRewardDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.info))
                .setMessage(getString(R.string.watch_ads))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mRewardedVideoAd.show();
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing.
                    }
                }).show();
    }

    /**
     * A loaded video colours the movie button and bounces it.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        ImageView imMovie = (ImageView) findViewById(R.id.imMovie);
        imMovie.setImageResource(R.drawable.im_movie);

        LinearLayout btMovie = (LinearLayout) findViewById(R.id.btMovie);

        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        BounceInterpolator interpolator = new BounceInterpolator(0.1, 20);
        myAnim.setInterpolator(interpolator);
        myAnim.setRepeatCount(5);
        myAnim.setDuration(1500);
        btMovie.startAnimation(myAnim);
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Greys the button again and requests the next video.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        ImageView imMovie = (ImageView) findViewById(R.id.imMovie);
        imMovie.setImageResource(R.drawable.im_movie_bw);

        loadRewardedVideoAd();
    }

    /**
     * A watched video adds three szanse and offers the wheel again, even when szanse had reached
     * 0.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

        szanse+=3;
        updateSzanseValue();
        enableWheel();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
