/*
 * Checks the news tab, the promotions list and the two kinds of landing page against the test
 * backend, each from a home screen built under Robolectric. Actions are followed by
 * TestHost.settle. nextScreen then takes the intent the current screen started, which either
 * builds the following activity or is checked for its action and link. Views are located with find
 * over the window's decor view, and link and code landing pages are driven by tapping their
 * toolbar image through landingImage.
 */
package com.pribevel.news;

import static com.pribevel.TestHost.find;
import static com.pribevel.TestHost.nextScreen;
import static com.pribevel.TestHost.settle;
import static com.pribevel.TestHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.services.contentful.vault.Promotion;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.HtmlLandingPageActivity;
import com.pribevel.ui.activities.LandingPageActivity;
import com.pribevel.ui.home.PromotionsSection;
import com.pribevel.ui.landingpage.LandingPageToolbar;
import com.pribevel.ui.promo.PromotionsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

/** News, promotions, native and HTML landing pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsPromotionsTest {

    @Test
    public void newsTabShowsTheCitysNews() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.navigation_news).performClick();
        settle();
        // texts gathers the strings shown under the decor view after the news tab has settled.
        List<String> shown = texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Nova reopens") && shown.contains("A new sound system"));
        assertFalse("another city's news", shown.contains("Harbor Kitchen summer menu"));

        // The news' link opens a page the backend serves.
        TestHost.clickText(home.getWindow().getDecorView(), "See events");
        settle();
        String link = nextScreen(home).getDataString();
        // Opens a real HTTP connection to the link and expects status 200, so the backend must be
        // serving at that address.
        assertEquals(link, 200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
    }

    @Test
    public void promotionsListTheCitysOffersAndOpenTheirLinks() throws Exception {
        TestHost.initSdk();
        // homeView builds a home intent that opens the promotions fragment directly.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestHost.homeView("FRAGMENT_PROMOTIONS")).setup().get();
        settle();
        // Both Las Vegas offers, higher rank first; the home screen's section under it takes the
        // homepage category only, so the events offer (promo-2) stays off it.
        PromotionsList list = (PromotionsList) find(home.getWindow().getDecorView(), v -> v instanceof PromotionsList);
        assertEquals("[promo-2, promo-1]", list.getData().stream().map(Promotion::getId).collect(Collectors.toList()).toString());
        PromotionsSection section = (PromotionsSection) find(home.getWindow().getDecorView(), v -> v instanceof PromotionsSection);
        assertEquals("[promo-1]", section.getData().stream().map(Promotion::getId).collect(Collectors.toList()).toString());
        // Position 1 holds promo-1, given the order checked above.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        Intent next = nextScreen(home);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Only the prefix up to the promotion's path is checked; anything after it is not.
        assertTrue(next.getDataString(), next.getDataString().startsWith("http://localhost:8089/web/promotions/promo-1"));
    }

    @Test
    public void aLinkLandingPageOpensItsLinkOnATap() throws Exception {
        TestHost.signIn("jo@example.co.uk", "Password1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.showLanding("menu");
        LandingPageActivity link = Robolectric.buildActivity(LandingPageActivity.class, nextScreen(home)).setup().get();
        settle();
        // The toolbar's image takes the tap, and for this page the tap opens a link.
        landingImage(link).performClick();
        settle();
        Intent next = nextScreen(link);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString(), next.getDataString().startsWith("http://localhost:8089/web/menus/ember"));
    }

    @Test
    public void aCodeLandingPageSavesItsCodeToTheAccountOnATap() throws Exception {
        TestHost.signIn("sam@example.com", "Password1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.showLanding("summer");
        LandingPageActivity code = Robolectric.buildActivity(LandingPageActivity.class, nextScreen(home)).setup().get();
        settle();
        // Checked before the tap, so finding it afterwards shows that this tap saved it.
        assertFalse(TAO.getInstance().getAccount().getInterests().getLandings().contains(41));
        landingImage(code).performClick();
        TestHost.await(() -> TAO.getInstance().getAccount().getInterests().getLandings().contains(41));
        // Signing in again reads the account back, so the landing is shown to be saved in the
        // backend and not only in memory.
        TestHost.signIn("sam@example.com", "Password1");
        assertTrue("saved on the account", TAO.getInstance().getAccount().getInterests().getLandings().contains(41));
    }

    @Test
    public void anHtmlLandingPageShowsItsContentAndAnUnknownPageCloses() throws Exception {
        TestHost.signIn("jo@example.co.uk", "Password1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.showHtmlLanding("terms-summer");
        HtmlLandingPageActivity html = Robolectric.buildActivity(HtmlLandingPageActivity.class, nextScreen(home)).setup().get();
        // The WebView shadow records loadDataWithBaseURL, and the await waits for the page to make
        // that call.
        TestHost.await(() -> shadowOf((WebView) html.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) html.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("Valid at all venues"));

        home.showHtmlLanding("no-such-page");
        HtmlLandingPageActivity missing = Robolectric.buildActivity(HtmlLandingPageActivity.class, nextScreen(home)).setup().get();
        // An unknown page closes its own activity, which the await sees through isFinishing.
        TestHost.await(missing::isFinishing);
    }

    /** The landing page's image in its toolbar, which takes the tap. */
    static View landingImage(LandingPageActivity page) {
        // find returns the first toolbar under the decor view; a missing one fails the test here
        // rather than with a null pointer later.
        View toolbar = find(page.getWindow().getDecorView(), v -> v instanceof LandingPageToolbar);
        assertNotNull(toolbar);
        return toolbar.findViewById(R.id.image);
    }
}
