package tortetia.devtab.com.tortetia.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import tortetia.devtab.com.tortetia.R;

/**
 * A small dialog in the middle of the screen: a spinner and, when there is one, a message.
 */
public class ProgressHUD extends Dialog {

    private ProgressHUD(Context context) {
        super(context);
    }

    /**
     * Builds the dialog.
     *
     * @param message        the text under the spinner; hidden when empty
     * @param indeterminate  handed to the spinner's ProgressBar.setIndeterminate (the round spinner
     *                       style is indeterminate-only, so it spins either way)
     * @param cancelable     whether the back key / a touch outside may cancel it
     * @param show           show it at once; the callers pass false and call show()/dismiss() later
     * @param cancelListener told when the dialog is cancelled (may be null)
     */
    public static ProgressHUD setup(Context context, CharSequence message, boolean indeterminate,
                                    boolean cancelable, boolean show,
                                    DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_hud);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ProgressBar spinner = (ProgressBar) dialog.findViewById(R.id.progress_hud_spinner);
        spinner.setIndeterminate(indeterminate);

        TextView messageView = (TextView) dialog.findViewById(R.id.progress_hud_message);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        if (show) {
            dialog.show();
        }
        return dialog;
    }
}
