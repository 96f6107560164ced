/*
 * Sorts SessionItem values using strings read from the shared ResourceStore instance; comparing
 * "HH:mm" times as plain text matches clock order because both parts are two digits.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Core.feedback.SessionItem;

import java.util.Comparator;

/**
 * Orders interactive sessions by start time (string 100, "HH:mm"), then by title.
 */
public class SessionComparator implements Comparator<SessionItem> {
    private final ResourceStore store;

    public SessionComparator(Context context) {
        store = ResourceStore.getInstance(context);
    }

    @Override
    public int compare(SessionItem a, SessionItem b) {
        int byTime = store.getStringForItem(a, 100).compareTo(store.getStringForItem(b, 100));
        // Equal times fall back to string 1, compared without regard to case, so "agenda" and
        // "Agenda" at the same time compare as 0.
        return byTime != 0 ? byTime : store.getStringForItem(a, 1).compareToIgnoreCase(store.getStringForItem(b, 1));
    }
}
