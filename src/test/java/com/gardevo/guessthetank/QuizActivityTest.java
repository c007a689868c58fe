/*
 * Checks how QuizActivity draws, scores and paces a question, which arrays each level and mode
 * loads, how a quiz ends and reports back, the rewarded hint, and what survives recreation. Era
 * quizzes are reached through MainActivity so they start from its real intent, while the array
 * test builds intents directly. Private fields such as carNumber, randBut and the MediaPlayers are
 * read by reflection to find the right answer and the current question.
 */
package com.gardevo.guessthetank;

import static android.os.Looper.getMainLooper;
import static com.gardevo.guessthetank.Play.ANSWERS;
import static com.gardevo.guessthetank.Play.answer;
import static com.gardevo.guessthetank.Play.background;
import static com.gardevo.guessthetank.Play.field;
import static com.gardevo.guessthetank.Play.launch;
import static com.gardevo.guessthetank.Play.play;
import static com.gardevo.guessthetank.Play.quiz;
import static com.gardevo.guessthetank.Play.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    /**
     * Returns the controller rather than the activity so tests can recreate or destroy the quiz;
     * the era is always the first one.
     */
    private static ActivityController<QuizActivity> era(int modeButton) {
        MainActivity main = launch().get();
        tap(main, R.id.startButton);
        tap(main, modeButton);
        return quiz(main, R.id.beforeButton);
    }

    private static String text(QuizActivity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    private static List<String> labels(QuizActivity quiz) {
        return Arrays.asList(text(quiz, R.id.button1), text(quiz, R.id.button2),
                text(quiz, R.id.button3), text(quiz, R.id.button4));
    }

    private static int picture(QuizActivity quiz) {
        // The drawable's source resource id, comparable with the entries of the images array.
        return shadowOf(((ImageView) quiz.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    private static State state(QuizActivity quiz, String player) throws Exception {
        return shadowOf((MediaPlayer) field(quiz, player)).getState();
    }

    /** Checks the question on screen: its picture, four different labels, the right one in place. */
    private static void assertQuestion(QuizActivity quiz) throws Exception {
        // carNumber indexes images and tanks alike, so the picture shown and the right button's
        // label must be the entries at that index; a set of the four labels having size 4 rules
        // out a repeated label.
        int carNumber = (int) field(quiz, "carNumber");
        assertEquals(((int[]) field(quiz, "images"))[carNumber], picture(quiz));
        assertEquals(4, new HashSet<>(labels(quiz)).size());
        assertEquals(((String[]) field(quiz, "tanks"))[carNumber], answer(quiz, true).getText().toString());
    }

    @Test
    public void eraQuizScoresRightAndWrongAnswersAfterAPause() throws Exception {
        QuizActivity quiz = era(R.id.namesButton).get();
        assertQuestion(quiz);
        // Score reads right answers over the era's target, and the hearts start at three.
        assertEquals("0/15", text(quiz, R.id.scoreTextView));
        assertEquals("♥ 3", text(quiz, R.id.hpTextView));

        Button right = answer(quiz, true);
        right.performClick();
        assertEquals(R.drawable.button_true, background(right));
        assertEquals("1/15", text(quiz, R.id.scoreTextView));
        assertFalse(right.isClickable());
        // Idling 1900 ms then 100 ms more pins the pause to two seconds: carNumber is still 0 just
        // before and 1 just after.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, (int) field(quiz, "carNumber"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, (int) field(quiz, "carNumber"));
        assertQuestion(quiz);
        // After the pause every button is back to its normal background and clickable.
        for (int id : ANSWERS) {
            assertEquals(R.drawable.button_selector2, background(quiz.findViewById(id)));
            assertTrue(quiz.findViewById(id).isClickable());
        }

        // A wrong answer shows button_false on itself and button_true on the right one, costs a
        // heart and leaves the score unchanged.
        Button wrong = answer(quiz, false);
        wrong.performClick();
        assertEquals(R.drawable.button_false, background(wrong));
        assertEquals(R.drawable.button_true, background(answer(quiz, true)));
        assertEquals("♥ 2", text(quiz, R.id.hpTextView));
        assertEquals("1/15", text(quiz, R.id.scoreTextView));
    }

    @Test
    public void everyLevelAndModeMatchesPicturesWithTheirOwnLabels() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String[][] names = {res.getStringArray(R.array.tanks1), res.getStringArray(R.array.tanks2),
                res.getStringArray(R.array.tanks3)};
        String[][] countries = {res.getStringArray(R.array.tanks5), res.getStringArray(R.array.tanks6),
                res.getStringArray(R.array.tanks7)};
        // The marathon lists must be the three era lists joined in order, for names and countries
        // alike; 46 + 84 + 63 gives the 193 of level 4.
        assertArrayEquals(Stream.of(names).flatMap(Stream::of).toArray(), res.getStringArray(R.array.tanks4));
        assertArrayEquals(Stream.of(countries).flatMap(Stream::of).toArray(), res.getStringArray(R.array.tanks8));
        int[] sizes = {46, 84, 63, 193};
        // Levels 1 to 3 show right answers over a target; level 4 shows only a running score.
        String[] targets = {"0/15", "0/25", "0/25", res.getString(R.string.score) + " 0"};
        int[] lastPictures = {R.drawable.type89, R.drawable.zsu37, R.drawable.xm8, R.drawable.xm8};
        String[][] lastLabels = {{"Type 89 I-Go", "ZSU-37", "XM8", "XM8"}, {"Japan", "USSR", "USA"}};
        for (int level = 1; level <= 4; level++) {
            // Level 4 is checked in names mode only.
            for (int mode = 1; mode <= (level == 4 ? 1 : 2); mode++) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                        .putExtra("com.gardevo.guessthetank.buttonindex", level)
                        .putExtra("com.gardevo.guessthetank.gamemode", mode);
                QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
                int[] images = (int[]) field(quiz, "images");
                String[] tanks = (String[]) field(quiz, "tanks");
                String[] labelCountries = (String[]) field(quiz, "countries");
                assertEquals(sizes[level - 1], images.length);
                assertEquals(images.length, tanks.length);
                assertEquals(images.length, labelCountries.length);
                assertEquals(targets[level - 1], text(quiz, R.id.scoreTextView));
                // In countries mode the labels are the country list itself.
                if (mode == 2) {
                    assertArrayEquals(labelCountries, tanks);
                }
                assertQuestion(quiz);
                // A level's last picture keeps its own label through the shuffle.
                int last = Arrays.stream(images).boxed().collect(Collectors.toList()).indexOf(lastPictures[level - 1]);
                assertEquals(lastLabels[mode - 1][level - 1], tanks[last]);
            }
        }
    }

    @Test
    public void targetScoreWinsAndLastHeartLoses() throws Exception {
        QuizActivity quiz = era(R.id.namesButton).get();
        // Fourteen right answers leave the score one short of 15; two wrong ones then cost two of
        // the three hearts without ending the quiz.
        for (int i = 0; i < 14; i++) {
            play(quiz, true);
        }
        play(quiz, false);
        play(quiz, false);
        assertFalse(quiz.isFinishing());
        play(quiz, true);
        // The fifteenth right answer reaches the target and finishes the quiz.
        assertTrue(quiz.isFinishing());
        Intent result = shadowOf(quiz).getResultIntent();
        assertEquals(QuizActivity.RESULT_OK, shadowOf(quiz).getResultCode());
        assertEquals(1, result.getIntExtra("level", 0));
        assertEquals(15, result.getIntExtra("score", 0));
        // result is 1 for a win and 0 for a loss, as the lost run below shows.
        assertEquals(1, result.getIntExtra("result", 0));
        assertEquals("win_the_game win=1", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);

        ActivityController<QuizActivity> lost = era(R.id.countriesButton);
        quiz = lost.get();
        play(quiz, true);
        // One right then three wrong spends every heart, handing back score 1 and showing one
        // interstitial.
        for (int i = 0; i < 3; i++) {
            play(quiz, false);
        }
        assertTrue(quiz.isFinishing());
        result = shadowOf(quiz).getResultIntent();
        assertEquals(1, result.getIntExtra("score", -1));
        assertEquals(0, result.getIntExtra("result", -1));
        assertEquals("lose_the_game lose=0", ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        // The sounds are released with the screen, the lose sound once it has played.
        lost.pause().stop().destroy();
        assertEquals(State.END, state(quiz, "rightPlayer"));
        assertEquals(State.END, state(quiz, "wrongPlayer"));
        // The end sound is still playing when the screen is destroyed and is released once its
        // 1000 ms, the duration Play.launch gives every sound, has run.
        assertEquals(State.STARTED, state(quiz, "endPlayer"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(State.END, state(quiz, "endPlayer"));
    }

    @Test
    public void hintMarksTheRightAnswerOnceFromTheRewardedVideo() throws Exception {
        QuizActivity quiz = era(R.id.namesButton).get();
        // The rewarded video plays through at once, so its reward marks the right answer with
        // button_hinted and disables the hint button.
        tap(quiz, R.id.adButton);
        assertEquals(quiz.getString(R.string.hint), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.button_hinted, background(answer(quiz, true)));
        assertFalse(quiz.findViewById(R.id.adButton).isEnabled());

        // Calling onAdClick directly gets past the disabled button; the video was used up, so the
        // player is told it is not loaded.
        quiz.onAdClick(quiz.findViewById(R.id.adButton));
        assertEquals(quiz.getString(R.string.ad_not_loaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedQuizKeepsQuestionHeartsScoreAndOrder() throws Exception {
        ActivityController<QuizActivity> controller = era(R.id.namesButton);
        QuizActivity quiz = controller.get();
        play(quiz, true);
        play(quiz, false);
        List<String> labels = labels(quiz);
        int picture = picture(quiz);
        // Cloned so the later comparison is against the order as it stood.
        int[] order = ((int[]) field(quiz, "images")).clone();

        quiz = controller.recreate().get();
        assertEquals(labels, labels(quiz));
        assertEquals(picture, picture(quiz));
        assertArrayEquals(order, (int[]) field(quiz, "images"));
        assertEquals("♥ 2", text(quiz, R.id.hpTextView));
        assertEquals("1/15", text(quiz, R.id.scoreTextView));
        play(quiz, true);
        assertEquals("2/15", text(quiz, R.id.scoreTextView));
        // Two answers before recreation and one after put carNumber at 3, so the picture is the
        // fourth in the saved order.
        assertEquals(order[3], picture(quiz));

        // Recreated during the pause: the answer counts once and the pause goes on.
        answer(quiz, true).performClick();
        QuizActivity old = quiz;
        quiz = controller.recreate().get();
        // The old activity's sound player is released as it goes away, while its answer, counted
        // once, shows as 3/15 on the new one.
        assertEquals(State.END, state(old, "rightPlayer"));
        assertEquals("3/15", text(quiz, R.id.scoreTextView));
        for (int id : ANSWERS) {
            assertFalse(quiz.findViewById(id).isClickable());
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The old activity stays at question 3; the new one finishes the pause and moves to
        // order[4] with the buttons clickable again.
        assertEquals(3, (int) field(old, "carNumber"));
        assertEquals(order[4], picture(quiz));
        assertTrue(answer(quiz, true).isClickable());
    }
}
