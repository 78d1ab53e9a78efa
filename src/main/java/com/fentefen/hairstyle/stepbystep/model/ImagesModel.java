/*
 * Plain holder for one photo of an album answer, filled field by field through setters and read
 * back through getters; it enforces no rule between its fields.
 */
package com.fentefen.hairstyle.stepbystep.model;

import java.io.Serializable;

/**
 * One photo of a photoset: its title, the number in that title, the album id from its
 * description, and its url.
 */
public class ImagesModel implements Serializable {

    private String title;
    /**
     * Set from the digits of the title, so "step_10" holds 10; stays 0 until set.
     */
    private int tutorialNumber;
    /**
     * Holds the photo description's text, which for menu photos names the tutorial's album.
     */
    private String albumId;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTutorialNumber() {
        return tutorialNumber;
    }

    public void setTutorialNumber(int tutorialNumber) {
        this.tutorialNumber = tutorialNumber;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
