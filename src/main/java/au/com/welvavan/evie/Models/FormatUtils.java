/*
 * Turns raw stored values into display text: percentages, 12-hour times and time ranges, long and
 * short dates, relative timestamps, temperatures in both scales, and prefixed URLs and colours. It
 * also checks coordinates and maps weather names to drawables. All methods are static and keep no
 * state; the range and coordinate methods read their inputs from a ResourceStore by template,
 * module and key, and both range methods build on formatTime. Most parsers catch bad input and
 * return an empty string or false instead of throwing.
 */
package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatUtils
{
	public static String formatPercent(
	    double percent)
	{
		// Rounds up rather than to the nearest value: 0.123 becomes ceil(12.3) = 13, giving "13%".
		return ((int) Math.ceil(percent * 100)) + "%";
	}

	public static String formatPropertyRange(
	    int templateId,
	    int moduleId,
	    ResourceStore resourceStore)
	{
		// The values under keys 100 and 101 are taken as start and end times; each goes through
		// formatTime, so a missing or short value becomes "".
		String start = formatTime(resourceStore.getString(templateId, moduleId, 100));
		String end = formatTime(resourceStore.getString(templateId, moduleId, 101));

		String range = null;

		// With no start the whole range is "", even when an end exists; an end equal to the start
		// is dropped, so "09:00" to "09:00" shows just "9:00am".
		if (start != null && start.length() != 0)
		{
			range = start;

			if (end != null && end.length() != 0 && !end.equals(start))
			{
				range += " - " + end;
			}
		}
		else
		{
			return "";
		}

		return range;
	}

	public static String formatEventRange(
	    MenuItem item,
	    ResourceStore resourceStore)
	{
		return formatPropertyRange(item.getTemplateId(), item.getModuleId(), resourceStore);
	}

	public static String formatTime(
	    String inputTime)
	{
		// Only the first five characters are read, as "HH:mm"; anything shorter gives "", and a
		// non-numeric hour makes Integer.parseInt throw NumberFormatException to the caller.
		if (inputTime != null && inputTime.length() >= 5)
		{
			// Parsing the hour as an int drops its leading zero, so "09:15" becomes "9:15am".
			int hour = Integer.parseInt(inputTime.substring(0, 2));

			String newTime = null;
			if (hour < 12)
			{
				// Hour 0 is midnight, shown as 12am.
				newTime = "" + (hour == 0 ? 12 : hour) + inputTime.substring(2, 5) + "am";
			}
			else if (hour > 12)
			{
				// Afternoon hours subtract twelve: "13:45" gives "1:45pm".
				newTime = "" + (hour - 12) + inputTime.substring(2, 5) + "pm";
			}
			else
			{
				// Only hour 12 reaches here, and it keeps its number: "12:05" gives "12:05pm".
				newTime = "" + hour + inputTime.substring(2, 5) + "pm";
			}
			return newTime;
		}

		return "";
	}

	public static String formatTimeRange(
	    String inputStartTime,
	    String inputFinishTime)
	{
		// Same rules as formatPropertyRange, applied to two raw time strings instead of stored
		// keys.
		String start = formatTime(inputStartTime);
		String end = formatTime(inputFinishTime);

		String range = null;

		if (start != null && start.length() != 0)
		{
			range = start;

			if (end != null && end.length() != 0 && !end.equals(start))
			{
				range += " - " + end;
			}
		}
		else
		{
			return "";
		}

		return range;
	}

	public static String formatDate(
	    String inputDate,
	    boolean includeTime)
	{
		// Stays "" when parsing fails, because the catch below discards the exception.
		String outputDate = "";

		// "yyyy-MM-dd" -> "d MMMM yyyy"
		try
		{
			if (includeTime)
			{
				// The input must start with "yyyy-MM-dd HH:mm" in 24-hour time; the output drops
				// leading zeros from day and hour and appends the English marker with no space, so
				// 14:30 shows as "2:30PM".
				Date myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(inputDate);
				SimpleDateFormat newFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);
				outputDate = newFormat.format(myDate);
			}
			else
			{
				// DateFormat.parse reads from the start and ignores trailing text, so an input
				// that also carries a time still parses here and its time is dropped.
				Date myDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(inputDate);
				SimpleDateFormat newFormat = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
				outputDate = newFormat.format(myDate);
			}
		}
		catch (Exception e)
		{
		}
		return outputDate;
	}

	public static String formatRelativeTime(
	    Calendar calendar)
	{
		// Only the year and the day of year are compared with the current local time, not the gap
		// in hours.
		Calendar now = Calendar.getInstance();

		if (now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
		{
			// The same day shows only the time, such as "3:07 PM"; the day before shows "Yesterday
			// at" plus the time; any other day of this year shows a two-digit day and short month.
			if (now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR))
			{
				// TODAY
				return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(calendar.getTime());
			}
			else if ((now.get(Calendar.DAY_OF_YEAR) - 1) == calendar.get(Calendar.DAY_OF_YEAR))
			{
				// YESTERDAY
				return new SimpleDateFormat("'Yesterday at' h:mm a", Locale.ENGLISH).format(calendar.getTime());
			}
			else
			{
				// SOMETIME IN THIS YEAR
				return new SimpleDateFormat("dd MMM 'at' h:mm a", Locale.ENGLISH).format(calendar.getTime());
			}
		}
		else
		{
			// NOT THIS YEAR
			return new SimpleDateFormat("dd MMM yyyy 'at' h:mm a", Locale.ENGLISH).format(calendar.getTime());
		}
	}

	public static boolean isValidCoordinate(
	    ResourceStore resourceStore,
	    int templateId,
	    int moduleId)
	{
		try
		{
			// Key 121 is read as longitude and key 120 as latitude; each must be present and
			// inside its range with the bounds included, so 180 and -90 pass while 180.5 fails.
			String longitudeText = resourceStore.getString(templateId, moduleId, 121);
			if (longitudeText == null || longitudeText.length() == 0)
			{
				// EMPTY
				return false;
			}

			float longitude = Float.parseFloat(longitudeText);
			if (longitude > 180 || longitude < -180)
			{
				// OUT OF RANGE
				return false;
			}

			String latitudeText = resourceStore.getString(templateId, moduleId, 120);
			if (latitudeText == null || latitudeText.length() == 0)
			{
				// EMPTY
				return false;
			}

			float latitude = Float.parseFloat(latitudeText);
			if (latitude > 90 || latitude < -90)
			{
				// OUT OF RANGE
				return false;
			}

			// OK!
			return true;
		}
		catch (Exception e)
		{
			// Text that Float.parseFloat cannot read, or any other failure in the lookups, counts
			// as an invalid coordinate.
			return false;
		}
	}

	public static String withHttp(
	    String inputUrl)
	{
		if (!inputUrl.startsWith("http://") && !inputUrl.startsWith("https://"))
		{
			return "http://" + inputUrl;
		}
		else
		{
			return inputUrl;
		}
	}

	public static String formatDateShort(
	    String inputDate,
	    boolean includeTime)
	{
		String outputDate = "";

		// "yyyy-MM-dd" -> "E d MMMM"
		try
		{
			// With a time this gives the same long form as formatDate; without one it gives the
			// weekday abbreviation, the day and the full month name, with no year.
			if (includeTime)
			{
				Date myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(inputDate);
				SimpleDateFormat newFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);
				outputDate = newFormat.format(myDate);
			}
			else
			{
				Date myDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(inputDate);
				SimpleDateFormat newFormat = new SimpleDateFormat("E d MMMM", Locale.ENGLISH);
				outputDate = newFormat.format(myDate);
			}
		}
		catch (Exception e)
		{
		}
		return outputDate;
	}

	public static String formatTemperature(
	    String inputCelsius)
	{
		String outputString = "";

		try
		{
			float celsius = Float.parseFloat(inputCelsius);
			// Both values are truncated toward zero by the int casts below, so "21.7" gives 21°c
			// and 71.06 gives 71°f.
			float fahrenheit = 1.8F * celsius + 32.0F;

			// Readings 0 to 9 get two extra spaces so the bar lines up with two-digit readings,
			// while negative single digits get none; null or unparsable text leaves the result "".
			outputString = String.format(Locale.ENGLISH, "%d°c %s  |   %d°f", (int) celsius, ((int) celsius < 10 && (int) celsius >= 0) ? "  " : "", (int) fahrenheit);
		}
		catch (Exception e)
		{
		}

		return outputString;
	}

	public static int weatherIcon(
	    String inputIcon)
	{
		// Every name that is not matched, including "cloudy", "wind" and "fog", returns this
		// cloudy drawable; a null name throws NullPointerException.
		int drawableResource = R.drawable.w_cloudy;

		if (inputIcon.equals("clear-day"))
		{
			drawableResource = R.drawable.w_clear_day;
		}
		else if (inputIcon.equals("clear-night"))
		{
			drawableResource = R.drawable.w_clear_night;
		}
		else if (inputIcon.equals("partly-cloudy-day"))
		{
			drawableResource = R.drawable.w_slightly_cloudy_day;
		}
		else if (inputIcon.equals("partly-cloudy-night"))
		{
			drawableResource = R.drawable.w_slightly_cloudy_night;
		}
		else if (inputIcon.equals("cloudy"))
		{
			drawableResource = R.drawable.w_cloudy;
		}
		else if (inputIcon.equals("rain"))
		{
			drawableResource = R.drawable.w_rain;
		}
		else if (inputIcon.equals("snow"))
		{
			drawableResource = R.drawable.w_snow;
		}
		else if (inputIcon.equals("sleet"))
		{
			drawableResource = R.drawable.w_sleet;
		}
		else if (inputIcon.equals("wind"))
		{
		}
		else if (inputIcon.equals("fog"))
		{
		}

		return drawableResource;
	}

	public static String withHash(
	    String inputColour)
	{
		// Adds "#" only when it is missing, so "ff0000" and "#ff0000" both give "#ff0000".
		if (!inputColour.startsWith("#"))
		{
			return "#" + inputColour;
		}
		else
		{
			return inputColour;
		}
	}
}
