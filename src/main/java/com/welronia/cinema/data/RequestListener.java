package com.welronia.cinema.data;

/**
 * Every callback gets the request id first. The second argument is the response body.
 */
public abstract interface RequestListener
{
  public abstract void onRequestStarted(String requestId);

  public abstract void onRequestCompleted(String requestId, String response);

  public abstract void onRequestFailed(String requestId, String response);
}
