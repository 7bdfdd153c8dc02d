/*
 * Static helpers that share private date pieces. format builds a new SimpleDateFormat in the
 * default locale on every call, and dayDiff, sameYear and weekday read the device calendar, so
 * every relative text depends on the current clock and time zone. prettyTime and the first cases
 * of timeT5 choose their form from elapsed milliseconds; the other texts compare calendar days.
 */
package com.valvitor.api.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.valvitor.ui.WJApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Hashing, clipboard, a plain download, and the distance / time texts of lists and detail
 * screens. Times are epoch milliseconds, distances metres.
 */
public class ToolUtils {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 and Saturday is 7.
	 */
	private static final String[] WEEK = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes (passwords are sent this way).
	 */
	public static String MD5Code(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two lower-case hex digits, giving 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, since Java requires every platform
			// to support MD5 and UTF-8.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static void copyToClipboard(String text) {
		ClipboardManager cm = (ClipboardManager) WJApplication.getAppContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current primary clip with plain text labelled text.
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * Blocking GET of the whole body, straight to the URL.
	 */
	public static byte[] getBytesFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 becomes an IOException that names the status and the URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Metres: below 1000 "850m", otherwise kilometres with two decimals, "1.23km".
	 */
	public static String prettyDistance(long distance) {
		if (distance < 1000) {
			return String.format(Locale.getDefault(), "%dm", distance);
		}
		// For example, 1234 m gives 1.23km. The decimal separator follows the default locale.
		return String.format(Locale.getDefault(), "%.2fkm", distance / 1000.0f);
	}

	/**
	 * How long ago: just now, N min ago, N h ago, N days ago, and the date after 30 days.
	 */
	public static String prettyTime(long time) {
		long diff = System.currentTimeMillis() - time;
		// A negative difference, meaning a time in the future, also gives just now.
		if (diff < 60 * 1000L) {
			return "just now";
		} else if (diff < 60 * 60 * 1000L) {
			return (diff / (60 * 1000L)) + " min ago";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return (diff / (60 * 60 * 1000L)) + " h ago";
		} else if (diff < 30 * 24 * 60 * 60 * 1000L) {
			// Whole days, rounded down: 50 hours gives 2 days ago.
			return (diff / (24 * 60 * 60 * 1000L)) + " days ago";
		}
		return format("yyyy-MM-dd", time);
	}

	/**
	 * Notice time: today "HH:mm", "Yesterday", this year "MM-dd", else "yyyy-MM-dd".
	 */
	public static String smartTime(long time) {
		int days = dayDiff(time);
		if (days == 0) {
			return format("HH:mm", time);
		} else if (days == -1) {
			// Any day before yesterday in the current year falls to MM-dd, and days from another
			// year to the full date.
			return "Yesterday";
		} else if (sameYear(time)) {
			return format("MM-dd", time);
		}
		return format("yyyy-MM-dd", time);
	}

	/**
	 * Start time of an activity: Yesterday/Today/Tomorrow/In 2 days or "MM-dd" (with the year when it is
	 * another year), then the weekday and the clock time when asked.
	 */
	public static String smartTime(long time, boolean showWeek, boolean showTime) {
		StringBuilder sb = new StringBuilder();
		int days = dayDiff(time);
		if (days >= -1 && days <= 2) {
			// days from -1 to 2 map to indices 0 to 3; for example, tomorrow is days 1 and picks
			// index 2.
			sb.append(new String[] { "Yesterday", "Today", "Tomorrow", "In 2 days" }[days + 1]);
		} else {
			sb.append(format(sameYear(time) ? "MM-dd" : "yyyy-MM-dd", time));
		}
		if (showWeek) {
			sb.append(' ').append(weekday(time));
		}
		if (showTime) {
			sb.append(' ').append(format("HH:mm", time));
		}
		return sb.toString();
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String timeT1(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** "MM-dd Www HH:mm" */
	public static String timeT3(long time) {
		return format("MM-dd ", time) + weekday(time) + format(" HH:mm", time);
	}

	/** Location refresh time, as prettyTime. */
	public static String timeT4(long time) {
		return prettyTime(time);
	}

	/**
	 * Post and comment time: N min ago within the hour, then "HH:mm" today, "Yesterday HH:mm",
	 * "MM-dd HH:mm" this year, "yyyy-MM-dd" before.
	 */
	public static String timeT5(long time) {
		long diff = System.currentTimeMillis() - time;
		int days = dayDiff(time);
		// diff >= 0 keeps future times out of the relative texts, so they fall through to the
		// calendar cases.
		if (diff >= 0 && diff < 60 * 1000L) {
			return "just now";
		} else if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return (diff / (60 * 1000L)) + " min ago";
		} else if (days == 0) {
			return format("HH:mm", time);
		} else if (days == -1) {
			return "Yesterday " + format("HH:mm", time);
		} else if (sameYear(time)) {
			return format("MM-dd HH:mm", time);
		}
		return format("yyyy-MM-dd", time);
	}

	/** Chat message time: "HH:mm" today, "Yesterday HH:mm", else "yyyy-MM-dd HH:mm". */
	public static String timeT7(long time) {
		int days = dayDiff(time);
		if (days == 0) {
			return format("HH:mm", time);
		} else if (days == -1) {
			return "Yesterday " + format("HH:mm", time);
		}
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** "MM-dd HH:mm" */
	public static String timeT8(long time) {
		return format("MM-dd HH:mm", time);
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	private static String weekday(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static boolean sameYear(long time) {
		Calendar c = Calendar.getInstance();
		// The current year is read before the calendar is moved to time.
		int year = c.get(Calendar.YEAR);
		c.setTimeInMillis(time);
		return c.get(Calendar.YEAR) == year;
	}

	/**
	 * Calendar days from today to the day of time: 0 today, -1 yesterday, 1 tomorrow.
	 */
	private static int dayDiff(long time) {
		Calendar today = Calendar.getInstance();
		// Midnight today in the default time zone is the base.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Flooring, not truncation, counts calendar days: 23:00 yesterday is minus one
		// twenty-fourth of a day, which floors to -1, while 01:00 tomorrow gives 1.
		return (int) Math.floor((time - today.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
	}
}
