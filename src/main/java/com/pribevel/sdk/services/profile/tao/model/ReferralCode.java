/*
 * Value object for a referral made of host name, table and ticket strings, which Gson fills from
 * matching JSON keys or callers build through the three-argument constructor.
 */
package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralCode {
  @Expose
  @SerializedName("hostName")
  private String hostName;

  @Expose
  @SerializedName("table")
  private String table;

  @Expose
  @SerializedName("ticket")
  private String ticket;

  /**
   * Needed for Gson and leaves all three fields null, which toString prints as null.
   */
  public ReferralCode() {
  }

  public ReferralCode(String hostName, String table, String ticket) {
    this.hostName = hostName;
    this.table = table;
    this.ticket = ticket;
  }

  public String getHostName() {
    return hostName;
  }

  public String getTable() {
    return table;
  }

  public String getTicket() {
    return ticket;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer("ReferralCode{");
    sb.append("hostName='").append(hostName).append('\'');
    sb.append(", table='").append(table).append('\'');
    sb.append(", ticket='").append(ticket).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
