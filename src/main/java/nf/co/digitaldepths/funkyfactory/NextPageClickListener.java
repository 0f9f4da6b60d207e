/*
 * Moves the instructions dialog forward one page and redraws it; showPage hides this arrow on the
 * last page.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

	final InstructionsDialog dialog;

	NextPageClickListener(InstructionsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		++dialog.page;
		dialog.showPage();
	}
}
