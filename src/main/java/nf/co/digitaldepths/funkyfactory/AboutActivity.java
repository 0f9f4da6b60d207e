/*
 * Shows the app's About screen. The screen displays the installed version after a "version" label,
 * and taps on the name text and the logo go to an AboutClickListener.
 */
package nf.co.digitaldepths.funkyfactory;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends Activity {

    private String versionName;
    private TextView versionText;
    private TextView digitalDepthsText;
    private ImageView logoView;

    /**
     * Built at field initialisation with this activity, so both clickable views in onCreate share
     * one listener.
     */
    private View.OnClickListener linkClickListener = new AboutClickListener(this);

    /**
     * Opens the website URL string resource with an ACTION_VIEW intent, so the system picks the
     * app that handles it.
     */
    final void openWebsite() {
        Uri websiteUri = Uri.parse(getString(R.string.dd_weburl));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, websiteUri);
        startActivity(webIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // Volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException ex) {
            // Placeholder shown when the package manager cannot find this package. For example,
            // the label reads "version ###".
            versionName = "###";
            ex.printStackTrace();
        }

        versionText = (TextView) findViewById(R.id.txtVwVersion);
        String version = getString(R.string.version);
        StringBuilder builder = new StringBuilder(version);
        builder.append(" ");
        builder.append(versionName);
        version = builder.toString();
        versionText.setText(version);

        digitalDepthsText = (TextView) findViewById(R.id.txtVwDigitalDepths);
        digitalDepthsText.setOnClickListener(linkClickListener);

        logoView = (ImageView) findViewById(R.id.imgVwDDLogo);
        logoView.setOnClickListener(linkClickListener);
    }
}
