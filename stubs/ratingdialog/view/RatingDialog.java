package ratingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Stand-in for a star rating dialog library (plain stand-in): five stars in the primary colour
 * and a submit button that hands the chosen stars to the listener and closes the dialog.
 */
public class RatingDialog extends Dialog {

    public interface OnRatingSelectedListener {
        void onRatingSelected(int star);
    }

    private final RatingBar ratingBar;
    private final Button submitButton;

    public RatingDialog(Context context, int primaryColor, int textColor, final OnRatingSelectedListener listener) {
        super(context);
        setTitle("Rate this dish");
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(primaryColor));
        submitButton = new Button(context);
        submitButton.setText("Submit");
        submitButton.setBackgroundColor(primaryColor);
        submitButton.setTextColor(textColor);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRatingSelected((int) ratingBar.getRating());
                dismiss();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(submitButton);
        setContentView(layout);
    }

    /** Read accessor for tests. */
    public RatingBar getRatingBar() {
        return ratingBar;
    }

    /** Read accessor for tests. */
    public Button getSubmitButton() {
        return submitButton;
    }
}
