package com.dorbebex.anative.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Player;

/**
 * Loads a player's image, the icon for photo size 1 and the hi-res image for size 2, and reports
 * it, or null when the player has none or it fails to load.
 */
class ImageLoader {
	interface ImageResult {
		void onResult(Drawable d);
	}

	ImageLoader(int photoSize, Player player, Context context, final ImageResult result) {
		Uri uri = photoSize == BaseGameLib.PHOTO_SIZE_NORMAL ? player.getHiResImageUri() : player.getIconImageUri();
		if (uri == null) {
			result.onResult(null);
			return;
		}
		ImageManager.create(context).loadImage(new ImageManager.OnImageLoadedListener() {
			@Override
			public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
				result.onResult(isRequestedDrawable ? drawable : null);
			}
		}, uri);
	}
}
