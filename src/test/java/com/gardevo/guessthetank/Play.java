package com.gardevo.guessthetank;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Plays the app as a player would: taps, the host's result hand-over and the quiz's pause.
 */
final class Play {

    static final int[] ANSWERS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};

    static ActivityController<MainActivity> launch() {
        // The host's part: tell Robolectric how to play the quiz's sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the button that starts a quiz and starts QuizActivity with the intent sent. */
    static ActivityController<QuizActivity> quiz(MainActivity main, int buttonId) {
        tap(main, buttonId);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(QuizActivity.class, intent).setup();
    }

    /** Hands the finished quiz's result back to MainActivity, as the host does. */
    static void finish(MainActivity main, QuizActivity quiz) {
        ShadowActivity shadow = shadowOf(quiz);
        shadowOf(main).receiveResult(quiz.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    static Button answer(QuizActivity quiz, boolean right) throws Exception {
        int randBut = (int) field(quiz, "randBut");
        return quiz.findViewById(ANSWERS[right ? randBut : (randBut + 1) % 4]);
    }

    /** Taps the right or a wrong answer and waits out the two-second pause. */
    static void play(QuizActivity quiz, boolean right) throws Exception {
        answer(quiz, right).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static int background(android.view.View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private Play() {
    }
}
