/*
 * Downloads one image or video on its own thread and hands image results back on the main thread.
 * run picks the path: the video constructor leads to downloadVideo, which only stores the file,
 * while the image constructor leads to downloadBitmap and then deliverBitmap. Both download
 * methods open through openFollowingRedirects, which records the final hop in lastConnection for
 * its content length, then pass the stream to decodeAndCache, which caches on external storage
 * under the MD5 of the URL. deliverBitmap fills ImageLoader.bitmapCache and the view or callback;
 * with a view and no callback, setListener must be called first.
 */
package com.igaworks.adpopcorn.cores.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.igaworks.adpopcorn.cores.ImageLoader;
import com.igaworks.util.CommonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

public class ImageDownloader3 extends Thread{
	
	public 				String label;
	public 				String url;
	private 			boolean cancelled = false;
	private 			boolean noCache = false;
	private 			boolean hasCallback;
	private				boolean isImage = true;
	private				boolean isVideo = false;
	private 			Context context;
	private 			int width;
	private 			int height;
	private 			ImageDownloader3 self;
	/**
	 * Held weakly so a pending download does not keep the view alive; get() may return null by
	 * delivery time.
	 */
	private 			WeakReference viewRef;
	private 			ImageLoader.DownloaderHolder listener;
	private 			ImageLoader.Callback callback;
	/** The connection that openFollowingRedirects reached last: its reply is the one read. */
	private 			URLConnection lastConnection;
	
	static final String imageCacheDir = "/igaw/cache";
	static final String videoCacheDir = "/igaw/cache/video";
	
	/**
	 * Shared by all instances; deliverBitmap posts its work here so view and callback updates run
	 * on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Video-only constructor: no view or callback is set, width and height stay 0, and run calls
	 * downloadVideo.
	 */
	public ImageDownloader3(Context context, String url){
		this.context = context;
		this.url = url;
		this.hasCallback = true;
		this.cancelled = false;
		self = this;
		isVideo = true;
	}
	
	/**
	 * hasCallback is true only for a non-null cb, and then deliverBitmap uses the callback instead
	 * of the view. isImage is passed on to downloadBitmap.
	 */
	public ImageDownloader3(Context context, String url, ImageView iv, int width, int height, ImageLoader.Callback cb, boolean isImage) { 
		this.context = context;
		this.url = url;
		this.viewRef = new WeakReference<ImageView>(iv);
		this.callback = cb;
		
		if (callback != null)
		this.hasCallback = true;
		else
		this.hasCallback = false;	
		

		this.cancelled = false;
		self = this;
		
		this.isImage = isImage;
		
		this.width = width;
		this.height = height;
		isVideo = false;
	}

