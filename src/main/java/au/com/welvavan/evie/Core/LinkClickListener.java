package au.com.welvavan.evie.Core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import au.com.welvavan.evie.Core.base.ContentHost;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CalendarEvents;
import au.com.welvavan.evie.Models.PdfDownloader;
import au.com.welvavan.evie.Models.UrlOpener;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import au.com.welvavan.evie.SharedUI.VideoPlayerActivity;
import au.com.welvavan.evie.Views.WebViewPopup;

/**
 * Opens the target of a content link by its link type:
 * 1 and 2 an item of the event, "templateId,moduleId" (a page, a room, a map);
 * 3 a web page in the app's web popup;
 * 4 a web address in the browser, or a phone number (digits, spaces, '+') in the dialer;
 * 5 an email address in the mail app;
 * 6 a PDF, downloaded and shown in a PDF viewer;
 * 7 a video stream in the video player;
 * 8 an image full screen;
 * 9 the item "templateId,moduleId" added to the phone's calendar, once the calendar is granted.
 * For 6 to 8 a bare file name is looked up on the server (videos and PDFs under
 * ApiUrls.defaultBaseUrl, images under ApiUrls.imageBaseUrl). Other types do nothing.
 */
public class LinkClickListener implements View.OnClickListener {

    final ContentHost host;
    final int linkType;
    final String target;

    public LinkClickListener(ContentHost host, int linkType, String target) {
        this.host = host;
        this.linkType = linkType;
        this.target = target.trim();
    }

    @Override
    public void onClick(View v) {
        Activity activity = host.getHostActivity();
        String[] ids = target.split(",");
        switch (linkType) {
            case 1:
            case 2:
                host.openModule(Integer.parseInt(ids[0].trim()), Integer.parseInt(ids[1].trim()));
                break;
            case 3:
                new WebViewPopup(activity, AppUtils.withHttpScheme(target), true) {
                    @Override
                    protected void onPopupClosed(boolean success) {
                    }
                };
                break;
            case 4:
                UrlOpener.open(activity, target.matches("[+0-9 ]+") ? "tel:" + target.replace(" ", "") : AppUtils.withHttpScheme(target));
                break;
            case 5:
                UrlOpener.open(activity, "mailto:" + target);
                break;
            case 6:
                new PdfDownloader(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUrl(ApiUrls.defaultBaseUrl));
                break;
            case 7:
                activity.startActivity(new Intent(activity, VideoPlayerActivity.class).putExtra("videoAddress", serverUrl(ApiUrls.defaultBaseUrl)));
                break;
            case 8:
                activity.startActivity(new Intent(activity, FullImageActivity.class).putExtra("imageUrl", serverUrl(ApiUrls.imageBaseUrl)));
                break;
            case 9:
                // the calendar is asked for first (code 18), as PdfDownloader asks for storage;
                // a tap once it is granted adds the item
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_CALENDAR }, 18);
                else
                    CalendarEvents.addToCalendar(activity, Integer.parseInt(ids[0].trim()), Integer.parseInt(ids[1].trim()));
                break;
        }
    }

    private String serverUrl(String base) {
        return target.contains("://") ? target : base + target;
    }
}
