/*
 * Downloads a PDF from a URL into the public Downloads folder on a background thread and then
 * opens it in an external viewer. The constructor checks storage permission once and stores the
 * result. The download and the viewer step both do nothing useful without that permission. The
 * worker thread sends one progress marker to show a toast, and the resulting File, or null on
 * failure, goes to the UI thread. There it is either opened through a FileProvider URI or reported
 * in an error dialog.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.gkofy17.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PdfDownloader extends AsyncTask {
    /**
     * Set only in the constructor. When it is false, doInBackground returns null and onPostExecute
     * does nothing.
     */
    private boolean hasPermission;
    Context context;

    public PdfDownloader(Context context) {
        super();
        this.hasPermission = false;
        this.context = context;
        // A context that is not an Activity cannot request permissions, so an error toast is shown
        // and hasPermission stays false.
        if(!(this.context instanceof Activity)) {
            Toast.makeText(this.context, "An Error has occurred", Toast.LENGTH_LONG).show();
            return;
        }

        if(PdfDownloader.requestStoragePermission(((Activity)this.context))) {
            this.hasPermission = true;
        }
    }

    public static boolean requestStoragePermission(Activity activity) {
        if(ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            // After the rationale dialog the method still returns false. Even if the user grants
            // permission later, this instance will not download, and a new PdfDownloader is
            // needed.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                new AlertDialog.Builder(activity).setTitle(R.string.permission_denied).setMessage(R.string.permission_external_storage).setPositiveButton(R.string.permission_yes, new StoragePermissionListener(activity)).setNegativeButton(R.string.permission_no, new PermissionCancelListener()).create().show();
            }
            else {
                // The outcome is delivered to onRequestPermissionsResult with request code 17.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 17);
                return false;
            }

            return false;
        }

        return true;
    }

    /**
     * Returns the file in Downloads, or null when there is no permission or the download, check or
     * rename fails.
     */
    protected File downloadFile(String... params) {
        File file = null;
        URLConnection connection;
        FileOutputStream output = null;
        InputStream input = null;
        if(this.hasPermission) {
            try {
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                folder.mkdirs();
                URL downloadUrl = new URL(params[0]);
                // The file name is the text after the last '/'. For example, ".../docs/report.pdf"
                // gives "report.pdf".
                String fileName = downloadUrl.toString().substring(downloadUrl.toString().lastIndexOf('/') + 1);
                Logger.logInfo(fileName);
                file = new File(folder, fileName);
                // If a file of that name already exists, it is returned as is and nothing is
                // downloaded.
                if(!file.exists()) {
                    // Data is first written to a "temp_"-prefixed file at the root of external
                    // storage, so an unfinished download never takes the final name. Any old temp
                    // file is deleted first.
                    File tempFile = new File(Environment.getExternalStorageDirectory().toString(), "temp_" + fileName);
                    if(tempFile.exists()) {
                        tempFile.delete();
                    }

                    // Marker value that makes onProgressUpdate show the "Starting download" toast.
                    this.publishProgress(new Integer[]{456789});
                    output = new FileOutputStream(tempFile);
                    connection = downloadUrl.openConnection();
                    connection.connect();
                    // getContentLength returns -1 when the server sends no length.
                    long fileLength = connection.getContentLength();
                    input = downloadUrl.openStream();
                    byte[] buffer = new byte[1024];
                    long totalRead = 0;
                    while(true) {
                        int read = input.read(buffer);
                        if(read <= 0) {
                            break;
                        }

                        totalRead += read;
                        output.write(buffer, 0, read);
                    }

                    input.close();
                    output.flush();
                    output.close();
                    // The download is rejected if it is shorter than the advertised length. For
                    // example, 1500 bytes read against a length of 2048 deletes the temp file and
                    // returns null. With a length of -1, any total passes.
                    if(totalRead < fileLength) {
                        tempFile.delete();
                        return null;
                    }
                    else {
                        // The rename moves the finished temp file into Downloads. If it fails, the
                        // method returns null.
                        if(!tempFile.renameTo(file)) {
                            return null;
                        }
                    }
                }
            }
            catch(Exception e) {
                // Any exception gives a null result. The streams are closed here because the
                // normal close calls were skipped.
                Logger.logInfo(e.getMessage());
                file = null;
                try {
                    if(input != null) input.close();
                    if(output != null) output.close();
                }
                catch(Exception ignored) {
                }
            }
        }

        return file;
    }

    /**
     * Runs only when permission was held. A null file shows an error dialog, and a real file is
     * opened in a viewer.
     */
    protected void onDownloadFinished(File filePath) {
        if(this.hasPermission) {
            if(filePath != null) {
                Intent pdfIntent = new Intent();
                pdfIntent.setAction("android.intent.action.VIEW");
                // The grant flags let the viewer app read the content URI that is attached below.
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // The authority must match the app's declared FileProvider. If it fails, an
                    // error toast is shown and no viewer is opened.
                    pdfIntent.setDataAndType(FileProvider.getUriForFile(this.context, "au.com.welvavan.gkofy17", filePath), "application/pdf");
                }
                catch(Exception e) {
                    Toast.makeText(this.context, "An Error has occurred", Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    // If no app can handle application/pdf, the user is offered a dialog whose Ok
                    // button runs PdfViewerInstallListener.
                    this.context.startActivity(pdfIntent);
                }
                catch(ActivityNotFoundException e) {
                    MessageDialog viewerDialog = new MessageDialog(this.context);
                    viewerDialog.setCancelButton("Cancel", null);
                    viewerDialog.setOkButton("Ok", new PdfViewerInstallListener(this, viewerDialog));
                    viewerDialog.setTitle("PDF Viewer Required");
                    viewerDialog.setMessage("To view this PDF, you need to download a PDF Viewer. Click Ok to download Adobe Reader from the Google Play Store");
                    viewerDialog.show();
                }
                catch(Exception e) {
                    Logger.logMessage(e.getMessage());
                }
            }
            else {
                MessageDialog errorDialog = new MessageDialog(this.context);
                errorDialog.hideCancelButton();
                errorDialog.setOkButton("Ok", null);
                errorDialog.setTitle("Error");
                errorDialog.setMessage("We were unable to download the PDF file. Please ensure you are connected to the internet and try again.");
                errorDialog.show();
            }
        }
    }

    protected void showStartedToast(Integer... params) {
        try {
            if(params[0].intValue() == 456789) {
                Toast.makeText(this.context, "Starting download...", Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception ignored) {
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on the worker thread, and the first parameter is the URL string.
        return this.downloadFile((String) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread with the File or null returned by doInBackground.
        this.onDownloadFinished(((File)result));
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        this.showStartedToast(((Integer[])values));
    }
}
