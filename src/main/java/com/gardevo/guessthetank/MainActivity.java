/*
 * Holds the app's three screens in one container and moves between them: the start screen, mode
 * selection and era selection. nowFragment tracks which screen is shown, for back navigation. Era
 * and marathon choices start QuizActivity with a button index and game mode, and its result either
 * updates the marathon top score or raises the unlocked level, with a rating dialog offered until
 * rated. It also loads a banner ad, handles layout clicks for exit, clearing progress, rating and
 * privacy policy, and keeps the rated flag in its own preferences file, apart from the fragments'
 * "settings" file.
 */
package com.gardevo.guessthetank;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity
        implements Fragment1.OnSelectedButtonListener1, Fragment2.OnSelectedButtonListener2,
        Fragment3.OnSelectedButtonListener3 {

    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_ISRATED = "israted";
    private SharedPreferences mSettings;
    private boolean isRated = false;
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    private AdView mAdView;
    /**
     * Given to each new Fragment2 and to QuizActivity; changeLevel uses it to choose which level
     * to raise.
     */
    private int gameMode;       // 1 - названия, 2 - страны
    /**
     * 1 is the start screen, 2 era selection and 3 mode selection; onBackPressed goes from 2 to 3
     * to 1, then finishes.
     */
    private int nowFragment;

    private Fragment3 fragment3;

    private Fragment2 fragment2;
    private Fragment1 fragment1;
    /**
     * A marathon score equal to this count shows the completion message dialog.
     */
    private int tanksAmount = 193;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Полноэкранный режим
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        nowFragment = 1;
        fragmentManager = getSupportFragmentManager();
        fragment3 = new Fragment3();
        // The three replace transactions run in order, leaving fragment1 on screen to match
        // nowFragment 1, while fragment3 and fragment2 exist for later callbacks and back
        // navigation.
        ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, fragment3);
        ft.commit();

        gameMode = 1;
        fragment2 = new Fragment2();
        fragment2.gameMode = gameMode;
        ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, fragment2);
        ft.commit();

        ft = fragmentManager.beginTransaction();
        fragment1 = new Fragment1();
        ft.replace(R.id.container, fragment1);
        ft.commit();

        //Пытаемся получить доступ к AdView
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Считываем оценку
        if (mSettings.contains(APP_PREFERENCES_ISRATED)) {
            isRated = mSettings.getBoolean(APP_PREFERENCES_ISRATED, false);
        }
    }

    @Override
    public void onButtonSelected1(int buttonId) {
        if (buttonId == R.id.startButton) {
            // A new Fragment3 reads the stored top score again when its view is created.
            fragment3 = new Fragment3();
            ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container, fragment3);
            ft.commit();
            nowFragment = 3;
        }
    }

    @Override
    public void onButtonSelected2(int buttonIndex) {
        // Indexes 1 to 3 choose the era; the marathon path uses 4 with mode 1. Both use request
        // code 0, which onActivityResult checks.
        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra("com.gardevo.guessthetank.buttonindex", buttonIndex);
        intent.putExtra("com.gardevo.guessthetank.gamemode", gameMode);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onButtonSelected3(int buttonId) {
        if (buttonId == R.id.namesButton) {
            gameMode = 1;
            fragment2 = new Fragment2();
            // Set before the transaction runs, because the fragment's onCreateView reads it.
            fragment2.gameMode = gameMode;
            ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container, fragment2);
            ft.commit();
            nowFragment = 2;
        } else if (buttonId == R.id.countriesButton) {
            gameMode = 2;
            fragment2 = new Fragment2();
            fragment2.gameMode = gameMode;
            ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container, fragment2);
            ft.commit();
            nowFragment = 2;
        } else   if (buttonId == R.id.maraphonButton) {
            Intent intent = new Intent(this, QuizActivity.class);
            intent.putExtra("com.gardevo.guessthetank.buttonindex", 4);
            intent.putExtra("com.gardevo.guessthetank.gamemode", 1);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK answer must carry extras with "level". Level 4 marks a marathon run, and any
        // other level is an era quiz.
        if(requestCode == 0 && resultCode == RESULT_OK) {
            if (data.getExtras().getInt("level") == 4) {
                fragment3.setTopScore(data.getIntExtra("score", 0));
                // A score equal to tanksAmount, 193, shows the message dialog.
                if (data.getExtras().getInt("score") == tanksAmount) {
                    MessageDialogFragment dialog = new MessageDialogFragment();
                    dialog.show(fragmentManager, "dialog3");
                }
            } else {
                // Offered after each era quiz until rateMe or noRate sets isRated.
                if (!isRated) {
                    RateDialogFragment dialog = new RateDialogFragment();
                    dialog.show(fragmentManager, "dialog2");
                }

                // A result of 1 raises the unlocked level for the current gameMode on the
                // fragment2 instance held here.
                if (data.getIntExtra("result", 0) == 1) {
                    fragment2.changeLevel(data.getIntExtra("level", 0), gameMode);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (nowFragment == 2) {
            ft = fragmentManager.beginTransaction();
            // Reuses the held instances, so their fields such as the top score stay as they are.
            ft.replace(R.id.container, fragment3);
            ft.commit();
            nowFragment = 3;
        } else if (nowFragment == 3) {
            ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container, fragment1);
            ft.commit();
            nowFragment = 1;
        } else {
            finish();
        }

    }


    /**
     * Clears both levels and the top score through the held fragments, which also reset their
     * fields so their onStop does not write the old values back.
     */
    public void onYesClicked() {
        fragment2.clearProgress();
        fragment3.clearTopScore();
    }

    public void onExitClick(View view) {
        finish();
    }

    public void onClearClick(View view) {
        MyDialogFragment dialog = new MyDialogFragment();
        dialog.show(fragmentManager, "dialog");
    }

    /**
     * Unlike rateMe, this does not set isRated.
     */
    public void onRateClick(View view) {
        // Like rateMe, falls back to the web page when no app handles the market URI.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.gardevo.guessthetank"));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException anfe) {
            // Used when no app handles the store link; the store's web page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.gardevo.guessthetank")));
        }
    }

    public void privacyPolicyClick(View view) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy.example/"));
        startActivity(browserIntent);
    }

    /**
     * Opens this package's store page, then marks the app as rated and saves it so the rating
     * dialog is no longer offered.
     */
    public void rateMe() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        isRated = true;
        // Сохраняем значение сохранения
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(APP_PREFERENCES_ISRATED, isRated);
        editor.apply();
    }

    public void noRate() {
        // Declining counts as rated too, so the dialog stops appearing.
        isRated = true;
        // Сохраняем значение сохранения
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(APP_PREFERENCES_ISRATED, isRated);
        editor.apply();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences.Editor editor = mSettings.edit();
        editor.apply();
    }

}
