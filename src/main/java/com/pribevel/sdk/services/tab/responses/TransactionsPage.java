/*
 * Describes one page of a paged list of transactions, read from the JSON keys "receipts",
 * "currentPage", "pageSize" and "lastPage". The three int fields hold 0 and the list stays null
 * when their keys are missing.
 */
package com.pribevel.sdk.services.tab.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.tab.model.Transaction;

import java.util.List;

/**
 * API response for list of tab for pagination purposes.
 */
public class TransactionsPage {

    /**
     * Named items on the Java side but filled from the "receipts" key, holding Transaction
     * objects.
     */
    @Expose
    @SerializedName("receipts")
    private List<Transaction> items;

    @Expose
    @SerializedName("currentPage")
    private int index;

    @Expose
    @SerializedName("pageSize")
    private int pageSize;

    @Expose
    @SerializedName("lastPage")
    private int lastPageIndex;

    public List<Transaction> getItems() {
        return items;
    }

    public int getIndex() {
        return index;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getLastPageIndex() {
        return lastPageIndex;
    }
}
