/*
 * Click handler that calls the menu activity's performAction; the clicked view is not passed on.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

class MenuActionClickListener implements View.OnClickListener {
	
	final MenuMainActivity activity;

	MenuActionClickListener(MenuMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.performAction();
	}
}
