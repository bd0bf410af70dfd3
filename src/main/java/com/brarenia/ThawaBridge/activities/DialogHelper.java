package com.brarenia.ThawaBridge.activities;

import android.app.Activity;

import ratingdialog.view.RatingDialog;

/**
 * Opens the star dialog a dish of an order is rated with.
 */
public class DialogHelper
{

    /**
     * Shows the dialog in the given colours; the listener receives the stars the user submits.
     */
    public static void showRatingDialog(Activity activity, int primaryColor, int textColor, RatingDialog.OnRatingSelectedListener listener)
    {
        new RatingDialog(activity, primaryColor, textColor, listener).show();
    }
}
