/*
 * Holds one quiz question, filled through its setters and addAnswer, with its answers in an
 * AnswerList created along with the question. isRightAnswer compares each answer's selection with
 * its correctness, and toString prints the id and text followed by the answers.
 */
package com.melneren.quizlib;

/**
 * One question of a topic file: id, text, optional explanation and image (null when absent), and
 * its answers.
 */
public class Question {

    private String questionId;
    private String text;
    private String explanation;
    private String image;
    /**
     * Created eagerly so addAnswer works right after construction and getAnswers never returns
     * null.
     */
    private AnswerList answers = new AnswerList();

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void addAnswer(String text, Boolean correct) {
        answers.addAnswer(text, correct);
    }

    public AnswerList getAnswers() {
        return answers;
    }

    /**
     * Right when the selected answers are exactly the correct ones.
     */
    public boolean isRightAnswer() {
        // All or nothing: with A correct and B wrong, selecting only A is right, while selecting A
        // and B or selecting nothing is wrong. A question with no answers counts as right.
        for (Answer answer : answers.getAnswers()) {
            if (answer.isSelected() != answer.isCorrect()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "\n" + questionId + " : " + text + answers.toString();
    }
}
