/*
 * Receives results of asynchronous requests: a tagged response or an error message.
 */
package com.brarenia.ThawaBridge.api;

import retrofit2.Call;
import retrofit2.Response;

public interface ApiCallback {

  public void onResponse(Call call, Response response, String tag);

  public void onError(String message);
}
