/*
 * Click handler that dismisses the instructions dialog it was built with, whichever view is
 * clicked.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {

	final InstructionsDialog dialog;

	CloseDialogClickListener(InstructionsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
