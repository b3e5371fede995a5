/*
 * Drives the intro and tour screens and the two video players under Robolectric, and reads what
 * was started or returned from the shadows. Each test calls TestHost.initSdk first. The first-run
 * flag on the TAO singleton, set before the intro is built, decides whether the guest button
 * starts the tour for a result or goes straight home. The tour's OK result is handed back to the
 * intro through its shadow, and only then is the flag expected cleared and home started. The
 * player tests reach the private player field of a widget or view holder by reflection through
 * player.
 */
package com.pribevel.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.contentful.vault.NowTrending;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.IntroActivity;
import com.pribevel.ui.activities.TourActivity;
import com.pribevel.ui.home.NowTrendingCarousel;
import com.pribevel.ui.intro.VideoPlayerWidget;
import com.pribevel.ui.widgets.ViewPagerIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** The intro, the tour carousel and the video players of the intro widget and the home carousel. */
@RunWith(RobolectricTestRunner.class)
public class IntroTourTest {

    /** ButterKnife takes clicks again only once the main looper has run after one; runs it before the next test. */
    @After
    public void tearDown() {
        TestHost.idle();
    }

    @Test
    public void guestOnAFirstRunTakesTheTourPageByPageAndReachesHome() throws Exception {
        TestHost.initSdk();
        // Set before the intro is built: with true, the guest click below starts the tour for a
        // result; with false, as in the next test, it goes straight home.
        TAO.getInstance().setFirstRun(true);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.continue_as_guest).performClick();
        // The tour must be started for a result, since this same intent is later given to
        // receiveResult to deliver the tour's reply to the intro.
        Intent next = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals(TourActivity.class.getName(), next.getComponent().getClassName());

