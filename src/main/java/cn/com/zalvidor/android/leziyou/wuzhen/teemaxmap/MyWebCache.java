/*
 * Subclass of WebImageCache whose constructor and methods hand their arguments straight to the
 * superclass and return its results unchanged. It declares buildCachedImagePath, handleImageView
 * and getStatus public on this type.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.teemaxmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.commonsware.cwac.bus.SimpleBus;

import java.io.File;

public class MyWebCache extends WebImageCache
{
	public MyWebCache(File cacheBase,
			SimpleBus bus,
			CacheBase.DiskCachePolicy diskCachePolicy, int maxDiskCacheSize,
			Drawable errorDrawable, Context ctxt)
	{
		super(cacheBase,bus,diskCachePolicy,maxDiskCacheSize,errorDrawable,ctxt);
	}

	/**
	 * Any exception from the superclass reaches the caller unchanged.
	 */
	public File buildCachedImagePath(String url) throws Exception
	{
		return super.buildCachedImagePath(url);
	}

	protected Drawable create(String url, Bundle options, int position)
	{
		return super.create(url,options,position);
	}

	/**
	 * Nothing is done before or after the superclass call, so its effects on the view are the only
	 * ones.
	 */
	public void handleImageView(ImageView imageView, String path,
			String fileUrl) throws Exception
	{
		super.handleImageView(imageView,path,fileUrl);
	}
	
	public int getStatus(String url)
	{
		return super.getStatus(url);
	}
}
