/*
 * Plain holder for one quiz topic: its asset file name, display title, drawable resource id and a
 * selection flag.
 */
package com.melneren.quizlib;

public class Topic {

    private String topicFile;
    private String topicTitle;
    /**
     * Starts false in both constructors and changes only through setSelected.
     */
    private boolean selected = false;
    /**
     * Drawable resource id; the file-only constructor leaves it at 0.
     */
    private int topicImage;

    /**
     * The file-only form gives an empty title and image id 0, so that only the file is meaningful.
     */
    public Topic(String topicFile) {
        this.topicFile = topicFile;
        this.topicImage = 0;
        this.topicTitle = "";
    }

    public Topic(String topicFile, String topicTitle, int topicImage) {
        this.topicFile = topicFile;
        this.topicImage = topicImage;
        this.topicTitle = topicTitle;
    }

    public String getTopicFile() {
        return topicFile;
    }

    public void setTopicFile(String topicFile) {
        this.topicFile = topicFile;
    }

    public int getTopicImage() {
        return topicImage;
    }

    public void setTopicImage(int topicImage) {
        this.topicImage = topicImage;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
