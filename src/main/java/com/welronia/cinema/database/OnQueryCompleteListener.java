package com.welronia.cinema.database;

/**
 * Called on the UI thread after a favorites insert, delete or reload, with that action's message
 * string.
 */
public interface OnQueryCompleteListener {

	public void OnQueryCompleted(Object message);
}
