/*
 * Feeds a ListView with a live session's comments, one list_2l row each, with the comment text as
 * the title and its date as the subtitle. The adapter keeps the list it is given rather than a
 * copy. updateComments swaps in a new list, tells the view the data changed, and then jumps to the
 * last row.
 */
package au.com.welvavan.evie.Models.InteractiveSessions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

/**
 * The discussion of a live session, one row per comment: its text over its date.
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * The caller's list itself is kept. updateComments replaces it.
     */
    private ArrayList<SessionComment> comments;

    public CommentAdapter(ArrayList<SessionComment> comments) {
        this.comments = comments;
    }

    /**
     * Shows the new list and scrolls list to its newest comment.
     */
    public void updateComments(ArrayList<SessionComment> newComments, ListView list) {
        comments = newComments;
        notifyDataSetChanged();
        // This runs after notifyDataSetChanged so the list already has the new count. With 5
        // comments, row 4 is selected.
        list.setSelection(comments.size() - 1);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different comment once the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled in place. Inflating with attachToRoot false leaves adding the
        // row to the ListView.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_2l, parent, false);
        }
        SessionComment comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.list_title)).setText(comment.text);
        ((TextView) convertView.findViewById(R.id.list_subtitle)).setText(comment.date);
        return convertView;
    }
}
