/*
 * Renders one loyalty transaction as a stack of rows inside `container`. Each row is a ViewGroup
 * whose child 0 is a title label and child 1 a value label. `setData` clears every row, then fills
 * rows from index 0 upward, using `lineIndex` as a cursor that each rendered row advances. It
 * finishes by hiding every row at or past the final cursor. `Data` carries the transaction, the
 * currency whose value is used as the amount unit, and the employee wallets whose codes are looked
 * up in the transaction.
 */
package com.pribevel.ui.loyalty;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.pribevel.R;
import com.pribevel.sdk.common.KeyValue;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.services.contentful.vault.City;
import com.pribevel.sdk.services.contentful.vault.WalletModule;
import com.pribevel.sdk.services.profile.paytronix.model.Transaction;
import com.pribevel.ui.home.CarouselItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class RewardsHistoryItem extends CarouselItem<RewardsHistoryItem.Data> {
    private static final String TAG = "RewardsHistoryItem";

    /**
     * Holds the inputs for one row bind; the item reads it only through the three getters.
     */
    public static class Data {
        private Transaction transaction;
        private City.Currency currency;
        /**
         * Starts as an empty list so the constructor can append into it; the item keeps its own
         * list rather than the caller's.
         */
        private List<WalletModule> employeeWallets = new ArrayList<>();

        public Data(Transaction transaction, City.Currency currency, List<WalletModule> employeeWallets) {
            this.transaction = transaction;
            this.currency = currency;
            this.employeeWallets.addAll(employeeWallets);
        }

        public Transaction getTransaction() {
            return transaction;
        }

        public City.Currency getCurrency() {
            return currency;
        }

        public List<WalletModule> getEmployeeWallets() {
            return employeeWallets;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "transaction=" + transaction +
                    ", currency=" + currency +
                    '}';
        }
    }

    /**
     * Holds the prebuilt rows; the number of its children caps how many lines one transaction can
     * show.
     */
    @BindView(R.id.container)
    protected ViewGroup container;

    public RewardsHistoryItem(Context context) {
        super(context);
    }

    @Override
    public void setData(Data data) {
        // `reset` runs after the base call and before the null check, so a null `data` leaves
        // every row blank; row visibility is not changed on that path.
        super.setData(data);

        reset();

        if (data == null) {
            return;
        }

        Transaction transaction = data.getTransaction();
        City.Currency currency = data.getCurrency();
        List<WalletModule> employeeWallets = data.getEmployeeWallets();

        int lineIndex = 0;
        // Row 0 pairs the transaction date, in its value label, with the title set below, so the
        // date sits beside the heading rather than on its own line.
        getValueLabel(lineIndex).setText(formatDate(transaction.getDatetime()));

        // A registration shows only the heading row, so the cursor ends at 1 and `hideLinesFrom`
        // hides every other row.
        if ("Register".equals(transaction.getTransactionType())) {
            getTitleLabel(lineIndex).setText(getContext().getString(R.string.rewards_history_transaction_title_register));
            lineIndex++;
        }
        else {
            // Each lookup may be null when the transaction has no detail for that wallet code;
            // every block below checks for null before use.
            Transaction.Detail signupBonusDetail = transaction.getDetail(Transaction.WalletCode.SIGNUP_BONUS);
            Transaction.Detail secondVisitDetail = transaction.getDetail(Transaction.WalletCode.SECOND_VISIT);
            Transaction.Detail pointsDetail = transaction.getDetail(Transaction.WalletCode.POINTS);
            Transaction.Detail dollarsDetail = transaction.getDetail(Transaction.WalletCode.DOLLARS);
            // Maps each employee wallet to the transaction's detail for its code, paired with the
            // wallet label, and drops wallets with no detail. Order follows `employeeWallets`, so
            // index 0 is the first wallet in that list that has a detail.
            List<KeyValue<Transaction.Detail, String>> employeeDetails = employeeWallets.stream().map(wallet -> {
                Transaction.Detail detail = transaction.getDetail(wallet.getCode());
                if (detail == null) {
                    return null;
                }
                return new KeyValue<>(detail, wallet.getLabel());
            }).filter(Objects::nonNull).collect(Collectors.toList());

            // Every case writes the title of row 0. Where `renderTitle` is called twice on the
            // same index, the later call replaces the earlier text.
            switch (transaction.getTransactionType()) {
                case "Campaign Adjustment":
                    renderTitle(lineIndex, transaction.getStoreName());
                    // The welcome title replaces the store name only when all three conditions
                    // hold. For example, an accrued value of -30.4 also passes, because `toAbsInt`
                    // truncates it to 30.
                    if (dollarsDetail != null && "corp".equals(transaction.getStoreCode())) {
                        if (toAbsInt(dollarsDetail.getAccrued()) == 30) {
                            renderTitle(lineIndex, getContext().getString(R.string.rewards_history_transaction_title_welcome_reward));
                        }
                    }
                    break;

                case "Rule Adjustment":
                case "Accrual / Redemption":
                case "Void: Accrual / Redemption":
                case "Reverse":
                    // A store named exactly "Corporate" is shown by its merchant instead; any
                    // other store name is shown as is.
                    renderTitle(lineIndex, "Corporate".equals(transaction.getStoreName()) ? transaction.getStoreMerchant() : transaction.getStoreName());
                    break;

                // Starts with the merchant as title, then the first matching override wins in this
                // order: signup bonus, second visit, then the first employee wallet's label put
                // into the format string.
                case "Admin Adjustment":
                    renderTitle(lineIndex, transaction.getStoreMerchant());
                    if (signupBonusDetail != null) {
                        renderTitle(lineIndex, getContext().getString(R.string.rewards_history_transaction_title_signup_bonus));
                    }
                    else if (secondVisitDetail != null) {
                        renderTitle(lineIndex, getContext().getString(R.string.rewards_history_transaction_title_second_visit));
                    }
                    else if (!Util.isEmpty(employeeDetails)) {
                        renderTitle(lineIndex, String.format(getContext().getString(R.string.rewards_history_transaction_title_employee_reward), employeeDetails.get(0).getValue()));
                    }
                    break;

                default:
                    renderTitle(lineIndex, transaction.getStoreMerchant());
            }

            // Moves past the heading row, so detail lines start at row 1.
            lineIndex++;

            // Line order is fixed: points earned and redeemed, signup bonus, second visit, dollars
            // earned and redeemed, employee earned and redeemed, then the points and dollars
            // balances last.
            if (pointsDetail != null) {
                if (toAbsInt(pointsDetail.getAccrued()) != 0) {
                    renderLine(
                        lineIndex, getContext().getString(R.string.rewards_history_transaction_item_points_earned),
                        pointsDetail.getAccrued(),
                        currency.getValue(),
                        true
                    );
                    lineIndex++;
                }

                // Redeemed points are shown with an empty unit, while earned points above use the
                // currency value as unit.
                if (toAbsInt(pointsDetail.getRedeemed()) != 0) {
                    renderLine(
                        lineIndex,
                        City.Currency.USD.equals(currency) ?
                                getContext().getString(R.string.rewards_history_transaction_item_points_redeemed_dollars) :
                                getContext().getString(R.string.rewards_history_transaction_item_points_redeemed_pounds),
                        pointsDetail.getRedeemed(),
                        "",
                        true
                    );
                    lineIndex++;
                }
            }

            if (signupBonusDetail != null) {
                if (toAbsInt(signupBonusDetail.getAccrued()) != 0) {
                    // Shows a fixed 25 when accrued is positive and 0 otherwise. A negative
                    // accrual therefore still adds a line, showing 0 in the primary color with no
                    // sign.
                    renderLine(
                        lineIndex,
                        getContext().getString(R.string.rewards_history_transaction_item_signup_bonus_earned),
                        signupBonusDetail.getAccrued() > 0 ? 25f : 0f,
                        currency.getValue(),
                        true
                    );
                    lineIndex++;
                }

                // The balance line appears whenever the detail exists, even when nothing accrued;
                // it shows 25 if the balance is positive, else 0, without highlight.
                renderLine(
                    lineIndex,
                    getContext().getString(R.string.rewards_history_transaction_item_signup_bonus_balance),
                    signupBonusDetail.getBalance() > 0 ? 25f : 0f,
                    currency.getValue(),
                    false
                );
                lineIndex++;
            }

            if (secondVisitDetail != null) {
                if (toAbsInt(secondVisitDetail.getAccrued()) != 0) {
                    renderLine(
                        lineIndex,
                        getContext().getString(R.string.rewards_history_transaction_item_second_visit_earned),
                        secondVisitDetail.getAccrued() > 0 ? 50f : 0f,
                        currency.getValue(),
                        true
                    );
                    lineIndex++;
                }

                // Same pattern as the signup bonus balance, with a fixed 50 when the balance is
                // positive.
                renderLine(
                    lineIndex,
                    getContext().getString(R.string.rewards_history_transaction_item_second_visit_balance),
                    secondVisitDetail.getBalance() > 0 ? 50f : 0f,
                    currency.getValue(),
                    false
                );
                lineIndex++;
            }

            // Dollar labels switch on the currency: USD uses the dollars strings, and every other
            // currency uses the pounds strings.
            if (dollarsDetail != null) {
                if (toAbsInt(dollarsDetail.getAccrued()) != 0) {
                    renderLine(
                        lineIndex,
                        City.Currency.USD.equals(currency) ?
                                getContext().getString(R.string.rewards_history_transaction_item_dollars_earned_dollars) :
                                getContext().getString(R.string.rewards_history_transaction_item_dollars_earned_pounds),
                        dollarsDetail.getAccrued(),
                        currency.getValue(),
                        true
                    );
                    lineIndex++;
                }

                if (toAbsInt(dollarsDetail.getRedeemed()) != 0) {
                    renderLine(
                        lineIndex,
                        City.Currency.USD.equals(currency) ?
                                getContext().getString(R.string.rewards_history_transaction_item_dollars_redeemed_dollars) :
                                getContext().getString(R.string.rewards_history_transaction_item_dollars_redeemed_pounds),
                        dollarsDetail.getRedeemed(),
                        currency.getValue(),
                        true
                    );
                    lineIndex++;
                }
            }

            if (!Util.isEmpty(employeeDetails)) {
                // Only the first matched employee wallet gets lines, and they reuse the dollars
                // earned and redeemed labels.
                KeyValue<Transaction.Detail, String> employee = employeeDetails.get(0);
                if (toAbsInt(employee.getKey().getAccrued()) != 0) {
                    renderLine(
                        lineIndex,
                        City.Currency.USD.equals(currency) ?
                                getContext().getString(R.string.rewards_history_transaction_item_dollars_earned_dollars) :
                                getContext().getString(R.string.rewards_history_transaction_item_dollars_earned_pounds),
                        employee.getKey().getAccrued(),
                        currency.getValue(),
                        true
                    );
                    lineIndex++;
                }

                if (toAbsInt(employee.getKey().getRedeemed()) != 0) {
                    renderLine(
                        lineIndex,
                        City.Currency.USD.equals(currency) ?
                                getContext().getString(R.string.rewards_history_transaction_item_dollars_redeemed_dollars) :
                                getContext().getString(R.string.rewards_history_transaction_item_dollars_redeemed_pounds),
                        employee.getKey().getRedeemed(),
                        currency.getValue(),
                        true
                    );
                    lineIndex++;
                }
            }

            // The points balance is shown without a unit and without highlight, after all earned
            // and redeemed lines.
            if (pointsDetail != null) {
                renderLine(
                    lineIndex,
                    getContext().getString(R.string.rewards_history_transaction_item_points_balance),
                    pointsDetail.getBalance(),
                    "",
                    false
                );
                lineIndex++;
            }

            if (dollarsDetail != null) {
                renderLine(
                    lineIndex,
                    City.Currency.USD.equals(currency) ?
                            getContext().getString(R.string.rewards_history_transaction_item_dollars_balance_dollars) :
                            getContext().getString(R.string.rewards_history_transaction_item_dollars_balance_pounds),
                    dollarsDetail.getBalance(),
                    currency.getValue(),
                    false
                );
                lineIndex++;
            }
        }

        // Shows rows 0 to `lineIndex - 1` and hides the rest. Lines whose index went past the
        // container's child count were skipped by the null label checks, yet the cursor still
        // counted them.
        hideLinesFrom(lineIndex);
    }

    /**
     * Title first, then value, on the same row; out-of-range indexes render nothing.
     */
    private void renderLine(int index, String title, Float value, String unit, boolean highlight) {
        renderTitle(index, title);
        renderValue(index, value, unit, highlight);
    }

    private void renderTitle(int index, String title) {
        TextView label = getTitleLabel(index);
        // `getLabel` returns null for an index past the last row, so extra lines are silently
        // dropped.
        if (label == null) {
            return;
        }
        label.setText(title);
    }

    /**
     * Highlighted values get a sign, unit and magnitude, colored by sign. Example with value -12.7
     * and unit U: the text is "-U12" in red. 8.0 gives "+U8" in green, and 0 gives "U0" in the
     * primary color.
     */
    private void renderValue(int index, Float value, String unit, boolean highlight) {
        TextView label = getValueLabel(index);
        if (label == null) {
            return;
        }

        String valueText;
        // The color is set on every call, so a green or red color left on the label from an
        // earlier bind is replaced.
        int valueColor = getContext().getColor(R.color.tao_text_primary);

        if (highlight) {
            valueText = String.format("%s%s%d", toSignMark(value), unit, toAbsInt(value));

            int sign = toSignedInt(value);
            if (sign > 0) {
                valueColor = getContext().getColor(R.color.tao_green);
            }
            else if (sign < 0) {
                valueColor = getContext().getColor(R.color.tao_red);
            }
        }
        else {
            // Unhighlighted values drop the sign: a balance of -5.0 with unit U reads "U5".
            valueText = String.format("%s%d", unit, toAbsInt(value));
        }

        label.setText(valueText);
        label.setTextColor(valueColor);
    }

    /**
     * Magnitude of the truncated value; a null value yields 0 because `toSignedInt` already
     * catches the failure.
     */
    private int toAbsInt(Float value) {
        try {
            return Math.abs(toSignedInt(value));
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return 0;
    }

    private int toSignedInt(Float value) {
        try {
            // `intValue` truncates toward zero before rounding, so 2.9 gives 2 and -2.9 gives -2.
            // Unboxing a null `Float` throws, which is logged and turned into 0.
            return Math.round(value.intValue());
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return 0;
    }

    /**
     * Derived from the truncated value, so 0.6 gets no sign at all, matching its displayed
     * magnitude of 0.
     */
    private String toSignMark(Float value) {
        int sign = toSignedInt(value);

        if (sign == 0) {
            return "";
        }
        else if (sign > 0) {
            return "+";
        }
        else {
            return "-";
        }
    }

    private TextView getLabel(int index, int field) {
        // Accepts only an existing row index and a field of 0 (title) or 1 (value); anything else
        // returns null.
        if (index >= 0 && index <= container.getChildCount() - 1 && field >= 0 && field <= 1) {
            return (TextView)((ViewGroup)container.getChildAt(index)).getChildAt(field);
        }

        return null;
    }

    private TextView getTitleLabel(int index) {
        return getLabel(index, 0);
    }

    private TextView getValueLabel(int index) {
        return getLabel(index, 1);
    }

    /**
     * Clears both labels on every row but leaves visibility as is, so `hideLinesFrom` must run
     * afterwards to settle which rows show.
     */
    private void reset() {
        for (int i = 0; i < container.getChildCount(); i++) {
            getTitleLabel(i).setText(null);
            getValueLabel(i).setText(null);
        }
    }

    /**
     * Sets every row, not just the tail, so rows hidden by an earlier bind become visible again.
     * Example: index 3 shows rows 0 to 2 and hides the rest.
     */
    private void hideLinesFrom(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setVisibility(i < index ? View.VISIBLE : View.GONE);
        }
    }

    private String formatDate(Date datetime) {
        try {
            if (datetime != null) {
                // Abbreviated month, unpadded day and four-digit year, in the device's default
                // locale. A null date logs a warning and yields an empty string.
                return new SimpleDateFormat("MMM d, yyyy").format(datetime);
            }
            else {
                Log.w(TAG, "no date provided");
            }
        }
        catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return "";
    }

    /**
     * The base item uses this layout, which must contain the view with id `container`.
     */
    @Override
    protected int getLayout() {
        return R.layout.rewards_history_item;
    }
}
