package com.melneren.quizlib;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Hosts the whole quiz flow in the quizFrame container: home, recap dialog, topics, questions, end
 * screen and review. Every step drives the single Quiz instance.
 */
public class QuizActivity extends AppCompatActivity implements QuizHomeFragment.OnFragmentInteractionListener, QuestionFragment.OnFragmentInteractionListener, QuizEndFragment.OnFragmentInteractionListener, ReviewFragment.OnFragmentInteractionListener {

    private static final String TAG = "QuizActivity";

    /**
     * One Quiz per activity instance. Fragments reach it through getQuiz().
     */
    private Quiz myQuiz = new Quiz(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        setTitle(R.string.title_activity_quiz);

        myQuiz.setAssetSubFolder("quiz");

        // Configure quiz parameters
        myQuiz.setNbOfQuestions(7);
        // With 0, RecapFragment treats the quiz as untimed, because only a positive value counts
        // as a time limit.
        myQuiz.setTimeAvailable(0);
        // Passing takes at least 5 correct out of the 7 questions, about 71%.
        myQuiz.setMinGoodAnswers(5);
        myQuiz.setUnlockFirstCheck(true);
        myQuiz.setActiveSendResults(true);
        myQuiz.setNbOfQuizToSend(4);

        // Add topics and images with IDs
        myQuiz.addTopic("abouthyt.json", "About NOVA", R.drawable.quiz_about_hyt);
        myQuiz.addTopic("components.json", "Components", R.drawable.quiz_components);
        myQuiz.addTopic("hyttechno.json", "NOVA Technology", R.drawable.quiz_hyt_tech);
        myQuiz.addTopic("functions.json", "Watch Functions", R.drawable.quiz_watch_func);
        myQuiz.addTopic("com.json", "NOVA Communication", R.drawable.quiz_hyt_comm);
        myQuiz.addTopic("watch.json", "NOVA Watches", R.drawable.quiz_hyt_watches);

        // Load every topic, whatever is checked
        myQuiz.loadTopics(true);

        // Check that the activity is using the layout version with the quizFrame container
        if (findViewById(R.id.quizFrame) != null) {

            // However, if we're being restored from a previous state, then we don't need to do anything and should return or else
            // we could end up with overlapping fragments.
            if (savedInstanceState != null) {
                return;
            }

            // Create an instance of QuizHomeFragment
            QuizHomeFragment firstFragment = new QuizHomeFragment();

            // In case this activity was started with special instructions from an Intent, pass the Intent's extras to the fragment as arguments
            firstFragment.setArguments(getIntent().getExtras());

            // Add the fragment to the quizFrame container
            getSupportFragmentManager().beginTransaction().add(R.id.quizFrame, firstFragment).commit();
        }
    }

    /**
     * Called from the home fragment. Reloads every topic, whatever is checked, before the recap.
     * The status value is only logged.
     */
    @Override
    public void onFragmentInteraction(int status) {
        Log.d(TAG, "onFragInter : " + status);
        // Load every topic
        myQuiz.loadTopics(true);

        showRecapDialog();

    }

    public void clickBackMenu(View view) {

        this.finish();
    }

    public void showRecapDialog() {
        // Create an instance of the dialog fragment and show it
        RecapFragment frag = new RecapFragment();
        // RecapFragment is a framework DialogFragment, so it goes through getFragmentManager() and
        // not the support manager.
        frag.show(getFragmentManager(), "Recap");
    }

