/*
 * Pages through the finished quiz one question at a time. onCreateView hands the review layout to
 * the Quiz, which draws each question into it through displayReviewQuestion; the fragment keeps
 * only the progress label and two buttons. Previous and Next compute the target page from
 * quiz.getCurrentQuestion, so that value has to track the page last shown. Pages run from 1 to the
 * question count.
 */
package com.melneren.quizlib;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Review of the quiz just taken, a question a page, the right answers marked.
 */
public class ReviewFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private Quiz quiz;
    private View btnPrevious, btnNext;
    private TextView tvReviewProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_review, container, false);
        quiz = ((QuizActivity) getActivity()).getQuiz();
        // Has to come before the first showPage, which draws into this layout.
        quiz.setQuizReviewLayout((LinearLayout) v.findViewById(R.id.quizReviewLayout));
        tvReviewProgress = (TextView) v.findViewById(R.id.tvReviewProgress);

        btnPrevious = v.findViewById(R.id.btnReviewPrevious);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(quiz.getCurrentQuestion() - 1);
            }
        });
        btnNext = v.findViewById(R.id.btnReviewNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(quiz.getCurrentQuestion() + 1);
            }
        });

        // Opens on the first question.
        showPage(1);
        return v;
    }

    /**
     * Draws the page, updates the x on y label and disables the button at each end. With 10
     * questions, page 1 disables Previous and page 10 disables Next, so clicks stay within 1 to
     * 10; with one question both are disabled.
     */
    private void showPage(int questionNumber) {
        int nbOfQuestions = quiz.getQuestions().size();
        quiz.displayReviewQuestion(questionNumber);
        tvReviewProgress.setText(getString(R.string.question_x_on_y, questionNumber, nbOfQuestions));
        btnPrevious.setEnabled(questionNumber > 1);
        btnNext.setEnabled(questionNumber < nbOfQuestions);
    }
}
