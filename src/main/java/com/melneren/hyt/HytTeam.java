/*
 * Mutable holder with a getter and setter per field and no checks; all four fields are null until
 * set. HytTeamAdapter shows photo as the cell image and fullname as its caption, both passed
 * through unchanged.
 */
package com.melneren.hyt;

/**
 * A member of the team feed.
 */
public class HytTeam {
    private String fullname;
    private String position;
    private String photo;
    private String biography;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }
}
