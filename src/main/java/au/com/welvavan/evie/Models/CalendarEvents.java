/*
 * Selects schedule items by date and copies one item into the device calendar. Each item's dates
 * and times are strings in ResourceStore, looked up by the item's template id, module id and a
 * field number. The filters compare those strings directly as text. addToCalendar reads the fields
 * for its event type, builds start and end times, inserts a row through the calendar provider and
 * opens the new entry in a viewer activity.
 */
package au.com.welvavan.evie.Models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import au.com.welvavan.evie.Models.data.EventStore;
import au.com.welvavan.evie.Models.menu.MenuItem;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarEvents {

    /**
     * Keeps items whose field 103 sorts at or after earliest as text, so an item ending on that
     * day is kept. This orders dates correctly only when both sides share one zero-padded,
     * year-first format. Input order is preserved and a new list is returned.
     */
    public static ArrayList<MenuItem> filterEndingAfter(SimpleDate earliest, ArrayList<MenuItem> eventList, ResourceStore dataStore){
        String earliestString = earliest.toString();
        ArrayList<MenuItem> filtered = new ArrayList<MenuItem>();

        for(MenuItem menuItem : eventList){
            String eventEnds = dataStore.getString(menuItem.getTemplateId(), menuItem.getModuleId(), 103);

            if(eventEnds.compareTo(earliestString) >= 0){
                filtered.add(menuItem);
            }
        }

        return filtered;
    }

    /**
     * Keeps items that overlap the range from earliest to finish, with both ends inclusive: start
     * field 102 is not after finish and end field 103 is not before earliest. For a range from day
     * 5 to day 7, an item from day 1 to day 5 is kept and one from day 8 to day 9 is dropped.
     */
    public static ArrayList<MenuItem> filterInRange(String earliest, String finish, ArrayList<MenuItem> eventList, ResourceStore dataStore){
        ArrayList<MenuItem> filtered = new ArrayList<MenuItem>();

        for(MenuItem menuItem : eventList){
            String eventStarts = dataStore.getString(menuItem.getTemplateId(), menuItem.getModuleId(), 102);
            String eventEnds = dataStore.getString(menuItem.getTemplateId(), menuItem.getModuleId(), 103);

            if(eventStarts.compareTo(finish) <= 0 && eventEnds.compareTo(earliest) >= 0){
                filtered.add(menuItem);
            }
        }

        return filtered;
    }

    /**
     * Splits with a regex and parses each part: "10:30" split by ":" gives {10, 30}. A non-numeric
     * part throws NumberFormatException, which the general catch in addToCalendar turns into a
     * toast.
     */
    private static int[] splitToInts(final String text, final String splitBy) {
        final String[] parts = text.split(splitBy);
        int[] numbers = new int[parts.length];
        for(int i=0; i < parts.length; i++){
            numbers[i] = Integer.parseInt(parts[i]) ;
        }
        return numbers;
    }

    /**
     * Type 22 takes its day from field 2 of its day item and its times from fields 100 and 101. Type
     * 101 runs from 08:00 on its start date to 08:00 on its end date. For any other type, both
     * calendars keep the current time.
     */
    public static void addToCalendar(Context context, int eventTypeId, int eventId){
        ResourceStore resourceStore = ResourceStore.getInstance(context);

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        String eventLocation = "";

        try{

            if(eventTypeId == 22){
                MenuItem currentItem = EventStore.findParent(context, eventTypeId, eventId);

                // a session inside a folder: its day is the folder's parent
                if(currentItem.getTemplateId() == 23){
                    currentItem = EventStore.findParent(context, currentItem.getTemplateId(), currentItem.getModuleId());
                }

                // The day (its string 2) comes from the session's day. Times, title and location come
                // from the session itself.
                int[] evDay = splitToInts(ResourceStore.getInstance(context).getString(currentItem.getTemplateId(), currentItem.getModuleId(), 2),"-");
                int[] evStartTime = splitToInts(ResourceStore.getInstance(context).getString(eventTypeId, eventId, 100),":");
                int[] evEndTime = splitToInts(ResourceStore.getInstance(context).getString(eventTypeId, eventId, 101),":");

                // Calendar months are zero-based, so month 3 in the string becomes index 2.
                // Seconds and milliseconds keep the values from getInstance, so stored times are
                // not rounded to the minute.
                start.set(evDay[0], evDay[1]-1, evDay[2], evStartTime[0], evStartTime[1]);
                end.set(evDay[0], evDay[1]-1, evDay[2], evEndTime[0], evEndTime[1]);

                // Field 97 links to a location item, whose field 1 supplies the name. A link of 0
                // means there is no location, and the location stays empty.
                int locationLinkId = resourceStore.getLink(eventTypeId, eventId, 97);

                if(locationLinkId != 0){
                    eventLocation = resourceStore.getString(97, locationLinkId, 1);
                }

            }else if(eventTypeId == 101){
                // starts and ends at 08:00 on its start and end dates
                int[] evStartDay = splitToInts(ResourceStore.getInstance(context).getString(eventTypeId, eventId, 102),"-");
                int[] evEndDay = splitToInts(ResourceStore.getInstance(context).getString(eventTypeId, eventId, 103),"-");

                start.set(evStartDay[0], evStartDay[1]-1, evStartDay[2], 8, 0);
                end.set(evEndDay[0], evEndDay[1]-1, evEndDay[2], 8, 0);
            }

            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();

            values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, end.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, ResourceStore.getInstance(context).getString(eventTypeId, eventId, 1));
            // Every event is written to the calendar with id 1.
            values.put(CalendarContract.Events.CALENDAR_ID, 1L);
            values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

            // The event time zone is always field 12 of item (1, 1), whichever event is added.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, resourceStore.getString(1, 1, 12));

            if (!TextUtils.isEmpty(eventLocation)) {
                values.put(CalendarContract.Events.EVENT_LOCATION, eventLocation);
            }

            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

            // Opens the inserted event, passing the same begin and end times as extras.
            Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(
                    CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTimeInMillis()).putExtra(
                    CalendarContract.EXTRA_EVENT_END_TIME, end.getTimeInMillis()).setData(uri);

            context.startActivity(intent);

        }catch (SecurityException se){
            // Rethrown so the caller can react to a denied permission. Every other failure, such
            // as a malformed date string or a null parent item, is only logged and shown as a
            // toast.
            throw se;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            Toast.makeText(context, "Unable to add event to calendar", Toast.LENGTH_SHORT).show();
        }
    }
}