	/**
	 * Without WRITE_EXTERNAL_STORAGE granted, images are decoded straight from the stream and
	 * videos return null without reading it. With it, a file in the image or video cache directory
	 * is named by md5Hex(urls); a missing file is filled from the stream and, for images, decoded
	 * from disk, while an existing image file leaves the network stream to be decoded instead. An
	 * exception deletes the cache file and returns null unless the bitmap was already decoded.
	 */
	private Bitmap decodeAndCache(String urls, InputStream stream, int length, boolean isImageFile, BitmapFactory.Options opts){

		
		boolean checked = false;
		
		
		try { 
			
			// checkSelfPermission on Context exists from API 23; older versions ask PackageManager
			// about this package. Any exception leaves checked false, which selects the no-cache
			// path.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
				int result = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				checked = (result == PackageManager.PERMISSION_GRANTED);
			} else {
				int result = context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName());
				checked = (result == PackageManager.PERMISSION_GRANTED);
			}
		} catch (Exception e) {} 
		
        if(checked)
        {
        	Bitmap bitmapObj = null;
    		
    		File mFile = null;
    		FileOutputStream mOut = null;
    		
    		try{
    			
    			ApLogger.logDebug(context, "APDownloaderThread", "saveFileCache isImageFile : " + isImageFile, ApLogger.LOG_LEVEL_DEBUG);

    			File imgTempDir;
    			
    			if(isImageFile){
    				imgTempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + imageCacheDir);
    			}
    			else{
    				imgTempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +videoCacheDir);
    			}
			
				if(!imgTempDir.exists())
					imgTempDir.mkdirs();
				
				
				String cacheFileName = md5Hex(urls);
				
				
				if(cacheFileName != null && cacheFileName.length()>0){
					mFile = new File(imgTempDir, cacheFileName );
					
					// An existing video file is not rewritten; it falls through to the length
					// check below.
					if(mFile.exists()){

						if(isImageFile){
							ApLogger.logDebug(context, "APDownloaderThread", "mFile2.exists", ApLogger.LOG_LEVEL_DEBUG);
							SkippingInputStream sis = new SkippingInputStream(stream);
							bitmapObj = BitmapFactory.decodeStream(sis, null, opts);

							return bitmapObj;
						}
						
					} else{ 
						
						ApLogger.logDebug(context, "APDownloaderThread", "mFile2 not exists", ApLogger.LOG_LEVEL_DEBUG);
						mOut = new FileOutputStream(mFile);
						byte[] buf = new byte[1024];
				        int len;
				        // Copies until read stops returning a positive count, writing only the
				        // bytes read in each pass.
				        while ((len = stream.read(buf)) > 0) {
				        	mOut.write(buf, 0, len);
				        }
					}
				}
				
				if(mFile != null){
					if(isImageFile){
						if(opts != null)
						{
							bitmapObj = BitmapFactory.decodeFile(mFile.getAbsolutePath(), opts);
						}
						else
						{
							bitmapObj = BitmapFactory.decodeFile(mFile.getAbsolutePath());
						}
					}
					
					long cacheFileLength = mFile.length();
					ApLogger.logDebug(context, "APDownloaderThread", "saveFileCache : " + cacheFileLength, ApLogger.LOG_LEVEL_DEBUG);
					
					// A cache file whose size differs from the announced content length is treated as incomplete
					if(mFile.length() != length){
						// Example: with no Content-Length header the length is -1, so the file is
						// deleted every time, while a bitmap already decoded from it is still
						// returned.
						mFile.delete();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
				
				if(mFile != null)
					mFile.delete();
				
			}finally{

				try{
					if(mOut != null) {
						mOut.flush();
						mOut.close();
					}
				} catch (Exception e){
					e.printStackTrace();
				}	
			}
			
			if(isImageFile)
				ApLogger.logDebug(context, "APDownloaderThread", "bitmap : " + bitmapObj, ApLogger.LOG_LEVEL_DEBUG);
			
			return bitmapObj;
		
        }else{

			Bitmap bitmapObj = null;
				
        	if(isImageFile){
				
				SkippingInputStream sis = new SkippingInputStream(stream);
				bitmapObj = BitmapFactory.decodeStream(sis, null, opts);
				
			}
        	
        	return bitmapObj;
	    }
		
		
	}
	
	/**
	 * Wraps the network stream given to BitmapFactory.decodeStream so that a skip request is
	 * carried out in full unless the stream ends.
	 */
	private class SkippingInputStream extends FilterInputStream {

        public SkippingInputStream(InputStream in) {
            super(in);
        }

        // When the underlying stream skips nothing, reads a single byte to make progress or detect the end
        @Override
        public long skip(long n) throws IOException {
            long m = 0L;
            while (m < n) {
                long _m = in.skip(n-m);
                if (_m == 0L) {
                    if (read() < 0) break;
                    _m = 1L;
                }
                m += _m;
            }
            return m;
        }
    }
	

    // Follows up to 5 redirects by hand, only to http and https targets
    private InputStream openFollowingRedirects(URLConnection conn) {
        int redir = 0; 
        boolean cont = false;
        InputStream in = null;
        
        try{
	        do {
	            cont = false;
	            // Updated on every hop so that, on return, callers read the headers of the last
	            // connection tried.
	            lastConnection = conn;
	            // Automatic redirects are turned off so each hop can be checked for protocol and
	            // counted here.
	            if (conn instanceof HttpURLConnection) {
	                ((HttpURLConnection) conn).setInstanceFollowRedirects(false);
	            }
	            in = conn.getInputStream();
	
	            if (conn instanceof HttpURLConnection) {
	                HttpURLConnection http = (HttpURLConnection) conn;
	                int stat = http.getResponseCode();
	                // Treated as redirects: 300 to 307, except 304 Not Modified and 306.
	                if (stat >= 300 && stat <= 307 && stat != 306 &&
	                        stat != HttpURLConnection.HTTP_NOT_MODIFIED) {
	                    // The redirect's own stream is never returned, even when the next hop fails.
	                    in = null;
	                    URL base = http.getURL(); 
	                    String loc = http.getHeaderField("Location");
	                    URL target = null;
	                    if (loc != null) {
	                        target = new URL(base, loc);
	                    }
	                    http.disconnect();
	                    if (target == null ||
	                            !(target.getProtocol().equals("http")
	                                || target.getProtocol().equals("https"))
	                            || redir++ >= 5) {
	                        return null;
	                    }
	                    conn = new URL(CommonHelper.resolveUrl(target.toString())).openConnection();
	                    // The next hop keeps the connect and read timeouts of the previous one.
	                    conn.setConnectTimeout(http.getConnectTimeout());
	                    conn.setReadTimeout(http.getReadTimeout());
	                    cont = true;
	                }
	            }
	        } while (cont);
        }catch(Exception e){
        	
        }
        
        // After an exception this returns null, as no stream of the failed hop was opened.
        return in;
    }

	
	/**
	 * Hashes the default-charset bytes of msg and formats the 16 digest bytes as 32 uppercase hex
	 * characters, with negative bytes also printed as two digits. Returns null on any exception,
	 * such as a null msg; decodeAndCache then neither caches nor decodes.
	 */
	static String md5Hex(String msg) {
		   try {
		     MessageDigest md = 
		     MessageDigest.getInstance("MD5");
		     md.update(msg.getBytes());
		     byte[] digest = md.digest();
		     String hex = String.format("%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X", 
		       digest[0] , digest[1], digest[2], digest[3], 
		       digest[4], digest[5], digest[6], digest[7], 
		       digest[8], digest[9], digest[10], digest[11], 
		       digest[12], digest[13], digest[14], digest[15]); 
		     return hex;
		     
		   } catch (Exception e) {
		    return null;
		   }
	}
	
	
	/**
	 * Only http and https URLs pass the HttpURLConnection cast; anything else ends in the catch
	 * and returns null. isImageFile only decides whether the decode options are used, because both
	 * calls pass true to decodeAndCache, so the file always goes to the image cache directory.
	 */
	public Bitmap downloadBitmap(String url, int minWidth, int minHeight, boolean isImageFile) {
		
		Bitmap bitmapObj = null;

		URL imgUrl = null;

		URLConnection conn;
		
		InputStream inputStream = null;

		int length = -1;

		try {
			
			imgUrl = new URL(CommonHelper.resolveUrl(url));
			conn = (HttpURLConnection) imgUrl.openConnection();
			
			((HttpURLConnection) conn).setRequestMethod("GET");
			
			conn.setDoInput(true);
			// The read timeout is 5 s and the connect timeout 3 s; openFollowingRedirects copies
			// both to later hops.
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(3000);
			
			
			inputStream = openFollowingRedirects(conn);

			length = lastConnection.getContentLength();
			
			ApLogger.logDebug(context, "APDownloaderThread", "downloadBitmap getContentLength : " + length + ", urls : " + url, ApLogger.LOG_LEVEL_DEBUG);
			
			if(inputStream != null)
			{
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, so 800x600 needs
					// 960,000 bytes rather than 1,920,000. inSampleSize 1 keeps full resolution,
					// and inTempStorage gives the decoder a 32 KB buffer.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inSampleSize = 1;
					options.inTempStorage = new byte[32 * 1024];
					options.inDither = true;
					
					if(isImageFile)
						bitmapObj = decodeAndCache(url, inputStream, length, true, options);
					else 
						bitmapObj = decodeAndCache(url, inputStream, length, true, null);
					
				} catch (OutOfMemoryError e) {
					// On OutOfMemoryError a collection is requested and null returned; the finally
					// blocks still close the stream and disconnect.
					e.printStackTrace();
					System.gc();
					return null;
				} finally {
		            try {
		                if (inputStream != null)
		                    inputStream.close();
		            } catch (OutOfMemoryError e) {
		    			e.printStackTrace();
		    			System.gc();
		    			return null;
		            } finally {
		            	if (inputStream != null)
		            		inputStream.close();
		            	((HttpURLConnection) conn).disconnect();
		            }
				}
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return bitmapObj;

	}

	/**
	 * Only posts from the calling thread; every check runs later on the main thread, where a
	 * cancelled downloader delivers nothing.
	 */
	public void deliverBitmap(final Bitmap bm) 
	{ 
		try
		{
			
			if(mainHandler == null){
				mainHandler = new Handler(Looper.getMainLooper());
			}
			
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					try{
						if (!cancelled)
						{
							
							if (!hasCallback)
							{
								
								if (viewRef != null){
									ImageView iv2 = (ImageView) viewRef.get();
									
									// Proceeds only if the listener still names this downloader as
									// the current one, so an older download for the same view
									// cannot overwrite a newer one.
									ImageDownloader3 loader = resolveLoader(iv2);								
									
									if (self == loader){
										
										if (!noCache)
										{
											ImageLoader.bitmapCache.put(url, bm);
										}
										 
										
										if (bm != null && iv2 != null) 
										{
											try 
											{
												// Skip views that have been reused for another URL
												String urlCopy = (String) iv2.getTag();
												boolean viewValid = (urlCopy == null || urlCopy.equals(url));
												if (!viewValid) { return; } 
												
											} 
											catch (Exception e) 
											{
												// A tag that is not a String makes the cast throw,
												// and the bitmap is shown anyway.
												iv2.setImageBitmap(bm);
												return;
											}
											
											iv2.setImageBitmap(bm);
										}
	
									}
								}
								else
								{

									if (bm != null && !noCache)
										ImageLoader.bitmapCache.put(url, bm);
								}
								
								
							}
							else
							{
								
								// A null bitmap from a failed download is neither cached nor
								// passed to the callback.
								if (bm != null) 
								{
									if (!noCache) 
									ImageLoader.bitmapCache.put(url, bm);
									
									if (callback != null)
									callback.onBitmapLoaded(bm);
								}
							}
							
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e){}
		 
	}

	
	public void setListener(ImageLoader.DownloaderHolder nListener) {
		listener = nListener;
	}
	
	/**
	 * Uses the same connection steps and timeouts as downloadBitmap, but the stream is only copied
	 * into the video cache and nothing is returned.
	 */
	public void downloadVideo(String url){
		
		URL imgUrl = null;
		URLConnection conn;
		
		InputStream inputStream = null;

		int length = -1;
		
		try {
			imgUrl = new URL(CommonHelper.resolveUrl(url));
			conn = (HttpURLConnection) imgUrl.openConnection();
			
			((HttpURLConnection) conn).setRequestMethod("GET");
			
			conn.setDoInput(true);
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(3000);
			
			
			inputStream = openFollowingRedirects(conn);

			length = lastConnection.getContentLength();
			
			ApLogger.logDebug(context, "APDownloaderThread", "downloadVideo getContentLength : " + length + ", urls : " + url, ApLogger.LOG_LEVEL_DEBUG);
			
			if(inputStream != null)
			{
				try {
					decodeAndCache(url, inputStream, length, false, null);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					System.gc();
				} finally {
		            try {
		                if (inputStream != null)
		                    inputStream.close();
		            } catch (OutOfMemoryError e) {
		    			e.printStackTrace();
		    			System.gc();
		    			return;
		            } finally {
		            	if (inputStream != null)
		            		inputStream.close();
		            	((HttpURLConnection) conn).disconnect();
		            }
				}
			}
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Checked only when the posted delivery runs; it does not stop a download in progress.
	 */
	public void setCancelled(boolean b) {
		cancelled = b;
	}
	
	
	
	@Override
	public void run() {
		super.run();
		
		if(isVideo){
			downloadVideo(url);
		}else{

			// The download runs on this thread; only the work posted by deliverBitmap runs on the
			// main thread.
			Bitmap bm = downloadBitmap(url, width, height, isImage);
			deliverBitmap(bm);
			
		}
	} 
	
	/**
	 * Dereferences listener whenever the view is still alive, so setListener must come first.
	 * Otherwise the exception is caught inside deliverBitmap's runnable and nothing is shown.
	 */
	private ImageDownloader3 resolveLoader(ImageView iv) {
		if (iv != null) {
			return listener.getDownloader();
		} else {
			return null;
		}
	}
	
}
