package nf.co.digitaldepths.funkyfactory;

/** Runnable for updating the player progress onscreen. */
class OptionsProgressUpdater implements Runnable {

    /** The calling activity. */
    final OptionsActivity activity;

    /**
     * The only constructor. Requires the calling activity.
     *
     * @param activity the calling activity.
     */
    OptionsProgressUpdater(final OptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateProgress();
        // Reschedules itself, so updates repeat until progressHandler has its callbacks removed.
        activity.progressHandler.postDelayed(this, activity.updateDelay);
    }
}
