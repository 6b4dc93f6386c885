package com.welronia.cinema.data;

/**
 * Every callback gets the request id first. The second argument is the response body.
 */
public abstract interface RequestListener
{
  public abstract void onRequestStarted(String paramString);

  public abstract void onRequestCompleted(String paramString1, String paramString2);

  public abstract void onRequestFailed(String paramString1, String paramString2);
}
