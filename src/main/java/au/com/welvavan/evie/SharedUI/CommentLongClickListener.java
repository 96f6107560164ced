package au.com.welvavan.evie.SharedUI;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.comments.Comment;

/**
 * A long press on a comment row opens its menu; the header rows are not comments.
 */
class CommentLongClickListener implements AdapterView.OnItemLongClickListener {

    final CommentActivity activity;

    CommentLongClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Comment) {
            activity.showCommentMenu((Comment) item);
        }
        return true;
    }
}
