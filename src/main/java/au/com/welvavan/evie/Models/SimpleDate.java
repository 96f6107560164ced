/*
 * Date value built from "yyyy-MM-dd" text by fixed character positions, holding day, month and
 * year as plain integers. It formats month bounds in ISO form, English month names and ordinal day
 * suffixes. formatRange is a separate static helper that turns a start and end text into a short
 * "day Month" label or range.
 */
package au.com.welvavan.evie.Models;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SimpleDate {
	/**
	 * English names in calendar order; index month - 1 gives the name, so month must be 1 to 12.
	 */
	private static String []monthNames = {
			"January","February","March",
			"April","May","June",
			"July","August","September",
			"October","November","December"
	};
	
	private int day, month, year;
	
	public SimpleDate(String rawText){
		// Characters 0-3 give the year, 5-6 the month, and everything from 8 on the day. Shorter
		// or non-numeric text throws.
		day = Integer.parseInt(rawText.substring(8));			
		month = Integer.parseInt(rawText.substring(5, 7));
		year = Integer.parseInt(rawText.substring(0, 4));
	}
	
	public SimpleDate(SimpleDate toCopy){
		day = toCopy.day;
		month = toCopy.month;
		year = toCopy.year;
	}
	
	/**
	 * The year is ignored throughout. A start with day 7 in month 03 and an end with day 9 in
	 * month 03 give "7 March - 9 March". If only one side parses, that side alone is returned, and
	 * if neither parses the result is "".
	 */
	public static String formatRange(String startDateString, String endDateString){
		String startDate = "";
		String endDate = "";
		
		int tempDay = 0;
		int tempMonth = 0;
		try {
			tempDay = Integer.parseInt(startDateString.substring(8));			
			tempMonth = Integer.parseInt(startDateString.substring(5, 7));
			startDate = String.format(Locale.ENGLISH, "%d %s", tempDay, monthNames[tempMonth - 1]);
		} catch (Exception e){
			
		}
		
		try{
			tempDay = Integer.parseInt(endDateString.substring(8));			
			tempMonth = Integer.parseInt(endDateString.substring(5, 7));
			endDate = String.format(Locale.ENGLISH, "%d %s", tempDay, monthNames[tempMonth - 1]);
		} catch (Exception e){
			
		}
		
		
		if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)){
			endDate = "";
		} else if (!TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)){
			endDate = startDate;
		} else if (TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
			// only the end date is known
		} else {
			// tempDay and tempMonth still hold the end date's values here, so this compares end
			// with start. Equal day and month collapse the result to the single start text.
			if (tempDay == Integer.parseInt(startDateString.substring(8)) && tempMonth == Integer.parseInt(startDateString.substring(5, 7))){
				endDate = startDate;
			} else {
				endDate = String.format("%s - %s", startDate, endDate);
			}
		}
		
		return endDate;
	}

	public String getFirstDayIso(){
		return String.format("%04d-%02d-01", year, month);
	}
	
	public void addMonths( int months ){
		// Only carries forward past December: month 11 plus 3 gives 14, which becomes month 2 of
		// the next year.
		int tMonth = month + months;
		
		while (tMonth > 12){
			year++;
			tMonth -= 12;
		}
		
		month = tMonth;
	}
	
	public String getLastDayIso(){
		// GregorianCalendar months are zero-based, hence month - 1. getActualMaximum gives 28 to
		// 31, including 29 in a leap-year February.
		return String.format("%04d-%02d-%02d", year, month, new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
	}
	
	public String getMonthName(){
		return monthNames[month - 1];
	}
	
	public String getDaySuffix(){
		String suffix = "th";
		// Days 4 to 20 keep "th"; others use the last digit, so 1, 21 and 31 get "st", 2 and 22
		// "nd", 3 and 23 "rd", and the rest "th".
		if (day > 3 && day < 21){
			
		} else {
			switch(day % 10){
			case 1 : 
				suffix = "st";
				break;
			case 2 : 
				suffix = "nd";
				break;
			case 3 : 
				suffix = "rd";
				break;
			}
		}
		return suffix;
	}
	
	public String getLongDate(){
		return String.format("%d%s of %s", day, getDaySuffix(), getMonthName());
	}
	
	@Override
	public String toString(){
		return String.format("%04d-%02d-%02d", year, month, day);
	}
}
