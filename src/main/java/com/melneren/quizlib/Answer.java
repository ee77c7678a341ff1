package com.melneren.quizlib;

/**
 * One answer choice: its text, whether it is correct (null counts as false) and whether the user
 * selected it.
 */
public class Answer {

    private String text;
    private Boolean correct;
    private boolean selected = false;

    public Answer(String text, Boolean correct) {
        this.text = text;
        this.correct = correct;
    }

    public String getText() {
        return text;
    }

    public boolean isCorrect() {
        return correct != null && correct;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return (isCorrect() ? "[x] " : "[ ] ") + text;
    }
}
