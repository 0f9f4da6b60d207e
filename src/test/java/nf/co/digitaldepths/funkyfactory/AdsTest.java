/*
 * Groups two test classes under the Enclosed runner. OnDevice runs under Robolectric and advances
 * the paused main-looper clock by exact amounts to check the menu's offline-ad retry timing and
 * the single report of a render task. PlainJvm runs under plain JUnit with no Android environment
 * and checks a request type's method, entity and URL handling.
 */
package nf.co.digitaldepths.funkyfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.d.e.a;
import com.google.android.gms.ads.d.e.c;
import com.google.android.gms.e.ne;
import com.google.android.gms.e.no;
import com.google.android.gms.e.ps;
import com.google.android.gms.e.pt;
import com.google.android.gms.e.ta;
import com.google.android.gms.e.xh;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(Enclosed.class)
public class AdsTest {

    @RunWith(RobolectricTestRunner.class)
    public static class OnDevice {

        @Before
        public void setUp() {
            ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(60000, 0));
            // The music field is static, so it is cleared before each test to keep one test's
            // player from leaking into the next.
            MenuMainActivity.music = null;
            // Puts the billing service stub back into the same starting state for every test.
            InAppBillingService.reset();
        }

        private static void idle(long ms) {
            // Advances the paused main-looper clock by the given time and runs every task that
            // falls due within it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        }

        @Test
        public void menuWithoutAdServerShowsOfflineAdAndRetriesEveryOneAndAHalfSeconds() {
            MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
            // Runs the tasks posted during setup, including billing setup and the first failed ad
            // attempt, without moving the clock.
            idle(0);
            assertEquals(View.VISIBLE, menu.offlineAdImage.getVisibility());
            assertEquals(View.GONE, menu.adView.getVisibility());
            int image = shadowOf(menu.offlineAdImage.getDrawable()).getCreatedFromResId();
            assertTrue(Arrays.asList(R.drawable.offline_ad_1, R.drawable.offline_ad_2,
                    R.drawable.offline_ad_3).contains(image));
            assertTrue(menu.offlineAdImage.hasOnClickListeners());
            // One failure so far.
            assertEquals(1, menu.offlineAdCounter);

            // A marker set only by the test; the last assertion expects it to be gone once an
            // image is chosen afresh.
            menu.offlineAdImage.setContentDescription("first image");
            // Retries fall exactly 1500 ms apart: nothing changes at 1499 ms, and the counter
            // moves on at 1500 ms.
            idle(1499);
            assertEquals(1, menu.offlineAdCounter);
            idle(1);
            assertEquals(2, menu.offlineAdCounter);
            // Eight more retries bring the total to ten failures, and the counter wraps back to 0
            // without the image being changed.
            idle(8 * 1500);     // ten failures in all: the image was never chosen again
            assertEquals(0, menu.offlineAdCounter);
            assertEquals("first image", menu.offlineAdImage.getContentDescription());
            idle(1500);         // the eleventh chooses afresh
            assertNotEquals("first image", menu.offlineAdImage.getContentDescription());
        }

        /** A render task's web view and listener. */
        static class Recorder implements ta, no {
            final List<Integer> codes = new ArrayList<>();
            int stops;

            @Override public void e() { }

            @Override public void stopLoading() {
                stops++;
            }

            @Override
            public void b(ps response) {
                // Each report must refer back to this recorder.
                assertSame(this, response.webView);
                codes.add(response.errorCode);
            }
        }

        /**
         * Overrides b to count calls to it instead of doing its own work.
         */
        static class Task extends ne {
            int loads;

            Task(Recorder view) {
                super(RuntimeEnvironment.getApplication(), new pt(new a("unit", "req"),
                        new c("body", null, null, 0L, 0L, null, null, false, false, false, null,
                                false, null, null), 0L, null, false), view, view);
            }

            @Override
            protected void b() {
                loads++;
            }
        }

        @Test
        public void renderTaskReportsOnceWhicheverOfLoadAndTimeoutComesFirst() throws Exception {
            Recorder loaded = new Recorder();
            Task first = new Task(loaded);
            // The test expects a() on the main thread to call b exactly once.
            first.a();
            assertEquals(1, first.loads);
            first.a(loaded, true);
            // The full 60000 ms then pass without adding a second report.
            idle(60000);            // the timeout then does nothing
            assertEquals(Arrays.asList(-2), loaded.codes);

            Recorder late = new Recorder();
            Task second = new Task(late);
            second.a();
            // Nothing is reported 1 ms before 60000 ms. At exactly 60000 ms a single -1 arrives
            // and stopLoading has been called.
            idle(59999);
            assertTrue(late.codes.isEmpty());
            idle(1);
            assertEquals(Arrays.asList(-1), late.codes);
            assertTrue(late.stops > 0);
            second.a(late, true);   // a late load then does nothing
            assertEquals(Arrays.asList(-1), late.codes);

            Recorder failed = new Recorder();
            Task third = new Task(failed);
            third.a();
            // Passing false reports -1 at once, without waiting for the clock.
            third.a(failed, false);
            assertEquals(Arrays.asList(-1), failed.codes);

            Task offMain = new Task(new Recorder());
            Exception[] thrown = new Exception[1];
            // Off the main thread, a() must throw IllegalStateException and must not call b.
            Thread thread = new Thread(() -> {
                try { offMain.a(); } catch (IllegalStateException e) { thrown[0] = e; }
            });
            thread.start();
            // The bounded join makes a hung thread fail the assertion instead of stalling the run.
            thread.join(10000);
            assertTrue(thrown[0] instanceof IllegalStateException);
            assertEquals(0, offMain.loads);
        }
    }

    /**
     * Has no runner annotation, so it runs under plain JUnit without Robolectric.
     */
    public static class PlainJvm {
        @Test
        public void patchRequestCarriesAnEntityAndRejectsMalformedUrls() throws Exception {
            xh request = new xh("http://localhost/x");
            assertEquals("PATCH", request.getMethod());
            StringEntity body = new StringEntity("{}");
            request.setEntity(body);
            assertEquals(body, request.getEntity());
            // A host containing a space must make the constructor throw IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> new xh("http://local host/x"));
        }
    }
}
