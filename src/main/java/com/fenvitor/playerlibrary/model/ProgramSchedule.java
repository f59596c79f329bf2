/*
 * One programme, with the image that a live player shows; the URL may be null.
 */
package com.fenvitor.playerlibrary.model;

public class ProgramSchedule {

    private final String imageURL;

    public ProgramSchedule(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImageURL() {
        return imageURL;
    }
}
