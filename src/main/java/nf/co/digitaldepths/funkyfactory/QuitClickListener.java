/*
 * Records pause-dialog choice 2 in the gameplay activity, then finishes the activity to leave the
 * game.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

class QuitClickListener implements View.OnClickListener {

    final GameplayActivity activity;

    QuitClickListener(GameplayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pauseDialogChoice = 2;
        activity.finish();
    }
}
