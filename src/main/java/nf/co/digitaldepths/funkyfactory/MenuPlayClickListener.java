/*
 * Starts the gameplay activity from the menu with request code 0 through startActivityForResult,
 * so the menu can receive a result when gameplay finishes.
 */
package nf.co.digitaldepths.funkyfactory;

import android.content.Intent;
import android.view.View;

class MenuPlayClickListener implements View.OnClickListener {
	
	final MenuMainActivity activity;

	MenuPlayClickListener(MenuMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), GameplayActivity.class);
        activity.startActivityForResult(intent, 0);
	}
}
