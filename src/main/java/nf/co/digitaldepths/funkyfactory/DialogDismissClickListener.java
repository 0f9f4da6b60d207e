package nf.co.digitaldepths.funkyfactory;

import android.app.Dialog;
import android.view.View;

/** Listener that dismisses a dialog when clicked. */
class DialogDismissClickListener implements View.OnClickListener {

    /** The calling activity. */
    final ResultActivity activity;

    /** The dialog being dismissed. */
    private final Dialog dialog;

    /**
     * The only constructor. Requires the calling activity and dialog.
     *
     * @param activity the calling activity.
     * @param dialog the dialog being dismissed.
     */
    DialogDismissClickListener(final ResultActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The activity reference is stored but not used; the click only dismisses the dialog.
        dialog.dismiss();
    }
}
