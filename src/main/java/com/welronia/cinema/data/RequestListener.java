/*
 * Callbacks a request uses to report start, success or failure, keyed by request id.
 */
package com.welronia.cinema.data;

public interface RequestListener
{
  public void onRequestStarted(String requestId);

  public void onRequestCompleted(String requestId, String response);

  public void onRequestFailed(String requestId, String response);
}
