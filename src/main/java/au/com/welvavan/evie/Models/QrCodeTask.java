/*
 * Renders the user's badge reference as a square QR code on a background thread and shows it in an
 * ImageView. doInBackground builds the bitmap and saves a PNG copy in the app cache. onPostExecute
 * then runs on the UI thread: it sets the image, fades it in and tells the listener whether a
 * bitmap was made. The context, view, pixel size and listener are fixed at construction, and like
 * any AsyncTask the task can run only once.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.welvavan.gkofy17.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.FileOutputStream;
import java.io.IOException;

public class QrCodeTask extends AsyncTask {

    Context context;
    ImageView imageView;
    int size;
    ResultCallback listener;

    public QrCodeTask(Context context, ImageView imageView, int size, ResultCallback listener){
        this.context = context;
        this.imageView = imageView;
        this.size = size;
        this.listener = listener;
    }

    /**
     * Percent-encodes data with Uri.encode, encodes it as a QR matrix, then copies the matrix
     * pixel by pixel into a width × width bitmap in black and white. An encoding failure returns
     * null. A failure writing the PNG is only printed, and the bitmap is still returned.
     */
    private Bitmap createQrBitmap(String data, int width) {
        Bitmap bmp = null;
        MultiFormatWriter writer = new MultiFormatWriter();
        String encodedData = Uri.encode(data, "utf-8");

        try {
            BitMatrix bitMatrix = writer.encode(encodedData, BarcodeFormat.QR_CODE , width, width);

            bmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < width; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            if (bmp == null) {
                Toast.makeText(context, "Unabled to make qr code", Toast.LENGTH_SHORT);
                return null;
            } else {
                FileOutputStream fOut = null;
                try {
                    // The cache file is named by data.hashCode(), so the same reference always
                    // overwrites the same file.
                    fOut = new FileOutputStream(AppUtils.getCacheDirectory(context).getPath() + "/" + data.hashCode());
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(fOut!=null)
                    {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } catch (WriterException e) {
            e.printStackTrace();
            return null;

        }

        return bmp;
    }

    /**
     * Encodes badgeReference when it is not empty; otherwise it encodes "sb~" followed by
     * internalReference.
     */
    protected Bitmap loadBadgeBitmap(View... params) {
        ResourceStore resourceStore = ResourceStore.getInstance(context);
        Bitmap qrcode;

        if(!TextUtils.isEmpty(resourceStore.getStringByKey("badgeReference"))){
            qrcode = createQrBitmap(resourceStore.getStringByKey("badgeReference"), size);
        }else{
            qrcode = createQrBitmap("sb~" + resourceStore.getStringByKey("internalReference"), size );
        }

        return qrcode;
    }

    /**
     * A null bitmap leaves the view unchanged, but the listener is still called, with false.
     */
    protected void showBitmap(Bitmap result) {
        super.onPostExecute(result);

        if (result != null) {
            imageView.setImageBitmap(result);

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            imageView.startAnimation(animation);
        }

        if(listener != null){
            listener.onComplete(result != null);
        }
    }

    protected void updateProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    /**
     * Runs on a worker thread; the params are ignored.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadBadgeBitmap();
    }

    /**
     * Runs on the UI thread, which is why the ImageView can be updated from here.
     */
    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] progress) {
        updateProgress((Integer[])progress);
    }
}
