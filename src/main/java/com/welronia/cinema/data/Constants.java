package com.welronia.cinema.data;

/**
 * Implemented by the app's classes; holds no member yet.
 */
public interface Constants {
}
