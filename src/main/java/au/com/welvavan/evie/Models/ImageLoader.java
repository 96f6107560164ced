/*
 * Gets bitmaps onto image views from three sources tried in order: images packaged as app assets,
 * files in the app's image cache directory, and downloads that are written into that directory
 * before being decoded. Static methods handle one-off loads, tinting, mutable copies and fade
 * effects, and they hand cache misses to a DownloadTask on a background executor. An instance
 * built with a queue adds a soft-reference memory cache keyed by URL and a low-priority loader
 * thread that is started on the first enqueue and shares the ImageQueue; display is the entry
 * point for that path. fetchBitmap performs the same three-step lookup using the instance's cache
 * directory and URL settings.
 */
package au.com.welvavan.evie.Models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.g.DownloadTask;
import au.com.welvavan.gkofy17.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;

public class ImageLoader
{
	private Context context;
	/**
	 * Values are soft references so the garbage collector can free the bitmaps under memory
	 * pressure; the map is null unless the constructor got useQueue true.
	 */
	HashMap<String, SoftReference<Bitmap>> memoryCache;
	ImageQueue queue;
	private Thread loaderThread;
	private File cacheDir;

	public ImageLoader(
	    Context ctx,
	    boolean useQueue)
	{
		context = ctx;

		// Without the queue, memoryCache, queue and loaderThread all stay null, so display and
		// enqueue may only be used on an instance built with useQueue true.
		if (useQueue)
		{
			memoryCache = new HashMap<String, SoftReference<Bitmap>>();
			queue = new ImageQueue(this);
			// The thread is created here but only started by the first enqueue, and it runs one
			// step below normal priority.
			loaderThread = new Thread(new QueueRunnable(this));
			loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		}

		cacheDir = AppUtils.getCacheDirectory(context);

		// A failed mkdirs is ignored; later writes into the directory then fail, and fetchBitmap
		// returns null for them.
		if (!cacheDir.exists())
		{
			if (!cacheDir.mkdirs())
			{
				// WRITE ERROR
			}
		}
	}

	public static Bitmap decodeTinted(
	    Context context,
	    int resId,
	    int color)
	{
		// The source is decoded from resources and drawn once through a SRC_ATOP colour filter, so
		// every visible pixel takes the colour while keeping its own alpha; the source is then
		// recycled and only the new bitmap is returned.
		Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();

		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(sourceBitmap, new Matrix(), paint);

		sourceBitmap.recycle();

		return resultBitmap;
	}

	public static Bitmap copyBitmap(
	    Context context,
	    Bitmap sourceBitmap)
	{
		if (sourceBitmap == null)
		{
			return null;
		}

		// Returns a mutable bitmap with the same pixels; on success the caller's bitmap has been
		// recycled and must not be used afterwards.
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		Bitmap.Config config = sourceBitmap.getConfig();
		File cacheDir = context.getCacheDir();
		File f = null;

		try
		{
			f = File.createTempFile(Long.toString(System.currentTimeMillis()), null, cacheDir);
			f.deleteOnExit();

			RandomAccessFile orig = new RandomAccessFile(f, "rw");
			FileChannel channel = orig.getChannel();
			// Pixels go through a memory-mapped temp file of rowBytes × height bytes, so the
			// source can be recycled before the new bitmap is allocated and both never sit in
			// memory at once.
			MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, sourceBitmap.getRowBytes() * height);

			sourceBitmap.copyPixelsToBuffer(buffer);
			sourceBitmap.recycle();

			sourceBitmap = Bitmap.createBitmap(width, height, config);
			buffer.position(0);

			sourceBitmap.copyPixelsFromBuffer(buffer);
			channel.close();
			orig.close();
			f.delete();
		}
		catch (Exception e)
		{
			// Any failure returns null; if it happens after the pixel copy, the source has already
			// been recycled.
			return null;
		}
		finally
		{
			// Covers the failure paths, where the temp file would otherwise stay until the process
			// exits.
			if (f != null)
			{
				f.delete();
			}
		}

