package nf.co.digitaldepths.funkyfactory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Listener that handles the return to calling app button click. */
class ExitResultClickListener implements View.OnClickListener {

    /** The calling activity. */
    final ResultActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    ExitResultClickListener(final ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Returns RESULT_OK with an empty intent to whatever started this activity.
        Intent approvedResultIntent = new Intent();
        activity.setResult(Activity.RESULT_OK, approvedResultIntent);
        activity.finish();
    }
}
