/*
 * Tests the info screens: the support web page, the bundled FAQ, privacy and terms pages, a web
 * page with no address, and the support e-mail chooser. ShadowWebView records loads instead of
 * rendering, so the tests compare the recorded URL or data. They also drive page progress through
 * the chrome client by hand. The support URL is fetched over HTTP as well, to check that the
 * backend serves it. Visible texts are gathered into one newline-joined string, so title checks
 * are substring matches.
 */
package com.pribevel.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.ui.activities.AccountActivity;
import com.pribevel.ui.activities.FAQActivity;
import com.pribevel.ui.activities.PrivacyActivity;
import com.pribevel.ui.activities.SupportActivity;
import com.pribevel.ui.activities.TermsAndConditionsActivity;
import com.pribevel.ui.activities.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The support, FAQ, privacy, terms, text and web pages. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    @After
    public void tearDown() {
        TestHost.idle();
    }

    @Test
    public void theSupportPageOpensTheConfiguredAddressWithTheMembersDetails() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        String title = "Support";
        // chainProfileInfo adds the member's details to the configured URL as query parameters;
        // the '@' of the e-mail is encoded as %40.
        String url = AccountActivity.chainProfileInfo(RuntimeEnvironment.getApplication(), TAO.getInstance().getConfiguration().getSupportUrl());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(RuntimeEnvironment.getApplication(), url, title)).setup().get();

        WebView web = page.findViewById(R.id.web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The configured address points to the local backend the tests run against.
        assertTrue(url, url.startsWith("http://localhost:") && url.contains("/web/support?"));
        assertTrue(url, url.contains("rewardsEmail=alex%40example.com"));
        // The spinner overlay stays until loading reaches 100.
        assertEquals(View.VISIBLE, page.findViewById(R.id.spinner_overlay).getVisibility());
        assertTrue(shadowOfTexts(page).contains(title));

        // The backend serves the page the app opens.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Support"));
        }

        // 60 leaves the spinner up; only 100 hides it.
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, page.findViewById(R.id.spinner_overlay).getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(R.id.spinner_overlay).getVisibility());

        page.findViewById(R.id.done).performClick();
        // Done finishes the page with RESULT_OK.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void theTextPagesShowTheirBundledPagesUnderTheirTitles() throws Exception {
        TestHost.initSdk();
        // Map.of has no fixed iteration order; each page is checked on its own.
        Map<Class<? extends Activity>, String[]> pages = Map.of(
                FAQActivity.class, new String[] {"info/faq.html", "FAQ"},
                PrivacyActivity.class, new String[] {"info/privacy.html", "Privacy policy"},
                TermsAndConditionsActivity.class, new String[] {"info/tc.html", "Terms and conditions"});
        for (Map.Entry<Class<? extends Activity>, String[]> entry : pages.entrySet()) {
            Activity page = Robolectric.buildActivity(entry.getKey()).setup().get();
            String asset;
            // The expected text is read from the page's own assets.
            try (InputStream in = page.getAssets().open(entry.getValue()[0])) {
                asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadDataWithBaseURL();
            // The page loads its asset with carriage returns and line feeds removed, so both are
            // stripped before comparing.
            assertEquals(asset.replace("\r", "").replace("\n", ""), loaded.data);
            assertEquals("text/html", loaded.mimeType);
            // The title must be among the shown texts.
            assertTrue(entry.getKey().getSimpleName(), shadowOfTexts(page).contains(entry.getValue()[1]));
        }
    }

    @Test
    public void aWebPageWithoutAnAddressClosesAndSupportWritesAnEmail() throws Exception {
        TestHost.initSdk();
        // An intent without a URL makes the page finish during setup.
        WebViewActivity empty = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup().get();
        assertTrue(empty.isFinishing());

        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        support.findViewById(R.id.action).performClick();
        // The e-mail is offered through a chooser wrapping the real intent.
        Intent chooser = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The address comes from the support_action string.
        assertEquals("mailto:" + support.getString(R.string.support_action), email.getDataString());
    }

    private static String shadowOfTexts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown requires the view and all its ancestors to be visible, so text in a hidden
        // container is left out.
        if (view instanceof android.widget.TextView && view.isShown()) {
            texts.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
