/*
 * Lays module views (text, slides, images, video, audio, links, 360 views, articles) over a
 * rendered magazine page and places them in device pixels. setPage must run first: it reads the
 * edition from the given MuPDFCore, picks the PageType and adds one child per module, each tagged
 * with its Module. onLayout then maps each tagged child from the 768x1024 reference page to the
 * screen, using the PageType and the core's display page count. activatePage later starts the
 * queued entry animations and calls onInit on the modules, and the media player methods drive the
 * player of the last audio module attached.
 */
package nl.jaldatix.reader.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.reader.magazine.ViewAnimation;
import nl.jaldatix.reader.modules.PDFArticle;
import nl.jaldatix.reader.modules.PDFAudioPlayer;
import nl.jaldatix.reader.modules.PDFLink;
import nl.jaldatix.reader.modules.PDFSlide;
import nl.jaldatix.reader.modules.PDFSlideWebExtended;
import nl.jaldatix.reader.modules.PDFText;
import nl.jaldatix.reader.modules.PDFThreeSixty;
import nl.jaldatix.reader.modules.PDFVideoPlayer;

public class OverlayView extends FrameLayout {

	private Context mContext;
	private MuPDFCore mCore;
	private Edition mEdition;
	private Page mPage;
	private MediaPlayer mPageMediaPlayer;
	public static final String MAGAZINE_MODULE_FOLDER = "modules";
	/**
	 * Filled by attachModuleElementToContainer for modules whose Animation.StartInterval is above
	 * -1, then drained and cleared by activatePage.
	 */
	private ArrayList<QueuedAnimation> mQueuedAnimations = new ArrayList<QueuedAnimation>();
	private int mPageNum = 0;
	/**
	 * Makes activatePage run at most once; only activatePage sets it, and only to true.
	 */
	private boolean mPageActivated = false;
	/**
	 * A snapshot of mScaleY taken in activatePage, so it holds the vertical scale of the last
	 * onLayout before activation.
	 */
	private float mScaleAfterAnim = 0.0f;
	private float mScaleX = 0.0f;
	private float mScaleY = 0.0f;
	/**
	 * SINGLE when one page is shown; in two-page mode the first and last pages are DOUBLESINGLE,
	 * and other pages are LEFT when odd and RIGHT when even.
	 */
	public static enum PageType
	{
		SINGLE, DOUBLESINGLE, LEFT, RIGHT
	}
	public PageType CurrentPageType = PageType.SINGLE;
	/**
	 * Module Left, Top, Width and Height are in this reference page size; onLayout scales them to
	 * the device.
	 */
	private int defaultWidth = 768;
	private int defaultHeight = 1024;
	private int displayPages = 0;
	private int numPages = 0;
	/**
	 * Set to 0.5 for DOUBLESINGLE in onLayout so that, with two display pages, mScaleX divides by
	 * one page width (768 * 0.5 * 2 = 768).
	 */
	private float multipageMultiplier = 1.0f;


	/**
	 * Pairs a module's bounds with its view and tags the view with the module, which lets onLayout
	 * and checkViews find the module from the view.
	 */
	private class OverlayViewModule {
		public int mX;
		public int mY;
		public int mWidth;
		public int mHeight;
		public View mView;

		public OverlayViewModule(nl.jaldatix.reader.magazine.Module module) {
			this(module, null);
		}

		public OverlayViewModule(nl.jaldatix.reader.magazine.Module module,
				View view) {
			super();
			mX = module.Left;
			mY = module.Top;
			mWidth = module.Width;
			mHeight = module.Height;
			// Only the one-argument constructor reaches this placeholder, a plain frame with a
			// debug background.
			if (view == null) {
				mView = new FrameLayout(mContext);
				mView.setBackgroundResource(R.color.debug_2);
			} else
				mView = view;
			mView.setTag(module);
		}
	}

	private class QueuedAnimation {
		public nl.jaldatix.reader.magazine.Module mModule;
		public View mView;

		public QueuedAnimation(nl.jaldatix.reader.magazine.Module module,
				View view) {
			mModule = module;
			mView = view;
		}
	};

