/*
 * Drives MainActivity under Robolectric through the Play helpers and checks screens, dialogs and
 * saved progress. Screens are told apart by the fragment in R.id.container, dialogs by their
 * fragment tag, and progress is seeded into or read from the "settings" preferences. Quiz results
 * are handed back by hand, and each click is followed by idling the main looper so fragment
 * changes land before the assertions.
 */
package com.gardevo.guessthetank;

import static android.os.Looper.getMainLooper;
import static com.gardevo.guessthetank.Play.finish;
import static com.gardevo.guessthetank.Play.launch;
import static com.gardevo.guessthetank.Play.play;
import static com.gardevo.guessthetank.Play.quiz;
import static com.gardevo.guessthetank.Play.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Seeded with commit before a launch so the activity reads these values on create, and read
     * afterwards to see what it saved.
     */
    private final SharedPreferences settings = RuntimeEnvironment.getApplication()
            .getSharedPreferences("settings", Context.MODE_PRIVATE);

    private static Object shown(MainActivity main) {
        // The container's fragment is the current screen: Fragment1 at start, Fragment3 for modes,
        // Fragment2 for eras.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static AlertDialog dialog(MainActivity main, String tag) {
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        // Null means no fragment carries that tag, which tests use to prove a dialog was never
        // shown.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    private static void press(MainActivity main, String tag, int button) {
        // Throws NullPointerException when the dialog is absent; the idle runs whatever the click
        // posted.
        dialog(main, tag).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void back(MainActivity main) {
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    /** Launches with no store app: only a browser answers. */
    private static MainActivity browserOnly() throws Exception {
        MainActivity main = launch().get();
        // With activity checking on, starting an intent that nothing resolves throws, as on a
        // device, so the store link fails and the app's fallback runs.
        shadowOf(main.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        // The browser answers only VIEW intents with an http scheme and the default category, so
        // the store scheme stays unresolved.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);
        return main;
    }

    /** Plays era 1 of the given mode to the end, won or lost, and hands the result back. */
    private static void playEra(MainActivity main, int modeButton, boolean win) throws Exception {
        // Opens the chosen mode, starts era 1 and answers until the quiz finishes itself; with win
        // false every tap is wrong, so the three hearts run out after three taps.
        tap(main, modeButton);
        QuizActivity quiz = quiz(main, R.id.beforeButton).get();
        while (!quiz.isFinishing()) {
            play(quiz, win);
        }
        finish(main, quiz);
    }

    @Test
    public void launchShowsStartScreenFullScreenWithBanner() {
        MainActivity main = launch().get();
        assertTrue(shown(main) instanceof Fragment1);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(main.findViewById(R.id.adView) != null);
        // The banner's loadAd writes this log entry, so it proves the activity requested an ad.
        assertEquals("banner loaded", ShadowLog.getLogsForTag("AdView").get(0).msg);
    }

    @Test
    public void soundToggleMutesMusicOnStartAndIsRestored() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        ((ToggleButton) main.findViewById(R.id.soundOn)).setChecked(false);
        tap(main, R.id.startButton);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // The first activity goes through pause, stop and destroy before the second launch, which
        // must then show the toggle still off and unmute on Start once it is turned back on.
        controller.pause().stop().destroy();

        main = launch().get();
        ToggleButton toggle = main.findViewById(R.id.soundOn);
        assertFalse(toggle.isChecked());
        toggle.setChecked(true);
        tap(main, R.id.startButton);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void startShowsModeScreenWithSavedTopScore() {
        settings.edit().putInt("topScore", 42).commit();
        MainActivity main = launch().get();
        tap(main, R.id.startButton);
        assertTrue(shown(main) instanceof Fragment3);
        assertEquals(main.getString(R.string.top_score_0) + " 42",
                ((TextView) main.findViewById(R.id.topScoreTextView)).getText().toString());
    }

    @Test
    public void modeButtonsOpenErasAsFarAsThatModesLevelAllows() {
        // Era buttons follow the saved level of the chosen mode: names mode, with nothing saved,
        // opens only the first era, while a countries level of 2 opens all three.
        settings.edit().putInt("countriesmaxlevel", 2).commit();
        MainActivity main = launch().get();
        tap(main, R.id.startButton);
        tap(main, R.id.namesButton);
        assertEquals(1, ((Fragment2) shown(main)).gameMode);
        assertTrue(main.findViewById(R.id.beforeButton).isEnabled());
        assertFalse(main.findViewById(R.id.ww2Button).isEnabled());
        assertFalse(main.findViewById(R.id.afterButton).isEnabled());

        back(main);
        tap(main, R.id.countriesButton);
        assertEquals(2, ((Fragment2) shown(main)).gameMode);
        assertTrue(main.findViewById(R.id.ww2Button).isEnabled());
        assertTrue(main.findViewById(R.id.afterButton).isEnabled());
    }

    @Test
    public void eraWinUnlocksNextEraOfItsModeOnlyAndIsSaved() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        tap(main, R.id.startButton);
        // Winning era 1 of names mode raises its level by one, opening the second era but not the
        // third.
        playEra(main, R.id.namesButton, true);
        assertTrue(main.findViewById(R.id.ww2Button).isEnabled());
        assertFalse(main.findViewById(R.id.afterButton).isEnabled());
        controller.pause().stop().destroy();

        // The relaunch shows the win was saved, and that countries mode still has only its first
        // era.
        main = launch().get();
        tap(main, R.id.startButton);
        tap(main, R.id.namesButton);
        assertTrue(main.findViewById(R.id.ww2Button).isEnabled());
        back(main);
        tap(main, R.id.countriesButton);
        assertFalse(main.findViewById(R.id.ww2Button).isEnabled());
    }

    @Test
    public void marathonResultOnlyRaisesTopScoreAndAllTanksShowTheMessage() throws Exception {
        MainActivity main = launch().get();
        tap(main, R.id.startButton);
        QuizActivity quiz = quiz(main, R.id.maraphonButton).get();
        assertEquals(4, quiz.getIntent().getIntExtra("com.gardevo.guessthetank.buttonindex", 0));
        play(quiz, true);
        play(quiz, false);
        // One right answer then a wrong one hands back a score of 1, which becomes the top score;
        // a marathon short of every tank brings no congratulation dialog.
        finish(main, quiz);
        TextView topScore = main.findViewById(R.id.topScoreTextView);
        assertEquals(main.getString(R.string.top_score_0) + " 1", topScore.getText().toString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog3"));

        quiz = quiz(main, R.id.maraphonButton).get();
        // Answering right until the quiz ends names every tank: 193, the sum of the era lists of
        // 46, 84 and 63, and this run shows the dialog tagged dialog3.
        while (!quiz.isFinishing()) {
            play(quiz, true);
        }
        finish(main, quiz);
        assertEquals(main.getString(R.string.top_score_0) + " 193", topScore.getText().toString());
        assertTrue(dialog(main, "dialog3").isShowing());

        quiz = quiz(main, R.id.maraphonButton).get();
        // A run lost on its first answer leaves the top score at 193; only a higher result
        // replaces it.
        play(quiz, false);
        finish(main, quiz);
        assertEquals(main.getString(R.string.top_score_0) + " 193", topScore.getText().toString());
    }

    @Test
    public void rateDialogFollowsEveryEraQuizUntilDeclined() throws Exception {
        MainActivity main = launch().get();
        tap(main, R.id.startButton);
        // A lost era opens no new era but shows the rate dialog, tagged dialog2.
        playEra(main, R.id.namesButton, false);
        assertFalse(main.findViewById(R.id.ww2Button).isEnabled());
        // dismiss is not a button click, so neither listener runs and the dialog returns after the
        // next era.
        dialog(main, "dialog2").dismiss();
        back(main);
        playEra(main, R.id.namesButton, false);
        // No stores israted in the separate "mysettings" file, after which the next era brings no
        // dialog.
        press(main, "dialog2", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.getSharedPreferences("mysettings", Context.MODE_PRIVATE).getBoolean("israted", false));
        back(main);
        playEra(main, R.id.namesButton, false);
        assertNull(dialog(main, "dialog2"));
    }

    @Test
    public void rateOpensStoreOrElseTheWebPageAndStopsTheDialog() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        tap(main, R.id.startButton);
        playEra(main, R.id.namesButton, false);
        // With activity checking off, the store intent is recorded without being resolved.
        press(main, "dialog2", DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.gardevo.guessthetank",
                shadowOf(main).getNextStartedActivity().getDataString());
        controller.pause().stop().destroy();
        main = launch().get();
        tap(main, R.id.startButton);
        playEra(main, R.id.namesButton, false);
        assertNull(dialog(main, "dialog2"));

        // The relaunch above shows rating also stops the dialog; clearing "mysettings" forgets
        // that choice so it returns for the browser-only run, where the store intent cannot
        // resolve and the http page opens instead.
        main.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().clear().commit();
        main = browserOnly();
        tap(main, R.id.startButton);
        playEra(main, R.id.namesButton, false);
        press(main, "dialog2", DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://play.google.com/store/apps/details?id=com.gardevo.guessthetank",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void clearProgressAsksThenResetsErasAndTopScore() {
        settings.edit().putInt("maxlevel", 3).putInt("countriesmaxlevel", 2).putInt("topScore", 50).commit();
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        tap(main, R.id.startButton);
        back(main);
        tap(main, R.id.clearButton);
        // No closes the dialog and leaves the saved level at 3.
        press(main, "dialog", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, settings.getInt("maxlevel", 0));
        tap(main, R.id.clearButton);
        press(main, "dialog", DialogInterface.BUTTON_POSITIVE);
        // The values are read after the activity is destroyed, and -1 as default shows each key
        // was written as 0 rather than removed.
        controller.pause().stop().destroy();
        assertEquals(0, settings.getInt("maxlevel", -1));
        assertEquals(0, settings.getInt("countriesmaxlevel", -1));
        assertEquals(0, settings.getInt("topScore", -1));
    }

    @Test
    public void menuButtonsOpenStoreAndPolicyAndExit() throws Exception {
        MainActivity main = launch().get();
        tap(main, R.id.rateButton);
        assertEquals("market://details?id=com.gardevo.guessthetank",
                shadowOf(main).getNextStartedActivity().getDataString());
        tap(main, R.id.privacyButton);
        assertEquals("http://privacy.example/", shadowOf(main).getNextStartedActivity().getDataString());
        tap(main, R.id.exitButton);
        assertTrue(main.isFinishing());

        // With only a browser answering, rate falls back to the http store page.
        main = browserOnly();
        tap(main, R.id.rateButton);
        assertEquals("http://play.google.com/store/apps/details?id=com.gardevo.guessthetank",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backGoesEraToModeToStartThenExits() {
        MainActivity main = launch().get();
        tap(main, R.id.startButton);
        tap(main, R.id.namesButton);
        back(main);
        assertTrue(shown(main) instanceof Fragment3);
        back(main);
        assertTrue(shown(main) instanceof Fragment1);
        assertFalse(main.isFinishing());
        // On the start screen back finishes the activity at once, so no idle is needed.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
