/*
 * When the instructions dialog is cancelled, stores its current page in the menu activity and
 * flags the cancel, so the dismiss handling that follows keeps that page.
 */
package nf.co.digitaldepths.funkyfactory;

import android.content.DialogInterface;

class MenuCancelListener implements DialogInterface.OnCancelListener {
	
	final MenuMainActivity activity;

	MenuCancelListener(MenuMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.instructionsPage = activity.instructionsDialog.getPage();	//update save page
		activity.instructionsCancelled = true;
	}
}
