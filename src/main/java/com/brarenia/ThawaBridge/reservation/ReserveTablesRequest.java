/*
 * Request body for table reservations, filled through setters and turned into JSON by Gson under
 * the snake_case names in each annotation. Fields never set stay null and are dropped from the
 * JSON under Gson's default settings.
 */
package com.brarenia.ThawaBridge.reservation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReserveTablesRequest {
  @SerializedName("user_id")
  @Expose
  private String userId;

  /**
   * Sent as a string, unlike the integer branchid in the order history request.
   */
  @SerializedName("branch_id")
  @Expose
  private String branchId;
  @SerializedName("name")
  @Expose
  private String name;
  @SerializedName("email")
  @Expose
  private String email;
  @SerializedName("phone_num")
  @Expose
  private String phone;
  /**
   * Seats and time slot are the only numeric fields. Dates and times travel as strings in whatever
   * format the caller supplies.
   */
  @SerializedName("total_seats")
  @Expose
  private Integer totalSeats;
  @SerializedName("reserve_date")
  @Expose
  private String reserveDate;
  @SerializedName("from_time")
  @Expose
  private String fromTime;
  @SerializedName("to_time")
  @Expose
  private String toTime;
  @SerializedName("time_slot")
  @Expose
  private Integer timeSlot;

  public void setTotalSeats(Integer totalSeats) { this.totalSeats = totalSeats; }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setTimeSlot(Integer timeSlot) { this.timeSlot = timeSlot; }

  public void setBranchId(String branchId) {
    this.branchId = branchId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setReserveDate(String reserveDate) {
    this.reserveDate = reserveDate;
  }

  public void setFromTime(String fromTime) {
    this.fromTime = fromTime;
  }

  public void setToTime(String toTime) {
    this.toTime = toTime;
  }
}
