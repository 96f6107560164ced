/*
 * Draws an image scaled to the view's width, with a centred caption wrapped beneath it. The
 * drawing goes into an offscreen bitmap each time the view gets a non-zero size, and onDraw only
 * copies that bitmap to the screen. The image comes from ImageLoader's cache or, failing that, a
 * bundled default drawable, and it is tinted when a non-zero tint colour is given.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.gkofy17.R;

public class ImageCaptionView  extends View 
{
    String text;
    Paint paint;
    /**
     * Pre-rendered picture at the view's current size; it stays null until onSizeChanged first
     * sees a positive width and height.
     */
    Bitmap buffer;
    String imageUrl;
    /**
     * A value of 0 means the image is drawn untinted.
     */
    int tintColor;
    int textColor;

    public ImageCaptionView(Context context, String text, String image, int tintColor, int textColor)
    {
        super(context);
        this.text = text;
        this.imageUrl = image;
        this.tintColor = tintColor;
        this.textColor = textColor;
        setContentDescription(this.text);
    }
    /**
     * Rebuilds the buffer from scratch at the current size, so it must only run once getWidth and
     * getHeight are positive.
     */
    private void renderBuffer()
    {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // The previous buffer is recycled before it is replaced, so its pixel memory is freed at
        // once instead of waiting for garbage collection.
        if(buffer != null)
        {
            buffer.recycle();
            buffer = null;
        }
        buffer = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(buffer);
        Bitmap image = ImageLoader.loadCachedBitmap(this.getContext(), imageUrl);
        if(image == null)
        	image = BitmapFactory.decodeResource(this.getResources(), R.drawable.mi_default);

        // The scale comes from width alone, so the aspect ratio is kept. For example, a 200 px
        // view and a 400x300 image give a scale of 0.5 and a drawn height of 150.
        float bitmapscale = (float)this.getWidth()/image.getWidth();

        int bitmapHeight = (int) (image.getHeight() * bitmapscale);
        if(tintColor != 0)
            image = ImageLoader.tintBitmap(image, tintColor);

         if(image != null)
         {
            canvas.drawBitmap(image, null, new RectF(0, 0, this.getWidth(), bitmapHeight), paint);
            image.recycle();
        }
        //title
        canvas.save();
        // The caption starts directly under the image, at the scaled image height.
        canvas.translate(0, bitmapHeight);
        TextPaint text_paint = new TextPaint();
        text_paint.setColor(this.textColor);
        // The text size follows the view width: a 200 px wide tile gives 30 px text.
        text_paint.setTextSize(this.getWidth() * 0.15f);
        text_paint.setAntiAlias(true);
        // The layout wraps the caption to the view width and centres each line; the 0.9 spacing
        // multiplier packs lines slightly tighter than normal.
        StaticLayout text_lay = new StaticLayout(text, text_paint, this.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, true);
        text_lay.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Until the first sized render, nothing is drawn over the background.
        if(buffer != null)
        {
            canvas.drawBitmap(buffer, 0, 0, paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so rendering waits for a real size.
        if (w > 0 && h > 0)
            renderBuffer();
    }
}
