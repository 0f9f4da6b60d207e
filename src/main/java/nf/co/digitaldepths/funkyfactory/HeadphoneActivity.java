/*
 * Shows the headphone prompt and then moves on to the main menu. On each resume a
 * HeadphoneStartRunnable is posted for 1.5 s later, and onPause removes it, so a pause restarts
 * the wait. A touch down cancels the pending task and opens the menu at once. On API 11 and later
 * a UI timer task runs every 2 s until openMenu or onDestroy cancels it.
 */
package nf.co.digitaldepths.funkyfactory;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class HeadphoneActivity extends Activity
{
    /**
     * Created in onResume, so onPause and onTouchEvent rely on a resume having happened before
     * them.
     */
    private Handler handler;
    private Timer timer = new Timer();
    private TimerTask timerTask = new HeadphoneHideUiTimerTask(this);
    private Runnable handlerTask = new HeadphoneStartRunnable(this);

    /**
     * Starts the main menu, stops the timer and finishes, so this prompt is not left behind the
     * menu.
     */
    final void openMenu()
    {
        Intent menuIntent = new Intent(this, MenuMainActivity.class);
        startActivityForResult(menuIntent, 0);
        timer.cancel();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.headphone_prompt);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            timer.scheduleAtFixedRate(timerTask, 0L, 2000L);
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy()
    {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // Removing the pending task keeps it from firing while the screen is paused.
        handler.removeCallbacks(handlerTask);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        handler = new Handler();
        // A new 1.5 s wait begins on every resume.
        handler.postDelayed(handlerTask, 1500L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean eventHandled = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            handler.removeCallbacks(handlerTask);
            openMenu();
            eventHandled = true;
        }
        else
        {
            eventHandled = super.onTouchEvent(event);
        }

        return eventHandled;
    }

}
