package nf.co.digitaldepths.funkyfactory;

import android.view.View;

/**
 * Closes the dialog, which fires its dismiss listener.
 */
class CloseDialogClickListener implements View.OnClickListener {

	final InstructionsDialog activity;

	CloseDialogClickListener(InstructionsDialog activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dismiss();
	}
}
