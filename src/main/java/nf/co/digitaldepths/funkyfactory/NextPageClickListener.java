package nf.co.digitaldepths.funkyfactory;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

	final InstructionsDialog activity;

	NextPageClickListener(InstructionsDialog activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Safe only because next is disabled on the last page.
		++activity.page;
		activity.showPage();
	}
}
