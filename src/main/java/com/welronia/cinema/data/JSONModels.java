/*
 * Gson fills these public fields by matching JSON keys to field names, so renaming a field changes
 * which key it reads. _class is the only explicit mapping, because class is a Java keyword. The
 * data nests: a CinemaData holds cinemas and movies, and each movie's sessions are grouped by
 * cinema, then by date, then by single showing.
 */
package com.welronia.cinema.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson models of the cinema API's JSON.
 */
public class JSONModels {

	public static class CinemaData {
		public String name;
		public String image;
		public String about;
		public String about_page_title;
		/**
		 * Gson runs the default constructor, so a missing key leaves these empty lists in place,
		 * while an explicit JSON null still sets the field to null.
		 */
		public ArrayList<Cinema> cinemas = new ArrayList<Cinema>();
		public ArrayList<Movie> movies = new ArrayList<Movie>();

		/**
		 * Returns the cinema with that id, or null.
		 */
		public Cinema getCinema(String cinemaId) {
			for (Cinema cinema : cinemas) {
				// This calls equals on the stored id, so a cinema with no id in the JSON throws
				// NullPointerException here. With duplicate ids, the first match wins.
				if (cinema.id.equals(cinemaId)) {
					return cinema;
				}
			}
			return null;
		}
	}

	public static class Cinema {
		public String id;
		public String cinema_name;
		public String address;
		public String latitude;
		public String longitude;
	}

	public static class Movie {
		public String movie_id;
		public String title;
		public String release_date;
		public String release_date_raw;
		public String image_name;
		public String synopsis;
		@SerializedName("class")
		public String _class;
		public String class_explanation;
		/** In minutes. */
		public String runtime;
		public String duration;
		public String trailer;
		public Sessions sessions;
	}

	public static class Sessions {
		public ArrayList<CinemaSessions> cinemaSessions = new ArrayList<CinemaSessions>();
	}

	public static class CinemaSessions {
		public String cinemaId;
		public ArrayList<DateSessions> dateSessions = new ArrayList<DateSessions>();
	}

	public static class DateSessions {
		public String date;
		public ArrayList<MovieSession> movieSessions = new ArrayList<MovieSession>();
	}

	public static class MovieSession {
		public String time;
		/** In seconds. */
		public long timestamp;
		public String external_booking_url;
		public String comment;
	}
}
