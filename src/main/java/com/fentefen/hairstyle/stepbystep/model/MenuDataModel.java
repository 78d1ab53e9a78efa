/*
 * Holds one tutorial menu entry: its tutorial number, which CommonFragment turns into an image map
 * key, how many images it has, and whether it is marked new; Serializable so lists of it fit in
 * fragment arguments.
 */
package com.fentefen.hairstyle.stepbystep.model;

import java.io.Serializable;

public class MenuDataModel implements Serializable {

    private int numberOfImages;
    private boolean newOrNot;
    private String tutorialNumber;

    public int getNumberOfImages() {
        return numberOfImages;
    }

    public void setNumberOfImages(int numberOfImages) {
        this.numberOfImages = numberOfImages;
    }

    public boolean getNewOrNot() {
        return newOrNot;
    }

    public void setNewOrNot(boolean newOrNot) {
        this.newOrNot = newOrNot;
    }

    public String getTutorialNumber() {
        return tutorialNumber;
    }

    public void setTutorialNumber(String tutorialNumber) {
        this.tutorialNumber = tutorialNumber;
    }

}
