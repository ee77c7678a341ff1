/*
 * Runs a multiple-choice quiz inside an Android activity: question files in JSON are read from the
 * app's assets into a pool, a shuffled selection is drawn from it, and each question is drawn as
 * rows in a caller-supplied layout. The caller registers topics, calls loadTopics and
 * pickQuestions, hands over the layout, button, progress and countdown views, then calls
 * startQuiz. From then on, clicks drive the flow: answer rows change selection, the button
 * verifies and then advances, and after the last question the callback's endQuiz fires. An
 * optional countdown timer can end the quiz through timeoutQuiz. Scores are stored as percentages
 * in the activity's private SharedPreferences, with the score history serialized as JSON by Gson.
 */
package com.melneren.quizlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.JsonReader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds parsing state, UI references and quiz progress in instance fields, so one instance runs
 * one quiz on one activity at a time.
 */
public class Quiz {
    private static final String TAG = "Quiz";

    /**
     * Created only when timeAvailable is positive, which is why stopQuiz checks it for null.
     */
    private CountDownTimer countDown;

    /**
     * Past quiz percentages with the newest at index 0, read from preferences by setSavedScores
     * and capped by addSavedScores.
     */
    private List<Integer> savedScores;

    private QuizCallback quizCallback;
    private Activity activity;

    private LinearLayout quizLayout;
    private LinearLayout quizReviewLayout;
    private Button quizButton;

    /**
     * The questions of the running quiz; pickQuestions refills it from questionsPool, which holds
     * every question parsed from loaded files.
     */
    private List<Question> questions;
    private List<Question> questionsPool;
    /**
     * nbOfQuestions is the working count and can be lowered by pickQuestions to the pool size;
     * nbOfQuestionsInit keeps the requested count so loadTopics can restore it.
     */
    private int nbOfQuestions = 0;
    private int nbOfQuestionsInit = 0;
    /**
     * Minutes for the whole quiz; zero or a negative value disables the countdown.
     */
    private int timeAvailable = 0;
    private int minGoodAnswers = 0;

    /**
     * Topic entries whose selected flags decide which files loadTopics reads.
     */
    private List<Topic> questionFiles;

    /**
     * The question being built during parsing; loadQuestion and loadAnswers write into it, and
     * loadQuestionFile replaces it before each array element.
     */
    private Question readQuestion;
    /**
     * One-based index of the question on screen; it stays 0 until the first display call.
     */
    private int currentQuestion = 0;
    /**
     * Folder prefix for both JSON and image asset paths; an empty string means the assets root.
     */
    private String assetSubFolder = "";

    private ProgressBar quizProgress;
    private TextView quizTxtProgress;
    private TextView quizCountDown;
    /**
     * One inflated row per answer, in the same order as the question's answer list, so index j in
     * the click, good and wrong handlers refers to answer j; each display call rebuilds it.
     */
    private View[] answerArray;

    private int maxSavedScores = 15;
    private int nbOfQuizToSend = 1;
    private boolean unlockFirstCheck = true;
    private boolean activeSendResults = false;

    private int cbNbChecked = 0;


    /*
     * Constructor & Set functions
     */

    public Quiz(Activity activity) {
        this.questions = new ArrayList<>();
        this.questionsPool = new ArrayList<>();
        this.questionFiles = new ArrayList<>();
        this.savedScores = new ArrayList<>();
        this.activity = activity;
    }

    public void setQuizCallback(QuizCallback listener) {
        this.quizCallback = listener;
    }

    public void setAssetSubFolder(String assetSubFolder) {
        this.assetSubFolder = assetSubFolder;
    }

    public int getNbOfQuestions() {
        return nbOfQuestions;
    }

    /**
     * Sets both counts; a value of 0, or one larger than the pool, makes pickQuestions use every
     * pooled question.
     */
    public void setNbOfQuestions(int nbOfQuestions) {
        this.nbOfQuestions = nbOfQuestions;
        this.nbOfQuestionsInit = nbOfQuestions;
    }

    public int getTimeAvailable() {
        return timeAvailable;
    }

