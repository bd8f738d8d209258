package com.zenvirio.app;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the dates the lists show (posted, voted, followed, last online): the time of day for
 * today, the day and month for this year, and the full date for earlier years.
 */
public class DateFormatter {

	private static DateFormatter instance;

	private final DateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
	private final DateFormat dayFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
	private final DateFormat fullFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());

	private DateFormatter() {}

	public static synchronized DateFormatter getInstance() {
		if (instance == null) instance = new DateFormatter();
		return instance;
	}

	public synchronized String formatDate(Date date) {
		if (date == null) return "";
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) return fullFormat.format(date);
		if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) return dayFormat.format(date);
		return timeFormat.format(date);
	}
}
