package au.com.welvavan.evie.Core.feedback;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONArray;

/**
 * GETs the tweets array from the url and hands it to the screen; null when the fetch fails.
 */
class TweetLoadTask extends AsyncTask<String, Void, JSONArray> {

    final TweetListScreen owner;

    TweetLoadTask(TweetListScreen owner) {
        this.owner = owner;
    }

    @Override
    protected JSONArray doInBackground(String... url) {
        return AppUtils.fetchJsonArray(url[0]);
    }

    @Override
    protected void onPostExecute(JSONArray tweets) {
        if (owner.getActivity() != null) owner.showTweets(tweets);
    }
}
