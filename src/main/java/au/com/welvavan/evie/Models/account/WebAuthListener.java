package au.com.welvavan.evie.Models.account;

import org.json.JSONObject;

/**
 * Hears how the account pages went, as SaveRequest follows them.
 */
public interface WebAuthListener {

    void onCreated();

    /**
     * The pages saved the account and its profile has been handed to onProfileReceived.
     */
    void onSaved();

    /**
     * The pages were left without saving, or the saved profile could not be fetched.
     */
    void onCancelled();

    void onSubmitted(JSONObject data);

    void onCompleted(JSONObject data);

    /**
     * The signed-in profile: profileId, firstName, lastName, email and optionally firstTime,
     * profileObject and profilePoints.
     */
    void onProfileReceived(JSONObject data);

    void onDataReceived(JSONObject data);
}
