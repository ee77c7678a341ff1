/*
 * Runs QuizActivity under Robolectric by clicking its views, then checks the texts on screen, the
 * scores saved in SharedPreferences and the mail intent it starts. home builds the activity, start
 * leads from the home screen through the recap, and answer plays one question. Fragment
 * transactions and posted work run only when the main looper is advanced, so idle is called after
 * each step that changes the screen. The last test checks Question.isRightAnswer directly, with no
 * activity.
 */
package com.melneren.quizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneren.hyt.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Moves the main looper's clock on by 100 ms, running posted messages and delayed ones due by
     * then. Without this, findFragmentByTag does not yet see a fragment whose transaction was just
     * committed.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SharedPreferences saved() {
        // The preferences file named after the activity's full class name. The tests seed it
        // before home() and read it back after a quiz.
        return RuntimeEnvironment.getApplication().getSharedPreferences(QuizActivity.class.getName(), Context.MODE_PRIVATE);
    }

    private static QuizActivity home() {
        // setup() takes the activity through create, start and resume, so the home views exist
        // before the test looks them up.
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void start(QuizActivity activity) {
        activity.findViewById(R.id.btnStartQuiz).performClick();
        idle();
        Fragment recap = activity.getFragmentManager().findFragmentByTag("Recap");
        // Every test that finishes a quiz answers exactly seven questions, so it relies on this
        // recap text.
        assertEquals("7 questions, 5 good answers to pass", text(recap.getView(), R.id.tvRecap));
        recap.getView().findViewById(R.id.btnRecapStart).performClick();
        idle();
    }

    /**
     * A finger's tap on the middle of the view, sent to its window as the screen sends it.
     */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates: its location plus half its width and
        // height.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point, with the UP 50 ms later. Sent through the root
        // view, they reach touch listeners and gesture handling, which performClick would skip.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Selects the answers of the question on screen (rightly or not), verifies, and goes on.
     */
    private static void answer(QuizActivity activity, boolean rightly) {
        Quiz quiz = activity.getQuiz();
        // getCurrentQuestion counts from 1, hence the - 1.
        Question question = quiz.getQuestions().get(quiz.getCurrentQuestion() - 1);
        LinearLayout layout = activity.findViewById(R.id.quizLayout);
        Button button = activity.findViewById(R.id.btnQuestion);
        // The verify button stays disabled until an answer is selected.
        assertFalse(button.isEnabled());
        List<Answer> answers = question.getAnswers().getAnswers();
        // Child i + 1 of the layout shows answer i. For answers [true, false, true], rightly =
        // true clicks children 1 and 3, and rightly = false clicks only child 2, because the loop
        // breaks after the first wrong answer.
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).isCorrect() == rightly) {
                layout.getChildAt(i + 1).performClick();
                if (!rightly) {
                    break;
                }
            }
        }
        assertTrue(button.isEnabled());
        // The first click verifies and relabels the button as "next"; the second click moves on.
        button.performClick();
        assertEquals(activity.getString(R.string.next), button.getText().toString());
        button.performClick();
        Fragment explain = activity.getFragmentManager().findFragmentByTag("Explain");
        // The explanation fragment appears only for questions that have an explanation, and only
        // after idle. Tapping its text removes it.
        if (question.getExplanation() != null) {
            idle();
            explain = activity.getFragmentManager().findFragmentByTag("Explain");
            assertEquals(question.getExplanation(), text(explain.getView(), R.id.tvExplanation));
            tap(explain.getView().findViewById(R.id.tvExplanation));
            idle();
            assertNull(activity.getFragmentManager().findFragmentByTag("Explain"));
        }
        // A full second of looper time lets any delayed work after the answer run before the
        // caller reads the next question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void quizFromHomeToScoreReviewAndResults() {
        // commit writes synchronously, so the history exists before the activity is built.
        saved().edit().putString("saved_scores", "[80,60,40]").commit();
        QuizActivity activity = home();
        // The last score and the quiz count come from other keys, which are still at their
        // defaults of 0.
        assertEquals("Last score: 0%", text(activity.getWindow().getDecorView(), R.id.tvLastScore));
        assertEquals("Quizzes taken: 0", text(activity.getWindow().getDecorView(), R.id.tvNbOfQuiz));
        start(activity);

        assertEquals("Question 1 on 7", text(activity.getWindow().getDecorView(), R.id.tvProgress));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        for (int q = 1; q <= 7; q++) {
            Question question = activity.getQuiz().getQuestions().get(q - 1);
            // The multiple-answer hint shows only when the question has more than one true answer.
            assertEquals(question.getAnswers().nbOfTrueAnswers() > 1 ? View.VISIBLE : View.GONE,
                    activity.findViewById(R.id.textMultiQ).getVisibility());
            // Only question 3 is answered wrongly, which gives 6 / 7 and a 200 ms vibration.
            answer(activity, q != 3);
            if (q == 3) {
                assertEquals(200, shadowOf(vibrator).getMilliseconds());
            }
        }

        View end = activity.getWindow().getDecorView();
        assertEquals("Your score: 6 / 7", text(end, R.id.tvScore));
        assertEquals(activity.getString(R.string.quiz_passed), text(end, R.id.tvResult));
        // 6 * 100 / 7 is 85.71, saved as 85, so the percentage is cut and not rounded. 6 right
        // answers reach the 5 needed to pass.
        assertEquals(85, saved().getInt("saved_last_score_pct", 0));
        assertEquals(1, saved().getInt("saved_nb_of_quiz", 0));
        // The new score goes to the front of the history, ahead of the three seeded ones.
        assertEquals("[85,80,60,40]", saved().getString("saved_scores", null));

        activity.findViewById(R.id.btnReview).performClick();
        idle();
        LinearLayout review = activity.findViewById(R.id.quizReviewLayout);
        Question first = activity.getQuiz().getQuestions().get(0);
        for (int i = 0; i < first.getAnswers().nbOfAnswers(); i++) {
            boolean right = first.getAnswers().getAnswers().get(i).isCorrect();
            // In the review of question 1, only the status images of correct answers are visible.
            assertEquals(right ? View.VISIBLE : View.INVISIBLE, review.getChildAt(i + 1).findViewById(R.id.imgAnswerStatus).getVisibility());
        }
        // On the first question there is nothing to go back to.
        assertFalse(activity.findViewById(R.id.btnReviewPrevious).isEnabled());
        activity.findViewById(R.id.btnReviewNext).performClick();
        assertEquals("Question 2 on 7", text(activity.getWindow().getDecorView(), R.id.tvReviewProgress));
        assertEquals(activity.getQuiz().getQuestions().get(1).getText(), text(review, R.id.textQuestion));
        // Back leaves the review, so the send and home buttons below are found on the results
        // screen.
        activity.onBackPressed();
        idle();

        Jobs.installMailApp(activity);
        activity.findViewById(R.id.btnSendResults).performClick();
        // The started activity is a chooser; the mail intent itself sits in its EXTRA_INTENT
        // extra.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Last 4 test scores:\n85%\n80%\n60%\n40%\n"));

        activity.findViewById(R.id.btnHome).performClick();
        idle();
        assertEquals("Last score: 85%", text(activity.getWindow().getDecorView(), R.id.tvLastScore));
        assertEquals("Quizzes taken: 1", text(activity.getWindow().getDecorView(), R.id.tvNbOfQuiz));
    }

    @Test
    public void resultsAreOfferedOnlyOnceEnoughScoresAreSaved() {
        QuizActivity activity = home();
        start(activity);
        for (int q = 1; q <= 7; q++) {
            answer(activity, false);
        }
        assertEquals("Your score: 0 / 7", text(activity.getWindow().getDecorView(), R.id.tvScore));
        assertEquals(activity.getString(R.string.quiz_failed), text(activity.getWindow().getDecorView(), R.id.tvResult));
        // With no seeded history, this quiz's score is the only one saved, and the send button
        // stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.btnSendResults).getVisibility());
    }

    @Test
    public void historyKeepsTheFifteenNewestScores() {
        saved().edit().putString("saved_scores", "[1,2,3,4,5,6,7,8,9,10,11,12,13,14,15]").commit();
        QuizActivity activity = home();
        start(activity);
        for (int q = 1; q <= 7; q++) {
            answer(activity, true);
        }
        // Seven right answers give 100 at the front. The oldest seeded score, 15, drops out, so
        // the history stays 15 long.
        assertEquals("[100,1,2,3,4,5,6,7,8,9,10,11,12,13,14]", saved().getString("saved_scores", null));
    }

    @Test
    public void selectedTopicsAloneFeedTheQuiz() {
        QuizActivity activity = home();
        activity.findViewById(R.id.btnTopics).performClick();
        idle();
        GridView topics = activity.findViewById(R.id.gridTopics);
        assertEquals(6, topics.getAdapter().getCount());
        // The start button stays disabled until at least one topic is picked.
        assertFalse(activity.findViewById(R.id.btnStartTopics).isEnabled());
        // Picks the topic at position 3 of the six.
        shadowOf(topics).performItemClick(3);
        assertTrue(activity.findViewById(R.id.btnStartTopics).isEnabled());
        activity.findViewById(R.id.btnStartTopics).performClick();
        idle();

        // One topic holds fewer questions than a quiz asks for: the quiz has them all.
        assertEquals("Question 1 on 1", text(activity.getWindow().getDecorView(), R.id.tvProgress));
        assertEquals("func-1", activity.getQuiz().getQuestions().get(0).getQuestionId());
    }

    @Test
    public void aTopicWhoseFileIsMissingLeavesTheOthers() {
        QuizActivity activity = home();
        // Adds a topic whose file does not exist before the quiz starts; start then asserts that
        // the recap still reads 7 questions.
        activity.getQuiz().addTopic("missing.json", "Missing", R.drawable.quiz_about_hyt);
        // The recap still counts the seven questions of the topics that load.
        start(activity);
    }

    @Test
    public void quittingReturnsHomeWithoutAScore() {
        QuizActivity activity = home();
        start(activity);
        answer(activity, true);
        activity.findViewById(R.id.btnQuitQuiz).performClick();
        idle();
        assertEquals("Quizzes taken: 0", text(activity.getWindow().getDecorView(), R.id.tvNbOfQuiz));
        // No seed was written, so null shows that quitting saved no history.
        assertNull(saved().getString("saved_scores", null));
    }

    @Test
    public void rightAnswerMeansExactlyTheCorrectOnesSelected() {
        Question single = new Question();
        single.addAnswer("a", true);
        single.addAnswer("b", false);
        // An answer whose correctness is null counts as not correct, so selecting it below makes
        // the answer wrong.
        single.addAnswer("c", null);
        assertFalse(single.isRightAnswer());
        single.getAnswers().getAnswers().get(0).setSelected(true);
        assertTrue(single.isRightAnswer());
        single.getAnswers().getAnswers().get(2).setSelected(true);
        // The right answer needs exactly the correct set selected: a alone passes, a and c
        // together fail.
        assertFalse(single.isRightAnswer());

        Question multiple = new Question();
        multiple.addAnswer("a", true);
        multiple.addAnswer("b", true);
        multiple.addAnswer("c", false);
        multiple.getAnswers().getAnswers().get(0).setSelected(true);
        // Only one of the two correct answers is selected, so the answer is still wrong.
        assertFalse(multiple.isRightAnswer());
        multiple.getAnswers().getAnswers().get(1).setSelected(true);
        assertTrue(multiple.isRightAnswer());
    }
}
