/*
 * Stand-in for fr.castorflex.android.circularprogressbar.CircularProgressBar (castorflex's smooth circular
 * progress bar), which no package registry serves. A plain ProgressBar: the framework's round spinner.
 */
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
