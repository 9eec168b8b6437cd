/*
 * Shows one category's articles in an asymmetric grid, fed from a per-category file cache that
 * network loads refresh. onResume starts a worker thread that reads the cache through
 * loadArticlesInThread, shows it, and asks the server for a hot-reload copy. onRefresh pulls newer
 * articles by the highest cached id through loadArticles, and search queries arrive through the
 * OnSearchQueryListner that the first page registers. Responses from Article's loaders come back
 * to onArticleLoaded, the listener this fragment passes them; it merges or replaces the cache and
 * then calls loadData to rebuild the header and adapter. The fields highestArticleID,
 * LastupdateTime, CurrentupdateTime and lastType carry state from a load request to its callback,
 * so a request must be made before its response is handled.
 */
package com.jaldatix.storyboard3.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.ad.AdDTO;
import com.ee.jaldatix.core.dto.ad.AdLoadedListener;
import com.ee.jaldatix.core.dto.ad.AdManager;
import com.ee.jaldatix.core.dto.ad.AdPosition;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.interfaces.OnSearchQueryListner;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridItem;
import com.ee.jaldatix.core.views.asymmetricgrid.AsymmetricGridView;
import com.example.nmstoryboard3.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboard3.adapters.AsymmetricAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.ArticleContentDTO;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class ArticleGridFragment extends Fragment implements AdapterView.OnItemClickListener, Article.OnArticleLoadedListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Running position counter for grid items; it is set to 0 only in the constructor and grows by
	 * itemCount on each getMoreItems call, so positions keep increasing across rebuilds.
	 */
	private int currentOffset;
	private AsymmetricGridView gridView;
	private AsymmetricAdapter articleAdapter;
	private TextView noContentTv;
	/**
	 * Full list as last shown, with the header article still at index 0; the header click handler
	 * reads it. loadData mutates the list it is given, so this is kept as a separate copy filled
	 * with addAll.
	 */
	private List<ArticleDTO> currentArticleList = new ArrayList<ArticleDTO>();
	/**
	 * Prompt made visible when a hot reload returns a different article count than the cache;
	 * tapping it hides it and shows the cache.
	 */
	private CustomFontTextView article_bottom_title_tv;
	/**
	 * Response type of the last list passed to loadData; while it equals the search type, later
	 * loads repeat the search through searchUrl instead of loading the category.
	 */
	private int lastType = 0;
	LayoutInflater layoutInflater;
	/**
	 * Bound to the looper of the thread that constructs the fragment; onSearchQuery posts the
	 * loader dialog through it.
	 */
	Handler handler = new Handler(Looper.myLooper());

	private SwipeRefreshLayout swipeLayout;
	private CoreSetup setup;
	private Dialog myLoader;
	/**
	 * Last search URL; it is set only when a query arrives while online, and stays null until
	 * then.
	 */
	private String searchUrl;

	/**
	 * With this constructor articleUrl and the title stay null and mPosition stays 0, so such a
	 * page registers for search queries in onCreateView.
	 */
	public ArticleGridFragment() {
	}

	private String articleUrl;
	private int mPosition;
	private String currentCategoryTitle;

	/**
	 * articleUrl is the full category URL used when no cached id is known; position 0 marks the
	 * one page that receives search queries.
	 */
	public ArticleGridFragment(String currentCategoryTitle, String articleUrl,
			int position) {
		this.currentOffset = 0;
		this.articleUrl = articleUrl;
		this.currentCategoryTitle = currentCategoryTitle;
		mPosition = position;
		currentOffset = 0;
	}

	/**
	 * Does nothing when offline. Online, it shows the swipe spinner, remembers the URL, starts a
	 * search load and shows a loader dialog that onArticleLoaded dismisses when a non-hot-reload
	 * response arrives.
	 */
	public OnSearchQueryListner onSearchQueryListner = new OnSearchQueryListner() {
		@Override
		public void onSearchQuery(String url) {
			Log.e("searchTomas", "" + url);
			if (InternetUtility.isInternetAvailable(Core.getInstance()
					.getCoreSetup().getAppContext())) {
				swipeLayout.setRefreshing(true);
				searchUrl = url;
				Article.startLoadingArticles(Article.ARTICLE_RESPONSE_TYPE_SEARCH, url, ArticleGridFragment.this);
				handler.post(new Runnable() {
					@Override
					public void run() {
						myLoader = ReaderConstants.showDialog(getActivity());
						myLoader.show();
						myLoader.setCanceledOnTouchOutside(true);
					}
				});
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View articleView = inflater.inflate(
				R.layout.article_content, container, false);
		Log.e("oncreateArticlegrid", "" + getActivity().toString());
		noContentTv = (TextView) articleView
				.findViewById(R.id.article_no_content_tv);
		noContentTv.setVisibility(View.GONE);
		gridView = (AsymmetricGridView) articleView
				.findViewById(R.id.article_gv);
		gridView.setOnItemClickListener(this);

		article_bottom_title_tv = (CustomFontTextView) articleView
				.findViewById(R.id.article_bottom_title_tv);
		swipeLayout = (SwipeRefreshLayout) articleView
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorSchemeResources(R.color.swype_1,
				R.color.swype_2,
				R.color.swype_3,
				R.color.swype_4);
		// Only the first page registers, so only one fragment receives search queries;
		// onDestroyView clears the registration if it is still this page's listener.
		if (mPosition == 0) {
			Core.getInstance().getCoreSetup()
					.setSearchQueryListner(onSearchQueryListner);
		}

		layoutInflater = inflater;
		TagManagerUtil.pushScreen(Core.getInstance().getCoreSetup()
				.getAppContext(),
				"articlesScreen", "Articles");
		// Ads arrive later: until this callback runs, _ads is an empty list and ad_bottomLL is
		// null, so a grid built before then has no ad slots and no header ad.
		AdManager.loadAdsLate(new AdLoadedListener() {
			@Override
			public void onLoadCompleted() {
				_ads = AdManager.getAdsForScreen(AdDTO.AdScreen.Articles);
				ad_bottomLL = (LinearLayout) articleView
						.findViewById(R.id.articles_ad_bottom);
			}
		});
		// Shows the cache that a hot reload wrote; an empty cache leaves the grid untouched and
		// shows the no-content text instead.
		article_bottom_title_tv
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// <!--Articles screen push new article -->
						article_bottom_title_tv.setVisibility(View.GONE);
						List<ArticleDTO> localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance()
								.getCoreSetup().getAppContext(), currentCategoryTitle);
						currentArticleList.clear();
						currentArticleList.addAll(localArticleList);
						if (localArticleList.size() > 0) {
							loadData(1, localArticleList);
						} else {
							CommonUtility.showLog("No Data");
							noContentTv.setVisibility(View.VISIBLE);
						}
					}
				});

		return articleView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The isLoaded flag written by onSaveInstanceState is only logged here; loading itself
		// starts in onResume.
		if (savedInstanceState == null || !savedInstanceState.getBoolean("isLoaded")) {
			Log.d("ARNO3", "onActivityCreated loadArticles nu true lastType:" + lastType);
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Spins up a worker thread that posts the spinner to the main looper, waits 500 ms, then runs
	 * loadArticlesInThread off the main thread with the main-looper handler for all view work.
	 */
	void loadArticleLazy(final boolean isFromPullToRefresh) {

		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {

			public void run() {


				// set refresh element.
				handler.post(new Runnable() {

					public void run() {
						swipeLayout.setRefreshing(true);

					}
				});

				SystemClock.sleep(500);

				// load data.
				loadArticlesInThread(isFromPullToRefresh, handler);


			}
		});

		thread.start();

	}

	/**
	 * Every resume reloads the list, then opens a pending notification article if the current
	 * adapter holds one with that title.
	 */
	public void onResume() {
		loadArticleLazy(false);
		Log.d("Milo", "onResume!:" + lastType);
		// articleAdapter is null until the first loadData, so a pending notification waits until a
		// grid exists.
		if(!CoreConstant.articleNotificationDetail.equals("") && articleAdapter != null){
			List<ArticleDTO> localArticleList = articleAdapter.getArticleList();
			for(int i=0;i<localArticleList.size();i++){
				if(localArticleList.get(i) != null && localArticleList.get(i).articleTitle.equals(CoreConstant.articleNotificationDetail)){
					Log.w("correctNotificationPOS",""+i);
					// Both constants are cleared right after the first match, so if a later entry
					// has the same title this check stops a second detail fragment from being
					// pushed.
					if(!CoreConstant.articleNotificationDetail.equals("")){
						((CoreChildActivity) getActivity()).getSupportFragmentManager().beginTransaction()
							.replace(R.id.core_container_fl,
									new ArticleDetailFragment(localArticleList, i, CoreConstant.articleTitle,false))
							.addToBackStack(null).commit();
						CoreConstant.articleTitle = "";
						CoreConstant.articleNotificationDetail = "";
					}
				}
			}
		}
		super.onResume();
	}




	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isLoaded", true);

	}
	/**
	 * Same flow as loadArticlesInThread, except that the search is re-run directly on the calling
	 * thread and no hot-reload request follows the cached display.
	 */
	private void loadArticlesInThreadHotReload(boolean isFromPullToRefresh, final Handler handler) {

		Log.d("ARNOsb3", "loadarticles  " + isFromPullToRefresh);
		setup = Core.getInstance().getCoreSetup();

		/*----- Local Articles --------*/
		final List<ArticleDTO> localArticleList;
		boolean isValidForRefresh = false;
		String highestArticleByUrl;

		// Example: a refresh stamped at 100000 ms whose load finished copies 100000 into
		// LastupdateTime; a refresh at 110000 ms gives 10000 < 20000, so the window matches.
		if (CurrentupdateTime > 0 && LastupdateTime > 0 && (CurrentupdateTime - LastupdateTime) < updateRefreshTime) {
			isValidForRefresh = true;
		}

		localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance()
				.getCoreSetup().getAppContext(), currentCategoryTitle);

		highestArticleID = 0;
		boolean articleChacheAvailable = false;

		if (isValidForRefresh) {
			LastupdateTime = 0;
			CurrentupdateTime = 0;
		} else if (localArticleList != null && localArticleList.size() > 0) {
			articleChacheAvailable = true;
			for (int i = 0; i < localArticleList.size(); i++) {
				int temid = localArticleList.get(i).articleId;
				Log.e("id", "temid" + temid);
				if (temid > highestArticleID) {
					highestArticleID = temid;
				}
				Log.e("id", "highestArticleID" + highestArticleID);
			}

		}

		if (InternetUtility.isInternetAvailable(getActivity())) {
			if (lastType == Article.ARTICLE_RESPONSE_TYPE_SEARCH) {
				if (searchUrl != null) {
					onSearchQueryListner.onSearchQuery(searchUrl);
				}
			} else {
				if (isFromPullToRefresh) {
					highestArticleByUrl = articleUrl;
					if (highestArticleID > 0) {
						highestArticleByUrl = CoreApiConstants.getCategoryArticleByIDURL(
								setup.getVariableStoreMainKey(),
								currentCategoryTitle, highestArticleID);
					}
					Log.e("article", "highestArticleByUrl= "
							+ highestArticleByUrl);
					Article.startLoadingArticlesUsingThread(Article.ARTICLE_RESPONSE_TYPE_SERVER, highestArticleByUrl, ArticleGridFragment.this);
				} else {
					if (articleChacheAvailable) {
						onArticleLoadedInThread(Article.ARTICLE_RESPONSE_TYPE_LOCAL, localArticleList, handler);
					} else {
						// lazy load the articles.
						handler.post(new Runnable() {
							public void run() {
								loadArticles(true);
							}
						});

					}
				}
			}
		} else {
			if (articleChacheAvailable) {
				onArticleLoadedInThread(Article.ARTICLE_RESPONSE_TYPE_LOCAL, localArticleList, handler);
			}
			handler.post(new Runnable() {

				public void run() {
					// set refresh element.
					swipeLayout.setRefreshing(false);

				}
			});

		}
	}

	/**
	 * Copied from CurrentupdateTime whenever a non-hot-reload load completes; 0 means no completed
	 * refresh is on record.
	 */
	private long LastupdateTime = 0;
	/**
	 * Stamped by onRefresh with the wall-clock time in milliseconds.
	 */
	private long CurrentupdateTime = 0;
	/**
	 * Width of the refresh window in milliseconds (20 seconds).
	 */
	private long updateRefreshTime = 20 * 1000;

	/**
	 * Runs on the worker thread from loadArticleLazy; every view change goes through handler
	 * except where called methods do their own posting.
	 */
	private void loadArticlesInThread(boolean isFromPullToRefresh, final Handler handler) {

		Log.d("ARNOsb3", "loadarticles  " + isFromPullToRefresh);
		setup = Core.getInstance().getCoreSetup();

		/*----- Local Articles --------*/
		final List<ArticleDTO> localArticleList;
		boolean isValidForRefresh = false;
		String highestArticleByUrl;

		if (CurrentupdateTime > 0 && LastupdateTime > 0 && (CurrentupdateTime - LastupdateTime) < updateRefreshTime) {
			isValidForRefresh = true;
		}

		localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance()
				.getCoreSetup().getAppContext(), currentCategoryTitle);

		// Reset, then recomputed as the largest cached articleId. It stays 0 inside the refresh
		// window or with an empty cache, which makes a pull use articleUrl and makes
		// onArticleLoaded replace the cache instead of merging.
		highestArticleID = 0;
		boolean articleChacheAvailable = false;

		// Inside the window both stamps are cleared, so the next refresh starts a new window; the
		// cache is then treated as absent for this load.
		if (isValidForRefresh) {
			LastupdateTime = 0;
			CurrentupdateTime = 0;
		} else if (localArticleList != null && localArticleList.size() > 0) {
			articleChacheAvailable = true;
			for (int i = 0; i < localArticleList.size(); i++) {
				int temid = localArticleList.get(i).articleId;
				Log.e("id", "temid" + temid);
				if (temid > highestArticleID) {
					highestArticleID = temid;
				}
				Log.e("id", "highestArticleID" + highestArticleID);
			}

		}

		if (InternetUtility.isInternetAvailable(getActivity())) {
			if (lastType == Article.ARTICLE_RESPONSE_TYPE_SEARCH) {
				if (searchUrl != null) {
					// Posted because onSearchQuery touches the swipe layout and shows a dialog,
					// which this worker thread does not do itself.
					handler.post(new Runnable() {
						public void run() {
							onSearchQueryListner.onSearchQuery(searchUrl);
						}
					});
				}
			} else {
				if (isFromPullToRefresh) {
					highestArticleByUrl = articleUrl;
					if (highestArticleID > 0) {
						highestArticleByUrl = CoreApiConstants.getCategoryArticleByIDURL(
								setup.getVariableStoreMainKey(),
								currentCategoryTitle, highestArticleID);
					}
					Log.e("article", "highestArticleByUrl= "
							+ highestArticleByUrl);
					Article.startLoadingArticlesUsingThread(Article.ARTICLE_RESPONSE_TYPE_SERVER, highestArticleByUrl, ArticleGridFragment.this);
				} else {
					// The cache is shown first; then, unless a new-articles prompt is already
					// pending, the whole category is requested with id 0 as a hot reload, whose
					// response is only compared with the cache.
					if (articleChacheAvailable) {
						onArticleLoadedInThread(Article.ARTICLE_RESPONSE_TYPE_LOCAL, localArticleList, handler);
						if (article_bottom_title_tv.getVisibility() != View.VISIBLE) {
							highestArticleByUrl = CoreApiConstants.getCategoryArticleByIDURL(
									setup.getVariableStoreMainKey(),
									currentCategoryTitle, 0);
							Log.e("articletomas", "highestArticleByUrl= "
									+ highestArticleByUrl);
							Article.startLoadingArticlesUsingThread(Article.ARTICLE_RESPONSE_TYPE_HOT_RELOAD, highestArticleByUrl, ArticleGridFragment.this);
						}
					} else {
						// lazy load the articles.
						handler.post(new Runnable() {

							public void run() {

								// With no cache, the full category load runs on the main thread;
								// loadArticles(true) sets the spinner directly and uses articleUrl
								// because highestArticleID is 0.
								loadArticles(true);
							}
						});

					}
				}
			}
		} else {
			// Offline, the cache is shown if there is one, and the spinner is stopped in either
			// case.
			if (articleChacheAvailable) {
				onArticleLoadedInThread(Article.ARTICLE_RESPONSE_TYPE_LOCAL, localArticleList, handler);
			}
			handler.post(new Runnable() {

				public void run() {
					// set refresh element.
					swipeLayout.setRefreshing(false);

				}
			});

		}
	}



	/**
	 * Worker-thread counterpart of onArticleLoaded for cached data: all view work is posted, and
	 * the grid is built from a fresh read of the cache rather than from the articleList argument.
	 */
	public void onArticleLoadedInThread(final int response, List<ArticleDTO> articleList, final Handler handler) {

		// Records the completed load for the refresh window check.
		LastupdateTime = CurrentupdateTime;

		// When the fragment is not visible nothing is posted, not even stopping the spinner.
		if (isVisible()) {
			handler.post(new Runnable() {

				public void run() {
					if (swipeLayout.isRefreshing()) {
						swipeLayout.setRefreshing(false);
					}
				}
			});

			setup = Core.getInstance().getCoreSetup();

			List<ArticleDTO> localArticleList = FileUtility
					.getArticleByCategoryResponse(Core.getInstance()
							.getCoreSetup().getAppContext(), currentCategoryTitle);
			if (localArticleList == null) {
				localArticleList = new ArrayList<ArticleDTO>();
			}
			if (articleList != null) {
				int len = articleList.size();
			}

			// The runnable needs an effectively final reference; it copies into currentArticleList
			// on the main thread so the header click handler never sees a half-filled list.
			final List<ArticleDTO> loadedArticleList = localArticleList;
			handler.post(new Runnable() {
				public void run() {
					currentArticleList.clear();
					currentArticleList.addAll(loadedArticleList);
				}
			});

			if (localArticleList.size() > 0) {
				final List<ArticleDTO> finalLocalArticleList = localArticleList;
                handler.post(new Runnable() {
                    public void run() {

                        // Visibility is checked again because the fragment may be hidden between
                        // posting and running.
                        if (isVisible()) {
                            if (finalLocalArticleList != null) {
                                loadData(response, finalLocalArticleList);
                            }

                        }

                    }
                });
			} else {
				CommonUtility.showLog("No Data");

				handler.post(new Runnable() {
					public void run() {

						noContentTv.setVisibility(View.VISIBLE);

					}
				});


			}

		}
	}

	/**
	 * Main-thread loader: it sets the spinner directly and routes cached data through
	 * onArticleLoaded. Called with false and no cache, it calls itself once with true, which
	 * always takes the network branch, so the recursion is one level deep.
	 */
	private void loadArticles(boolean isFromPullToRefresh) {
		Log.d("ARNOsb3", "loadarticles  " + isFromPullToRefresh);
		setup = Core.getInstance().getCoreSetup();

		/*----- Local Articles --------*/
		final List<ArticleDTO> localArticleList;
		boolean isValidForRefresh = false;
		String highestArticleByUrl;

		if (CurrentupdateTime > 0 && LastupdateTime > 0 && (CurrentupdateTime - LastupdateTime) < updateRefreshTime) {
			isValidForRefresh = true;
		}

		swipeLayout.setRefreshing(true);

		localArticleList = FileUtility.getArticleByCategoryResponse(Core.getInstance()
				.getCoreSetup().getAppContext(), currentCategoryTitle);

		highestArticleID = 0;
		boolean articleChacheAvailable = false;

		if (isValidForRefresh) {
			LastupdateTime = 0;
			CurrentupdateTime = 0;
		} else if (localArticleList != null && localArticleList.size() > 0) {
			articleChacheAvailable = true;
			for (int i = 0; i < localArticleList.size(); i++) {
				int temid = localArticleList.get(i).articleId;
				Log.e("id", "temid" + temid);
				if (temid > highestArticleID) {
					highestArticleID = temid;
				}
				Log.e("id", "highestArticleID" + highestArticleID);
			}

		}

		if (InternetUtility.isInternetAvailable(getActivity())) {
			if (lastType == Article.ARTICLE_RESPONSE_TYPE_SEARCH) {
				if (searchUrl != null) {
					onSearchQueryListner.onSearchQuery(searchUrl);
				}
			} else {
				if (isFromPullToRefresh) {
					highestArticleByUrl = articleUrl;
					// Example: cached ids 120, 118 and 125 give highestArticleID 125, so the
					// request asks for articles after 125 and onArticleLoaded later puts the
					// response in front of the cache.
					if (highestArticleID > 0) {
						highestArticleByUrl = CoreApiConstants.getCategoryArticleByIDURL(
								setup.getVariableStoreMainKey(),
								currentCategoryTitle, highestArticleID);
					}
					Log.e("article", "highestArticleByUrl= "
							+ highestArticleByUrl);
					Article.startLoadingArticlesUsingThread(Article.ARTICLE_RESPONSE_TYPE_SERVER, highestArticleByUrl, ArticleGridFragment.this);
				} else {
					// Reached only with isFromPullToRefresh false; with no cache the nested call
					// fetches the whole category from articleUrl.
					if (articleChacheAvailable) {
						onArticleLoaded(Article.ARTICLE_RESPONSE_TYPE_LOCAL, localArticleList);
					} else {
						// lazy load the articles.
						loadArticles(true);

					}
				}
			}
		} else {
			if (articleChacheAvailable) {
				onArticleLoaded(Article.ARTICLE_RESPONSE_TYPE_LOCAL, localArticleList);
			}

			swipeLayout.setRefreshing(false);
		}
	}

	private View headerView = null;

	/**
	 * Builds itemCount grid items numbered from currentOffset. On phones every item uses (1, 1);
	 * on tablets the first item of every ten uses (1, 2), the tenth uses (2, 1) and the rest use
	 * (1, 1).
	 */
	private List<AsymmetricGridItem> getMoreItems(int itemCount, boolean isTablet) {
		List<AsymmetricGridItem> moreObjects = new ArrayList<AsymmetricGridItem>();

		AsymmetricGridItem item = null;
		for (int i = 0; i < itemCount; i++) {
			if (!isTablet) {
				item = new AsymmetricGridItem(1, 1, currentOffset + i);
			} else {
				// Example: itemCount 12 with currentOffset 0 gives (1, 2) at indexes 0 and 10, (2,
				// 1) at index 9 and (1, 1) elsewhere, numbered 0 to 11; currentOffset ends at 12.
				switch ((i) % 10) {
					case 0:
						item = new AsymmetricGridItem(1, 2, currentOffset + i);
						break;
					case 1:
						item = new AsymmetricGridItem(1, 1, currentOffset + i);
						break;
					case 2:
						item = new AsymmetricGridItem(1, 1, currentOffset + i);
						break;
					case 3:
						item = new AsymmetricGridItem(1, 1, currentOffset + i);
						break;
					case 4:
						item = new AsymmetricGridItem(1, 1, currentOffset + i);
						break;
					case 5:
						item = new AsymmetricGridItem(1, 1, currentOffset + i);
						break;
					case 6:
						item = new AsymmetricGridItem(1, 1, currentOffset + i);
						break;
					case 7:
						item = new AsymmetricGridItem(1, 1, currentOffset + i);
						break;
					case 8:
						item = new AsymmetricGridItem(1, 1, currentOffset + i);
						break;
					case 9:
						item = new AsymmetricGridItem(2, 1, currentOffset + i);
						break;
				}
			}
			moreObjects.add(item);

		}
		// loadData calls this on every rebuild, so the next batch is numbered from here rather
		// than from 0.
		currentOffset += itemCount;

		return moreObjects;
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// A newer first page may have registered already; only this page's own listener is cleared.
		if (Core.getInstance().getCoreSetup().getSearchQueryListner() == onSearchQueryListner) {
			Core.getInstance().getCoreSetup().setSearchQueryListner(null);
		}
		super.onDestroyView();
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------
	// Impement AdapterView.OnItemClickListener
	//-----------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Kept so the next loadData scrolls back near the tapped item.
		LastPositionClicked = position;
		Log.w("clickedPosition",""+position);
		List<ArticleDTO> localArticleList = articleAdapter.getArticleList();
		ArticleDTO selectedArticle = localArticleList.get(position);
		// Uses the same corrected index that loadData used when it inserted the null ad slots, so
		// a null entry at this position lines up with its ad.
		AdPosition pos = AdManager.isAdOnPosition(_ads, AdManager.correctAdToArticleScreenPosition(position), -1);
		// A null slot that has an ad at its position is an ad click; every other tap is treated as
		// an article.
		if (selectedArticle == null && pos.hasAd) {
			AdManager.createClick(getActivity(), pos.ad);
		} else {

			ArticleDTO historyArticle = FileUtility.getHistoryArticle(Core
							.getInstance().getCoreSetup().getAppContext(),
					selectedArticle.articleId);
			// Offline, only an article with a saved history copy can be opened; otherwise an alert
			// is shown and nothing is pushed.
			if (!InternetUtility.isInternetAvailable(getActivity())
					&& historyArticle == null) {
				CommonUtility.showAlert(
						getActivity(),
						getString(R.string.offline_error_title),
						getString(R.string.offline_error_message));
			} else {

				TagManagerUtil.pushButton(Core.getInstance().getCoreSetup()
						.getAppContext(),
						"openarticleButton",
						selectedArticle.articleTitle);
				((CoreChildActivity) getActivity())
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.core_container_fl,
								new ArticleDetailFragment(localArticleList,
										position, currentCategoryTitle,false))
						.addToBackStack(null).commit();
			}

		}
	}

	@SuppressWarnings("unused")
	//-----------------------------------------------------------------------------------------------------------------------------------------
	// Implement OnArticleLoadedListener
	//-----------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onArticleLoaded(int response, List<ArticleDTO> articleList) {
		// A null list is ignored entirely, so neither the dialog nor the spinner is dismissed
		// here.
		if (articleList != null) {
			try {
				// A hot reload never touches the grid: it only compares counts with the cache,
				// raises the prompt and, when no refresh is pending, overwrites the cache.
				if (response == Article.ARTICLE_RESPONSE_TYPE_HOT_RELOAD) {
					Log.e("article_bottom_title_tv", "" + articleList.size());
					if (articleList.size() > 0) {
						List<ArticleDTO> localArticleList = FileUtility
								.getArticleByCategoryResponse(Core.getInstance()
										.getCoreSetup().getAppContext(), currentCategoryTitle);
						// Only counts are compared, so a response with the same number of
						// different articles raises no prompt and leaves the cache as it was.
						if (articleList.size() != localArticleList.size()) {
							article_bottom_title_tv.setVisibility(View.VISIBLE);
							if (localArticleList == null) {
								localArticleList = new ArrayList<ArticleDTO>();
							}
							// A pending pull-to-refresh merges its new articles into the cache
							// itself, so the cache and its id are left to it.
							if (!swipeLayout.isRefreshing()) {
								highestArticleID = 0;
								FileUtility.writeArticleByCategoryResponse(Core.getInstance()
												.getCoreSetup().getAppContext(), currentCategoryTitle,
										articleList);
							}
						}
					}
				} else {
					// Server, local and search responses: each one dismisses the loader dialog and
					// marks the load complete for the refresh window.
					if (this.myLoader != null)
						this.myLoader.dismiss();
					LastupdateTime = CurrentupdateTime;
					boolean isEmpty = false;
					if (articleList.size() > 0) {
						if (response == Article.ARTICLE_RESPONSE_TYPE_SERVER) {
							Log.d("highestArticleByUrl", "" + (articleList == null)
									+ " response:" + response + " isVisible():" + isVisible());
							List<ArticleDTO> localArticleList = FileUtility
									.getArticleByCategoryResponse(Core.getInstance()
											.getCoreSetup().getAppContext(), currentCategoryTitle);
							if (localArticleList == null) {
								localArticleList = new ArrayList<ArticleDTO>();
							}
							// A nonzero id means the request was incremental, so the cache is
							// appended after the new articles. Example: cache [125, 120] and
							// response [130, 128] are written as [130, 128, 125, 120]. With id 0
							// the response replaces the cache.
							if (highestArticleID != 0) {
								articleList.addAll(localArticleList);
							}
							highestArticleID = 0;
							FileUtility.writeArticleByCategoryResponse(
									Core.getInstance().getCoreSetup()
											.getAppContext(),
									currentCategoryTitle, articleList);
						}
					}
					// The cache is written even when hidden, but the grid and spinner are only
					// updated when visible.
					if (isVisible()) {
						if (swipeLayout.isRefreshing()) {
							swipeLayout.setRefreshing(false);
						}
						setup = Core.getInstance().getCoreSetup();

						List<ArticleDTO> localArticleList = FileUtility
								.getArticleByCategoryResponse(Core.getInstance()
										.getCoreSetup().getAppContext(), currentCategoryTitle);
						if (localArticleList == null) {
							localArticleList = new ArrayList<ArticleDTO>();
						}

						if (articleList != null) {
							isEmpty = articleList.size() == 0;

							// Search results are shown directly and never written to the category
							// cache.
							if (response == Article.ARTICLE_RESPONSE_TYPE_SEARCH) {
								currentArticleList.clear();
								currentArticleList.addAll(articleList);
								loadData(response, articleList);
							}
						}
						if (isEmpty && response == Article.ARTICLE_RESPONSE_TYPE_SEARCH) {
							CommonUtility.showAlert(getActivity(),
									getString(R.string.searching),
									getString(R.string.search_not_found));
						}

						// Non-search responses are shown from the cache just written, so an
						// incremental refresh displays the merged list.
						if (response != Article.ARTICLE_RESPONSE_TYPE_SEARCH) {
							currentArticleList.clear();
							currentArticleList.addAll(localArticleList);
							if (localArticleList.size() > 0) {
								loadData(response, localArticleList);
							} else {
								CommonUtility.showLog("No Data");
								noContentTv.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			} catch (Exception e) {
				// Exceptions are printed and logged, not rethrown, so the callback returns
				// normally.
				e.printStackTrace();
				Log.d("mytag", "onArticleLoaded: EXC::" + e);
			}
		}

	}

	//-----------------------------------------------------------------------------------------------------------------------------------------
	// Implement SwipeRefreshLayout.OnRefreshListener
	//-----------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onRefresh() {
		Log.d("SB3article", "OnRefresh!");

        // A pull always leaves search mode, since loadArticles only repeats the search while
        // lastType is the search type.
        lastType = Article.ARTICLE_RESPONSE_TYPE_SERVER;
		// Starts the refresh window that loadArticles checks against LastupdateTime.
		CurrentupdateTime = System.currentTimeMillis();

		loadArticles(true);
	}

	//-----------------------------------------------------------------------------------------------------------------------------------------
	// Private Methods.
	//-----------------------------------------------------------------------------------------------------------------------------------------

	private List<AdDTO> _ads = new ArrayList<AdDTO>();
	/**
	 * Ad chosen for the header; together with the flag below it persists once found, so every
	 * later rebuild uses that ad as the header. _ads above loses that ad when it is taken.
	 */
	private AdDTO selectedAd = null;
	private boolean showArticleAsHeader = true;
	private LinearLayout ad_bottomLL;
	private ArticleDTO historyArticle = null;

	/**
	 * Rebuilds the header and adapter from articleList, mutating it: the first article is removed
	 * into the header and null entries are inserted at ad slots. lastType is updated even when the
	 * list is empty.
	 */
	@SuppressWarnings("null")
	private void loadData(int response, List<ArticleDTO> articleList) {
		Log.d("ARNO-CONTENT", "localArticleList size: " + articleList.size());
		if (articleList != null) {
			if (articleList.size() > 0) {
				// The previous header is removed first so repeated rebuilds do not stack headers
				// on the grid.
				if (headerView != null) {
					gridView.removeHeaderView(headerView);
				}

				headerView = layoutInflater
						.inflate(R.layout.article_header, null);

				final ProgressBar imageProgressBar = (ProgressBar) headerView
						.findViewById(R.id.image_pb);

				imageProgressBar.setVisibility(View.GONE);
				final RelativeLayout headerLayout = (RelativeLayout) headerView
						.findViewById(R.id.article_header_rl);
				final TextView headerTitleTv = (TextView) headerView
						.findViewById(R.id.article_header_tv);
				final ImageView headerImageView = (ImageView) headerView
						.findViewById(R.id.article_header_iv);

				int i = 0;
				// The loop breaks right after removing the ad, so the list is not iterated again
				// after it has changed.
				for (AdDTO ad : _ads) {
					if (ad.Position == 0) {
						showArticleAsHeader = false;
						selectedAd = ad;
						_ads.remove(i);
						break;
					}
					i++;
				}

				if (showArticleAsHeader) {
					// <!--Articles screen push first article -->
					headerLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArticleDTO historyArticle = FileUtility
									.getHistoryArticle(Core
													.getInstance().getCoreSetup().getAppContext(),
											currentArticleList.get(0).articleId);
							if (!InternetUtility
									.isInternetAvailable(getActivity())
									&& historyArticle == null) {
								CommonUtility
										.showAlert(
												getActivity(),
												getString(R.string.offline_error_title),
												getString(R.string.offline_error_message));
							} else {
								Core.getInstance().getNavController().HideSearchView();
								((CoreChildActivity) getActivity())
										.getSupportFragmentManager()
										.beginTransaction()
										.replace(
												R.id.core_container_fl,
												new ArticleDetailFragment(currentArticleList,
														0, currentCategoryTitle, false))
										.addToBackStack(null).commit();
							}

						}
					});

					headerTitleTv.setText(articleList.get(0).articleTitle.toUpperCase());

					// set image
					historyArticle = FileUtility
							.getHistoryArticle(Core.getInstance()
											.getCoreSetup().getAppContext(),
									articleList.get(0).articleId);
					ImageView headerImageViewHistory = (ImageView) headerView
							.findViewById(R.id.article_header_isHistory_iv);
					if (historyArticle == null) {
						headerImageViewHistory.setVisibility(View.GONE);
					} else {
						headerImageViewHistory.setVisibility(View.VISIBLE);
					}

					// The first content entry with isType 3 supplies the image URL and the view
					// tag. If none has it, the default drawable is set when the loop reaches the
					// last entry; an empty content list leaves the image untouched.
					List<ArticleContentDTO> listContent = articleList.get(0).contentList;
					for (i = 0; i < listContent.size(); i++) {
						if (listContent.get(i).isType == 3) {
							headerImageView.setTag(listContent.get(i).content);

							ImageLoader.getInstance()
									.displayImage(
											listContent.get(i).content,
											headerImageView,
											new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(
														String imageUri, View view) {
													imageProgressBar
															.setVisibility(View.VISIBLE);
												}

												@Override
												public void onLoadingFailed(
														String imageUri,
														View view,
														FailReason failReason) {
													imageProgressBar
															.setVisibility(View.GONE);
												}

												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													imageProgressBar
															.setVisibility(View.GONE);
												}

												@Override
												public void onLoadingCancelled(
														String imageUri, View view) {
													imageProgressBar
															.setVisibility(View.GONE);
												}
											});
							break;
						} else if (i == listContent.size() - 1) {
							headerImageView.setImageResource(R.drawable.no_image_default);
						}
					}

					// The first article now lives in the header; currentArticleList still holds it
					// at index 0 for the header click handler.
					articleList.remove(0);
				} else {
					headerView = AdManager.createNewView(layoutInflater, null,
							selectedAd, getActivity(), false);

					// An ad at position -1 goes into the bottom strip, but only when the header is
					// an ad.
					AdPosition pos = AdManager.isAdOnPosition(_ads, -1);
					if (pos.hasAd) {
						ad_bottomLL.removeAllViews();
						ad_bottomLL.addView(AdManager.createNewView(layoutInflater, null, pos.ad, getActivity(), true, true));
						ad_bottomLL.setVisibility(View.VISIBLE);
					}
				}
				gridView.addHeaderView(headerView);

				// Example: with an ad at corrected index 3, [A, B, C, D] becomes [A, B, C, null,
				// D]; the loop then reaches D at index 4 because the list has grown.
				for (int index = 0; index < articleList.size(); index++) {
					int correctedIndex = AdManager.correctAdToArticleScreenPosition(index);
					AdPosition pos = AdManager.isAdOnPosition(_ads, correctedIndex, -1);
					if (pos.hasAd) {
						// Move the article
						articleList.add(index + 1, articleList.get(index));
						// Zet een lege plaats voor de ad.
						articleList.set(index, null);
					}
				}

				// The adapter keeps this mutated list, and onItemClick reads it back by position.
				articleAdapter = new AsymmetricAdapter(getActivity(), gridView,
						new ArrayList<AsymmetricGridItem>(), articleList,
						CommonUtility.isTablet(getActivity()), false);
				articleAdapter.setAds(_ads);

				gridView.setAllowReordering(false);

				// Tablets use three columns and the tablet item pattern; phones use one column
				// with uniform items.
				if (CommonUtility.isTablet(getActivity())) {
					articleAdapter.appendItems(getMoreItems(
							articleList.size(), true));
					gridView.setRequestedColumnCount(3);
					gridView.determineColumns();

				} else {
					articleAdapter.appendItems(getMoreItems(
							articleList.size(), false));
					gridView.setRequestedColumnCount(1);
					gridView.determineColumns();

				}

				gridView.setAdapter(articleAdapter);
				// One is added for the header row, and on tablets the result is divided by the
				// three columns. Example: LastPositionClicked 7 scrolls to row 8 / 3 = 2 on a
				// tablet and to 8 on a phone.
				if (CommonUtility.isTablet(getActivity())) {
					gridView.smoothScrollToPositionFromTop((LastPositionClicked + 1) / 3, 0, 100);
				} else {
					gridView.smoothScrollToPositionFromTop(LastPositionClicked + 1, 0, 100);
				}
				gridView.setDebugging(false);

			}
			// Recorded for both search and category lists; loadArticlesInThread and loadArticles
			// branch on this value.
			this.lastType = response;
		}
	}

	/**
	 * Starts at 0, so the first build scrolls to position 1 on phones and 0 on tablets.
	 */
	private int LastPositionClicked = 0;
	/**
	 * Set by a load request and read by its response in onArticleLoaded; a nonzero value there
	 * means the response should be merged in front of the cache.
	 */
	private int highestArticleID = 0;
	private boolean firstLoad = true;

}