	public OverlayView(Context context) {
		super(context);
		mContext = context;
	}

	public MuPDFCore getCore()
	{
		return mCore;
	}
	/**
	 * Only children that implement CleanUpListener are told to clean up and removed; other
	 * children stay attached.
	 */
	public void sendInCleanupCrew() {
		int noViews = getChildCount();
		// Walk backwards so removing a view does not shift the ones still to visit
		for (int n = noViews - 1; n >= 0; n--) {
			View v = getChildAt(n);
			if (v instanceof CleanUpListener) {
				((CleanUpListener) v).sendInCleanupCrew();
				removeView(v);
			}
		}
	}

	public float getElementScale() {
		return mScaleAfterAnim;
	}
	public float getElementScaleX() {
		return mScaleX;
	}
	public float getElementScaleY() {
		return mScaleY;
	}

	/**
	 * Expects a non-null core; views are added to those already present, without clearing them
	 * first.
	 */
	public void setPage(int pageNum, MuPDFCore _muPDFCore) {
		mCore = _muPDFCore;
		mPageNum = pageNum;
		mEdition = mCore.getMagazineEdition();
		if(mEdition != null)
			Log.d("mytag", "setPage:mEdition: " + mEdition.Title);
		displayPages = mCore.getDisplayPages();
		numPages = mCore.getNumPages();

		int countPagesInternal = mCore.getRawcountPagesInternal();
		CurrentPageType = PageType.SINGLE;

		// Example with two display pages and 10 internal pages: pages 0 and 9 are DOUBLESINGLE,
		// page 3 is LEFT and page 4 is RIGHT.
		if(displayPages>1) {
			if (mPageNum==0||mPageNum == countPagesInternal-1) {
				CurrentPageType = PageType.DOUBLESINGLE;
			} else {
				CurrentPageType = PageType.LEFT;
				if (mPageNum % 2 == 0)
					CurrentPageType = PageType.RIGHT;
			}
		}
		
		if (mEdition != null && mEdition.Pages != null) {
			try {
				
				Log.d("mytag", "setPage: mEdition.Pages:"+mEdition.Pages.size());
				// An index past the page list throws, and the catch below only logs it, so the
				// page keeps whatever views were added before the throw.
				mPage = mEdition.Pages.get(mPageNum);
				for (nl.jaldatix.reader.magazine.Module module : mPage.Modules) {
					checkAndAddModule(module);
				}
				// A LEFT page also shows the facing page, so that page's modules are flagged
				// android_alternatePage and added here; onLayout shifts them right by one page
				// width.
				if (CurrentPageType == PageType.LEFT) {
					int nextPageNum = mPageNum + 1;
					if (nextPageNum < countPagesInternal) {
						Page page = mEdition.Pages.get(nextPageNum);
						if (page != null) {
							for (nl.jaldatix.reader.magazine.Module module : page.Modules) {
								module.android_alternatePage = true;
								checkAndAddModule(module);
							}
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				Log.d("mytag", "setPage: EXC::"+ex);
			}
		}
	}

	private void checkAndAddModule(nl.jaldatix.reader.magazine.Module module) {
		Log.d("mytag", "checkAndAddModule: "+module.ModuleType);
		try {
			// Modules of type 6 and 8 get no view. The static article flag is reset after each
			// attached module.
			if(module.ModuleType != 6 && module.ModuleType != 8) {
				attachModuleToContainer(module);
				PDFArticle.isArticlePageView = false;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			Log.d("mytag", "checkAndAddModule: EXC: "+ex);
		}

	}

	/**
	 * Moves a coordinate away from the page centre by offset, in proportion to its distance from
	 * the centre. With size 768 and offset 10: 0 becomes -10, 384 stays 384, and 768 becomes 778.
	 * size / 2 is integer division.
	 */
	private float calculatePosition(float ix, float offset, int size) {
		return ix + ((((ix) / (size / 2)) - 1f) * offset);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		Handler mainHandler = new Handler(Looper.getMainLooper());

				// The right and bottom edges are used as the available width and height.
				int deviceWidth = r;
				int deviceHeight = b;

				switch (CurrentPageType) {

					case DOUBLESINGLE:

						multipageMultiplier = 0.5f;
						break;
				}

					// Example: r = 1536, two display pages and a multiplier of 1 give mScaleX =
					// 1536 / 1536 = 1.
					mScaleX = (float) deviceWidth / (defaultWidth*(multipageMultiplier*displayPages));
					mScaleY = (float) deviceHeight / defaultHeight;

				float offsetX = 0.0f;
				float offsetY = 0.0f;
				boolean isPortrait = false;
				switch (CurrentPageType) {
					case SINGLE:
						try {
							float mWidth = (float) defaultWidth;
							float mHeight = (float) defaultHeight;
							// Landscape single page: the page is scaled by width, and offsetY
							// centres the visible height. For r = 1280, b = 800 and one display
							// page, mScaleX is about 1.667, screenH is 480 and offsetY is 272.
							if (deviceWidth > deviceHeight) {
								isPortrait = false;
								float screenH = b / mScaleX;
								offsetY = (mHeight - screenH) / 2;
							} else {
								isPortrait = true;
								// r / displayPages is integer division; when displayPages is 0 it
								// throws, and the catch falls back to the portrait path.
								float screenW = (r / displayPages) / mScaleY;
								offsetX = (mWidth - screenW) / 2;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Log.d("mytag", "onLayout: Overlay view EXC:" + ex);
							isPortrait = true;
						}
						break;
					case DOUBLESINGLE:
					case LEFT:

					case RIGHT:
						isPortrait = true;
						try {
							float mWidth = (float) defaultWidth;
							float screenW = (r / displayPages) / mScaleY;
							offsetX = (mWidth - screenW) / 2;
						} catch (Exception ex) {
							ex.printStackTrace();
							Log.d("mytag", "onLayout: Overlay view EXC:" + ex);
						}
						break;
				}

				// In the portrait path, a reference coordinate becomes a percentage of the
				// reference page (divided by refPercW or refPercH) and is then scaled by the
				// per-percent device size of one display page.
				float percH = (deviceHeight / 100.0f);
				float refPercH = 0.0f;
				float percW = 0.0f;
				float refPercW = 0.0f;
				try {
					refPercH = defaultHeight / 100.0f;
					percW = (deviceWidth / displayPages) / 100.0f;
					refPercW = defaultWidth / 100.0f;
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d("mytag", "onLayout: pdf_h_percentage EXC:" + ex);
				}
				try {
					for (int i = 0; i < (getChildCount()); i++) {
						View v = getChildAt(i);
						Log.d("childcount",getChildCount()+"count");
						nl.jaldatix.reader.magazine.Module m = (nl.jaldatix.reader.magazine.Module) v.getTag();
						float leftWidth = 0.0f;
						float rightWidth = 0.0f;
						float leftHeight = 0.0f;
						float rightHeight = 0.0f;
						float alternateOffset = 0.0f;
						// Only modules added from the facing page, which are not in the current
						// page's list, are shifted right by one display page.
						if(m.android_alternatePage && CurrentPageType == PageType.LEFT && !mPage.Modules.contains(m))
						{
							alternateOffset = ((deviceWidth)/displayPages);
						}
						if (isPortrait) {
							leftWidth = calculatePosition(m.Left, offsetX, defaultWidth) / refPercW;
							leftHeight = (calculatePosition(m.Top, offsetY, defaultHeight) / refPercH);
							rightWidth = (calculatePosition(m.Left + m.Width, offsetX, defaultWidth) / refPercW);
							rightHeight = (calculatePosition(m.Top + m.Height, offsetY, defaultHeight) / refPercH);
							leftHeight = leftHeight * percH;
							rightHeight = rightHeight * percH;
							leftWidth = leftWidth * percW;
							rightWidth = rightWidth * percW;
						} else {
							leftHeight = ((m.Top - offsetY));
							rightHeight = (leftHeight + m.Height);
							leftHeight = leftHeight * mScaleX;
							rightHeight = rightHeight * mScaleX;
							leftWidth = ((m.Left) * mScaleX);
							rightWidth = ((m.Left + m.Width) * mScaleX);
						}
						v.layout((int)((int) leftWidth+alternateOffset), (int)leftHeight, (int)((int) rightWidth+alternateOffset), (int)rightHeight);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d("mytag", "onLayout: for EXC:" + ex);
				}

	}

	/**
	 * Unknown types are logged with the page title and return null, so no view is added for them.
	 */
	private View attachModuleToContainer(nl.jaldatix.reader.magazine.Module module) {

		switch (module.ModuleType) {
		case 1:
			return attachTextToContainer(module);
		case 2:
			return attachImageToContainer(module);
		case 3:
			return attachSlideToContainer(module);
		case 4:
		case 9:
		case 10:
			return attachYoutubePlayerToContainer(module);
		case 7:
			Log.d("mytag", "attachModuleToContainer: ModuleTypes.Link");
			return attachLinkToContainer(module);
		case 11:
			return attachThreeSixtyToContainer(module);
		case 12:
		case 13:
			return attachAudioPlayerToContainer(module);
		case 16:
			return attachArticleToContainer(module);
		default:
			Log.d("Module Wrong", mPage.Title + ": Not-yet-coded module found: " + module.ModuleType);
			return null;
		}

	}

	private View attachModuleElementToContainer(nl.jaldatix.reader.magazine.Module module, View view) {
		addView(new OverlayViewModule(module, view).mView);
		// Each module starts invisible; its entry animation or some other code must raise the
		// alpha.
		view.setAlpha(0.0f);

		// Queued animations are started in activatePage()
		if (module.Animation.StartInterval > -1)
			mQueuedAnimations.add(new QueuedAnimation(module, view));

		return view;
	}

	private View attachThreeSixtyToContainer(nl.jaldatix.reader.magazine.Module module) {
		PDFThreeSixty tempView = new PDFThreeSixty(mContext);

		tempView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, tempView);
	}

	private View attachAudioPlayerToContainer(nl.jaldatix.reader.magazine.Module module) {
		Log.d("mytag", "attachAudioPlayerToContainer: ");
		PDFAudioPlayer tempAudioPlayer = new PDFAudioPlayer(mContext);
		tempAudioPlayer.initModule(module, mContext, this);
		// Each audio module replaces this reference, so the media player methods control the last
		// audio module attached.
		mPageMediaPlayer = tempAudioPlayer.getMediaPlayer();

		return attachModuleElementToContainer(module, tempAudioPlayer);
	}

	private View attachYoutubePlayerToContainer(nl.jaldatix.reader.magazine.Module module) {
		PDFVideoPlayer tempVideoPlayer = new PDFVideoPlayer(mContext);

		tempVideoPlayer.initModule(module, mContext, this);

		return attachModuleElementToContainer(module, tempVideoPlayer);
	}

	private View attachTextToContainer(nl.jaldatix.reader.magazine.Module module) {
		PDFText tempView = new PDFText(mContext);

		tempView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, tempView);

	}

	private View attachSlideToContainer(final nl.jaldatix.reader.magazine.Module module) {
		final PDFSlide tempView = new PDFSlide(mContext);

		final OverlayView me = this;
		// The view is added at once, but its initModule is posted to the main looper and runs 175
		// ms later.
		Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
					tempView.initModule(module, mContext, me);
			}
		};
		mainHandler.postDelayed(myRunnable, 175);


		return attachModuleElementToContainer(module, tempView);

	}

	/**
	 * Like attachSlideToContainer, with a PDFSlideWebExtended view and the same delayed
	 * initModule.
	 */
	private View attachSlideToContainerExtended(final nl.jaldatix.reader.magazine.Module module) {
		final PDFSlideWebExtended tempView = new PDFSlideWebExtended(mContext);

		final OverlayView me = this;
		Handler mainHandler = new Handler(Looper.getMainLooper());

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				tempView.initModule(module, mContext, me);
			}
		};
		mainHandler.postDelayed(myRunnable, 175);
		return attachModuleElementToContainer(module, tempView);
	}

