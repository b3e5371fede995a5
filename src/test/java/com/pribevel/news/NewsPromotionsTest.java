package com.pribevel.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Job 13: news, promotions, native and HTML landing pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsPromotionsTest {

    @Test
    public void newsTabShowsTheCitysNews() throws Exception {
        TestHost.initSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        home.findViewById(R.id.navigation_news).performClick();
        settle();
        List<String> shown = texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Nova reopens") && shown.contains("A new sound system"));
        assertFalse("another city's news", shown.contains("Harbor Kitchen summer menu"));
    }

    @Test
    public void promotionsListTheCitysOffersAndOpenTheirLinks() throws Exception {
        TestHost.initSdk();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra(HomeActivity.PARAM_TAB, HomeActivity.Tabs.HOME);
        intent.putExtra(HomeActivity.PARAM_VIEW, "FRAGMENT_PROMOTIONS");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        // Both Las Vegas offers, higher rank first; the home screen's section under it takes the
        // homepage category only, so the events offer (promo-2) stays off it.
        PromotionsList list = (PromotionsList) find(home.getWindow().getDecorView(), v -> v instanceof PromotionsList);
        assertEquals("[promo-2, promo-1]", list.getData().stream().map(Promotion::getId).collect(Collectors.toList()).toString());
        PromotionsSection section = (PromotionsSection) find(home.getWindow().getDecorView(), v -> v instanceof PromotionsSection);
        assertEquals("[promo-1]", section.getData().stream().map(Promotion::getId).collect(Collectors.toList()).toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        Intent next = nextScreen(home);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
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
        assertFalse(TAO.getInstance().getAccount().getInterests().getLandings().contains(41));
        landingImage(code).performClick();
        TestHost.await(() -> TAO.getInstance().getAccount().getInterests().getLandings().contains(41));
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
        TestHost.await(() -> shadowOf((WebView) html.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) html.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("Valid at all venues"));

        home.showHtmlLanding("no-such-page");
        HtmlLandingPageActivity missing = Robolectric.buildActivity(HtmlLandingPageActivity.class, nextScreen(home)).setup().get();
        TestHost.await(missing::isFinishing);
    }

    /** The landing page's image in its toolbar, which takes the tap. */
    static View landingImage(LandingPageActivity page) {
        View toolbar = find(page.getWindow().getDecorView(), v -> v instanceof LandingPageToolbar);
        assertNotNull(toolbar);
        return toolbar.findViewById(R.id.image);
    }

    /** The next screen started, past any permission request. */
    static Intent nextScreen(android.app.Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getData() == null);
        assertNotNull("no screen started", next);
        return next;
    }

    /** Runs the main looper with its clock moving on (the home screen posts its tab switch delayed). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 0; i < 40; i++) {
            TestHost.idle();
        }
    }

    static View find(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        find(view, v -> {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            return false;
        });
        return out;
    }
}

