/*
 * Builds the results screen from state held by QuizActivity: the score, the question count, the
 * number of saved scores and the Quiz settings. Review, home and send each call straight back into
 * the activity. The send button shows only when result sending is active for the quiz and the
 * saved scores have reached getNbOfQuizToSend.
 */
package com.melneren.quizlib;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * End of the quiz: the score against the number of questions, passed or not against the minimum of
 * good answers; review, home, and sending the results once enough scores are saved.
 */
public class QuizEndFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_end, container, false);
        // The host must be a QuizActivity or the cast fails. It is final so the click listeners
        // can use it.
        final QuizActivity activity = (QuizActivity) getActivity();
        Quiz quiz = activity.getQuiz();

        // The pass mark is inclusive: with a minimum of 7, a score of 7 or more shows quiz_passed
        // and 6 shows quiz_failed.
        int score = activity.getScore();
        ((TextView) v.findViewById(R.id.tvScore)).setText(getString(R.string.score_x_on_y, score, activity.getNbOfQuestions()));
        ((TextView) v.findViewById(R.id.tvResult)).setText(
                score >= quiz.getMinGoodAnswers() ? R.string.quiz_passed : R.string.quiz_failed);

        v.findViewById(R.id.btnReview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showReview();
            }
        });
        v.findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.quizBackHome();
            }
        });

        View btnSend = v.findViewById(R.id.btnSendResults);
        // Both conditions must hold; with 3 saved scores against 5 to send, the button is set to
        // GONE and takes no space.
        if (quiz.isActiveSendResults() && activity.getNbOfSavedScores() >= activity.getNbOfQuizToSend()) {
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.sendResults();
                }
            });
        } else {
            btnSend.setVisibility(View.GONE);
        }
        return v;
    }
}
