/*
 * Runnable that tells the headphone activity to open the menu whenever it is run.
 */
package nf.co.digitaldepths.funkyfactory;

class HeadphoneStartRunnable implements Runnable {

    final HeadphoneActivity activity;

    HeadphoneStartRunnable(HeadphoneActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openMenu();
    }
}
