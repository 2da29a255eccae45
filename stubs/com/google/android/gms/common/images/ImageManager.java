// Stand-in for Google Play Games services: the loader of player images.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.games.GamesServer;

import java.io.IOException;
import java.io.InputStream;

/** Loads "classpath:/path/image.png" uris (class path resources, e.g. player.png here), on the main thread. */
public final class ImageManager {
	public interface OnImageLoadedListener {
		void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
	}

	private final Context context;

	private ImageManager(Context context) {
		this.context = context;
	}

	public static ImageManager create(Context context) {
		return new ImageManager(context);
	}

	/** A null drawable for a null or unknown uri or a failed decode. */
	public void loadImage(OnImageLoadedListener listener, Uri uri) {
		Drawable d = null;
		String path = uri != null && "classpath".equals(uri.getScheme()) ? uri.getPath() : null;
		if (path != null && path.length() > 1) {
			try (InputStream in = ImageManager.class.getClassLoader().getResourceAsStream(path.substring(1))) {
				Bitmap b = in == null ? null : BitmapFactory.decodeStream(in);
				if (b != null)
					d = new BitmapDrawable(context.getResources(), b);
			}
			catch (IOException e) {}
		}
		final Drawable drawable = d;
		GamesServer.post(() -> listener.onImageLoaded(uri, drawable, drawable != null));
	}
}
