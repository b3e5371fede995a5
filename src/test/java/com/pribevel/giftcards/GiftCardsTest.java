/*
 * Tests the gift card wallet for a signed-in account against the backend. The open helper builds
 * GiftCardsActivity in show mode and waits for its add button, page finds a card's page in the
 * ViewPager carousel, and numbers reads the account's cards straight from the SDK. This lets each
 * UI action be checked against server state. The add test drives AddGiftCardActivity through a
 * local validation failure, a server rejection and a success, hands its result back to the wallet,
 * then deletes the card after confirming.
 */
package com.pribevel.giftcards;

import static com.pribevel.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.pribevel.R;
import com.pribevel.TestHost;
import com.pribevel.sdk.TAO;
import com.pribevel.sdk.model.WalletAction;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.tao.model.GiftCard;
import com.pribevel.ui.activities.AddGiftCardActivity;
import com.pribevel.ui.activities.GiftCardsActivity;
import com.pribevel.ui.widgets.GiftCardWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

/** Gift cards: list with balance, add (and its refusals), delete. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardsTest {


    @Test
    public void theWalletListsTheGuestsCardsWithTheirBalance() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        GiftCardsActivity wallet = open();

        // page swipes the carousel until this card's page is built.
        GiftCardWidget card = page(wallet, "7000100020003001");
        TextView balance = card.findViewById(R.id.balance);
        // The balance fills in after the page appears, hence the await; it is shown with a dollar
        // sign and two decimals.
        TestHost.await(() -> "$50.00".equals(balance.getText().toString()));
    }

    @Test
    public void aCardIsAddedOnlyWithItsRegistrationCodeAndCanBeDeleted() throws Exception {
        TestHost.signIn("alex@example.com", "Secret123");
        GiftCardsActivity wallet = open();
        tap(wallet.findViewById(R.id.add_card_button));
        // The add button starts an activity for a result, so its intent is taken from the shadow
        // and the activity is built by hand.
        Intent next = shadowOf(wallet).getNextStartedActivityForResult().intent;
        AddGiftCardActivity add = Robolectric.buildActivity(AddGiftCardActivity.class, next).setup().get();
        TextView number = add.findViewById(R.id.number);
        TextView code = add.findViewById(R.id.code);

        // A malformed number is refused before any call; a wrong code by the card service.
        number.setText("7000-1");
        code.setText("000000");
        tap(add.findViewById(R.id.action));
        // The number check fails before any server call, so the dialog is already up without
        // awaiting.
        assertEquals(add.getString(R.string.error_validation_gift_card_number), TestHost.dialogMessage());
        // The surrounding spaces are tolerated: the error that follows comes from the server, not
        // the format check.
        number.setText(" 7000100020003002 ");
        tap(add.findViewById(R.id.action));
        TestHost.await(() -> add.getString(R.string.error_gift_card_status_invalid_reg_code).equals(TestHost.dialogMessage()));
        // A rejected code leaves the account's cards unchanged on the server.
        assertEquals(List.of("7000100020003001", "7000200030004001"), numbers());

        code.setText("567890");
        tap(add.findViewById(R.id.action));
        TestHost.await(() -> add.getString(R.string.add_giftcard_action_completion_message).equals(TestHost.dialogMessage()));
        // Confirming the completion dialog finishes the add screen with RESULT_OK.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Between hand-built activities the result is not delivered on its own, so the add
        // screen's result intent is fed to the wallet here.
        shadowOf(wallet).receiveResult(next, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // numbers sorts, so the new card lands between the two existing ones.
        assertEquals(List.of("7000100020003001", "7000100020003002", "7000200030004001"), numbers());

        // Deleting it, once confirmed, takes it off the guest's cards.
        tap(page(wallet, "7000100020003002").findViewById(R.id.manage));
        assertEquals(wallet.getString(R.string.giftcards_deletion_confirmation_message), TestHost.dialogMessage());
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        // Deletion runs asynchronously, so the server count is polled.
        TestHost.await(() -> numbers().size() == 2);
        // The carousel's page count must follow the server's card count.
        assertEquals(2, ((ViewPager) wallet.findViewById(R.id.carousel)).getAdapter().getCount());
    }

    private static GiftCardsActivity open() {
        Intent intent = GiftCardsActivity.createIntent(RuntimeEnvironment.getApplication(), WalletAction.SHOW, null);
        GiftCardsActivity wallet = Robolectric.buildActivity(GiftCardsActivity.class, intent).setup().get();
        // The add button turns visible only once the wallet has loaded, which the tests treat as
        // ready.
        TestHost.await(() -> wallet.findViewById(R.id.add_card_button).getVisibility() == View.VISIBLE);
        return wallet;
    }

    /** The wallet's page for a card, swiping through the carousel until it is built. */
    private static GiftCardWidget page(GiftCardsActivity wallet, String number) {
        ViewPager carousel = wallet.findViewById(R.id.carousel);
        // ViewPager keeps only pages near the current one as children, so each position is made
        // current in turn and its children are searched.
        for (int i = 0; i < carousel.getAdapter().getCount(); i++) {
            carousel.setCurrentItem(i, false);
            TestHost.idle();
            for (int j = 0; j < carousel.getChildCount(); j++) {
                View page = carousel.getChildAt(j);
                // Spaces in the shown number are removed, so a grouped number such as "7000 1000
                // 2000 3001" matches the plain one.
                String shown = ((TextView) page.findViewById(R.id.number)).getText().toString().replace(" ", "");
                if (number.equals(shown)) {
                    return (GiftCardWidget) page;
                }
            }
        }
        // Reached when no position in the carousel shows the number.
        throw new AssertionError("no page for " + number);
    }

    /** The signed-in guest's card numbers as the server has them now. */
    private static List<String> numbers() {
        // TestHost.call waits for the SDK callback and returns its result.
        Result<List<GiftCard>> result = TestHost.call(o -> TAO.getInstance().getTaoManager().fetchGiftCards(o));
        assertTrue(result.getErrorDescription(), result.isSuccess());
        // Sorted so that comparisons do not depend on the order the server returns.
        return result.getPayload().stream().map(GiftCard::getNumber).sorted().collect(Collectors.toList());
    }
}
