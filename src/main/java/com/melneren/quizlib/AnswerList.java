/*
 * Holds an ordered list of answers built up through addAnswer and reports both the total count and
 * how many are marked correct.
 */
package com.melneren.quizlib;

import java.util.ArrayList;
import java.util.List;

public class AnswerList {
    private static final String TAG="AnswerList";

    private List<Answer> answers;

    public AnswerList() {
        answers=new ArrayList<>();
    }

    public List<Answer> getAnswers() {
        // Returns the internal list itself, so changes made by a caller affect this object.
        return answers;
    }

    public void addAnswer(String text, Boolean correct){
        answers.add(new Answer(text, correct));
    }

    public int nbOfAnswers(){
        return answers.size();
    }

    public int nbOfTrueAnswers(){
        // Counts answers whose isCorrect is true; three answers with one correct give 1.
        int nbTrue=0;
        for(Answer answer : answers){
            if(answer.isCorrect()) nbTrue++;
        }
        return nbTrue;
    }

    @Override
    public String toString() {
        String tmpAnswers="";
        for(Answer answer : answers) {
            // Each answer is preceded by a newline, so the result starts with a line break.
            tmpAnswers = tmpAnswers + "\n" + answer.toString();
        }
        return tmpAnswers;
    }
}
