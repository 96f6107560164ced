/*
 * Fills every server address from one base string: setBaseAddress derives an "/api/" root, an
 * "/img/" root and a "/p/%s/img/" project format, then assigns each field from one of them or from
 * the address directly. The fields are plain public statics, null until assigned, so
 * setBaseAddress has to run before any caller reads them, and calling it again repoints all of
 * them at once.
 */
package au.com.welvavan.evie.Models;

/**
 * Addresses of the project's server. Every member but weatherUrlFormat, an outside service, is
 * built from one base address, so setBaseAddress alone points the app at a server. Members ending
 * in "Format" take String.format arguments; the others are used as they are or with a file name
 * appended.
 */
public class ApiUrls {

    /**
     * environment starts equal to this value, so responses are logged until something assigns
     * environment a different number.
     */
    public static final int devEnvironment = 1;
    /**
     * AppUtils.postJsonObject logs each response body while this equals devEnvironment.
     */
    public static int environment = devEnvironment;

    /**
     * Both hold the address exactly as passed, without the trailing slash that the derived routes
     * add.
     */
    public static String baseAddress;
    public static String apiAddress;

    public static String buildSettingsUrl;
    public static String accessUrl;
    public static String contentUrl;
    public static String eventContentUrl;
    public static String assetListUrl;
    public static String configUrl;
    public static String pushRegisterUrl;

    /**
     * Each of these "Format" fields has one %s; the formatted result ends in a slash, so a file
     * name is appended after formatting.
     */
    public static String assetUrlFormat;
    public static String imageUrlFormat;
    public static String languageFlagBaseUrl;
    public static String thumbnailBaseUrl;
    public static String imageBaseUrl;
    public static String iconBaseUrl;
    public static String imageUrl;
    public static String imageBase;
    public static String URL_IMAGES;
    public static String IMAGE_URL;
    public static String URL_ACHIEVEMENT_IMAGES;
    public static String moduleImageBase;
    public static String profileImageFormat;
    public static String postImageFormat;
    public static String feedImageUrl;
    public static String postImageUrl;
    public static String projectUrlFormat;
    public static String baseUrlFormat;
    public static String defaultBaseUrl;

    public static String getCommentsUrl;
    public static String postCommentUrl;
    public static String postCommentImageUrl;
    public static String reportCommentUrl;
    public static String deleteCommentUrl;
    public static String accountProfileUrl;
    public static String profileUrl;
    public static String logout;
    public static String accountUrl;
    public static String WEB_FORM_URL;
    public static String notificationList;
    public static String notificationRead;
    public static String articlesUrl;
    public static String achievementsUrl;
    public static String sessionStatus;
    /** Checks the user in to an item, or undoes it. */
    public static String attendanceUrl;
    public static String INTERACTIVE_SESSIONS_URL;
    public static String INTERACTIVE_STATE_URL;
    public static String openSessionsUrl;
    public static String SESSION_RESULTS_URL;
    public static String SUBMIT_COMMENT;
    public static String SUBMIT_INTERACTIVE_ANSWER;
    public static String ASK_QUESTION_URL;
    public static String SUBMIT_FEEDBACK;
    public static String HEADER_IMAGE_UPLOAD;
    public static String technicalReportUrl;
    public static String URL_EXPORT_NOTES;
    public static String URL_COPY_PROFILE;
    public static String URL_EMAIL_RESOURCES;
    public static String authUrl;

    /**
     * The weather service, OpenWeatherMap: %s latitude, %s longitude. The tests and the start
     * command point it at the stand-in's weather route.
     */
    public static String weatherUrlFormat = "http://api.openweathermap.org/data/2.5/weather?appid=YOUR_OPENWEATHERMAP_APP_ID&lat=%s&lon=%s";

    /**
     * address is the scheme, host and port without a trailing slash, e.g. "http://127.0.0.1:8787".
     */
    public static void setBaseAddress(String address) {
        baseAddress = address;
        apiAddress = address;
        String api = address + "/api/";
        String images = address + "/img/";
        // The %s stays unformatted here; String.format(projectImages, "abc") later gives
        // ".../p/abc/img/".
        String projectImages = address + "/p/%s/img/";

        buildSettingsUrl = api + "build-settings";
        accessUrl = api + "access";
        contentUrl = api + "content";
        eventContentUrl = api + "event-content";
        assetListUrl = api + "assets";
        configUrl = api + "config";
        pushRegisterUrl = api + "push/register";

        // assetUrlFormat and imageUrlFormat take the %s under different routes, "/assets/" and
        // "/portal/".
        assetUrlFormat = address + "/assets/%s/";
        imageUrlFormat = address + "/portal/%s/";
        // These ten fields all get the same "/img/" string. Reassigning one of them later leaves
        // the others unchanged, so a new image root belongs here.
        languageFlagBaseUrl = images;
        thumbnailBaseUrl = images;
        imageBaseUrl = images;
        iconBaseUrl = images;
        imageUrl = images;
        imageBase = images;
        URL_IMAGES = images;
        IMAGE_URL = images;
        URL_ACHIEVEMENT_IMAGES = images;
        moduleImageBase = images;
        // These five fields hold the project format with its %s still in it, so each must go
        // through String.format before use; used raw, the address keeps a literal "%s".
        profileImageFormat = projectImages;
        postImageFormat = projectImages;
        feedImageUrl = projectImages;
        postImageUrl = projectImages;
        projectUrlFormat = projectImages;
        baseUrlFormat = address + "/p/%s/";
        defaultBaseUrl = address + "/media/";

        getCommentsUrl = api + "comments/list";
        postCommentUrl = api + "comments/post";
        postCommentImageUrl = api + "comments/post-image";
        reportCommentUrl = api + "comments/report";
        deleteCommentUrl = api + "comments/delete";
        accountProfileUrl = api + "account/profile";
        profileUrl = api + "profile";
        logout = api + "logout";
        // These two end in "?" so that a caller can append a query string directly. They sit under
        // "/web/", not the "/api/" root.
        accountUrl = address + "/web/account?";
        WEB_FORM_URL = address + "/web/form?";
        notificationList = api + "notifications";
        notificationRead = api + "notifications/read";
        articlesUrl = api + "articles";
        achievementsUrl = api + "achievements";
        sessionStatus = api + "session-status";
        attendanceUrl = api + "attendance";
        // These three share the "is/" route under the API root, as SUBMIT_COMMENT and
        // SUBMIT_INTERACTIVE_ANSWER below do.
        INTERACTIVE_SESSIONS_URL = api + "is/sessions";
        INTERACTIVE_STATE_URL = api + "is/state";
        openSessionsUrl = api + "is/open";
        // It takes an integer for %d, so passing a String there throws
        // IllegalFormatConversionException. The %s takes the rest of the query, e.g. (12,
        // "lang=en") gives "...results?sessionId=12&lang=en".
        SESSION_RESULTS_URL = address + "/web/is/results?sessionId=%d&%s";
        SUBMIT_COMMENT = api + "is/comment";
        SUBMIT_INTERACTIVE_ANSWER = api + "is/answer";
        ASK_QUESTION_URL = api + "ask";
        SUBMIT_FEEDBACK = api + "feedback";
        HEADER_IMAGE_UPLOAD = api + "profile/header-image";
        technicalReportUrl = api + "report";
        URL_EXPORT_NOTES = api + "export-notes";
        URL_COPY_PROFILE = api + "copy-profile";
        URL_EMAIL_RESOURCES = api + "email-resources";
        authUrl = api + "auth";
    }
}
