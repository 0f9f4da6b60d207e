/*
 * Drives the menu animation loop. Each run advances the activity's frame index, wrapping at the
 * frame count, redraws, and reposts itself on the activity's handler 125 ms later, so it keeps
 * repeating until removed from that handler.
 */
package nf.co.digitaldepths.funkyfactory;

class MenuAnimationRunnable implements Runnable {

    final MenuMainActivity menuActivity;

    MenuAnimationRunnable(MenuMainActivity menuActivity) {
        this.menuActivity = menuActivity;
    }

    @Override
    public void run() {
        // advance over frames
        menuActivity.frameIndex++;
        // Wraps the index; for example, with 8 frames, index 7 becomes 8 and then 0.
        menuActivity.frameIndex %= MenuMainActivity.frames.length;
        // update image view
        menuActivity.updateFrame();
        // schedule next frame
        menuActivity.handler.postDelayed(this, 125);
    }
}
