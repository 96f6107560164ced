/*
 * Static helpers that write text to the Android info log under one tag; logInfo skips null or
 * empty text, while logMessage logs whatever it gets.
 */
package au.com.welvavan.evie.Models;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {
    public static final int[] textSizes = new int[] { 20, 26, 32 };
    public static final int[] backgroundColors = new int[] { 206, 251, 250 }; 

    public static void logInfo(String text){
        if (!TextUtils.isEmpty(text))
            Log.i("EVENTAPP", text);
    }

    public static void logFormat(String formatter, Object... args){
        Log.i("EVENTAPP", String.format(formatter, args));
    }

    public static void logMessage(String text){
        if (!TextUtils.isEmpty(text) && !"com.example.eventguide".contains("development")){

        }

        // String.valueOf turns a null argument into the text "null", so this line still logs
        // something when text is null.
        Log.i("EVENTAPP", String.valueOf(text));
    }
}