		return sourceBitmap;
	}

	@SuppressLint("NewApi")
	public static Bitmap loadAssetMutable(
	    Context context,
	    String name)
	{
		Bitmap bitmap = null;
		ResourceStore resourceStore = ResourceStore.getInstance(context);

		// Only names that the ResourceStore lists as assets are opened; any other name returns
		// null without touching the AssetManager.
		if (resourceStore.isAsset(name))
		{
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = null;
			try
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inMutable needs API 11, hence the lint suppression; loadBitmap calls this only
				// from that level up.
				options.inMutable = true;
				inputStream = assetManager.open(name);
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				inputStream.close();
			}
			catch (IOException e)
			{
				bitmap = null;
			}
			catch (Exception e)
			{
				bitmap = null;
			}
		}

		return bitmap;
	}

	public static Bitmap downloadBitmap(
	    Context context,
	    String baseUrl,
	    String imageName)
	{
		try
		{
			// An asset or an already cached file wins over the network; the same name serves as
			// the cache file name and as the suffix added to baseUrl, so it must be a plain file
			// name.
			Bitmap resultBitmap = loadCachedBitmap(context, imageName);
			if (resultBitmap == null)
			{
				File cacheDir = AppUtils.getCacheDirectory(context);
				// If the cache directory neither exists nor can be created, nothing is downloaded
				// and the result stays null.
				if (cacheDir.exists() || cacheDir.mkdirs())
				{
					File outputFile = new File(cacheDir, imageName);
					URL url = new URL(baseUrl + imageName);
					URLConnection connection = url.openConnection();
					BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
					FileOutputStream out = new FileOutputStream(outputFile);
					try
					{
						for (int nextByte = in.read(); nextByte != -1; nextByte = in.read())
						{
							out.write(nextByte);
						}

						in.close();
						out.flush();
						out.close();
					}
					catch (IOException e)
					{
						// A cut-off file is not kept, or every later load would take it from the cache.
						outputFile.delete();
						in.close();
						out.close();
						Log.i("EVENTAPP", e.getMessage());
					}

					// Decoding from the written file means a cut-off download, which was deleted,
					// decodes to null.
					resultBitmap = BitmapFactory.decodeFile(outputFile.getPath());
				}
			}

			return resultBitmap;
		}
		catch (Exception e)
		{
			// Any other failure, such as a malformed URL or a connection error, is logged and
			// gives null.
			Log.i("EVENTAPP", "getBitmap: " + e.getMessage());
			return null;
		}
	}

	public static Bitmap tintBitmap(
	    Bitmap sourceBitmap,
	    int color)
	{
		if (sourceBitmap == null)
		{
			return null;
		}

		// Works like decodeTinted on a bitmap the caller supplies; the source is recycled, so only
		// the returned bitmap may be used.
		Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();

		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(sourceBitmap, new Matrix(), paint);

		sourceBitmap.recycle();

		return resultBitmap;
	}

	@SuppressLint("NewApi")
	public static void loadImage(
	    Context context,
	    ImageView imageView,
	    String baseUrl,
	    String imageName)
	{
		// The cache is looked up under baseUrl; on a miss the download task gets both baseUrl and
		// imageName.
		Bitmap cachedBitmap = loadCachedBitmap(context, baseUrl);

		if (cachedBitmap != null)
		{
			imageView.setImageBitmap(cachedBitmap);
		}
		else
		{
			// From API 11 the task goes to the shared thread pool so several images download in
			// parallel instead of in AsyncTask's default serial order; older releases only offer
			// execute().
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				new DownloadTask(context, imageView, baseUrl, imageName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				new DownloadTask(context, imageView, baseUrl, imageName).execute();
			}
		}
	}

	/**
	 * When true, fetchBitmap caches the name with ".jpg" appended and downloads from a fixed
	 * thumbnail URL instead of baseUrl.
	 */
	public boolean fromYoutube = false;
	public boolean useCache = true;
	/**
	 * Prefix for the non-video downloads in fetchBitmap; the image name is appended directly to
	 * it.
	 */
	protected String baseUrl = ApiUrls.imageUrl;

	@SuppressLint("NewApi")
	public static void loadImage(
	    Context context,
	    ImageView imageView,
	    String url,
	    boolean fromYoutube)
	{
		// A null or empty URL, or a null view, is ignored without touching anything.
		if (url != null && imageView != null && url.length() != 0)
		{
			Bitmap cachedBitmap = loadCachedBitmap(context, url);

			if (cachedBitmap != null)
			{
				imageView.setImageBitmap(cachedBitmap);
			}
			else
			{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				{
					new DownloadTask(context, imageView, url, fromYoutube).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				{
					new DownloadTask(context, imageView, url, fromYoutube).execute();
				}
			}
		}
	}

	public static void runOnPreDraw(
	    final ImageView imageView,
	    final float fraction,
	    final int[] containerSize)
	{
		ViewTreeObserver vto = imageView.getViewTreeObserver();
		// The listener gets the view, the container size and the fraction, and it stays registered
		// on the view's tree observer until it is removed.
		vto.addOnPreDrawListener(new PreDrawListener(imageView, containerSize, fraction));
	}

	public static void setBitmapWithFade(
	    ImageView imageView,
	    Bitmap bitmap)
	{
		Animation fadeInAnimation = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.fade_in);
		// The bitmap is set before the animation starts, so the fade-in shows the new image.
		imageView.setImageBitmap(bitmap);
		imageView.startAnimation(fadeInAnimation);
	}

	@SuppressWarnings("deprecation")
	public static void crossFadeDrawable(
	    ImageView imageView,
	    Drawable targetDrawable)
	{
		Drawable currentDrawable = imageView.getDrawable();

		// With no current drawable there is nothing to fade from, so the target is set directly;
		// otherwise a two-layer TransitionDrawable cross-fades over 350 ms.
		if (currentDrawable != null)
		{
			TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { currentDrawable, targetDrawable });
			transitionDrawable.setCrossFadeEnabled(true);
			imageView.setImageDrawable(transitionDrawable);
			transitionDrawable.startTransition(350);
		}
		else
		{
			imageView.setImageDrawable(targetDrawable);
		}
	}

	public static boolean isCached(
	    String inputImage,
	    Context context)
	{
		// Checks existence only, first the file cache and then the asset list, without decoding,
		// so a damaged cached file still counts as cached.
		if (isInFileCache(inputImage, context))
		{
			return true;
		}
		else
		{
			ResourceStore resourceStore = ResourceStore.getInstance(context);
			return resourceStore.isAsset(inputImage);
		}
	}

	@SuppressLint("NewApi")
	public static Bitmap loadFileMutable(
	    Context context,
	    String localImageName)
	{
		Bitmap processedImage = null;
		try
		{
			File cacheDir = AppUtils.getCacheDirectory(context);
			File cacheFile = new File(cacheDir, localImageName);

			if (cacheFile.exists())
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inMutable needs API 11; loadBitmap calls this only from that level up.
				options.inMutable = true;
				processedImage = BitmapFactory.decodeFile(cacheFile.getPath(), options);
			}
		}
		catch (Exception e)
		{
		}
		return processedImage;
	}

	public static void setBitmapDrawable(
	    ImageView imageView,
	    Bitmap bitmap)
	{
		Resources resources = imageView.getResources();
		// Wrapping the bitmap with the view's Resources gives the drawable the screen density
		// before the swap is cross-faded.
		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		ImageLoader.crossFadeDrawable(imageView, drawable);
	}

	/**
	 * ASYNC QUEUE
	 * ================================================================================
	 */
	private void enqueue(
	    String urlString,
	    ImageView imageView)
	{
		// The tag records the URL last requested for this view before the queue is told to remove
		// the view's earlier entry.
		imageView.setTag(urlString);
		queue.removeView(imageView);
		QueueItem queueItem = new QueueItem(this, urlString, imageView);

		// notifyAll must be called while holding the list's monitor or it throws
		// IllegalMonitorStateException; pushing and notifying under one lock wakes any waiting
		// thread only after the item is in the list.
		synchronized (queue.pendingItems)
		{
			queue.pendingItems.push(queueItem);
			queue.pendingItems.notifyAll();
		}

		// A Thread can be started only once, so checking for NEW starts it on the first enqueue
		// and avoids IllegalThreadStateException on later calls.
		if (loaderThread.getState() == Thread.State.NEW)
		{
			loaderThread.start();
		}
	}

	/**
	 * VARIOUS LOADERS
	 * ================================================================================
	 */
	public static boolean isInFileCache(
	    String urlOrImage,
	    Context context)
	{
		try
		{
			// Any exception, such as the NullPointerException that new File throws for a null
			// name, gives false.
			File cacheDir = AppUtils.getCacheDirectory(context);
			File cacheFile = new File(cacheDir, urlOrImage);
			return cacheFile.exists();
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static Bitmap loadAsset(
	    Context context,
	    String localImageName)
	{
		Bitmap processedImage = null;
		ResourceStore resourceStore = ResourceStore.getInstance(context);

		if (resourceStore.isAsset(localImageName))
		{
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = null;
			try
			{
				inputStream = assetManager.open(localImageName);
				// The decoded bitmap is immutable; loadAssetMutable is the mutable variant.
				processedImage = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			}
			catch (IOException e)
			{
				processedImage = null;
			}
			catch (Exception e)
			{
				processedImage = null;
			}
		}

		return processedImage;
	}

	public static Bitmap loadFile(
	    Context context,
	    String localImageName)
	{
		Bitmap processedImage = null;
		try
		{
			File cacheDir = AppUtils.getCacheDirectory(context);
			File cacheFile = new File(cacheDir, localImageName);

			if (cacheFile.exists())
			{
				// A missing file returns null without any decode attempt.
				processedImage = BitmapFactory.decodeFile(cacheFile.getPath());
			}
		}
		catch (Exception e)
		{
		}
		return processedImage;
	}

	public static Bitmap loadCachedBitmap(
	    Context context,
	    String localImageName)
	{
		// An asset with the same name takes priority over a cached file.
		Bitmap processedImage = loadAsset(context, localImageName);
		if (processedImage == null)
		{
			processedImage = loadFile(context, localImageName);
		}

		return processedImage;
	}

	public static Bitmap loadBitmap(
	    Context context,
	    String localImageName)
	{
		Bitmap processedImage = null;
		// Both branches return a mutable bitmap: from API 11 by decoding with inMutable, before
		// that by decoding immutably and copying through copyBitmap, which recycles the decoded
		// one; if neither source has the image the result is null.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			processedImage = loadAssetMutable(context, localImageName);
			if (processedImage == null)
			{
				processedImage = loadFileMutable(context, localImageName);
			}
		}
		else
		{
			processedImage = loadAsset(context, localImageName);
			if (processedImage == null)
			{
				processedImage = loadFile(context, localImageName);
			}
			processedImage = copyBitmap(context, processedImage);
		}

		return processedImage;
	}

	/**
	 * IMAGE LOADER SPECIFIC
	 * ================================================================================
	 */
	public Bitmap fetchBitmap(
	    String url)
	{
		try
		{
			// The lookup order is asset, then cached file, then network into that same file.
			Bitmap resultBitmap = loadAsset(context, url);
			if (resultBitmap == null)
			{
				// With fromYoutube the cache file is the name plus ".jpg", so "abc" is read from
				// and written to "abc.jpg".
				File outputFile = (fromYoutube) ? new File(cacheDir, url + ".jpg") : new File(cacheDir, url);
				// BitmapFactory.decodeFile returns null for a missing file, so a cache miss falls
				// through to the download.
				resultBitmap = BitmapFactory.decodeFile(outputFile.getPath());

				if (resultBitmap == null)
				{
					// With fromYoutube the name is inserted into a fixed thumbnail URL path;
					// otherwise it is appended to baseUrl.
					URL imageURL = (fromYoutube) ? new URL("http://img.youtube.com/vi/" + url + "/2.jpg") : new URL(baseUrl + url);
					URLConnection connection = imageURL.openConnection();
					BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
					FileOutputStream out = new FileOutputStream(outputFile);

					try
					{
						for (int nextByte = in.read(); nextByte != -1; nextByte = in.read())
						{
							out.write(nextByte);
						}

						in.close();
						out.flush();
						out.close();
					}
					catch (IOException e)
					{
						// A cut-off file is not kept, or every later load would take it from the cache.
						outputFile.delete();
						in.close();
						out.close();
						Log.i("EVENTAPP", e.getMessage());
					}
					resultBitmap = BitmapFactory.decodeFile(outputFile.getPath());
				}
			}
			return resultBitmap;
		}
		catch (Exception e)
		{
			Log.i("EVENTAPP", "getBitmap: " + e.getMessage());
			return null;
		}
	}

	public void display(
	    final String urlString,
	    final ImageView imageView)
	{
		// A null or empty URL returns at once, so the view keeps whatever it showed before.
		if (urlString != null && urlString.length() != 0)
		{
			if (memoryCache.containsKey(urlString))
			{
				// An entry can remain after its bitmap has been reclaimed; a null from the soft
				// reference is treated as a miss and queued again.
				Bitmap cachedImage = memoryCache.get(urlString).get();
				if (cachedImage != null)
				{
					imageView.setImageBitmap(cachedImage);
				}
				else
				{
					enqueue(urlString, imageView);
				}
			}
			else
			{
				enqueue(urlString, imageView);
			}
		}
	}
}
