package nf.co.digitaldepths.funkyfactory;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {

	final InstructionsDialog activity;

	PreviousPageClickListener(InstructionsDialog activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Safe only because prev is disabled on page 0.
		--activity.page;
		activity.showPage();
	}
}