    public void showQuizFragment() {
        // Create fragment
        QuestionFragment newFragment = new QuestionFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the quizFrame container with this fragment, and add the transaction to the back stack so the user can navigate back
        transaction.replace(R.id.quizFrame, newFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    public void showTopicFragment() {
        // Reset topics
        myQuiz.resetTopic();

        // Create fragment
        TopicsFragment newFragment = new TopicsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the quizFrame container with this fragment, and add the transaction to the back stack so the user can navigate back
        transaction.replace(R.id.quizFrame, newFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }


    /**
     * Unlike the home path, this passes false to loadTopics before showing the questions.
     */
    public void startQuizTopic() {
        // Reload topics of this quiz
        myQuiz.loadTopics(false);

        showQuizFragment();
    }


    /**
     * Looks up quizLayout, btnQuestion and the other views in the activity, so it must run once
     * the question fragment's views exist. The views and callback are handed over before
     * startQuiz.
     */
    public void startQuiz() {
        myQuiz.pickQuestions();
        myQuiz.setQuizLayout((LinearLayout) findViewById(R.id.quizLayout));
        myQuiz.setQuizButton((Button) findViewById(R.id.btnQuestion));
        myQuiz.setQuizProgress((ProgressBar) findViewById(R.id.pbQuestion));
        myQuiz.setQuizTxtProgress((TextView) findViewById(R.id.tvProgress));
        myQuiz.setQuizCountDown((TextView) findViewById(R.id.tvCountDown));
        myQuiz.setQuizCallback(new Quiz.QuizCallback() {
            @Override
            public void endQuiz() {
                Log.d(TAG, "END");
                quizEnded();
            }

            @Override
            public void timeoutQuiz() {
                Log.d(TAG, "TIMEOUT");
                quizTimeout();
            }
        });

        myQuiz.startQuiz();

    }

    public void stopQuiz() {
        myQuiz.stopQuiz();
    }

    /**
     * This replacement is not added to the back stack, so Back does not return to the finished
     * questions.
     */
    public void quizEnded() {
        myQuiz.saveScore();
        // Create fragment
        QuizEndFragment newFragment = new QuizEndFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the quizFrame container with this fragment
        transaction.replace(R.id.quizFrame, newFragment);

        // Commit the transaction
        transaction.commit();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. A timed-out quiz therefore always
     * ends through quizEnded, which saves the score.
     */
    public void quizTimeout(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set dialog parameters
        builder.setMessage(R.string.timeout_dialog_text).setTitle(R.string.timeout_dialog_title);

        // Setup OK Button, user will exit the dialog and quiz if pressed
        builder.setPositiveButton(R.string.timeout_dialog_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                quizEnded();
            }
        });


        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Display dialog
        dialog.show();
    }

    /**
     * Not added to the back stack; it replaces whatever screen is current.
     */
    public void quizBackHome() {
        // Create fragment
        QuizHomeFragment newFragment = new QuizHomeFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the quizFrame container with this fragment
        transaction.replace(R.id.quizFrame, newFragment);

        // Commit the transaction
        transaction.commit();
    }

    /**
     * Stops the quiz and goes home. No score is saved on this path, because saveScore is only
     * called in quizEnded.
     */
    public void quizManualEnd() {
        stopQuiz();
        quizBackHome();
    }

    public void showReview() {
        // Create fragment
        ReviewFragment newFragment = new ReviewFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the quizFrame container with this fragment, and add the transaction to the back stack so the user can navigate back
        transaction.replace(R.id.quizFrame, newFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    public void sendResults() {
        // ACTION_SENDTO with a bare "mailto:" limits the chooser to email apps. Recipient, subject
        // and body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        String[] addresses = {getString(R.string.email_sendquiz_address)};
        StringBuilder email_message = new StringBuilder();

        email_message.append("Thank you for completing the following fields :");
        email_message.append('\n');
        email_message.append('\n');
        email_message.append("- First name:");
        email_message.append('\n');
        email_message.append("- Family name:");
        email_message.append('\n');
        email_message.append("- Country of residence:");
        email_message.append('\n');
        email_message.append("- Age:");
        email_message.append('\n');
        email_message.append("- Mobile phone number:");
        email_message.append('\n');
        email_message.append('\n');

        email_message.append("Please find below the results of your \"NOVA WORLD\" quiz.");
        email_message.append('\n');
        email_message.append('\n');
        // The "4" here is fixed text, while the loop count comes from getNbOfQuizToSend().
        // Changing setNbOfQuizToSend needs this text changed too.
        email_message.append("Last 4 test scores:");
        email_message.append('\n');

        // Reads saved scores at indexes 0 up to getNbOfQuizToSend() - 1, which is 0 to 3 with the
        // value 4. The saved list must hold at least that many entries.
        for (int i = 0; i < myQuiz.getNbOfQuizToSend(); i++) {
            email_message.append(String.valueOf(myQuiz.getSavedScores().get(i)) + "%");
            email_message.append('\n');
        }
        email_message.append('\n');
        email_message.append("We will contact you shortly if you are selected by NOVA !");
        email_message.append('\n');
        email_message.append('\n');
        email_message.append("Good luck !");
        email_message.append('\n');
        email_message.append('\n');
        email_message.append("The NOVA Team");

        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_sendquiz_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, email_message.toString());

        // If no app handles mailto, nothing happens. Checking first avoids
        // ActivityNotFoundException.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.misc_send_email)));
        }

    }


    public int getScore() {
        return myQuiz.getScore();
    }

    public int getNbOfQuestions() {
        return myQuiz.getNbOfQuestions();
    }

    public int getNbOfSavedScores() {
        return myQuiz.getNbOfSavedScores();
    }

    public int getNbOfQuizToSend() {
        return myQuiz.getNbOfQuizToSend();
    }

    /**
     * Shared by the listener interfaces that pass a Uri. It only logs.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
        Log.d(TAG, "QuizEndFragment Listener");
    }

    public Quiz getQuiz() {
        return myQuiz;
    }

}
