/*
 * Runs one round of a tank-recognition quiz: onCreate takes the level and game mode from the
 * launching intent, loads that level's image list and two parallel string arrays, shuffles all
 * three in step, and calls set() to show the first picture with four answer buttons. A tap goes
 * through onClick to check(), which scores it and locks the buttons, and then pauseTimer either
 * ends the round or calls set() for the next picture. The round ends with a result intent carrying
 * level, score and a win or lose flag. onSaveInstanceState and the restore branch of onCreate
 * carry the shared fields across recreation. A rewarded video ad, opened from adButton, marks the
 * correct button as a hint.
 */
package com.gardevo.guessthetank;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

public class QuizActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Difficulty read from the intent extra "com.gardevo.guessthetank.buttonindex". Values 1 to 3
     * are levels with a target score, and 4 is the endless run over every image. It is sent back
     * in the result intent.
     */
    private int level;
    /**
     * Value 1 limits wrong answers to tanks from the correct tank's country and shows names from
     * tanks1 to tanks4; any other value turns that limit off.
     */
    private int gameMode;
    /**
     * carNumber starts at -1 so that the first set() moves it to index 0. randBut is the button
     * index (0 to 3) holding the right answer, and but1 to but3 are the array rows used as wrong
     * answers.
     */
    private int carNumber = -1, arrayLength, randBut, but1, but2, but3, hp, neededScore;
    /**
     * Drawable ids, kept row for row with tanks and countries; index carNumber is the current
     * question.
     */
    private int[] images;
    /**
     * Parallel to images: tanks gives the button labels and countries the grouping used in mode 1.
     * Outside level 4 with a mode other than 1, both come from the same resource array.
     */
    private String[] tanks, countries;
    private Button[] buttons = new Button[4];
    private ImageView imageView;
    private ImageButton adButton;
    private TextView hpTextView, scoreTextView;
    private int score = 0;
    private MediaPlayer rightPlayer, wrongPlayer, endPlayer;
    private InterstitialAd mInterstitialAd;
    /**
     * Rewarded video ad; its reward callback, onRewarded, gives the hint.
     */
    private RewardedVideoAd mAd;
    private FirebaseAnalytics mFirebaseAnalytics;

    // The two-second pause after an answer. Runs for 2000 ms and does nothing on each tick. Only
    // onFinish matters.
    private CountDownTimer pauseTimer = new CountDownTimer(2000, 1000) {
        public void onTick(long millisUntilFinished) {

        }
        // Runs once the pause ends. The order of checks means running out of hearts loses even if
        // the same answer would have reached the target.
        public void onFinish() {
            // hp only drops by one per wrong answer, so this is reached on the answer that takes
            // it to 0.
            if ( hp <= 0 ) {
                Bundle params = new Bundle();
                params.putInt("lose", 0);
                mFirebaseAnalytics.logEvent("lose_the_game", params);
                // Shown only if it has already finished loading; otherwise the loss goes ahead
                // with no ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // The loss sound starts here and may still be playing when finish() leads to
                // onDestroy, which waits for it to complete before freeing it.
                endPlayer.start();
                // The caller gets level, score and result 0 (lost) or 1 (won) through setResult
                // with RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("level", level);
                intent.putExtra("score", score);
                intent.putExtra("result", 0);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // A win needs an exact match: score rises by one per right answer, so it passes
                // through neededScore (15 at level 1, for example) on the way up. Any other case
                // moves on to the next question.
                if (score == neededScore) {
                    Bundle params = new Bundle();
                    params.putInt("win", 1);
                    mFirebaseAnalytics.logEvent("win_the_game", params);
                    Intent intent = new Intent();
                    intent.putExtra("level", level);
                    intent.putExtra("score", score);
                    intent.putExtra("result", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    set();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        // Hides the status bar so the quiz uses the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_quiz);
        imageView = findViewById(R.id.imageView);
        buttons[0] = findViewById(R.id.button1);
        buttons[1] = findViewById(R.id.button2);
        buttons[2] = findViewById(R.id.button3);
        buttons[3] = findViewById(R.id.button4);
        adButton = findViewById(R.id.adButton);
        hpTextView = findViewById(R.id.hpTextView);
        scoreTextView = findViewById(R.id.scoreTextView);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The font from assets is applied only to the hearts and score labels; the buttons keep
        // their own style.
        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/comicbd.ttf");
        scoreTextView.setTypeface(face);
        hpTextView.setTypeface(face);

        // This activity is the listener, so onRewarded and the other callbacks below come back
        // here. The ad starts loading at once so it may be ready when adButton is tapped.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        loadAd();

        // Loaded once per activity instance and shown only on a loss.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // One player per sound, created once and started again for each answer, then freed in
        // onDestroy.
        rightPlayer = MediaPlayer.create(this, R.raw.right);
        wrongPlayer = MediaPlayer.create(this, R.raw.wrong);
        endPlayer = MediaPlayer.create(this, R.raw.puh);
        Resources resources = getResources();

        // Recreation path. The arrays come back in their shuffled order and carNumber, randBut, hp
        // and score are restored, so the same question is shown with the same button labels, not a
        // fresh draw.
        if (savedInstanceState != null) {
            // Level and mode are not saved in the bundle; they are read again from the intent,
            // which is unchanged across recreation.
            level = getIntent().getIntExtra("com.gardevo.guessthetank.buttonindex", 0);
            gameMode = getIntent().getIntExtra("com.gardevo.guessthetank.gamemode", 1);
            images = savedInstanceState.getIntArray("images");
            tanks = savedInstanceState.getStringArray("tanks");
            countries = savedInstanceState.getStringArray("countries");
            carNumber = savedInstanceState.getInt("carNumber");
            arrayLength = savedInstanceState.getInt("arrayLength");
            randBut = savedInstanceState.getInt("randBut");
            hp = savedInstanceState.getInt("hp");
            neededScore = savedInstanceState.getInt("neededScore");
            score = savedInstanceState.getInt("score");
            // On restore this always uses the "score/target" form, even at level 4, until the next
            // set() or answer redraws it.
            scoreTextView.setText(score + "/" + neededScore);
            hpTextView.setText("♥ " + hp);
            // Shows the current picture again without calling set(), which would move carNumber on
            // by one.
            imageView.setImageResource(images[carNumber]);
            buttons[0].setText(savedInstanceState.getString("but0Text"));
            buttons[1].setText(savedInstanceState.getString("but1Text"));
            buttons[2].setText(savedInstanceState.getString("but2Text"));
            buttons[3].setText(savedInstanceState.getString("but3Text"));
            // An answer given during the two-second pause is already scored, so the pause goes on.
            if (savedInstanceState.getBoolean("answered")) {
                adButton.setClickable(false);
                for (int i = 0; i < 4; i++){
                    buttons[i].setClickable(false);
                }
                pauseTimer.start();
            }

        } else {
            level = getIntent().getIntExtra("com.gardevo.guessthetank.buttonindex", 0);
            gameMode = getIntent().getIntExtra("com.gardevo.guessthetank.gamemode", 1);

            // Each case sets the target score, the number of hearts, the images and the matching
            // name and country arrays. Level 4 combines the images of levels 1 to 3 in the same
            // order.
            switch (level) {
                case 1:
                    neededScore = 15;
                    hp = 3;
                    images = new int[]{R.drawable._10tp, R.drawable._4tp, R.drawable._7tp, R.drawable.amc34, R.drawable.amc35,
                            R.drawable.amr35, R.drawable.bt2, R.drawable.bt7, R.drawable.char_b1, R.drawable.char_d1,
                            R.drawable.chi_ha, R.drawable.cv33, R.drawable.fcm36, R.drawable.fiat3000, R.drawable.fiat_2000,
                            R.drawable.ft, R.drawable.h35, R.drawable.ha_go, R.drawable.independent, R.drawable.ke_ni,
                            R.drawable.l10, R.drawable.l100, R.drawable.l6_40, R.drawable.l_120, R.drawable.l_60,
                            R.drawable.m2, R.drawable.medium1, R.drawable.medium_mkb, R.drawable.medium_mkc, R.drawable.mk1,
                            R.drawable.pz1, R.drawable.pz2, R.drawable.pz3, R.drawable.pz4, R.drawable.r35, R.drawable.rbt_5,
                            R.drawable.s35, R.drawable.sau40, R.drawable.smk, R.drawable.su5, R.drawable.t24, R.drawable.t26,
                            R.drawable.t28, R.drawable.t35, R.drawable.tks, R.drawable.type89};
                    // Mode 1 uses its own name array. Other modes show entries from the same array
                    // that also supplies the countries.
                    if (gameMode == 1) {
                        tanks = resources.getStringArray(R.array.tanks1);
                    } else {
                        tanks = resources.getStringArray(R.array.tanks5);
                    }
                    countries = resources.getStringArray(R.array.tanks5);
                break;
                case 2:
                    neededScore = 25;
                    hp = 3;
                    images = new int[]{R.drawable.achilles,R.drawable.archer,R.drawable.avenger,R.drawable.bishop,
                            R.drawable.centurion,R.drawable.challenger,R.drawable.chi_he,R.drawable.chi_nu,
                            R.drawable.chi_ri,R.drawable.chi_to,R.drawable.churchill,R.drawable.coelian,
                            R.drawable.comet,R.drawable.cromwell,R.drawable.crusader,R.drawable.dicker_max,
                            R.drawable.dl_43_nahuel,R.drawable.e_100,R.drawable.excelsior,R.drawable.ferdinand,
                            R.drawable.ho_ni_i,R.drawable.ho_ni_iii,R.drawable.hummel,R.drawable.is1,R.drawable.is2,
                            R.drawable.is3,R.drawable.isu122,R.drawable.isu152,R.drawable.jagdpanther,
                            R.drawable.jagdpazer4,R.drawable.jagdtiger,R.drawable.ka_mi,R.drawable.kv1,R.drawable.kv2,
                            R.drawable.lvt,R.drawable.m10,R.drawable.m18,R.drawable.m22,R.drawable.m24,R.drawable.m26,
                            R.drawable.m3,R.drawable.m36,R.drawable.m3_stuart,R.drawable.m4,R.drawable.m5a1_stuart,
                            R.drawable.m6,R.drawable.m8,R.drawable.marder1,R.drawable.marder2,R.drawable.marder3,
                            R.drawable.matilda,R.drawable.maus,R.drawable.na_to,R.drawable.nashorn,R.drawable.ostwind,
                            R.drawable.p_40_leoncello,R.drawable.panther1,R.drawable.panther2,R.drawable.panzerjager_i,
                            R.drawable.ram,R.drawable.sentinel,R.drawable.stug3,R.drawable.sturer_emil,
                            R.drawable.sturmpanzer_ii,R.drawable.su100,R.drawable.su122,R.drawable.su152,
                            R.drawable.su76,R.drawable.su85,R.drawable.t25,R.drawable.t32,R.drawable.t34_85,
                            R.drawable.t44,R.drawable.t50,R.drawable.t60,R.drawable.t70,R.drawable.tetrarch,
                            R.drawable.tiger1,R.drawable.tiger2,R.drawable.tortoise,R.drawable.valentine,R.drawable.vk_4501,
                            R.drawable.wirbelwind,R.drawable.zsu37};
                    if (gameMode == 1) {
                        tanks = resources.getStringArray(R.array.tanks2);
                    } else {
                        tanks = resources.getStringArray(R.array.tanks6);
                    }
                    countries = resources.getStringArray(R.array.tanks6);
                break;
                case 3:
                    neededScore = 25;
                    hp = 3;
                    images = new int[]{R.drawable.amx13,R.drawable.amx30,R.drawable.amx32,R.drawable.amx50_foch,
                            R.drawable.amx56,R.drawable.arjun,R.drawable.arl44,R.drawable.asu_57,R.drawable.asu_85,
                            R.drawable.bmp_1,R.drawable.c1,R.drawable.caernarvon,R.drawable.challenger_i,R.drawable.challenger_ii,
                            R.drawable.chieftain,R.drawable.conqueror,R.drawable.fv101,R.drawable.fv102_striker,
                            R.drawable.conway,R.drawable.fv4005,R.drawable.is4,R.drawable.is6,R.drawable.is7,R.drawable.it1,
                            R.drawable.k2,R.drawable.kpz_70,R.drawable.leopard_i,R.drawable.leopard_ii,R.drawable.m1,
                            R.drawable.m103,R.drawable.m163,R.drawable.m41,R.drawable.m42_duster,R.drawable.m50_ontos,R.drawable.m551,
                            R.drawable.m56_scorpion,R.drawable.m60,R.drawable.merkava,R.drawable.of40,R.drawable.olifant,
                            R.drawable.pl_01,R.drawable.pt76,R.drawable.pt91,R.drawable.ru_251,R.drawable.sabra,R.drawable.stingray,
                            R.drawable.swingfire,R.drawable.t10,R.drawable.t14,R.drawable.t54,R.drawable.t62,R.drawable.t72,
                            R.drawable.t80,R.drawable.t90,R.drawable.t92,R.drawable.t95,R.drawable.type10,R.drawable.type61,
                            R.drawable.type74,R.drawable.type90,R.drawable.vickers3,R.drawable.vickers7,R.drawable.xm8};
                    if (gameMode == 1) {
                        tanks = resources.getStringArray(R.array.tanks3);
                    } else {
                        tanks = resources.getStringArray(R.array.tanks7);
                    }
                    countries = resources.getStringArray(R.array.tanks7);
                break;
                case 4:
                    // Level 4 has one heart, so the first wrong answer ends the run. Its score
                    // label shows a running total, not progress toward a target.
                    neededScore = 193;
                    hp = 1;
                    images = new int[]{R.drawable._10tp, R.drawable._4tp, R.drawable._7tp, R.drawable.amc34, R.drawable.amc35,
                            R.drawable.amr35, R.drawable.bt2, R.drawable.bt7, R.drawable.char_b1, R.drawable.char_d1,
                            R.drawable.chi_ha, R.drawable.cv33, R.drawable.fcm36, R.drawable.fiat3000, R.drawable.fiat_2000,
                            R.drawable.ft, R.drawable.h35, R.drawable.ha_go, R.drawable.independent, R.drawable.ke_ni,
                            R.drawable.l10, R.drawable.l100, R.drawable.l6_40, R.drawable.l_120, R.drawable.l_60,
                            R.drawable.m2, R.drawable.medium1, R.drawable.medium_mkb, R.drawable.medium_mkc, R.drawable.mk1,
                            R.drawable.pz1, R.drawable.pz2, R.drawable.pz3, R.drawable.pz4, R.drawable.r35, R.drawable.rbt_5,
                            R.drawable.s35, R.drawable.sau40, R.drawable.smk, R.drawable.su5, R.drawable.t24, R.drawable.t26,
                            R.drawable.t28, R.drawable.t35, R.drawable.tks, R.drawable.type89,R.drawable.achilles,R.drawable.archer,
                            R.drawable.avenger,R.drawable.bishop,R.drawable.centurion,R.drawable.challenger,R.drawable.chi_he,
                            R.drawable.chi_nu,R.drawable.chi_ri,R.drawable.chi_to,R.drawable.churchill,R.drawable.coelian,
                            R.drawable.comet,R.drawable.cromwell,R.drawable.crusader,R.drawable.dicker_max,R.drawable.dl_43_nahuel,
                            R.drawable.e_100,R.drawable.excelsior,R.drawable.ferdinand,R.drawable.ho_ni_i,R.drawable.ho_ni_iii,
                            R.drawable.hummel,R.drawable.is1,R.drawable.is2,R.drawable.is3,R.drawable.isu122,R.drawable.isu152,
                            R.drawable.jagdpanther,R.drawable.jagdpazer4, R.drawable.jagdtiger,R.drawable.ka_mi,R.drawable.kv1,
                            R.drawable.kv2,R.drawable.lvt,R.drawable.m10,R.drawable.m18,R.drawable.m22,R.drawable.m24,R.drawable.m26,
                            R.drawable.m3,R.drawable.m36,R.drawable.m3_stuart,R.drawable.m4,R.drawable.m5a1_stuart,R.drawable.m6,
                            R.drawable.m8,R.drawable.marder1,R.drawable.marder2,R.drawable.marder3,R.drawable.matilda,R.drawable.maus,
                            R.drawable.na_to,R.drawable.nashorn,R.drawable.ostwind,R.drawable.p_40_leoncello,R.drawable.panther1,
                            R.drawable.panther2,R.drawable.panzerjager_i,R.drawable.ram,R.drawable.sentinel,R.drawable.stug3,
                            R.drawable.sturer_emil,R.drawable.sturmpanzer_ii,R.drawable.su100,R.drawable.su122,R.drawable.su152,
                            R.drawable.su76,R.drawable.su85,R.drawable.t25,R.drawable.t32,R.drawable.t34_85,R.drawable.t44,R.drawable.t50,
                            R.drawable.t60,R.drawable.t70,R.drawable.tetrarch,R.drawable.tiger1,R.drawable.tiger2,R.drawable.tortoise,
                            R.drawable.valentine,R.drawable.vk_4501,R.drawable.wirbelwind,R.drawable.zsu37,R.drawable.amx13,R.drawable.amx30,
                            R.drawable.amx32,R.drawable.amx50_foch,R.drawable.amx56,R.drawable.arjun,R.drawable.arl44,R.drawable.asu_57,
                            R.drawable.asu_85,R.drawable.bmp_1,R.drawable.c1,R.drawable.caernarvon,R.drawable.challenger_i,R.drawable.challenger_ii,
                            R.drawable.chieftain,R.drawable.conqueror,R.drawable.fv101,R.drawable.fv102_striker,R.drawable.conway,R.drawable.fv4005,
                            R.drawable.is4,R.drawable.is6,R.drawable.is7,R.drawable.it1,R.drawable.k2,R.drawable.kpz_70,R.drawable.leopard_i,
                            R.drawable.leopard_ii,R.drawable.m1,R.drawable.m103,R.drawable.m163,R.drawable.m41,R.drawable.m42_duster,R.drawable.m50_ontos,
                            R.drawable.m551,R.drawable.m56_scorpion,R.drawable.m60,R.drawable.merkava,R.drawable.of40,R.drawable.olifant,
                            R.drawable.pl_01,R.drawable.pt76,R.drawable.pt91,R.drawable.ru_251,R.drawable.sabra,R.drawable.stingray,
                            R.drawable.swingfire,R.drawable.t10,R.drawable.t14,R.drawable.t54,R.drawable.t62,R.drawable.t72,
                            R.drawable.t80,R.drawable.t90,R.drawable.t92,R.drawable.t95,R.drawable.type10,R.drawable.type61,
                            R.drawable.type74,R.drawable.type90,R.drawable.vickers3,R.drawable.vickers7,R.drawable.xm8};
                    // Level 4 uses the same arrays in every game mode.
                    tanks = resources.getStringArray(R.array.tanks4);
                    countries = resources.getStringArray(R.array.tanks8);
                break;
            }

            // Upper bound for drawing random wrong answers in set().
            arrayLength = images.length;
            // All three arrays are shuffled together so image, name and country stay on the same
            // row, and questions come in a new order each round.
            shuffleArray(images, tanks, countries);
            set();
        }
    }

    /**
     * Advances to the next shuffled row and fills the screen. It resets every button background,
     * which clears last answer's colours and any hint. It picks a random slot for the right name
     * and draws three wrong names, then unlocks input that onClick locked.
     */
    private void set() {
        carNumber += 1;

        for (int i = 0; i < 4; i++){
            buttons[i].setBackgroundResource(R.drawable.button_selector2);
        }
        // Math.random() is below 1, so the product is below 4 and the cast gives 0 to 3.
        randBut = (int) (Math.random() * 4);
        int tempNr = 0;
        // Draws rows until the name differs from the correct one. In mode 1 it also wants the same
        // country, but only for the first 99 tries: once tempNr reaches 100 the country test is
        // false, and only the name test remains.
        do {
            but1 = (int) (Math.random() * arrayLength);
            tempNr++;
         } while (tanks[but1].equals(tanks[carNumber]) || (!countries[but1].equals(countries[carNumber]) &&
                gameMode == 1 && tempNr < 100));
        tempNr = 0;
        // As for but1, but the name must also differ from the first wrong answer, so the four
        // labels are all different.
        do {
            but2 = (int) (Math.random() * arrayLength);
            tempNr++;
        } while (tanks[but2].equals(tanks[but1]) || tanks[but2].equals(tanks[carNumber]) ||
                (!countries[but2].equals(countries[carNumber]) &&
                 gameMode == 1 && tempNr < 100));
        tempNr = 0;
        // Third wrong answer, distinct by name from the correct answer and from both earlier
        // picks; the same 100-try limit on the country rule applies.
        do {
            but3 = (int) (Math.random() * arrayLength);
            tempNr++;
        } while (tanks[but3].equals(tanks[but2]) || tanks[but3].equals(tanks[but1]) ||
                tanks[but3].equals(tanks[carNumber]) ||
                (!countries[but3].equals(countries[carNumber]) &&
                 gameMode == 1 && tempNr < 100));

        imageView.setImageResource(images[carNumber]);
        // The right name goes into slot randBut. The branches below fill the other three slots in
        // button order with but1, but2 and but3. For example, randBut 2 gives buttons 0, 1 and 3
        // the names of but1, but2 and but3.
        buttons[randBut].setText(tanks[carNumber]);
        if (randBut == 0) {
            buttons[1].setText(tanks[but1]);
            buttons[2].setText(tanks[but2]);
            buttons[3].setText(tanks[but3]);
        } else if (randBut == 1) {
            buttons[0].setText(tanks[but1]);
            buttons[2].setText(tanks[but2]);
            buttons[3].setText(tanks[but3]);
        } else if (randBut == 2) {
            buttons[0].setText(tanks[but1]);
            buttons[1].setText(tanks[but2]);
            buttons[3].setText(tanks[but3]);
        } else if (randBut == 3) {
            buttons[0].setText(tanks[but1]);
            buttons[1].setText(tanks[but2]);
            buttons[2].setText(tanks[but3]);
        }
        // Redrawn on each question so the labels stay current after a restore as well as after
        // answering.
        hpTextView.setText("♥ " + hp);
        if (level != 4) {
            scoreTextView.setText(score + "/" + neededScore);
        } else {
            scoreTextView.setText(getResources().getString(R.string.score) + " " + score);
        }
        // Unlocks the input that onClick locked while the pause ran.
        adButton.setClickable(true);
        for (int i = 0; i < 4; i++){
            buttons[i].setClickable(true);
        }
    }

    /**
     * Scores one tap. The tapped view is matched to the correct answer by view id against
     * buttons[randBut]. A hit turns it green and adds a point. A miss marks it wrong, shows which
     * button was right and takes a heart. It does not decide whether the round ends; pauseTimer
     * does.
     */
    private void check(View view){
        if (view.getId() == buttons[randBut].getId()){
            view.setBackgroundResource(R.drawable.button_true);
            rightPlayer.start();
            score++;
            if (level != 4) {
                scoreTextView.setText(score + "/" + neededScore);
            } else {
                scoreTextView.setText(getResources().getString(R.string.score) + " " + score);
            }
        } else {
            view.setBackgroundResource(R.drawable.button_false);
            // The correct button is marked on a miss as well, so the player sees the answer during
            // the pause.
            buttons[randBut].setBackgroundResource(R.drawable.button_true);
            wrongPlayer.start();
            hp--;
            hpTextView.setText("♥ " + hp);
        }
    }

    /**
     * Shared click handler for the four answer buttons. Scoring happens now, and the round only
     * moves on when pauseTimer finishes two seconds later.
     */
    public void onClick(View view) {
        check(view);
        // Without this, a second tap during the delay would be scored again against the same
        // question and restart the timer.
        adButton.setClickable(false);
        for (int i = 0; i < 4; i++){
            buttons[i].setClickable(false);
        }

        pauseTimer.start();
    }

    /**
     * Shuffles the three arrays in place with the same random swaps, using a Fisher–Yates pass
     * from the last index down. With length 4, i goes 3, 2, 1 and each step swaps row i with a
     * random row from 0 to i, which may be i itself. It assumes arr2 and arr3 are at least as long
     * as arr1.
     */
    private void shuffleArray(int[] arr1, String[] arr2, String[] arr3){
        Random rnd = new Random();
        for (int i = arr1.length - 1; i > 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            int a = arr1[index];
            String b = arr2[index];
            String c = arr3[index];
            arr1[index] = arr1[i];
            arr2[index] = arr2[i];
            arr3[index] = arr3[i];
            arr1[i] = a;
            arr2[i] = b;
            arr3[i] = c;
        }
    }

    /**
     * Saves everything needed to rebuild the current question: the shuffled arrays, position,
     * correct slot, hearts, target and score, plus the four labels, since the wrong-answer rows
     * but1 to but3 are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){

        savedInstanceState.putIntArray("images", images);
        savedInstanceState.putStringArray("tanks", tanks);
        savedInstanceState.putStringArray("countries", countries);
        savedInstanceState.putInt("carNumber", carNumber);
        savedInstanceState.putInt("arrayLength", arrayLength);
        savedInstanceState.putInt("randBut", randBut);
        savedInstanceState.putInt("hp", hp);
        savedInstanceState.putInt("neededScore", neededScore);
        savedInstanceState.putInt("score", score);
        // The label text is saved directly, so restoring does not need to redraw the random wrong
        // answers.
        savedInstanceState.putString("but0Text", buttons[0].getText().toString());
        savedInstanceState.putString("but1Text", buttons[1].getText().toString());
        savedInstanceState.putString("but2Text", buttons[2].getText().toString());
        savedInstanceState.putString("but3Text", buttons[3].getText().toString());
        // The answer buttons are locked only during the pause after an answer.
        savedInstanceState.putBoolean("answered", !buttons[0].isClickable());

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Stops the pause and frees the sounds. The lose sound, started just before finish(), is freed
     * once it has played.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so a pending onFinish cannot call set() or start a sound on a player that has
        // been freed.
        pauseTimer.cancel();
        rightPlayer.release();
        wrongPlayer.release();
        // If the loss sound is still playing, freeing it is left to its completion listener, so
        // the sound is not cut off.
        if (endPlayer.isPlaying()) {
            endPlayer.setOnCompletionListener(MediaPlayer::release);
        } else {
            endPlayer.release();
        }
    }

    /**
     * Reward callback for the rewarded video. It shows the hint message and marks the correct
     * button of the question on screen.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        Toast.makeText(getApplicationContext(), R.string.hint, Toast.LENGTH_SHORT).show();
        // The next set() resets every background, so the hint lasts for the current question only.
        buttons[randBut].setBackgroundResource(R.drawable.button_hinted);
        // set() and onClick change only clickability, not the enabled state, so the ad button
        // stays disabled for the rest of this activity after one hint.
        adButton.setEnabled(false);
    }

    /**
     * Starts a rewarded video load with the ad unit id from resources, unless an ad is already
     * loaded. It is called only from onCreate.
     */
    private void loadAd(){
        if ( ! mAd.isLoaded() ) {
            mAd.loadAd(getString(R.string.rewarded_video_ad_unit_id), new AdRequest.Builder().build());
        }
    }

    /**
     * The loaded state is checked when needed with isLoaded() in onAdClick, so this and the other
     * listener callbacks below do nothing.
     */
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    /**
     * Click handler for adButton. It shows the rewarded video if one is loaded; otherwise it shows
     * a toast and starts no new load.
     */
    public void onAdClick(View view) {
        if ( mAd.isLoaded() ) {
            mAd.show();
        } else {
            Toast.makeText(getApplicationContext(),R.string.ad_not_loaded, Toast.LENGTH_LONG).show();
        }
    }
}