        // Building the tour from the captured intent gives it whatever extras the intro put in it.
        TourActivity tour = Robolectric.buildActivity(TourActivity.class, next).setup().get();
        ViewPager carousel = tour.findViewById(R.id.carousel);
        ViewPagerIndicator indicator = tour.findViewById(R.id.carousel_indicator);
        TextView action = tour.findViewById(R.id.action);
        String[] titles = tour.getResources().getStringArray(R.array.tour_titles);
        String[] heads = tour.getResources().getStringArray(R.array.tour_heads);
        // The page count comes from the adapter, so the loop covers every page. The titles and
        // heads arrays must hold at least that many entries, or the indexing below throws.
        int pages = carousel.getAdapter().getCount();
        assertTrue(pages > 1);
        assertEquals(pages, indicator.getCount());
        assertEquals(tour.getString(R.string.tour_skip), action.getText().toString());
        for (int page = 0; page < pages; page++) {
            // Passing false jumps straight to the page without scrolling, and the idle runs posted
            // work before the indicator and the action text are read.
            carousel.setCurrentItem(page, false);
            TestHost.idle();
            assertEquals(page, indicator.getSelected());
            // The pager's children need not be in page order, so indexOfPage finds the child by
            // its title.
            TextView title = carousel.getChildAt(indexOfPage(carousel, page)).findViewById(R.id.title);
            assertEquals(titles[page], title.getText().toString());
            TextView head = carousel.getChildAt(indexOfPage(carousel, page)).findViewById(R.id.head);
            assertEquals(heads[page], head.getText().toString());
            // With 3 pages, pages 0 and 1 expect skip and page 2 expects done.
            assertEquals(tour.getString(page < pages - 1 ? R.string.tour_skip : R.string.tour_done), action.getText().toString());
        }
        // The click lands on the last page, where the action reads done, so it finishes the tour
        // with RESULT_OK rather than skipping.
        action.performClick();
        assertTrue(tour.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tour).getResultCode());

        // The intro clears the first-run flag and starts home only once the tour's OK reaches it.
        shadowOf(intro).receiveResult(next, Activity.RESULT_OK, null);
        assertFalse(TAO.getInstance().isFirstRun());
        assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    /** The ViewPager keeps pages in creation order; finds the child that shows the given page. */
    private static int indexOfPage(ViewPager pager, int page) {
        // Matching is by title text, so two pages with equal titles would both resolve to the
        // first child created.
        String title = pager.getResources().getStringArray(R.array.tour_titles)[page];
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = pager.getChildAt(i).findViewById(R.id.title);
            if (title.equals(t.getText().toString())) {
                return i;
            }
        }
        // Reached when no created child shows that title, so the test fails here instead of
        // reading a wrong page.
        throw new AssertionError("page " + page + " not created");
    }

    @Test
    public void afterTheFirstRunTheGuestGoesStraightHome() throws Exception {
        TestHost.initSdk();
        // With the flag false, home is started directly rather than for a result, and the intro
        // finishes.
        TAO.getInstance().setFirstRun(false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.continue_as_guest).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theVideoWidgetPreparesPausedPlaysPausesAndReleasesItsPlayer() throws Exception {
        TestHost.initSdk();
        VideoPlayerWidget widget = new VideoPlayerWidget(RuntimeEnvironment.getApplication());
        // A null uri is refused before any player exists, so the field checked next stays null.
        assertFalse("no uri, no player", widget.configure(null, true));
        assertNull(player(widget, VideoPlayerWidget.class));

        Uri video = Uri.parse("http://localhost/video.mp4");
        // With false the item is prepared but not started. The idle lets the player settle before
        // isPlaying is read.
        assertTrue(widget.configure(video, false));
        ExoPlayer player = player(widget, VideoPlayerWidget.class);
        TestHost.idle();
        assertFalse("prepared paused", player.isPlaying());
        widget.play();
        assertTrue(player.isPlaying());
        widget.stop();
        assertFalse(player.isPlaying());

        // A second configure reuses the player and plays the new item when asked to.
        assertTrue(widget.configure(Uri.parse("http://localhost/other.mp4"), true));
        // Reference equality proves the same ExoPlayer instance is kept across configure calls.
        assertTrue(player == player(widget, VideoPlayerWidget.class));
        TestHost.idle();
        assertTrue(player.isPlaying());

        // After release the uri is cleared, and a later play builds no new player, so the field
        // stays null.
        widget.release();
        assertFalse(player.isPlaying());
        assertNull(widget.getVideoUri());
        widget.play();
        assertNull(player(widget, VideoPlayerWidget.class));
    }

    @Test
    public void theNowTrendingCarouselPlaysTheSnappedVideoAndStopsWhenEmptied() throws Exception {
        TestHost.initSdk();
        // TestHost.call turns the callback API into a Result. A non-empty list is needed, or no
        // view holder would exist at position 0.
        Result<List<NowTrending>> trending = TestHost.call(o -> TAO.getInstance().getNowTrending("Las Vegas", o));
        assertTrue(trending.isSuccess());
        assertFalse(trending.getPayload().isEmpty());

        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        NowTrendingCarousel carousel = new NowTrendingCarousel(host.get());
        host.get().setContentView(carousel);
        carousel.setData(trending.getPayload());
        // A fixed measure and layout give the carousel a size so that it binds view holders.
        carousel.measure(1080, 800);
        carousel.layout(0, 0, 1080, 800);
        TestHost.await(() -> carousel.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder first = carousel.findViewHolderForAdapterPosition(0);
        // The player is held by the first view holder, so the holder's own class is used to look
        // up the field.
        ExoPlayer player = player(first, first.getClass());
        // Polls for up to 2000 ms in 100 ms steps, because playback of the snapped item does not
        // start within a single idle.
        long end = System.currentTimeMillis() + 2000;
        while (!player.isPlaying() && System.currentTimeMillis() < end) {
            TestHost.idleFor(100);
        }
        assertTrue("the snapped item plays", player.isPlaying());

        // Emptying the data must stop the player owned by the holder that was playing.
        carousel.setData(Collections.emptyList());
        assertFalse("an empty carousel plays nothing", player.isPlaying());
    }

    /**
     * getDeclaredField sees only fields declared on the given class itself, so a player field
     * inherited from a superclass would throw NoSuchFieldException.
     */
    private static ExoPlayer player(Object owner, Class<?> type) throws Exception {
        Field field = type.getDeclaredField("player");
        field.setAccessible(true);
        return (ExoPlayer) field.get(owner);
    }
}
