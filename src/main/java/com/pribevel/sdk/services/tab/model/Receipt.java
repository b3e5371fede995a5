/*
 * Models one receipt: its ticket with items, payments and totals, and a nested info block with
 * check data and receipt text lines. The nested classes are inner (non-static) classes, and
 * Transaction reuses the info class from here. Amounts are integer cents read from keys ending in
 * InCents. The getters drop that suffix, such as getPricePerUnit for "pricePerUnitInCents".
 */
package com.pribevel.sdk.services.tab.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.common.Util;

import java.util.Date;
import java.util.List;

public class Receipt {

    @Expose
    @SerializedName("paytronixInfo")
    private PaytronixInfo paytronixInfo;
    @Expose
    @SerializedName("placeName")
    private String placeName;
    /**
     * A plain Date, unlike the OpenTime field of the info block. How "timestampIsoFormat" is
     * parsed depends on the date handling of the Gson instance.
     */
    @Expose
    @SerializedName("timestampIsoFormat")
    private Date datetime;
    @Expose
    @SerializedName("ticket")
    private Ticket ticket;

    public Ticket getTicket() {
        return ticket;
    }

    public PaytronixInfo getPaytronixInfo() {
        return paytronixInfo;
    }

    public Date getDatetime() {
        return datetime;
    }

    public String getPlaceName() {
        return placeName;
    }

    /**
     * Ticket declares its own Totals, so the name Totals inside it means Ticket.Totals with
     * InCents keys. It does not mean the top-level model Totals that Tab and PaymentReceipt use.
     */
    public class Ticket {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("number")
        private String number;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("totals")
        private Totals totals;
        /**
         * items and payments stay null when their keys are missing, because nothing here
         * substitutes an empty list.
         */
        @Expose
        @SerializedName("items")
        private List<Item> items;
        @Expose
        @SerializedName("payments")
        private List<Payment> payments;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public Totals getTotals() {
            return totals;
        }

        public List<Item> getItems() {
            return items;
        }

        public List<Payment> getPayments() {
            return payments;
        }

        /**
         * One payment on the ticket. Its amount comes from "amountInCents".
         */
        public class Payment {
            @Expose
            @SerializedName("type")
            private String type;
            @Expose
            @SerializedName("amountInCents")
            private int amount;

            public String getType() {
                return type;
            }

            public int getAmount() {
                return amount;
            }
        }

        /**
         * discount arrives as a string, unlike the int quantity and unit price in cents.
         */
        public class Item {
            @Expose
            @SerializedName("id")
            private String id;
            @Expose
            @SerializedName("name")
            private String name;
            @Expose
            @SerializedName("quantity")
            private int quantity;
            @Expose
            @SerializedName("discount")
            private String discount;
            @Expose
            @SerializedName("pricePerUnitInCents")
            private int pricePerUnit;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getQuantity() {
                return quantity;
            }

            public int getPricePerUnit() {
                return pricePerUnit;
            }

            public String getDiscount() {
                return discount;
            }
        }

        /**
         * All amounts here are in cents. Each key carries the InCents suffix that the top-level
         * Totals keys lack, so the two classes cannot be swapped without changing the keys.
         */
        public class Totals {
            @Expose
            @SerializedName("subTotalInCents")
            private int subtotal;
            @Expose
            @SerializedName("totalInCents")
            private int total;
            @Expose
            @SerializedName("taxInCents")
            private int tax;
            @Expose
            @SerializedName("serviceChargesInCents")
            private int serviceCharges;
            @Expose
            @SerializedName("discountsInCents")
            private int discount;
            @Expose
            @SerializedName("paidInCents")
            private int paid;
            @Expose
            @SerializedName("tipsInCents")
            private int tips;

            public int getSubtotal() {
                return subtotal;
            }

            public int getTotal() {
                return total;
            }

            public int getTax() {
                return tax;
            }

            public int getServiceCharges() {
                return serviceCharges;
            }

            public int getDiscount() {
                return discount;
            }

            public int getPaid() {
                return paid;
            }

            public int getTips() {
                return tips;
            }
        }
    }

    public class PaytronixInfo {
        @Expose
        @SerializedName("result")
        private String result;
        @Expose
        @SerializedName("checkNumber")
        private String checkNumber;
        /**
         * Declared as OpenTime so that a Gson instance with OpenTime.Deserializer registered can
         * read the "yyyy-MM-dd HH:mm:ss Z" text. A value it cannot parse leaves the field null.
         * The getter returns it as a plain Date.
         */
        @Expose
        @SerializedName("openTime")
        private OpenTime openTime;
        /**
         * Read from "pxTransactionId". It is distinct from Transaction.getTransactionId, which
         * returns the guid.
         */
        @Expose
        @SerializedName("pxTransactionId")
        private String transactionId;
        @Expose
        @SerializedName("uniqueIdentifier")
        private String uniqueIdentifier;
        @Expose
        @SerializedName("receiptText")
        private ReceiptText receiptText;

        public String getResult() {
            return result;
        }

        public String getCheckNumber() {
            return checkNumber;
        }

        public Date getOpenTime() {
            return openTime;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getUniqueIdentifier() {
            return uniqueIdentifier;
        }

        public ReceiptText getReceiptText() {
            return receiptText;
        }

        public class ReceiptText {
            @Expose
            @SerializedName("receipt")
            private List<String> lines;

            /**
             * Joins the lines with newlines, so ["A", "B"] gives "A\nB" with no trailing newline.
             * When Util.isEmpty reports the list empty, the result is an empty string.
             */
            public String getText() {
                if (Util.isEmpty(lines)) {
                    return "";
                }
                return TextUtils.join("\n", lines);
            }
        }
    }
}
