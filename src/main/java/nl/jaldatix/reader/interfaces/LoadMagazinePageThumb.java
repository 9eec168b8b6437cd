package nl.jaldatix.reader.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import nl.jaldatix.reader.magazine.Edition;

/**
 * Decodes one page thumbnail of an edition off the main thread and hands the bitmap (null when it
 * can't be read) to the listener on the main thread.
 */
public class LoadMagazinePageThumb {

	public interface OnMagazinePageThumbLoadListener {
		void onComplete(Bitmap bitmap);
	}

	private Context mContext;
	private OnMagazinePageThumbLoadListener mListener;

	public void setOnMagazinePageThumbLoadListener(Context context, OnMagazinePageThumbLoadListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void handleRequest(final Edition edition, final int pagePosition) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = edition.getMagazinePageThumb(mContext, pagePosition);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null)
							mListener.onComplete(bitmap);
					}
				});
			}
		}).start();
	}
}
