/*
 * Forwards each click on its view to the held AboutActivity's openWebsite method.
 */
package nf.co.digitaldepths.funkyfactory;

import android.view.View;

class AboutClickListener implements View.OnClickListener {

    final AboutActivity aboutActivity;

    AboutClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        aboutActivity.openWebsite();
    }

}
