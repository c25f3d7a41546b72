/*
 * Loads images into ImageView and WebView widgets from a memory cache, a file on disk or an
 * HTTP(S) download. The public DisplayImage picks the source string. setImageFromCache then tries
 * the memory cache and may settle the view at once; otherwise queuePhoto hands a PhotosLoader to a
 * thread pool. The loader reads the file or downloads it through getBitmap or loadGIF, then posts
 * an ImageDisplayer to the Activity's UI thread. A weak map from each view to its latest requested
 * URL lets loaders and displayers drop results for reused views, and a shared set of in-flight
 * URLs makes concurrent loads of one URL run one after another.
 */
package cn.lorrolor.picture.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.lorrolor.utils.imageutil.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

public class NImageShow{
	/**
	 * Single shared loader, built by getInstance and cleared by destoryInstance.
	 */
	private static NImageShow loader;
	private ImageCache _fileCache;
	/**
	 * Maps each view to the URL it was last asked to show. Weak keys let views be collected, and
	 * loaders check this map before and after fetching so a recycled view shows only its newest
	 * image.
	 */
	private Map<ImageView, String> _imageViewsMap = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Cached thread pool: idle threads are reused, and a new thread starts whenever all are busy,
	 * so the number of running loads has no fixed bound.
	 */
	Executor _executorService;
	MemoryCache _memoryCache = new MemoryCache();
	private Context _context;
	private int _defaultWidth;
	private boolean wifiLoader = true;//ntalker默认是wifi环境下下载图片，如果不在wifi，则需要点击图片才能下载
	private boolean isScroll = false;
	public static final int IMAGE_ICON = 1;//普通图标
	public static final int IMAGE_THUMB = 2;//缩略图
	public static final int IMAGE_BIG = 3;//大图
	public static final int IMAGE_NORMAL = 4;//普通图片
	public static final int IMAGE_GIF = 5;//GIF图片
	public static final int IMAGE_APP_ICON_GRAY = 6;//好友头像置灰
	public static final int IMAGE_APP_ICON= 7;//不需要最大像素图片，直接取原图
	/**
	 * Shared by all requests: each public DisplayImage call replaces it. Every non-GIF
	 * ImageDisplayer sends message 100 to whichever handler is current when it runs.
	 */
	private Handler imagereadyhandler;
	private static final int TIME_OUT_CONNECT=5000;
	private static final int TIME_OUT_LOAD=30000;
	/**
	 * URLs being fetched right now by some PhotosLoader; reads and writes happen under the
	 * PhotosLoader.class monitor.
	 */
	private HashSet<String> _downUrlMap;
	
	/** 
	 * 单列实现对象的唯一性
	 * @param context
	 */
	public static synchronized NImageShow getInstance(
			Context context){
		// Synchronized so two threads cannot build two loaders; the first caller's screen width is
		// kept for all later calls.
		if (loader == null) {
			loader = new NImageShow(context);
		}
		return loader;
	}
	
	private NImageShow(Context context) {
		// The application context is kept so the singleton does not hold on to the Activity that
		// first asked for it.
		_context = context.getApplicationContext();
		
		final DisplayMetrics metrics = context.getResources()
				.getDisplayMetrics();
		// Images requested through the public method are sampled against the full screen width in
		// pixels, used as both the width and the height bound.
		_defaultWidth = metrics.widthPixels / 1;

		// Loader threads run at NORM_PRIORITY + 1, one step above normal, and are named by
		// DefaultThreadFactory.
		_executorService = Executors
				.newCachedThreadPool(new DefaultThreadFactory(
						Thread.NORM_PRIORITY + 1, "XiaoNeng-imload"));
		
		_downUrlMap = new HashSet<String>();
	}

