/*
 * Static helpers that fetch a response for a URL, parse it into DTOs and hand the result to one of
 * the callback interfaces declared at the end. Most fetches go through a CommonAsyncTask or a
 * CommonThread built with an OnAsyncTaskComplete callback that receives the raw string, null
 * meaning nothing came back. That callback parses with Gson or org.json and passes the parsed
 * value to the listener, or null when the result was null or parsing failed, since the parse
 * helpers catch their errors and return null. The remaining-time lookup through
 * getTimeRemainingAPIUsingRetrofit uses a Retrofit APIService instead.
 */
package com.ee.jaldatix.core.dto.article;

import android.os.AsyncTask;
import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.dto.ArticleRemainingTimeDto;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Article {

	/**
	 * Type codes for callers to pass in; startLoadingArticles and startLoadingArticlesUsingThread
	 * only echo the given type back through onArticleLoaded.
	 */
	public static final int ARTICLE_RESPONSE_TYPE_LOCAL = 0;
	public static final int ARTICLE_RESPONSE_TYPE_SERVER = 1;
	public static final int ARTICLE_RESPONSE_TYPE_SEARCH = 2;
	public static final int ARTICLE_RESPONSE_TYPE_HOT_RELOAD = 3;

	/**
	 * Runs on AsyncTask.THREAD_POOL_EXECUTOR, so this load can overlap other tasks instead of
	 * waiting on the serial executor that plain execute() uses in the methods below.
	 */
	public static void startLoadingArticles(final int type, final String articleUrl, final OnArticleLoadedListener listener) {

		try {
			Log.e("article url", "==  " + articleUrl);
			new CommonAsyncTask(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
				@Override
				public void onTaskComplete(String result) {
					// A null result gives the listener null; a body that is not a JSON array of
					// articles also ends as null, because parseArticleData returns null on a
					// syntax error.
					if (result != null) {
						List<ArticleDTO> articles = null;
						try {
							articles = parseArticleData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onArticleLoaded(type, articles);
					} else {
						listener.onArticleLoaded(type, null);
					}

				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			// If building or starting the task throws, the error is only logged and the listener
			// is never called.
			e.printStackTrace();
			Log.d("mytag", "startLoadingArticles: EXC: " + e);
		}
	}

	/**
	 * Same flow as startLoadingArticles but built on CommonThread, which gets articleUrl as both
	 * of its first two arguments, and with the parsed list cut down to 50 items.
	 */
	public static void startLoadingArticlesUsingThread(final int type, final String articleUrl, final OnArticleLoadedListener listener) {

		try {
			Log.e("article url", "==  " + articleUrl);
			new CommonThread(articleUrl, articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
				@Override
				public void onTaskComplete(String result) {

					if (result != null) {
						List<ArticleDTO> articles = null;
						try {
							articles = parseArticleData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}


						List<ArticleDTO> articlesnew = new ArrayList<>();

						// keep at most the first 50 articles
						if (articles != null && articles.size() >= 50) {

							// Example: 120 parsed articles become a new list of the first 50 in
							// order; 49 articles skip this block and pass through unchanged, and
							// exactly 50 are copied unchanged.
							for (ArticleDTO articleDTO : articles) {

								articlesnew.add(articleDTO);
								if (articlesnew.size() == 50) {
									break;
								}
							}

							articles = articlesnew;
						}


						listener.onArticleLoaded(type, articles);
					} else {
						listener.onArticleLoaded(type, null);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "startLoadingArticlesUsingThread: EXC:" + e);
		}
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic element type, which a plain List.class
	 * would lose, so Gson builds MagazineDetailcontentDto objects; the body must be a top-level
	 * JSON array, and a syntax error returns null.
	 */
	private static List<MagazineDetailcontentDto> parsemagazinecontentdata(String result) throws JSONException {

		try {
			Gson json = new Gson();
			Type type = new TypeToken<List<MagazineDetailcontentDto>>() {
			}.getType();
			return json.fromJson(result, type);
		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Same TypeToken parse for EditionChildren lists; a syntax error is printed and null returned.
	 */
	private static List<EditionChildren> parseMagazineChilddata(String result) throws JSONException {

		try {
			Gson json = new Gson();
			Type type = new TypeToken<List<EditionChildren>>() {
			}.getType();
			return json.fromJson(result, type);
		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Same TypeToken parse for MagazineDetailDto lists, shared by both
	 * startLoadingArticles_returnThread overloads and startLoadingArticles_returnThreadMap.
	 */
	private static List<MagazineDetailDto> parsemagazinedata(String result) throws JSONException {

		try {
			Gson json = new Gson();
			Type type = new TypeToken<List<MagazineDetailDto>>() {
			}.getType();
			return json.fromJson(result, type);
		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		}
		return null;
	}


	/**
	 * Expects a JSON object whose images field is an array of strings, so {"images":["a","b"]}
	 * gives [a, b]; a missing field or any exception returns null.
	 */
	private static ArrayList<String> parseIntroData(String result) throws JSONException {

		try {
			JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
			JsonArray jsonArray = jsonObject.getAsJsonArray("images");
			Gson json = new Gson();
			Type type = new TypeToken<List<String>>() {
			}.getType();
			return json.fromJson(jsonArray, type);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Same TypeToken parse for ArticleDTO lists, used by both article loaders.
	 */
	private static List<ArticleDTO> parseArticleData(String result) throws JSONException {

		try {
			Gson json = new Gson();
			Type type = new TypeToken<List<ArticleDTO>>() {
			}.getType();
			return json.fromJson(result, type);
		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses plain execute(), so the task runs on AsyncTask's serial executor after any queued task;
	 * the listener gets null for a null response or a body parseArtilceReadData rejects.
	 */
	public static void markArticleAsRead(final String readArticleUrl, final OnArticleReadListener listener) {
		try {
			Log.d("mytag", "markArticleAsRead: readArticleUrl :: " + readArticleUrl);
			new CommonAsyncTask(readArticleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
				@Override
				public void onTaskComplete(String result) {
					Log.d("mytag", "markArticleAsRead onTaskComplete: result:: " + result);
					if (result != null) {
						ArticleReadDto articleRead = null;
						try {
							articleRead = parseArtilceReadData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onArticleRead(articleRead);
					} else {
						listener.onArticleRead(null);
					}
				}
			}).execute();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "markArticleAsRead: EXC:" + e);
		}
	}

	/**
	 * magazineId is not sent with the request; it only comes back in the callback so the caller
	 * can match the content to its magazine. Unlike the methods around it there is no try/catch
	 * here, so an exception while creating or executing the task reaches the caller.
	 */
	public static void startLoadingmagazine_contentlist(final String articleUrl, final Onmagazinecontentloaded listener, final long magazineId) {

		new CommonAsyncTask(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
			@Override
			public void onTaskComplete(String result) {

				Log.e("result", "startLoadingmagazine_contentlist" + result);
				if (result != null) {
					List<MagazineDetailcontentDto> parseMagazineFrameDto = null;
					try {
						parseMagazineFrameDto = parsemagazinecontentdata(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					listener.Onmagazinecontentloaded(parseMagazineFrameDto, magazineId);
				} else {
					listener.Onmagazinecontentloaded(null, magazineId);
				}

			}
		}).execute();
	}


	/**
	 * Fetches the remaining-time response through CommonAsyncTask and maps it with
	 * parseArticleRemainingTime; a failed fetch or parse gives the listener null.
	 */
	public static void getArticleRemainingTime(String remainingTimeArticleUrl, final OnArticleRemainingTimeListener listener) {

		try {
			Log.d("DEVTAG", "test getArticleRemainingTime: " + remainingTimeArticleUrl);
			new CommonAsyncTask(remainingTimeArticleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
				@Override
				public void onTaskComplete(String result) {

					if (result != null) {
						Log.d("mytag", "onTaskComplete: getArticleRemainingTime: " + result);
						ArticleRemainingTimeDto articleRemainingTime = null;
						try {
							articleRemainingTime = parseArticleRemainingTime(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.onArticleRemainingTimeListener(articleRemainingTime);
					} else {
						listener.onArticleRemainingTimeListener(null);
					}

				}
			}).execute();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "getArticleRemainingTime: EXC:" + e);
		}
	}

	/**
	 * remainingTimeArticleUrl is only logged; the request itself comes from the four string
	 * arguments passed to APIService.articleTimeRemainingAPI on the Retrofit instance from
	 * APIClient.
	 */
	public static void getTimeRemainingAPIUsingRetrofit(String remainingTimeArticleUrl, String basSValue, String domain, String nm_s, String apnm, final OnArticleRemainingTimeListener listener) {
		try {
			Log.d("mytag", "getTimeRemainingAPIUsingRetrofit: URL::: " + remainingTimeArticleUrl);
			APIService apiService = APIClient.getRetrofit().create(APIService.class);
			Call<ArticleRemainingTimeDto> calls = apiService.articleTimeRemainingAPI(basSValue, domain, nm_s, apnm);
			calls.enqueue(new Callback<ArticleRemainingTimeDto>() {
				@Override
				public void onResponse(Call<ArticleRemainingTimeDto> call, Response<ArticleRemainingTimeDto> response) {
					// A non-2xx response never reaches the listener, while a transport failure in
					// onFailure gives it null; a successful response passes response.body() as is,
					// which may be null.
					if (response.isSuccessful()) {
						ArticleRemainingTimeDto res = response.body();
						if (res != null) {
							Log.d("mytag", "onResponse: availableMonth:" + res.availableMonth);
							Log.d("mytag", "onResponse: availablePermanent:" + res.availablePermanent);
						}
						if (listener != null) {
							listener.onArticleRemainingTimeListener(res);
						}
					}
				}

				@Override
				public void onFailure(Call<ArticleRemainingTimeDto> call, Throwable t) {
					Log.d("mytag", "getTimeRemainingAPIUsingRetrofit onFailure: EXC:" + t);
					if (listener != null) {
						listener.onArticleRemainingTimeListener(null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "getTimeRemainingAPIUsingRetrofit: EXC: " + e);
		}
	}

	/**
	 * Catches any Exception, not only syntax errors, so every parse failure is logged and yields
	 * null.
	 */
	private static ArticleRemainingTimeDto parseArticleRemainingTime(String result) throws JSONException {
		try {
			Log.d("mytag", "parseArticleRemainingTime: response " + result);
			Gson json = new Gson();
			return json.fromJson(result, ArticleRemainingTimeDto.class);
		} catch (Exception ex) {
			Log.d("mytag", "parseArticleRemainingTime: EXC: " + ex);
			ex.printStackTrace();

		}
		return null;
	}

	/**
	 * Maps a read-confirmation body to ArticleReadDto for markArticleAsRead; only
	 * JsonSyntaxException is caught and turned into null.
	 */
	public static ArticleReadDto parseArtilceReadData(String result) throws JSONException {

		try {
			Gson json = new Gson();
			return json.fromJson(result, ArticleReadDto.class);

		} catch (JsonSyntaxException ex) {
			ex.printStackTrace();
		}
		return null;

	}

	/**
	 * Loads edition children through CommonThread; the listener gets null when the response is
	 * null or parseMagazineChilddata rejects it.
	 */
	public static void getEditionChildrenJSON(final String editionUrl, final onEditionChildrenLoaded listener) {
		try {
			Log.d("mytag", "getEditionChildrenJSON: editionURL: " + editionUrl);
			new CommonThread(editionUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
				@Override
				public void onTaskComplete(String result) {

					Log.e("result", "getEditionChildrenJSON" + result);
					if (result != null) {
						List<EditionChildren> parseMagazineFrameDto = null;
						try {
							parseMagazineFrameDto = parseMagazineChilddata(result);
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("mytag", "onTaskComplete: EXC:" + e);
						}
						listener.onChildrenLoaded(parseMagazineFrameDto);
					} else {
						listener.onChildrenLoaded(null);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "getEditionChildrenJSON: EXC:" + e);
		}
	}

	public static void startLoadingIntroScreenImages(final String url, final OnIntroScreenLoaded listener) {
		try {
			Log.d("startLoadingturnThread", url);
			new CommonThread(url, new CommonAsyncTask.OnAsyncTaskComplete() {
				@Override
				public void onTaskComplete(String result) {

					if (result != null) {
						ArrayList<String> parseintroimagelist = null;
						try {
							// Uses the org.json parser, whose JSONException is caught along with
							// any other exception, so a response without an images array reaches
							// the listener as null.
							parseintroimagelist = parseinfoImageDetails(result);
							Log.i("mytag", "startLoadingturnThread image details:: " + parseintroimagelist);
						} catch (Exception e) {
							e.printStackTrace();
						}
						listener.OnIntroScreenLoaded(parseintroimagelist);
					} else {
						listener.OnIntroScreenLoaded(null);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "startLoadingArticles_returnThread: EXC:" + e);
		}
	}

	/**
	 * Throws JSONException when result is not a JSON object or lacks an images array; an empty
	 * array gives an empty list, and the order of the array is kept.
	 */
	public static ArrayList<String> parseinfoImageDetails(String result) throws JSONException {

		ArrayList<String> list = new ArrayList<>();
		JSONObject responceJSON = new JSONObject(result);
		JSONArray imagearray = responceJSON.getJSONArray("images");
		for (int i = 0; i < imagearray.length(); i++) {
			list.add(imagearray.getString(i));
		}
		return list;
	}

	/**
	 * Loads a magazine list through CommonThread and passes the parsed MagazineDetailDto list, or
	 * null on failure, to Onmagazineloaded.
	 */
	public static void startLoadingArticles_returnThread(final String articleUrl, final Onmagazineloaded listener) {
		try {
			Log.d("startLoadingturnThread", articleUrl);
			new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
				@Override
				public void onTaskComplete(String result) {

					if (result != null) {
						List<MagazineDetailDto> parseMagazineFrameDto = null;
						try {
							parseMagazineFrameDto = parsemagazinedata(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.Onmagazineloaded(parseMagazineFrameDto);
					} else {
						listener.Onmagazineloaded(null);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "startLoadingArticles_returnThread: EXC:" + e);
		}
	}

	/**
	 * listPosition comes back as the listener's second argument, so the caller can tell which list
	 * the result belongs to.
	 */
	public static void startLoadingArticles_returnThread(final String magazineUrl, final int listPosition, final OnmagazineloadedExtended listener) {
		try {
			Log.d("mytag", "startLoadingturnThread::" + magazineUrl);
			new CommonThread(magazineUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
				@Override
				public void onTaskComplete(String result) {

					if (result != null) {
						List<MagazineDetailDto> parseMagazineFrameDto = null;
						try {
							Log.d("mytag", "article url inside article class:: " + magazineUrl);
							Log.d("tegag", magazineUrl);
							parseMagazineFrameDto = parsemagazinedata(result);
						} catch (JSONException e) {
							e.printStackTrace();
							Log.d("mytag", "article url load exception inside article class:: " + e.getMessage());
						}
						// The same listPosition is passed on both the parsed and the null path, so
						// the caller can match the result to its list either way.
						listener.Onmagazineloaded(parseMagazineFrameDto, listPosition);
					} else {
						listener.Onmagazineloaded(null, listPosition);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("mytag", "startLoadingArticles_returnThread: EXC:" + e);
		}
	}

	/**
	 * Same as the two-argument startLoadingArticles_returnThread but with no try/catch, so an
	 * exception while creating the CommonThread reaches the caller.
	 */
	public static void startLoadingArticles_returnThreadMap(final String articleUrl,  final Onmagazineloaded listener) {

			new CommonThread(articleUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
				@Override
				public void onTaskComplete(String result) {

					if (result != null) {
						List<MagazineDetailDto> parseMagazineFrameDto = null;
						try {

							parseMagazineFrameDto = parsemagazinedata(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						listener.Onmagazineloaded(parseMagazineFrameDto);
					} else {
						listener.Onmagazineloaded(null);
					}

				}
			});

	}

	/**
	 * Callback interfaces for the loaders above; a null list or DTO passed to them means nothing
	 * was fetched or it could not be parsed.
	 */
	public interface OnArticleLoadedListener {
		void onArticleLoaded(int type, List<ArticleDTO> articles);
	}

	public interface OnArticleReadListener {
		void onArticleRead(ArticleReadDto article);
	}

	public interface Onmagazinecontentloaded {
		/**
		 * magagzineid receives the magazineId given to startLoadingmagazine_contentlist.
		 */
		void Onmagazinecontentloaded(List<MagazineDetailcontentDto> parseMagazineDto, long magagzineid);
	}

	public interface OnArticleRemainingTimeListener {
		void onArticleRemainingTimeListener(ArticleRemainingTimeDto articleRemainingTimeDto);
	}

	public interface onEditionChildrenLoaded {
		void onChildrenLoaded(List<EditionChildren> children);
	}

	public interface Onmagazineloaded {
		void Onmagazineloaded(List<MagazineDetailDto> parseMagazineDto);
	}


	public interface OnmagazineloadedExtended {
		/**
		 * listpostiion receives the listPosition given to startLoadingArticles_returnThread.
		 */
		void Onmagazineloaded(List<MagazineDetailDto> parseMagazineDto, int listpostiion);
	}

	public interface OnIntroScreenLoaded {
		void OnIntroScreenLoaded(ArrayList<String> parsearrayImagesList);
	}

	public boolean converttoArticleDTO() {
		return false;
	}
}
