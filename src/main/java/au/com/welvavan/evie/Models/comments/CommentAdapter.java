/*
 * Feeds CommentActivity's list from an ArrayList of Comment objects, reusing row views and loading
 * the author picture and post photo with Picasso. setComments replaces the whole list and asks the
 * list to redraw; getView then fills each row from the comment at that position, building image
 * addresses from the current project id in ResourceStore.
 */
package au.com.welvavan.evie.Models.comments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.SharedUI.CommentActivity;
import au.com.welvavan.gkofy17.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The rows of CommentActivity's list: author picture, name and time, the text and the photo
 * thumbnail, each left out when the comment has none.
 */
public class CommentAdapter extends BaseAdapter {

    private final CommentActivity activity;
    /**
     * Starts empty, so getCount is 0 until setComments is called.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    public CommentAdapter(CommentActivity activity) {
        this.activity = activity;
    }

    public void setComments(ArrayList<Comment> comments) {
        // The list is kept by reference; changes made to it later show only after another
        // notifyDataSetChanged.
        this.comments = comments;
        notifyDataSetChanged();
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
        // The position doubles as the row id, so ids do not follow a comment when the list
        // changes.
        return position;
    }

    /**
     * A null address only shows the placeholder, and cancels what a reused row was loading.
     */
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is refilled as is, so every view below must be set on each call,
        // visibility included.
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.list_comment_status_header, parent, false);
        }
        Comment comment = comments.get(position);
        String projectId = ResourceStore.getInstance(activity).projectId;
        ((TextView) row.findViewById(R.id.list_title)).setText(comment.authorName);
        ((TextView) row.findViewById(R.id.list_subtitle)).setText(comment.dateText);
        TextView text = (TextView) row.findViewById(R.id.list_text);
        text.setText(comment.text);
        text.setVisibility(TextUtils.isEmpty(comment.text) ? View.GONE : View.VISIBLE);
        // The address is the formatted profile folder plus "t_" and the image name, e.g.
        // authorImage "a.jpg" ends in "t_a.jpg".
        Picasso.with(activity).load(TextUtils.isEmpty(comment.authorImage) ? null
                : String.format(Locale.ENGLISH, ApiUrls.profileImageFormat, projectId) + "t_" + comment.authorImage)
                .placeholder(R.drawable.blank_thumbnail).into((ImageView) row.findViewById(R.id.list_image));
        ScalableImageView postImage = (ScalableImageView) row.findViewById(R.id.list_image_post);
        // Set on every bind because the row may be a recycled one.
        postImage.aspectRatio = 0.41666666f;
        postImage.setVisibility(TextUtils.isEmpty(comment.postImage) ? View.GONE : View.VISIBLE);
        // Format arguments fill in order: with one placeholder in postImageFormat, projectId fills
        // it and the post image name fills the appended "%s".
        Picasso.with(activity).load(TextUtils.isEmpty(comment.postImage) ? null
                : String.format(Locale.ENGLISH, ApiUrls.postImageFormat + "t_%s", projectId, comment.postImage))
                .placeholder(R.drawable.blank_thumbnail).into(postImage);
        return row;
    }
}
