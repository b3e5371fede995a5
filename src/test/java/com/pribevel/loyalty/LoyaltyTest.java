package com.pribevel.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.managers.RatingManager;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;
import com.pribevel.ui.activities.AlertActivity;
import com.pribevel.ui.activities.HomeActivity;
import com.pribevel.ui.activities.RewardsHistoryActivity;
import com.pribevel.ui.home.LoyaltySection;
import com.pribevel.ui.home.RewardsSection;
import com.pribevel.ui.home.fragments.LoyaltyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Loyalty balance and bonuses, rewards history, the rating prompt after a rewards flow. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {

    @Test
    public void theRewardsTabShowsBalanceAndBonusesAndOpensTheHistory() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra(HomeActivity.PARAM_TAB, HomeActivity.Tabs.LOYALTY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TestHost.idleFor(200); // the tab opens 100 ms later
        // Other tests pay checks as this account, so its balances are read from the account.
        AccountInfo account = TAO.getInstance().getAccount();
        int points = (int) account.getPointBalance().getBalance();
        String dollars = String.valueOf((int) account.getDollarBalance().getBalance());
        TestHost.await(() -> texts(home).contains(String.valueOf(points)));
        assertTrue(texts(home).toString(), texts(home).contains(dollars));
        // Points turn into reward dollars at 200, so what is left to the next reward is positive.
        assertTrue("points " + points, points >= 0 && points < 200);
        assertTrue(texts(home).toString(), texts(home).contains(String.valueOf(200 - points)));
        // A freshly inflated section's points bar shows the whole balance, which runs to 200.
        LoyaltySection fresh = new LoyaltySection(home);
        fresh.setLocation(LoyaltySection.Location.LOYALTY_TAB);
        fresh.setBalances(new LoyaltySection.Balances(account.getPointBalance(),
                account.getDollarBalance(), City.Currency.USD));
        assertEquals(points, ((ProgressBar) fresh.findViewById(R.id.progress_indicator)).getProgress());
        RewardsSection rewards = new RewardsSection(home);
        rewards.setBalances("1", account.getPointBalance(), account.getDollarBalance(), City.Currency.USD);
        assertEquals(points, ((ProgressBar) rewards.findViewById(R.id.progress_indicator)).getProgress());

        // The rewards history row opens this screen with a plain intent.
        Intent opened = new Intent(home, RewardsHistoryActivity.class);
        RewardsHistoryActivity list = Robolectric.buildActivity(RewardsHistoryActivity.class, opened).setup().get();
        TestHost.await(() -> texts(list).contains("Ember Steakhouse"));
    }

    @Test
    public void theRewardsTabListsTheCitysBonuses() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra(HomeActivity.PARAM_TAB, HomeActivity.Tabs.LOYALTY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TestHost.idleFor(200);
        // The bonuses sit low in the list: lay it out tall enough to hold every row.
        View list = home.findViewById(R.id.list);
        TestHost.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, list.getWidth(), 20_000);
            return TestHost.find(list, v -> v instanceof TextView && "Second visit".equals(((TextView) v).getText().toString())) != null;
        });
        List<String> shown = new ArrayList<>();
        collect(list, shown);
        // Las Vegas has both bonuses; the one for all venues shows its place and text too.
        assertTrue(shown.toString(), shown.containsAll(List.of("Birthday reward", "All venues", "$25 on your birthday month.")));
        // The member's own wallets (points, reward dollars, sign-up bonus) are not listed again as other wallets.
        assertFalse(shown.toString(), shown.contains("Points"));
    }

    @Test
    public void theHomeScreenShowsAnUnusedSignUpRewardThatOpensTheRewardsTab() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestHost.idleFor(200);
        TestHost.await(() -> texts(home).contains("Welcome reward"));
        View widget = home.findViewById(R.id.signup_bonus_section);
        assertTrue(texts(home).contains("Enjoy $10 on us"));
        // The reward dollars to spend are the member's balance, not counted again through a wallet.
        assertEquals(String.valueOf((int) TAO.getInstance().getAccount().getDollarBalance().getBalance()),
                ((TextView) home.findViewById(R.id.dollars_balance)).getText().toString());
        widget.performClick();
        TestHost.idleFor(200);
        TestHost.await(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LoyaltyFragment && f.isVisible()));
    }

    @Test
    public void theRatingPromptFollowsACompletedRewardsFlowOnlyOnceWithinTheWait() throws Exception {
        TestHost.signIn("jo@example.co.uk", "Password1");
        Activity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (shadowOf(host).getNextStartedActivity() != null) {
            // what the home screen started by itself
        }
        AtomicReference<RatingManager.RequiredAction> finished = new AtomicReference<>();
        RatingManager manager = new RatingManager(host, TAO.getInstance().getSettingsStorage(), (m, action) -> finished.set(action));

        // Tickets shown once are not enough; an empty wallet never counts.
        manager.handleTicketWalletDisplay(0);
        assertEquals(RatingManager.RequiredAction.NONE, finished.get());
        manager.handleTicketWalletDisplay(3);
        TestHost.idle();
        assertNull(shadowOf(host).getNextStartedActivity());

        // A completed rewards flow proposes the rating.
        finished.set(null);
        manager.handleRewardsFlowCompletion();
        TestHost.idleFor(400);
        assertEquals(AlertActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(finished.get());

        // Acting on it puts the next proposal far off.
        manager.act(RatingManager.RequiredAction.RATING);
        shadowOf(host).getNextStartedActivity();
        manager.handleRewardsFlowCompletion();
        assertEquals(RatingManager.RequiredAction.NONE, finished.get());
        TestHost.idleFor(400);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
