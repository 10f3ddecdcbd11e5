/*
 * Image helpers built on Glide, plus dp/px conversion. Two methods load a URL straight into an
 * ImageView. Two others fetch a URL through Glide as a file and emit its path as an Observable,
 * emitting an empty string instead of an error when the fetch fails or yields no file.
 */
package com.soldalin.game.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.norrovex.gamelib.newwork.glide.GlideApp;
import com.norrovex.gamelib.newwork.glide.RoundedCornersTransformation;
import com.norrovex.gamelib.util.FileUtil;
import com.norrovex.gamelib.util.timber.Timber;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UIUtil {

	public static void setPoster(Context context,ImageView imageView,String url){
		// Center crop is applied before the rounded-corner transformation, so the corners are cut
		// from the cropped image.
		GlideApp.with(context)
				.load(url)
				.transforms(new CenterCrop(), new RoundedCornersTransformation(10,0))
				.into(imageView);
	}

	public static void setImageView(Context context,ImageView imageView,String url){
		Timber.d("Glide setImageView: "+url);
		GlideApp.with(context)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
				.into(imageView);
	}

	public static Observable<String> downloadUrl2File(Context context, String url, File targetFile){
		// Observable.just("") only triggers the chain; its value is ignored, and the blocking
		// Glide fetch runs inside flatMap on subscription.
		return Observable.just("").flatMap(s -> {
			try {
				File file = Glide.with(context)
						.asFile()
						.load(url)
						.submit()
						.get();
				if ( file != null) {
					// The file in Glide's cache is copied to targetFile, so the emitted path is
					// the target's. An exception from the copy is caught, and "" is emitted.
					FileUtil.copyFile(file, targetFile);
					return Observable.just(targetFile.getAbsolutePath());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Observable.just("");
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}


	public static Observable<String> downloadUrl(Context context, String url){
		// No schedulers are set, so the blocking get() runs on whichever thread subscribes, and
		// the emitted path points into Glide's cache.
		return Observable.just("").flatMap(new Function<String, ObservableSource<? extends String>>() {
			@Override
			public ObservableSource<? extends String> apply(String s) throws Exception {
				try {
					File file = Glide.with(context)
							.asFile()
							.load(url)
							.submit()
							.get();
					if ( file != null) {
						return Observable.just(file.getAbsolutePath());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return Observable.just("");
			}
		});
	}


	public static Resources getResources(Context context){
		return context.getResources();
	}


	public static int dp2px(Context context, float dpValue) {
		final float scale = getResources(context).getDisplayMetrics().density;
		// Adding 0.5 before int truncation rounds positive values to the nearest pixel: 1.7 dp at
		// density 1.5 gives 2.55 + 0.5 = 3.05, which becomes 3.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding: 25 px at density 2.0 gives 12.5 + 0.5 = 13.
		return (int) (pxValue / scale + 0.5f);
	}

}
