/*
 * Static helpers that take their context from AppController rather than from the caller, so they
 * work only once the application has been created.
 */
package com.fentefen.hairstyle.stepbystep.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentefen.hairstyle.stepbystep.AppController;

/**
 * Static helpers, working on the application context.
 */
public class Utility {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void ToastMassage(String message) {
        Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Upper-cases the first letter of every word and lower-cases the rest.
     */
    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char character : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(character) : Character.toLowerCase(character));
            // Only the first character and a character after whitespace start a word. So "bRAIDS
            // hair" gives "Braids Hair", "step_two" gives "Step_two", and an empty text gives an
            // empty result.
            wordStart = Character.isWhitespace(character);
        }
        return builder.toString();
    }

    /**
     * The digits of the text, in order: "step_10" gives "10".
     */
    public static String getNumbers(String text) {
        // "\\D" matches every non-digit, so "a1b2" gives "12", and a text without digits gives an
        // empty string.
        return text.replaceAll("\\D", "");
    }

    /**
     * The toolbar's ad icon shows an interstitial when tapped.
     */
    public static void adsShowToolbar(Activity activity, ImageView adsImageView) {
        adsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a count of one, every tap shows the interstitial once one is loaded; a tap
                // while none is loaded only starts loading.
                AdManager.interstitialShow(1);
            }
        });
    }
}
