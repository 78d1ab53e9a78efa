/*
 * Holds static values read across the app. mainURL is public and not final, so tests point it at
 * their own server.
 */
package com.fentefen.hairstyle.stepbystep.utils;

import com.fentefen.hairstyle.stepbystep.model.ImagesModel;

import java.util.HashMap;

/**
 * App-wide values. mainURL is the photoset web API, an album id appended: by default the photo
 * server on this machine.
 */
public class ConstantsVar {

    public static String mainURL = "http://localhost:8080/albums/";
    /**
     * A menu photo's title is its tutorial number followed by this.
     */
    public static final String MENU_POST_STRING = "_menu";
    /**
     * Menu photos of the menu album, keyed by their title.
     */
    public static HashMap<String, ImagesModel> menuImageModelMap = new HashMap<>();
}