    /**
     * The value is in minutes; startQuiz converts it to milliseconds.
     */
    public void setTimeAvailable(int minute) {
        this.timeAvailable = minute;
    }

    public int getMinGoodAnswers() {
        return minGoodAnswers;
    }

    public void setMinGoodAnswers(int minGoodAnswers) {
        this.minGoodAnswers = minGoodAnswers;
    }

    public boolean isUnlockFirstCheck() {
        return unlockFirstCheck;
    }

    public void setUnlockFirstCheck(boolean unlockFirstCheck) {
        this.unlockFirstCheck = unlockFirstCheck;
    }

    public boolean isActiveSendResults() {
        return activeSendResults;
    }

    public void setActiveSendResults(boolean activeSendResults) {
        this.activeSendResults = activeSendResults;
    }

    public int getNbOfQuizToSend() {
        return nbOfQuizToSend;
    }

    public void setNbOfQuizToSend(int nbOfQuizToSend) {
        this.nbOfQuizToSend = nbOfQuizToSend;
    }

    public int getMaxSavedScores() {
        return maxSavedScores;
    }

    public void setMaxSavedScores(int maxSavedScores) {
        this.maxSavedScores = maxSavedScores;
    }

    public int getCurrentQuestion() {
        return currentQuestion;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public List<Topic> getTopics() {
        return questionFiles;
    }

    /**
     * Replaces the active list directly, but a later pickQuestions call rebuilds it from the pool.
     */
    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public void addQuestion(Question question) {
        this.questions.add(question);
    }

    /**
     * Registers the topic and parses its file into the pool right away; a read or parse failure is
     * only printed, and the topic stays registered.
     */
    public void addQuestionFile(String filename) {
        questionFiles.add(new Topic(filename));
        try {
            loadQuestionFile(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only registers the topic; its file is not parsed until loadTopics selects it.
     */
    public void addTopic(String filename, String title, int image) {
        Topic t = new Topic(filename, title, image);
        questionFiles.add(t);
    }

    /**
     * Rebuilds the pool from scratch, so questions added earlier through addQuestionFile are
     * dropped unless their topic is loaded again. With all false, only topics marked selected are
     * read; a topic listed twice is parsed twice.
     */
    public void loadTopics(boolean all) {
        this.questionsPool.clear();
        // Undoes any lowering from a previous pickQuestions so that the requested count applies to
        // the new pool.
        this.nbOfQuestions = nbOfQuestionsInit;
        boolean loadT;
        for (Topic topic : questionFiles) {
            if (all) {
                loadT = true;
            } else {
                loadT = topic.isSelected();
            }

            if (loadT) {
                // A failing file is skipped, so the remaining topics still load.
                try {
                    loadQuestionFile(topic.getTopicFile());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reloads the stored score history so it matches preferences before a new quiz adds to it.
        setSavedScores();
    }

    public void resetTopic() {
        for (Topic topic : questionFiles) {
            topic.setSelected(false);
        }
    }

    /**
     * Draws a random selection from the pool and shuffles the answer order within each chosen
     * question. For example, with nbOfQuestions 10 and 25 pooled questions, the first 10 after
     * shuffling are kept.
     */
    public void pickQuestions() {
        this.questions.clear();
        this.questions.addAll(this.questionsPool);
        Collections.shuffle(this.questions);
        if (nbOfQuestions > 0 && nbOfQuestions <= this.questions.size()) {
            // subList returns a view of the shuffled list rather than a separate list.
            this.questions = this.questions.subList(0, nbOfQuestions);
        } else {
            // Reached when the count is 0 or exceeds the pool; with 30 requested and 12 pooled,
            // nbOfQuestions becomes 12, so the percentage math in the score methods divides by the
            // real count.
            this.nbOfQuestions = this.questions.size();
        }

        for (int i = 0; i < questions.size(); i++) {
            // The shuffle reorders the list returned by getAnswers().getAnswers(), and display
            // letters follow this new order.
            Collections.shuffle(questions.get(i).getAnswers().getAnswers());
        }
    }

    /*
     * Output generation
     */

    @Override
    public String toString() {
        // Concatenates each question's own toString output in quiz order; an empty quiz yields an
        // empty string.
        String txtQuiz = "";
        for (Question q: questions) {
            txtQuiz += q.toString();
        }
        return txtQuiz;
    }

    /*
     * Read Question files
     */

    private void loadQuestionFile(String filename) throws IOException{
        // The file must hold a top-level JSON array of question objects. A syntax error surfaces
        // as an IOException from JsonReader, and questions parsed before the error stay in the
        // pool.
        String jsonContent = loadJSONFromAsset(filename);
        JsonReader jsonReader = new JsonReader(new StringReader(jsonContent));

        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            // A fresh object is needed because loadQuestion and loadAnswers fill the shared field
            // instead of returning a value.
            readQuestion = new Question();
            loadQuestion(jsonReader);
            questionsPool.add(readQuestion);
        }
        jsonReader.endArray();
    }

    /**
     * Recognized keys fill the current question and other keys are skipped, so extra fields in a
     * file do not break parsing. Keys that are absent leave the Question's own defaults in place.
     */
    private void loadQuestion(JsonReader jsonReader) throws IOException {

        jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                if (name.equals("questionId")) {
                    readQuestion.setQuestionId(jsonReader.nextString());
                } else if (name.equals("explanation")) {
                    readQuestion.setExplanation(jsonReader.nextString());
                } else if (name.equals("text")) {
                    readQuestion.setText(jsonReader.nextString());
                } else if (name.equals("image")) {
                    readQuestion.setImage(jsonReader.nextString());
                } else if (name.equals("answers")) {
                    loadAnswers(jsonReader);
                } else {
                    jsonReader.skipValue();
                }
            }
        jsonReader.endObject();

    }

    /**
     * Each element of the answers array becomes one answer, kept in file order until pickQuestions
     * shuffles it.
     */
    private void loadAnswers(JsonReader jsonReader) throws IOException {
        String name, readText;
        Boolean readCorrect;

        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            // Reset for every answer object so a missing text or correct field does not inherit
            // the previous answer's value. A missing correct stays null when passed to addAnswer.
            readText = "";
            readCorrect = null;
            jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    name = jsonReader.nextName();
                    if (name.equals("correct")) {
                        readCorrect = jsonReader.nextBoolean();
                    } else if (name.equals("text")) {
                        readText = jsonReader.nextString();
                    } else {
                        jsonReader.skipValue();
                    }
                }
            jsonReader.endObject();
            readQuestion.addAnswer(readText, readCorrect);
        }
        jsonReader.endArray();
    }


    /**
     * Throws the IOException when the asset cannot be opened or read, for the topic loaders to
     * report. With a non-empty assetSubFolder, the path is resolved as folder/filename.
     */
    private String loadJSONFromAsset(String filename) throws IOException {
        String fileFullname, content;
        if (assetSubFolder.isEmpty()) {
            fileFullname = filename;
        } else {
            fileFullname = assetSubFolder + "/" + filename;
        }

        // The whole asset is read into a buffer sized from available() and decoded as UTF-8.
        try {
            InputStream is = activity.getAssets().open(fileFullname);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            content = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown after printing so the caller's catch decides whether to skip the file.
            throw ex;
        }

        // Doubles the backslash of every literal backslash-r pair, so the parser yields a visible
        // backslash followed by r instead of a carriage return; a file containing a\rb parses to
        // the four characters a, backslash, r, b.
        content = content.replace("\\r", "\\\\r");

        return content;
    }

    /*
     * Quiz question & Answer
     */

    public void setQuizLayout(LinearLayout quizLayout) {
        this.quizLayout = quizLayout;
    }

    public void setQuizReviewLayout(LinearLayout quizReviewLayout) {
        this.quizReviewLayout = quizReviewLayout;
    }

    public void setQuizButton(Button quizButton) {
        this.quizButton = quizButton;
    }

    public void setQuizProgress(ProgressBar quizProgress) {
        this.quizProgress = quizProgress;
    }

    public void setQuizTxtProgress(TextView quizTxtProgress) {
        this.quizTxtProgress = quizTxtProgress;
    }

    public void setQuizCountDown(TextView quizCountDown) {
        this.quizCountDown = quizCountDown;
    }

    /**
     * Takes a one-based number and redraws the quiz layout for that question. The button stays
     * disabled until an answer is selected, and it is then wired to verify this question.
     */
    public void displayQuestion(int questionNumber){
        final Question q = questions.get(questionNumber - 1);
        final boolean multiAnswers;
        this.currentQuestion = questionNumber;
        this.quizLayout.removeAllViews();
        this.quizButton.setEnabled(false);

        // Shows how many questions came before this one; for question 3 of 10 the bar is at 2,
        // with its maximum set by startQuiz.
        this.quizProgress.setProgress(currentQuestion - 1);
        this.quizTxtProgress.setText(String.format(activity.getResources().getText(R.string.question_x_on_y).toString(),
                                                    currentQuestion,
                                                    questions.size()));

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mLinearViewQ = inflater.inflate(R.layout.row_question, null);

        TextView mTextQuestion = (TextView) mLinearViewQ.findViewById(R.id.textQuestion);
        TextView mTextMultiQ = (TextView) mLinearViewQ.findViewById(R.id.textMultiQ);
        mTextQuestion.setTextColor(ContextCompat.getColor(activity, R.color.colorContent));
        mTextMultiQ.setTextColor(ContextCompat.getColor(activity, R.color.colorContent));
        mTextQuestion.setText(q.getText());

        // More than one correct answer switches the click handler to toggle mode and shows the
        // multi-answer hint; otherwise the hint is removed from the layout.
        if (q.getAnswers().nbOfTrueAnswers() > 1) {
            multiAnswers = true;
            mTextMultiQ.setText(activity.getResources().getText(R.string.nb_of_answers).toString());
        } else {
            multiAnswers = false;
            mTextMultiQ.setVisibility(View.GONE);
        }


        ImageView mImgQuestion = (ImageView) mLinearViewQ.findViewById(R.id.imgQuestion);
        // A question without an image, or whose asset fails to open, gets its image view hidden so
        // no empty space remains.
        if (q.getImage() == null) {
            mImgQuestion.setVisibility(View.GONE);
        } else {
            mImgQuestion.setVisibility(View.VISIBLE);
            Bitmap bMap;
            try {
                String fileFullname;
                if (assetSubFolder.isEmpty()) {
                    fileFullname = q.getImage();
                } else {
                    fileFullname = assetSubFolder + "/" + q.getImage();
                }

                InputStream ims = activity.getAssets().open(fileFullname);
                bMap = BitmapFactory.decodeStream(ims);
                ims.close();
                // Every image is scaled to a height of 600 pixels, keeping its aspect ratio.
                bMap = getResizedBitmap(bMap, 600);
                mImgQuestion.setImageBitmap(bMap);
            } catch (IOException e) {
                mImgQuestion.setVisibility(View.GONE);
            }
        }

        this.quizLayout.addView(mLinearViewQ);

        // Row letters come from incrementing a char, so rows read A, B, C in the order of the
        // already shuffled answer list.
        char answerLetter = 'A';
        int i = 0;
        this.answerArray = new View[q.getAnswers().getAnswers().size()];

        for (Answer answer :
                q.getAnswers().getAnswers())
        {

            Log.d(TAG, answerLetter + " : " + (answer.isCorrect() ? "TRUE" : "FALSE"));
            this.answerArray[i] = inflater.inflate(R.layout.row_answer, null);

            TextView mTextAnswer = (TextView) answerArray[i].findViewById(R.id.textAnswer);
            TextView mLetterAnswer = (TextView) answerArray[i].findViewById(R.id.letterAnswer);
            ImageView mStatusAnswer = (ImageView) answerArray[i].findViewById(R.id.imgAnswerStatus);

            mTextAnswer.setTextColor(ContextCompat.getColor(activity, R.color.colorContent));
            mLetterAnswer.setTextColor(ContextCompat.getColor(activity, R.color.colorContent));
            mTextAnswer.setText(answer.getText());
            mLetterAnswer.setText(String.valueOf(answerLetter++));
            mStatusAnswer.setVisibility(View.INVISIBLE);
            this.quizLayout.addView(answerArray[i]);

            // A final copy of the loop index lets each listener know which row it belongs to.
            final int answerIndex = i;
            answerArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The button is disabled first and re-enabled below only if some answer ends
                    // up selected, so deselecting the last choice in multi mode leaves it
                    // disabled.
                    quizButton.setEnabled(false);

                    Answer a;
                    ImageView answerImgStatus;
                    LinearLayout answerBackGround;

                    for (int j=0; j < answerArray.length; j++) {
                        answerBackGround = (LinearLayout) answerArray[j].findViewById(R.id.answerLayout);
                        answerImgStatus = (ImageView) answerArray[j].findViewById(R.id.imgAnswerStatus);
                        a = q.getAnswers().getAnswers().get(j);

                        // In multi mode only the clicked row toggles; in single mode the clicked
                        // row is selected and every other row is cleared, as with radio buttons.
                        if (multiAnswers) {
                            if (answerIndex == j) {
                                if (a.isSelected()) {
                                    a.setSelected(false);
                                    answerBackGround.setBackgroundResource(0);
                                    answerImgStatus.setVisibility(View.INVISIBLE);
                                } else {
                                    a.setSelected(true);
                                    answerBackGround.setBackgroundResource(R.drawable.shape_answer_selected);
                                    answerImgStatus.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            if (answerIndex == j) {
                                a.setSelected(true);
                                answerBackGround.setBackgroundResource(R.drawable.shape_answer_selected);
                                answerImgStatus.setVisibility(View.INVISIBLE);

                            } else {
                                a.setSelected(false);
                                answerBackGround.setBackgroundResource(0);
                                answerImgStatus.setVisibility(View.INVISIBLE);
                            }
                        }

                        // Checked per row after its state is updated, so any selected row enables
                        // the button.
                        if (a.isSelected()) {
                            quizButton.setEnabled(true);
                        }
                    }
                }
            });

            i++;

        }

        this.quizButton.setText(activity.getText(R.string.verify));
        // Replaces the previous question's listener; the captured q is judged on the answer
        // selections made on screen.
        this.quizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validQuestion(q);
            }
        });
    }


    /**
     * Draws a question read-only into the review layout: correct answers are highlighted and
     * marked, and no click listeners are attached. It updates currentQuestion and answerArray but
     * leaves the progress views and button unchanged.
     */
    public void displayReviewQuestion(int questionNumber){
        final Question q = questions.get(questionNumber - 1);
        this.currentQuestion = questionNumber;
        this.quizReviewLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View mLinearViewQ = inflater.inflate(R.layout.row_question, null);

        TextView mTextQuestion = (TextView) mLinearViewQ.findViewById(R.id.textQuestion);
        TextView mTextMultiQ = (TextView) mLinearViewQ.findViewById(R.id.textMultiQ);

        mTextQuestion.setTextColor(ContextCompat.getColor(activity, R.color.colorContent));
        mTextMultiQ.setTextColor(ContextCompat.getColor(activity, R.color.colorContent));
        mTextQuestion.setText(q.getText());

        if (q.getAnswers().nbOfTrueAnswers() > 1) {
            mTextMultiQ.setText(activity.getResources().getText(R.string.nb_of_answers).toString());
        } else {
            mTextMultiQ.setVisibility(View.GONE);
        }


        ImageView mImgQuestion = (ImageView) mLinearViewQ.findViewById(R.id.imgQuestion);
        if (q.getImage() == null) {
            mImgQuestion.setVisibility(View.GONE);
        } else {
            mImgQuestion.setVisibility(View.VISIBLE);
            Bitmap bMap;
            InputStream ims = null;
            try {
                String fileFullname;
                if (assetSubFolder.isEmpty()) {
                    fileFullname = q.getImage();
                } else {
                    fileFullname = assetSubFolder + "/" + q.getImage();
                }

                ims = activity.getAssets().open(fileFullname);
                bMap = BitmapFactory.decodeStream(ims);
                ims.close();
                bMap = getResizedBitmap(bMap, 600);
                mImgQuestion.setImageBitmap(bMap);
            } catch (IOException e) {
                mImgQuestion.setVisibility(View.GONE);
            }
        }

        this.quizReviewLayout.addView(mLinearViewQ);

        char answerLetter = 'A';
        int i = 0;
        this.answerArray = new View[q.getAnswers().getAnswers().size()];
        ImageView mStatusAnswer;
        TextView mTextAnswer;

        for (Answer answer :
                q.getAnswers().getAnswers())
        {

            Log.d(TAG, answerLetter + " : " + (answer.isCorrect() ? "TRUE" : "FALSE"));
            this.answerArray[i] = inflater.inflate(R.layout.row_answer, null);

            mTextAnswer = (TextView) answerArray[i].findViewById(R.id.textAnswer);
            TextView mLetterAnswer = (TextView) answerArray[i].findViewById(R.id.letterAnswer);
            mStatusAnswer = (ImageView) answerArray[i].findViewById(R.id.imgAnswerStatus);

            mTextAnswer.setTextColor(ContextCompat.getColor(activity, R.color.colorContent));
            mLetterAnswer.setTextColor(ContextCompat.getColor(activity, R.color.colorContent));
            mTextAnswer.setText(answer.getText());
            mLetterAnswer.setText(String.valueOf(answerLetter++));

            if (answer.isCorrect()) {
                // Here the highlight goes on the row's root view, whereas the quiz screen styles
                // the answerLayout child.
                answerArray[i].setBackgroundResource(R.drawable.shape_answer_selected);
                mStatusAnswer.setVisibility(View.VISIBLE);
                mTextAnswer.setTextColor(ContextCompat.getColor(activity, R.color.colorGoodAnswer));
            } else {
                answerArray[i].setBackgroundResource(0);
                mStatusAnswer.setVisibility(View.INVISIBLE);
                mTextAnswer.setTextColor(ContextCompat.getColor(activity, R.color.colorWrongAnswer));
            }
            this.quizReviewLayout.addView(answerArray[i]);

        }

    }


    /**
     * Resize a Bitmap, keeping its aspect ratio
     *
     * @param image     Bitmap to resize
     * @param maxSize   height of the resized bitmap
     * @return returns a re-sized bitmap
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        // Worked example with maxSize 600: an 800x400 image has ratio 2.0 and becomes 1200x600,
        // and a 300x150 image is scaled up to the same size.
        float bitmapRatio = (float)width / (float) height;
        height = maxSize;
        width = (int) (height * bitmapRatio);
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /*
     * TIME
     */

    public void startQuiz() {
        // The view setters must have been called first, since this method and displayQuestion use
        // those views without null checks.
        this.quizProgress.setMax(questions.size());
        if (this.timeAvailable > 0) {
            // Minutes become milliseconds; 5 minutes gives 300000 with ticks every second.
            long cdStart = this.timeAvailable * 60 * 1000;
            this.countDown = new CountDownTimer(cdStart, 1000) {
                public void onTick(long millisUntilFinished) {
                    // For 125000 ms left, cdSec is 125, cdMin is 2, cdSec becomes 5, and the
                    // display reads 2:05 thanks to the zero padding.
                    int cdSec = (int) (millisUntilFinished / 1000);
                    int cdMin = cdSec / 60;
                    cdSec -= cdMin * 60;
                    quizCountDown.setText(String.valueOf(cdMin) + ":"
                            + (cdSec < 10 ? "0" : "") + String.valueOf(cdSec));
                }

                public void onFinish() {
                    quizCountDown.setText(activity.getText(R.string.finished));
                    if (quizCallback != null) {
                        // The timer only notifies; the current question stays on screen, and the
                        // callback decides what happens next.
                        quizCallback.timeoutQuiz();
                    }
                }
            };
            this.countDown.start();
        } else {
            // Without a time limit, the countdown view is hidden but keeps its space in the
            // layout.
            this.quizCountDown.setVisibility(View.INVISIBLE);
        }
        displayQuestion(1);
    }

    /**
     * Safe to call when no timer was created; it is also called automatically after the last
     * question.
     */
    public void stopQuiz() {
        if (this.countDown != null) {
            this.countDown.cancel();
        }
    }

    /*
     * VALID / NOT VALID QUESTIONS
     */

    public void validQuestion(Question q) {
        // The outcome comes from Question.isRightAnswer, using the selections the click handlers
        // stored on the answers.
        if (q.isRightAnswer()) {
            goodAnswer(q);
        } else {
            wrongAnswer(q);
        }
    }

    /**
     * Reveals the correct answers in the same way as goodAnswer, then adds a 200 ms vibration to
     * signal the miss.
     */
    private void wrongAnswer(final Question q) {
        Log.d(TAG, "Question is NOT correct");
        Answer a;

        ImageView answerImgStatus;
        LinearLayout answerBackGround;
        TextView answerText;

        for (int j=0; j < answerArray.length; j++) {
            answerBackGround = (LinearLayout) answerArray[j].findViewById(R.id.answerLayout);
            answerText =  (TextView) answerArray[j].findViewById(R.id.textAnswer);
            answerImgStatus = (ImageView) answerArray[j].findViewById(R.id.imgAnswerStatus);
            // Clearing the listeners locks the selection after verification, so the stored
            // answers, and getScore later, reflect what was checked.
            answerArray[j].setOnClickListener(null);
            a = q.getAnswers().getAnswers().get(j);

            if (a.isCorrect()) {
                answerBackGround.setBackgroundResource(R.drawable.shape_answer_selected);
                answerImgStatus.setVisibility(View.VISIBLE);
                answerText.setTextColor(ContextCompat.getColor(activity, R.color.colorGoodAnswer));
            } else {
                answerBackGround.setBackgroundResource(0);
                answerImgStatus.setVisibility(View.INVISIBLE);
                answerText.setTextColor(ContextCompat.getColor(activity, R.color.colorWrongAnswer));
            }


        }

        // The same button now advances instead of verifying.
        this.quizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        this.quizButton.setText(activity.getText(R.string.next));

        doVibrate(200);
    }

    /**
     * Reveals the correct answers, locks the rows and turns the button into a next button, without
     * vibrating.
     */
    private void goodAnswer(final Question q) {
        Log.d(TAG, "Question is correct");
        Answer a;
        ImageView answerImgStatus;
        LinearLayout answerBackGround;
        TextView answerText;

        for (int j=0; j < answerArray.length; j++) {
            answerBackGround = (LinearLayout) answerArray[j].findViewById(R.id.answerLayout);
            answerText =  (TextView) answerArray[j].findViewById(R.id.textAnswer);
            answerImgStatus = (ImageView) answerArray[j].findViewById(R.id.imgAnswerStatus);
            answerArray[j].setOnClickListener(null);
            a = q.getAnswers().getAnswers().get(j);

            if (a.isCorrect()) {
                answerBackGround.setBackgroundResource(R.drawable.shape_answer_selected);
                answerImgStatus.setVisibility(View.VISIBLE);
                answerText.setTextColor(ContextCompat.getColor(activity, R.color.colorGoodAnswer));
            } else {
                answerBackGround.setBackgroundResource(0);
                answerImgStatus.setVisibility(View.INVISIBLE);
                answerText.setTextColor(ContextCompat.getColor(activity, R.color.colorWrongAnswer));
            }
        }
        this.quizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });
        this.quizButton.setText(activity.getText(R.string.next));
    }

    /*
     * USER INTERACTION
     */

    public void nextQuestion() {
        // currentQuestion is one-based, hence the minus one.
        Question q = this.getQuestions().get(currentQuestion - 1);

        if (q.getExplanation() != null) {
            // The explanation dialog is shown and is not dismissed here. After one second the next
            // question is drawn beneath it.
            ExplainFragment frag = ExplainFragment.newInstance(q.getExplanation());
            frag.show(activity.getFragmentManager(), "Explain");

            // Created from a click callback, so the delayed step runs on the main thread, where
            // view changes are allowed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    continueNextQuestion();
                }
            }, 1000);
        } else {
            continueNextQuestion();
        }
    }

    /**
     * Moves to the next question, or, past the last one, stops the timer and reports the end.
     * Scores are not saved here; the caller must call saveScore.
     */
    private void continueNextQuestion() {
        int qNum = currentQuestion + 1;
        if (qNum <= this.getQuestions().size()) {
            displayQuestion(qNum);
        } else {
            stopQuiz();
            if (quizCallback != null) {
                quizCallback.endQuiz();
            }
        }
    }

    /*
     * RESULTS GENERATION / SAVE / SEND
     */

    public int getScore() {
        // Counts the questions in the current quiz whose stored selections make isRightAnswer
        // true, so it depends on answer state kept after display.
        int score=0;
        for (Question q : questions) {
            if (q.isRightAnswer()) {
                score++;
            }
        }
        return score;
    }

    private void saveScorePerCent() {
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sharedPreferences.edit();


        // Integer math truncates the result: 7 right out of 9 gives 700 / 9 = 77.
        int quizPerCent = getScore() * 100 / getNbOfQuestions();
        spEditor.putInt(activity.getString(R.string.saved_last_score_pct), quizPerCent);
        spEditor.commit();
    }

    private void saveScores() {
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sharedPreferences.edit();

        Gson gson = new Gson();
        // The whole history is stored as one JSON array string, for example [80,60,100].
        String jsonSavedScores = gson.toJson(savedScores);
        Log.d(TAG, "json SAVE : " + jsonSavedScores);

        spEditor.putString(activity.getString(R.string.saved_scores), jsonSavedScores);
        spEditor.commit();
    }

    private void setSavedScores() {
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        // Defaults to an empty JSON array, so the first run gives an empty history; the in-memory
        // list is then replaced, not merged.
        String jsonSavedScores = sharedPreferences.getString(activity.getString(R.string.saved_scores), "[]");
        Log.d(TAG, "json SET : " + jsonSavedScores);
        Type arrayListType = new TypeToken<ArrayList<Integer>>() {}.getType();
        List<Integer> aryScores = new Gson().fromJson(jsonSavedScores, arrayListType);
        savedScores.clear();

        savedScores.addAll(aryScores);
    }

    private void addSavedScores() {
        int quizPerCent = getScore() * 100 / getNbOfQuestions();
        // Newest first, so index 0 is always the latest quiz.
        savedScores.add(0, quizPerCent);

        // Only one entry is added per call, so removing the element at index maxSavedScores drops
        // the oldest. With a limit of 15 and 15 stored, the list reaches 16 and the sixteenth is
        // removed.
        if (savedScores.size() > this.maxSavedScores) {
            savedScores.remove(this.maxSavedScores);
        }
    }

    public List<Integer> getSavedScores() {
        return this.savedScores;
    }

    public int getLastScorePerCent() {
        SharedPreferences sharedPreferences =  activity.getPreferences(Context.MODE_PRIVATE);

        // Returns 0 when no quiz has been saved yet.
        return sharedPreferences.getInt(activity.getString(R.string.saved_last_score_pct), 0);
    }

    private void saveNbOfQuiz() {
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        // Reads the stored count, defaulting to 0, and writes back the count plus one.
        int lastValue = sharedPreferences.getInt(activity.getString(R.string.saved_nb_of_quiz), 0);
        SharedPreferences.Editor spEditor = sharedPreferences.edit();

        spEditor.putInt(activity.getString(R.string.saved_nb_of_quiz), ++lastValue);
        spEditor.commit();
    }

    public int getNbOfQuiz() {
        SharedPreferences sharedPreferences =  activity.getPreferences(Context.MODE_PRIVATE);
        return sharedPreferences.getInt(activity.getString(R.string.saved_nb_of_quiz), 0);
    }

    public int getNbOfSavedScores() {
        return this.savedScores.size();
    }

    public void saveScore() {
        // addSavedScores must run before saveScores so the stored JSON includes the new
        // percentage; the in-memory history should come from loadTopics so older entries are kept.
        saveScorePerCent();
        saveNbOfQuiz();
        addSavedScores();
        saveScores();
    }


    private void doVibrate(long millisecond) {
        // Calling the vibrator service requires the VIBRATE permission in the app manifest.
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(millisecond);
    }

    /*
     * CallBack functions to communicate to the parent activity
     */

    interface QuizCallback{
        void endQuiz();
        void timeoutQuiz();
    }

}
