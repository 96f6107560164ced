package au.com.welvavan.evie.Models;

/**
 * Told whether a background job produced its result.
 */
public interface ResultCallback {

    void onComplete(boolean success);
}