	/** 
	 * 是否在wifi的情况下加载图片
	 * @param boolean:false-不做强制要求true-执行强制要求
	 */
	public void setWifiLoader(boolean isLoader) {
		wifiLoader = isLoader;
	}
	/** 
	 * 是否在滚动
	 * searchImage图片列表滚动时不加载图片
	 * loadRemoteImage图片列表滚动时加载本地小头像，停止滚动下载图片
	 * @param boolean:false-不做强制要求true-执行强制要求
	 */
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}
	/** 
	 * 加载图片
	 * @param imageType 图片类型 1:图标 2：缩略图
	 * @param localDir 本地缓存地址
	 * @param url 图片地址
	 * @param imageView imageview控件
	 * @param webView webView控件
	 * @param loadingImage 加载中图片
	 * @param failImage 加载失败图片
	 */
	public void DisplayImage(int imageType,String localDir,String url, ImageView imageView,WebView webView,
			int loadingImage,int failImage,Handler imageReadyhandler) {

		// url为空时使用本地地址
		String container="";
		// A null, empty or blank URL such as "  " falls back to localDir, so the memory cache and
		// view map are then keyed by the local path.
		if(url != null && url.trim().length()!= 0){
			container=url;
		}else{
			container=localDir;
		}
		// Overwrites the shared handler for every request, including ones still in flight.
		imagereadyhandler = imageReadyhandler;
		DisplayImage(localDir,container, imageView,webView,loadingImage, _defaultWidth,failImage,imageType);
	}
	/** 
	 * 加载图片
	 * @param localDir 本地缓存地址
	 * @param url 图片url
	 * @param imageView 控件imageview
	 * @param webView 控件webView
	 * @param loadingImage 加载图片
	 * @param requiredSize 加载图片比例
	 * @param failImage 加载失败时图片
	 * @param imageType 图片类型
	 */
	private void DisplayImage(String localDir, String url,
			ImageView imageView,WebView webView, int loadingImage, int requiredSize,int failImage,int imageType) {

		// 内存中有这个图
		if(setImageFromCache(localDir,url, imageView, loadingImage,imageType))
			return;

		// When false, a cache miss leaves the loading image in place and nothing is queued.
		if(wifiLoader) { //不启用wifi加载，当用户点击某张图片的时候才下载
			queuePhoto(localDir,url, imageView, webView,requiredSize,failImage,imageType);
		} 
	}
	/** 
	 * 从缓存加载图片，找不到则去远程加载
	 * @param imageView imageview
	 * @param url 图片url
	 * @param loadingImage 加载图片
	 * @param imageType 图片类型
	 */
	private boolean setImageFromCache(String localDir, String url,ImageView imageView, int loadingImage,int imageType) {
		// GIFs never touch the memory cache or the view map, so their loads skip every reuse
		// check.
		if(imageType == IMAGE_GIF)return false;

		//如果当前是小头像的存储地址（本地）
		if(localDir!=null && localDir.equals("localresid")){
			imageView.setImageResource(loadingImage);
			return true;  
		}
		
		// 默认loading
		_imageViewsMap.put(imageView, url);

		// 大图，只从本地加载（预览时显示的原图）
		if(imageType==IMAGE_BIG)return false;

		// Big images and original app icons return before the memory cache is read, so they are
		// always queued for disk or network, and this method sets no loading image for them.
		if(imageType==IMAGE_APP_ICON)return false;
		// While scrolling, only the placeholder is shown and true prevents queuing. The view is
		// already recorded in the map, so a later request replaces that entry.
		if(isScroll) {
			// 滚动的时候特殊处理，只显示loading图
			imageView.setImageResource(loadingImage);
			return true;
		}
		
		if (imageView == null) return false;

		imageView.setImageResource(loadingImage);

		// 取得图像数据
		Bitmap bitmap = _memoryCache.get(url);
		// Cache miss: the loading image stays and the caller queues a load.
		if (bitmap == null) {
			return false;
		}

		// Graying happens on each display, so the memory cache keeps the colored bitmap.
		if(imageType==IMAGE_APP_ICON_GRAY){
			bitmap=getGrayBitmap(bitmap);
		}

		imageView.setImageBitmap(bitmap);

		return true;
	}
	
	/**
	 * Draws the source onto a new ARGB_4444 bitmap of the same size through a zero-saturation
	 * color matrix, giving a grayscale copy and leaving the source unchanged.
	 */
	private Bitmap getGrayBitmap(Bitmap grayBitmap){

		int h = grayBitmap.getHeight();
		int w = grayBitmap.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		Paint p = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
		p.setColorFilter(cf);
		canvas.drawBitmap(grayBitmap, 0, 0, p);
		return bitmap;
	}

	//入列方法
	private void queuePhoto(String localDir, String url,
			ImageView holder, WebView webView, int requiredSize, int failImage,int imageType) {
		PhotoToLoad p = new PhotoToLoad(localDir,url, holder,webView,
				requiredSize,failImage);
		_executorService.execute(new PhotosLoader(p,imageType));
	}

	/**
	 * Returns true when the view's latest requested URL is missing or differs from this task's
	 * URL, meaning the result must not be shown.
	 */
	boolean imageViewReused(PhotoToLoad photoToLoad) {
		String tag = _imageViewsMap.get(photoToLoad.imageView);

		// holder图片有可能回收重用，如果回收重用，这个view已经有另外的任务
		if (tag == null || !tag.equals(photoToLoad.url)) {
			return true;
		}

		return false;
	}
	
	/*
	 * 加载GIF图
	 */
	@SuppressWarnings({ "deprecation", "unchecked", "deprecation" })
	private String loadGIF(String localDir,String url){
		InputStream  instream = null;
		FileOutputStream fos = null; 
		try{
			// localDir is the full path of the GIF file; an existing file is returned as is, with
			// no network request.
			File dirFile = new File( localDir );
			if(dirFile.exists()){
				return dirFile.getAbsolutePath();
			}
			String url2 = toURLEncoded(url);
			// 校验url格式，不合法时抛出异常
			new URL(url2);

			HttpURLConnection urlConn = null;
			if (url2.contains("https:")) {
				HttpsURLConnection connection = (HttpsURLConnection) new URL(
						url2).openConnection();
				urlConn = connection;
			} else if (url2.contains("http:")) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url2)
						.openConnection();
				urlConn = connection;
			}
			
			//set connect timeout 5s
			//load timeout 30s
			urlConn.setConnectTimeout(TIME_OUT_CONNECT);  
			urlConn.setReadTimeout(TIME_OUT_LOAD);
			urlConn.setInstanceFollowRedirects(true);
		    urlConn.setDoInput(true); 
			// Only a 200 response is copied to disk, in 1024-byte chunks until read returns -1.
			if(urlConn.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				instream = urlConn.getInputStream();
				fos = new FileOutputStream(dirFile); 
				byte[] buffer = new byte[1024]; 
				int byteReadCount = 0; 
				while((byteReadCount = instream.read(buffer)) != -1){
					fos.write(buffer, 0, byteReadCount); 
				} 

				instream.close(); 
				fos.close(); 
			}

			return dirFile.getAbsolutePath();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	//下载图片并保存
	private Bitmap getBitmap(String localDir,String url, int requiredWidth,int requiredHeight,int imageType) {
		InputStream  instream = null;
		FileOutputStream fos = null; 
		try{

			File f = null;
			// Normal images go to the ImageCache file for the URL. Other types are stored at
			// localDir split at the last slash: "/sd/a/b.png" gives directory "/sd/a/" and name
			// "b.png", and the directory is created if needed.
			if(imageType==IMAGE_NORMAL) {
				_fileCache=new ImageCache(_context);
				f = _fileCache.getFile(url);
			}else {
				String p = localDir.substring(0, localDir.lastIndexOf("/")+1);
				String n = localDir.substring(localDir.lastIndexOf("/")+1);
				f = getFilePath(p,n);
			}
			// 本地文件缓存
			Bitmap bmp = null;
			// A cached file is decoded only if it is non-empty and under 1048576 bytes. A larger
			// file, or one that fails to decode, falls through to a download that overwrites it.
			if(f.length() > 0  && f.length() < 1024*1024) 
			{
				bmp = decodeFile(f, requiredWidth, requiredHeight);
				if (bmp != null){
			    	return bmp;
			    }
			}
			// Strings that are not network URLs, such as a local path passed as the URL, end here
			// with null after the disk check.
			if(!URLUtil.isNetworkUrl(url)) 
				return null;
			String url2 = toURLEncoded(url);
			HttpURLConnection urlConn = null;
			if (url2.startsWith("https:")) {
				HttpsURLConnection connection = (HttpsURLConnection) new URL(
						url2).openConnection();
				urlConn = connection;
			} else if (url2.startsWith("http:")) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url2)
						.openConnection();
				urlConn = connection;
			}
		
			//set connect timeout 5s
			//load timeout 30s
			urlConn.setConnectTimeout(TIME_OUT_CONNECT);
			urlConn.setReadTimeout(TIME_OUT_LOAD);
			
		    urlConn.setInstanceFollowRedirects(true);
		    urlConn.setDoInput(true); 
			if(urlConn.getResponseCode()==HttpURLConnection.HTTP_OK)
			{
				instream = urlConn.getInputStream();
				fos = new FileOutputStream(f); 
				byte[] buffer = new byte[1024]; 
				int byteReadCount = 0; 
				while((byteReadCount = instream.read(buffer, 0, 1024)) != -1){
					fos.write(buffer, 0, byteReadCount); 
				} 
				fos.close(); 
				
				// 是原图
				bmp = decodeFile(f, requiredWidth, requiredHeight);

				return bmp;
			}
			//重定向
			else if(urlConn.getResponseCode()/10==30)
			{
				url = urlConn.getHeaderField("Location");
				bmp = getBitmap(localDir,url,requiredWidth,requiredHeight,imageType);
				return bmp;
			} else {
				return null;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();

			return null;
		}
		finally{
			// Closes both streams on every exit path, including the early returns above.
			try{ //关闭流
				if(fos != null) fos.close();
				if(instream != null) instream.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Percent-encodes as UTF-8 each character whose platform-default encoding is longer than one
	 * byte, leaving ASCII such as '/', ':' and spaces unchanged. replace swaps every occurrence of
	 * that character at once.
	 */
	private String toURLEncoded(String paramString) {   
        if (paramString == null)   
        {   
            return paramString;   
        }   
        try   
        {   
           
            for(int i=0;i<paramString.length();i++){   
                if((paramString.charAt(i)+"").getBytes().length>1){   
                    String newstr = paramString.substring(i, i+1);   
                    paramString=paramString.replace(newstr, URLEncoder.encode(newstr, "UTF-8"));   
                }   
            }   
        }   
        catch (Exception localException)   
        {   
            localException.printStackTrace();   
        }   
        return paramString;   
    }   
	
	/**
	 * Creates the directory if it is missing and returns a File for the name inside it; the file
	 * itself is not created here.
	 */
	private File getFilePath(String path,String name){
		File f = null;
		try {
			f = new File(path); 
		    if  (!f.exists())  
		    { 
		        f.mkdirs(); 
		    }
		    
		    f = new File(path+name);
		}catch (Exception e) { 
		    e.printStackTrace();
		} 
		return f;
	}
	//解码文件
	private static Bitmap decodeFile(File f,int width,int height) 
	{
		try
		{ 
			
 			// decode the image size
			BitmapFactory.Options o = new BitmapFactory.Options(); 
			// First pass decodes only the bounds, so the real width and height are known without
			// allocating pixels.
			o.inJustDecodeBounds = true; 
			o.inPreferredConfig = Bitmap.Config.RGB_565;
			o.inPurgeable=true;
			o.inInputShareable=true;
			FileInputStream stream1=new FileInputStream(f); 
		
			BitmapFactory.decodeStream(stream1,null,o); 
			stream1.close();
			
			// an inSampleSize of 1 will decode the full size bitmap
			//compute inSampleSize from the image bounds
			final int REQUIRED_SIZE=width;
		
			// create a new options based on the adjusted size
			BitmapFactory.Options opts2 = new BitmapFactory.Options();
			// The sample factor comes from the original bounds and the requested width and height;
			// a factor of 2 halves each side, decoding one pixel in four.
			opts2.inSampleSize = BitmapUtil.calculateInSampleSize(o,REQUIRED_SIZE,height);
			stream1=new FileInputStream(f);
			//进行默认解析
			try {  
				
				opts2.inPreferredConfig = Bitmap.Config.RGB_565;
				opts2.inPurgeable=true;
				opts2.inInputShareable=true;
			    opts2.inJustDecodeBounds=false;
			    Bitmap bmp =  BitmapFactory.decodeStream(stream1,null,opts2);
			    
			    return bmp;
			} catch (OutOfMemoryError e) { 
				try {  
					// On out-of-memory the factor is quadrupled (2 becomes 8) and decoding is
					// tried again on the same stream.
					opts2.inSampleSize *= 4;
			        return BitmapFactory.decodeStream(stream1,null,opts2);
				} catch (Exception outofe) { 
					return null;
				} 
			}finally{
				stream1.close();
			} 
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	} 

	//加载图片的类
	private class PhotoToLoad {
		public String url;
		public String localdir;
		public ImageView imageView;
		public WebView webView;
		private int requiredSize;
		public int failImage;

		public PhotoToLoad(String localdir,String url, ImageView imageView,WebView webView,
				int requiredSize,int failImage) {
			this.localdir = localdir;
			this.url = url;
			this.imageView = imageView;
			this.webView = webView;
			this.requiredSize = requiredSize;
			this.failImage = failImage;
		}
	}

	//加载所有图片线程
	public class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;
		int imagetype;

		PhotosLoader(PhotoToLoad photoToLoad,int imagetype) {
			this.photoToLoad = photoToLoad;
			this.imagetype = imagetype;
		}

		@Override
		public void run() {
		    
			if(imagetype!=IMAGE_GIF){
				// 检查holder是否重用
				if (imageViewReused(photoToLoad))
					return;

				//当此url正在下载，等待其完成后再从缓存读取
				//当不在下载中时加入正在下载
				synchronized(PhotosLoader.class){
					// While another loader holds this URL, this one waits. Once woken it calls
					// getBitmap, which reads the file the other loader wrote if its size is in
					// range. An interrupt abandons the request.
					while(_downUrlMap.contains(photoToLoad.url)){
						try {
							PhotosLoader.class.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					
					_downUrlMap.add(photoToLoad.url);
				}
				
				// Kept in a local so concurrent loaders do not overwrite each other's bitmap.
				Bitmap bmp = getBitmap(photoToLoad.localdir,photoToLoad.url,
						photoToLoad.requiredSize,photoToLoad.requiredSize,imagetype);

				// Removal and notifyAll run even when getBitmap returns null, which it does on
				// exceptions, so waiters on this URL are released.
				synchronized(PhotosLoader.class){
					_downUrlMap.remove(photoToLoad.url);
					PhotosLoader.class.notifyAll();
				}
				
				if(bmp!=null){
					if(imagetype!=IMAGE_BIG){
						// Big images are not kept in memory. Other types drop any entry under
						// localdir, so the bitmap is held under the URL key only.
						_memoryCache.put(photoToLoad.url, bmp);
						if(!photoToLoad.url.equals(photoToLoad.localdir) && _memoryCache.get(photoToLoad.localdir)!=null){
							_memoryCache.remove(photoToLoad.localdir);
						}
					}
					// Grayed after caching, so the cache stays in color and setImageFromCache
					// grays its own copy.
					if(imagetype==IMAGE_APP_ICON_GRAY){
						bmp=getGrayBitmap(bmp);
					}
				}

				//检查 holder 是否被重用
				if (imageViewReused(photoToLoad))
					return;

				// 在UI线程中加载图片
				 ImageDisplayer bd = new ImageDisplayer(bmp,photoToLoad,null,imagetype); 
				if(photoToLoad.imageView == null){
					return;
				}
				Activity a = null;
				Context context = photoToLoad.imageView.getContext();

				//获取当前上下文
				while (context instanceof ContextWrapper) {
					if (context instanceof Activity) {
						a = (Activity) context;
						try {
							a.runOnUiThread(bd);
						} catch (Exception e) {
						}
					}
					context = ((ContextWrapper) context).getBaseContext();
				}

			}else{

					// GIFs are not decoded into a bitmap; the file path is passed on so the
					// WebView renders the file itself.
					String gp = loadGIF(photoToLoad.localdir,photoToLoad.url);
					
					// 在UI线程中加载图片
					ImageDisplayer bd = new ImageDisplayer(null,photoToLoad,gp,imagetype);
					if(photoToLoad.webView == null){
						return;
					}
					Activity a = null;
					// The GIF path takes its context from the webView.
					Context context = photoToLoad.webView.getContext();

					while (context instanceof ContextWrapper) {
						if (context instanceof Activity) {
							a = (Activity) context;
							try {
								a.runOnUiThread(bd);
							} catch (Exception e) {
							}
						}
						context = ((ContextWrapper) context).getBaseContext();
					}
			}
		}
	}

	//图片显示类
	class ImageDisplayer implements Runnable {
		Bitmap bitmap; 
		int imagetype;
		public ImageDisplayer(Bitmap b, PhotoToLoad p,String gl,int t) { 
			bitmap = b; 
			photoToLoad = p;
			giflocaldir = gl;
			imagetype=t;
		}
		
		PhotoToLoad photoToLoad;
		String giflocaldir;
		public void run() {
			if(imagetype!=IMAGE_GIF){
				//快速滑动时，main线程已经把holder销毁，不能再通过它进行写操作
				if(imagereadyhandler != null){
					imagereadyhandler.sendEmptyMessage(100);
				}
				if (imageViewReused(photoToLoad))
					return;

				// A null bitmap, from a failed decode or download, shows the failImage resource.
				if (bitmap != null) {
					photoToLoad.imageView.setImageBitmap(bitmap);
				} else {
					photoToLoad.imageView.setImageResource(photoToLoad.failImage);
				}
			}else{
				if(photoToLoad.webView == null) {
					return;
				}
				
				String url="file://"+giflocaldir;
				photoToLoad.webView.loadUrl(url);
			}
		}
	}

	/**
	 * Names threads per pool and per thread, and sets their priority and daemon status.
	 */
	private static class DefaultThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup _group;
        private final AtomicInteger _threadNumber = new AtomicInteger(1);
        private final String _namePrefix;
        private final int _threadPriority;

        DefaultThreadFactory(int threadPriority, String poolName) {
        	_threadPriority = threadPriority;

            SecurityManager s = System.getSecurityManager();
            _group = (s != null) ? s.getThreadGroup() :
                                 Thread.currentThread().getThreadGroup();
            // poolNumber is static, so each new factory takes the next number; the first pool's
            // threads are named XiaoNeng-imload1-thread-1, -2 and so on.
            _namePrefix = poolName + poolNumber.getAndIncrement()+"-thread-";
        }

        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the VM choose its default. Threads are forced non-daemon and
            // given the priority passed in, 6 here.
            Thread t = new Thread(_group, r,
                                  _namePrefix + _threadNumber.getAndIncrement(),
                                  0);
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(_threadPriority);
            return t;
        }
    }
	
	
	/**
	 * Drops the singleton reference, so the next getInstance builds a new loader with a fresh
	 * pool, caches and handler.
	 */
	public static void destoryInstance() {

		if(loader==null)
			return;
		
		loader =null;
	}

}
