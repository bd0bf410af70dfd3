/*
 * Declares no fields, so Gson discards any reservation response body.
 */
package com.brarenia.ThawaBridge.reservationresult;

public class ReserveTablesResponse {

}
