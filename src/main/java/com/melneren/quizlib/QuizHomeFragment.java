/*
 * Puts the last score percentage and the quiz count from the activity's Quiz into format strings,
 * and wires two buttons back to the host. Start does not begin a quiz itself: it reports
 * STATUS_START through OnFragmentInteractionListener, so the host must be a QuizActivity that also
 * implements that interface.
 */
package com.melneren.quizlib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Quiz home: the last score and the number of quizzes taken. Start asks the activity for the recap
 * dialog; Topics opens the topic selection.
 */
public class QuizHomeFragment extends Fragment {

    /**
     * The only status this fragment sends, on a Start tap.
     */
    public static final int STATUS_START = 1;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_home, container, false);
        final QuizActivity activity = (QuizActivity) getActivity();
        Quiz quiz = activity.getQuiz();

        ((TextView) v.findViewById(R.id.tvLastScore)).setText(getString(R.string.last_score, quiz.getLastScorePerCent()));
        ((TextView) v.findViewById(R.id.tvNbOfQuiz)).setText(getString(R.string.nb_of_quiz, quiz.getNbOfQuiz()));

        // The cast to the listener happens at tap time, so a host without the interface fails only
        // when Start is pressed.
        v.findViewById(R.id.btnStartQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnFragmentInteractionListener) activity).onFragmentInteraction(STATUS_START);
            }
        });
        v.findViewById(R.id.btnTopics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showTopicFragment();
            }
        });
        return v;
    }
}
