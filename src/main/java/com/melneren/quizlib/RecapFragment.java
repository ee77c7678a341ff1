/*
 * Dialog shown before a quiz starts, reading the question count and the time limit or minimum
 * score from the host QuizActivity's Quiz. Its Start button swaps the question fragment into the
 * activity and then closes the dialog.
 */
package com.melneren.quizlib;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class RecapFragment extends DialogFragment {

    public RecapFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set style of dialog
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppThemeNAB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recap, container, false);

        // Assumes the host activity is a QuizActivity, as every cast in this class does.
        int nbQuestion = (( QuizActivity)getActivity()).getQuiz().getNbOfQuestions();
        int countdown;
        // A positive time makes the quiz timed and fills the timed text with that time; otherwise
        // the untimed text gets the minimum good answers, so 7 questions with time 0 and minimum 5
        // yield 7 and 5.
        if(((QuizActivity)getActivity()).getQuiz().getTimeAvailable()>0){
            countdown = ((QuizActivity)getActivity()).getQuiz().getTimeAvailable();
        }else{
            countdown = ((QuizActivity)getActivity()).getQuiz().getMinGoodAnswers();
        }
        ((TextView) v.findViewById(R.id.tvRecap)).setText(getString(((QuizActivity)getActivity()).getQuiz().getTimeAvailable()>0
                ? R.string.recap_timed : R.string.recap_untimed, nbQuestion, countdown));

        Button btnStart = (Button) v.findViewById(R.id.btnRecapStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start quiz and close the dialog
                ((QuizActivity)getActivity()).showQuizFragment();
                // Dismissed only after the question fragment is requested, and reached through
                // RecapFragment.this because this code runs inside the listener.
                RecapFragment.this.dismiss();

            }
        });

        return v;
    }

}