	/**
	 * Image modules (type 2) use the slide path.
	 */
	private View attachImageToContainer(
			 nl.jaldatix.reader.magazine.Module module) {
		return attachSlideToContainer(module);
	}

	private View attachArticleToContainer(
			 nl.jaldatix.reader.magazine.Module module) {
		Log.d("mytag", "attachArticleToContainer: ");
		PDFArticle tempView = new PDFArticle(mContext);
		  // The article receives the edition and the current page's module list before initModule
		  // runs.
		  tempView.setEdition(mEdition);
		  tempView.setPageModules(mPage.Modules);

		tempView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, tempView);

	}

	private View attachLinkToContainer(nl.jaldatix.reader.magazine.Module module) {
		PDFLink tempView = new PDFLink(mContext);
		tempView.initModule(module, mContext, this);
		return attachModuleElementToContainer(module, tempView);

	}

	/**
	 * Result is the module's cache folder followed by the local image name from
	 * Module.getLocalImageName.
	 */
	public String getCachePath(String imageName, Integer moduleID) {
		return getCachePath(moduleID) + nl.jaldatix.reader.magazine.Module.getLocalImageName(imageName);
	}

	/**
	 * With moduleID 5, the path is the core's target folder followed by "modules/5/"; with null,
	 * only "/" is appended.
	 */
	public String getCachePath(Integer moduleID) {
		return mCore.getTargetFolder()
				+ ((moduleID != null) ? MAGAZINE_MODULE_FOLDER + "/" + moduleID : "") + "/";
	}

	/**
	 * Searches only the current page's modules, so modules added from the facing page cannot be
	 * found here. findViewWithTag matches the module through the tag set in OverlayViewModule.
	 */
	public void checkViews(int ID) {
		nl.jaldatix.reader.magazine.Module module = null;
		for (nl.jaldatix.reader.magazine.Module m : mPage.Modules) {
			if (m.ID == ID) {
				module = m;
				break;
			}
		}
		if (module != null) {
			ViewAnimation.createAnimation(module,
					findViewWithTag(module), true, this);
		} else {
			Log.e("PageView Animation(click)",
					"Could not start click animation, module not found!");
		}
	}

	/**
	 * The animations start before the OnModuleListener children get onInit, and the queue is
	 * emptied afterwards.
	 */
	public void activatePage() {
		if (!mPageActivated) {
			mScaleAfterAnim = mScaleY;
			for (QueuedAnimation queuedAnimation : mQueuedAnimations) {
				ViewAnimation.createAnimation(queuedAnimation.mModule,
						queuedAnimation.mView, true, this);
			}

			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				if (v instanceof OnModuleListener) {
					((OnModuleListener) v).onInit();
				}
			}

			mQueuedAnimations.clear();
			mPageActivated = true;
		}
	}

	//////////////// Media Player Control/////////////////////
	public void playMediaPlayer() {
		// Toggles the player: it starts when not playing and pauses when playing.
		if (mPageMediaPlayer != null) {
			if (!mPageMediaPlayer.isPlaying())
				mPageMediaPlayer.start();
			else
				mPageMediaPlayer.pause();
		} else
			Log.e("PageModulator",
					"Tried to toggle Media Player that wasn't there.");
	}
	public void playMediaPlayer(boolean state) {
		if (mPageMediaPlayer != null) {
			// Unlike the toggle, this only moves toward the requested state, so calling it twice
			// with the same value changes nothing.
			if (state) {
				if (!mPageMediaPlayer.isPlaying())
					mPageMediaPlayer.start();
			} else {
				// A MediaPlayer needs prepare() after stop() before start() works again, so this
				// pauses like the toggle above.
				if (mPageMediaPlayer.isPlaying())
					mPageMediaPlayer.pause();
			}
		} else
			Log.e("PageModulator", "Tried to set(" + state
					+ ") Media Player that wasn't there.");
	}

	/**
	 * Delegates to the core's reader view, which changes the displayed page index.
	 */
	public void gotoPage(int page) {

		mCore.getReaderView().setDisplayedViewIndex(page);
	}
}
