package nf.co.digitaldepths.funkyfactory;

import android.content.Intent;
import android.view.View;

/** Listener that handles the share button click. */
class ShareClickListener implements View.OnClickListener {

    /** The calling activity. */
    final ResultActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    ShareClickListener(final ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The share intent is built once and then reused on later clicks.
        if (activity.shareIntent == null) {
            activity.shareIntent = activity.createShareIntent();
        }
        activity.startActivity(Intent.createChooser(activity.shareIntent,
                activity.getString(R.string.share_chooserTitle)));
    }
}
