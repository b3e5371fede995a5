/*
 * Transaction history response holding two JSON lists, "walletInfo" and "transactions", which Gson
 * reads into WalletInfo and Transaction objects and the getters return as parsed.
 */
package com.pribevel.sdk.services.profile.paytronix.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pribevel.sdk.services.profile.paytronix.model.Transaction;

import java.util.List;

public class TransactionsHistoryResponse extends Response{
	@Expose
	@SerializedName("walletInfo")
	private List<WalletInfo> walletInfo;

	public List<WalletInfo> getWalletInfo() {
		return walletInfo;
	}

	@Expose
	@SerializedName("transactions")
	private List<Transaction> transactions;

	public List<Transaction> getTransactions() {
		return transactions;
	}

	/**
	 * One wallet entry; code, name and scale are returned exactly as parsed, with the ints reading
	 * 0 when their key is absent.
	 */
	public class WalletInfo {
		@Expose
		@SerializedName("walletCode")
		private int walletCode;

		@Expose
		@SerializedName("name")
		private String name;

		@Expose
		@SerializedName("scale")
		private int scale;

		public int getWalletCode() {
			return walletCode;
		}

		public String getName() {
			return name;
		}

		public int getScale() {
			return scale;
		}
	}
}
