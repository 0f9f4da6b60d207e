/*
 * Moves the instructions dialog back one page and redraws it; showPage hides this arrow on page 0.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {

	final InstructionsDialog dialog;

	PreviousPageClickListener(InstructionsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		--dialog.page;
		dialog.showPage();
	}
}
