package nf.co.digitaldepths.funkyfactory;

import android.content.Intent;
import android.view.View;

/** Listener that handles the action button click. */
class PlayAgainClickListener implements View.OnClickListener {

    /** The calling activity. */
    final ResultActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    PlayAgainClickListener(final ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts a new game, then finishes this result screen so the back button does not return
        // to it.
        Intent intent = new Intent(v.getContext(), GameplayActivity.class);
        activity.startActivityForResult(intent, 0);
        // finish() right after starting the new game means this activity never receives that
        // game's result.
        activity.finish();
    }

}
