/*
 * Draws ArticleSearchFragment's articles list, reading the fragment's showImages, showAuthor,
 * showDate and dateFormat for every row. showImages also picks the row layout, but only when a row
 * is first inflated, so it should not change while recycled rows are in use. Each row holds a
 * title and a description that grows to three lines when an author line is added. It can also show
 * a date on the right and a Picasso thumbnail.
 */
package au.com.welvavan.evie.Core.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.gkofy17.R;

import com.pkmmte.pkrss.Article;
import com.squareup.picasso.Picasso;

import java.util.Date;

class ArticleRowAdapter extends BaseAdapter {

    final ArticleSearchFragment owner;

    ArticleRowAdapter(ArticleSearchFragment f) {
        owner = f;
    }

    @Override
    public int getCount() {

        return owner.articles.size();

    }

    @Override
    public Object getItem(int position) {
        return owner.articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Article article = owner.articles.get(position);

        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater)owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attach false keeps the root's layout params and leaves attaching
            // to the list.
            convertView = vi.inflate(owner.showImages ? R.layout.list_t3lr : R.layout.list_3lr, parent, false);

        }

        TextView text = (TextView)convertView.findViewById(R.id.list_title);
        text.setText(article.getTitle());

        text = (TextView)convertView.findViewById(R.id.list_subtitle);
        text.setEllipsize(TextUtils.TruncateAt.END);

        if (owner.showAuthor) {
            // Line counts are set on every call because a recycled row may have served the other
            // case. Both variants end in an ellipsis when cut.
            text.setLines(3);
            text.setMaxLines(3);
            text.setText("By " + article.getAuthor() + "\n" + article.getDescription());
        } else {
            text.setLines(2);
            text.setMaxLines(2);
            text.setText(article.getDescription());
        }

        if (owner.showDate) {
            text = (TextView)convertView.findViewById(R.id.list_right);
            text.setText(owner.dateFormat.format(new Date(article.getDate())));
        } else {
            convertView.findViewById(R.id.list_right).setVisibility(View.GONE);
        }

        if (owner.showImages) {

            ImageView image = (ImageView)convertView.findViewById(R.id.list_image);
            // Reset to blank first so a recycled row does not show the previous article's picture
            // while Picasso loads.
            image.setImageResource(R.drawable.blank_thumbnail);

            // Any exception here, such as an article with no image, leaves the blank thumbnail in
            // place.
            try {

                Logger.logInfo(article.getImage().toString());

                Picasso.with(owner.getActivity())
                        .load(article.getImage().toString())
                        .into(image);

            } catch (Exception e) {

            }

        }

        return convertView;

    }
}
