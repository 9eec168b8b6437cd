/*
 * Static entry points that fetch magazine lists, vouchers, prices and search results from URLs and
 * hand them to caller-supplied listeners, plus starters for the magazine and download services.
 * Most methods run a CommonAsyncTask on a URL, parse the response text with Gson in its completion
 * callback, and pass the result to the listener, or null when parsing fails. Store and price URLs
 * are built by CoreApiConstants. The static magazineUrl field holds the last store URL built by
 * either startLoadingStoreMagazines overload. Content downloads go to the shared QueueHandler, and
 * its AddQueueStatus is returned to the caller.
 */
package com.ee.jaldatix.core.dto.magazine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Messenger;
import android.util.Log;
import android.widget.ProgressBar;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.CommonThread;
import com.ee.jaldatix.core.task.MagazineCoverflowPagesAsyncTask;
import com.ee.jaldatix.core.utility.DownloadService;
import com.ee.jaldatix.core.utility.QueueHandler;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Magazine {

	public  interface OnMagazineLoadListener {
    	public void onMagazineLoaded(List<MagazineDetailDto> magazines);
	}
	
	public  interface OnGetMagazinePriceListener {
    	public void onGetPrice(String price, MagazineDetailDto magazine);
	}
	
	public  interface OnVoucherLoadListner {
		public void onVoucherLoaded(Voucher voucher);
	}

	
	/**
	 * The three positions and the isuser flag are passed back unchanged with the price, so the
	 * caller can match a price to the row that asked for it.
	 */
	public  interface OnGetMagazinePriceExtendedListener {
    	public void onGetPrice(String price, MagazineDetailDto magazine, int position, int position1, int position2,Boolean isuser);
	}
	public  interface OnMagazineLoadListenerWithUrl {
    	public void onMagazineLoaded(List<MagazineDetailDto> magazines, String url);
	}
	
	public  interface OnMagazineSearchListener {
    	public void onMagazineSearched(List<MagazineSearchDto> magazines);
	}
	
	/**
	 * The listener gets back the same CoverFlow and ProgressBar that were given to
	 * startLoadingCoverflowPages, along with the decoded bitmaps.
	 */
	public interface OnCoverflowLoadedListener {
		public void OnCoverflowLoaded(ArrayList<Bitmap> bmp, CoverFlow coverFlow, ProgressBar progressBar);
	}
	
	public interface OnMagazineSearchToObjectListener {
    	public void onMagazineSearched(MagazineDetailDto magazines);
	}
	
	
	public interface OnMagazineSearchByIdListener {
		public void onMagazineSearched(MagazineDetailDto magazine);
	}

	
    /**
     * The response must be a JSON array of MagazineDetailDto objects; the listener gets null if it
     * is not.
     */
    public static void startLoadingMagazines(String magazineUrl, final OnMagazineLoadListener listener) {

        new CommonAsyncTask(magazineUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                List<MagazineDetailDto> parsedList = null;
                try {
                    parsedList = parseMagazineDetailData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onMagazineLoaded(parsedList);
            }
        }).execute();
    }
    
    /**
     * Unlike the other loaders, this one catches any Exception, so the listener is still called,
     * with null, if parsing or the items logging fails.
     */
    public static void startLoadingVouchers(String voucherUrl, final OnVoucherLoadListner listener) {
		Log.d("mytag", "startLoadingVouchers: voucherUrl:::" + voucherUrl);
		new CommonAsyncTask(voucherUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
			@Override
			public void onTaskComplete(String result) {
				Log.d("mytag", "onTaskComplete: claim startLoadingVouchers result :  " + result);
				Voucher parsedList = null;
				try {
					parsedList = parseVoucherData(result);
					if (parsedList != null) {
						Log.d("mytag", "onTaskComplete: claim startLoadingVouchers  parsedList :  " + Arrays.toString(parsedList.items));

					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("mytag", "onTaskComplete: Exc: " + e);
				}
				listener.onVoucherLoaded(parsedList);
			}
		}).execute();

	}
    
    /**
     * Shared by both startLoadingStoreMagazines overloads and overwritten on every call, so it
     * holds only the most recent store URL, not one per request.
     */
    static String magazineUrl;


    public static void startLoadingStoreMagazines(String storeKey, final OnMagazineLoadListenerWithUrl listener) {
		final String url = CoreApiConstants.getMagazines(storeKey);
		magazineUrl =  url;
        new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                List<MagazineDetailDto> parsedList = null;
                try {
                    parsedList = parseMagazineDetailData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // url is captured when the call starts, so a later call cannot replace it.
                listener.onMagazineLoaded(parsedList, url);
            }
        }).execute();
    }

    /**
     * Sends the URL, the last-store flag and a Messenger wrapping myhandler to MagazineService
     * through intent extras; no listener is involved. Renaming any of the three extra keys breaks
     * the hand-off unless the service reads the same names.
     */
    public static void startLoadingStoreMagazines(Context context,Handler myhandler, String storeKey, boolean isLastStore) {
		magazineUrl =  CoreApiConstants.getMagazines(storeKey);
		Intent intent = new Intent(context, MagazineService.class);
		intent.putExtra("magazineUrl", magazineUrl);
		intent.putExtra("magazineLastStore", isLastStore);
		// The service reports back to the handler through this messenger
		Messenger m = new Messenger(myhandler);
        intent.putExtra("magazineHandler", m);
        Log.d("magazine-intent","fixed issue");
		context.startService(intent);
		
    }
    
    
	
	/**
	 * Runs MagazineCoverflowPagesAsyncTask for the given id and file path and forwards its bitmap
	 * list to the listener.
	 */
	public static void startLoadingCoverflowPages(final OnCoverflowLoadedListener listener, final CoverFlow coverFlowView, final ProgressBar progressBar, long id, String filePath) {
		new MagazineCoverflowPagesAsyncTask(new MagazineCoverflowPagesAsyncTask.OnAsyncTaskComplete() {
			
			@Override
			public void onTaskComplete(ArrayList<Bitmap> bmp) {
				listener.OnCoverflowLoaded(bmp, coverFlowView, progressBar);
			}
		}, id, filePath).execute();
	}
	
	
	/**
	 * The content URL is built from magazine.id. The local magazineUrl shadows the static field,
	 * so this call leaves that field unchanged. The returned status is whatever
	 * QueueHandler.shared.addToQueue reports.
	 */
	public static QueueHandler.AddQueueStatus startDownloadingMagazineContent(Context context, MagazineDetailDto magazine, String magazineFSPath){
    	String magazineUrl = CoreApiConstants.getMagazineContentUrl(magazine.id);
    	Log.e("mytag", "magazinne_url" + magazineUrl);
    	Log.e("prime test SB3", "magazinne_url" + magazineUrl);
    	return QueueHandler.shared.addToQueue(magazineUrl, magazine, magazineFSPath, context);
    }

	/**
	 * Same queueing as startDownloadingMagazineContent, but it uses the caller's epubUrl as given
	 * instead of building one from the id.
	 */
	public static QueueHandler.AddQueueStatus startDownloadingEPUBContent(Context context, MagazineDetailDto magazine, String magazineFSPath, String epubUrl){
		Log.e("mytag", "EPUB URL:" + epubUrl);
		Log.e("prime test SB3", "magazinne_url" + epubUrl);
		return QueueHandler.shared.addToQueue(epubUrl, magazine, magazineFSPath, context);
	}
	
	
	/**
	 * Starts DownloadService with no extras.
	 */
	public static void startDownloadingMagazineService(Context context){

		Intent intent = new Intent(context, DownloadService.class);
		context.startService(intent);

	}
    
	/**
	 * The response text is passed through unparsed as the price, together with the caller's
	 * magazine object.
	 */
	public static void getMagazinePrice(Context context, String storeKey, long id, final MagazineDetailDto mymagazine, final OnGetMagazinePriceListener listener){
		String magazineUrl = CoreApiConstants.getMagazinePriceUrl(context, storeKey, id);
		Log.e("mytag", "priceurl::" + magazineUrl);
        new CommonAsyncTask(magazineUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                listener.onGetPrice(result, mymagazine);
            }
        }).execute();
	}
	
	/**
	 * Builds the price URL and a CommonThread whose callback passes the raw response text and
	 * mymagazine to the listener.
	 */
	public static void getMagazinePriceUsingThread(final Context context, final String storeKey, long id, final MagazineDetailDto mymagazine, final OnGetMagazinePriceListener listener){
		final String priceUrl = CoreApiConstants.getMagazinePriceUrl(context, storeKey, id);
		Log.d("mytag", "getMagazinePriceUsingThread:  priceUrl:"+priceUrl);
		final CommonThread asyncAction = new CommonThread(priceUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            public void onTaskComplete(String result) {
				Log.d("mytag", "getMagazinePriceUsingThread onTaskComplete:priceUrl result:: " + result);
				Log.d("TESTER-PRICE",priceUrl + " =("+String.valueOf(mymagazine)+")= " + result);
                listener.onGetPrice(result, mymagazine);
            }
        });
	}

	// Same as above, but passes the price url as an extra argument to CommonThread
	public static void getMagazinePriceUsingThreadQueue(final Context context, final String storeKey, long id, final MagazineDetailDto mymagazine,
														final OnGetMagazinePriceListener listener) {
		final String priceUrl = CoreApiConstants.getMagazinePriceUrl(context, storeKey, id);
		Log.d("mytag", "getMagazinePriceUsingThreadQueue:  priceUrl:" + priceUrl);
		final CommonThread asyncAction = new CommonThread(priceUrl, priceUrl,
                new CommonAsyncTask.OnAsyncTaskComplete() {
                    public void onTaskComplete(String result) {
						Log.d("TESTER-PRICE",priceUrl + " =("+String.valueOf(mymagazine)+")= " + result);
                        listener.onGetPrice(result, mymagazine);
                    }
                });
	}

	
	/**
	 * Overload that uses a CommonThread and passes the caller's positions and isuser flag back to
	 * the extended listener along with the raw price text.
	 */
	public static void getMagazinePrice(Context context, String storeKey, long id, final MagazineDetailDto mymagazine, final int position, final int position1, final int position2, final Boolean isuser,final OnGetMagazinePriceExtendedListener listener){
		String magazineUrl = CoreApiConstants.getMagazinePriceUrl(context, storeKey, id);
		Log.e("mytag", "priceurl::" + magazineUrl);
		
		final CommonThread asyncAction = new CommonThread(magazineUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            public void onTaskComplete(String result) {
                listener.onGetPrice(result, mymagazine, position, position1, position2,isuser);
            }
        });
		
	}
	
	/**
	 * The response must be a bare JSON array of MagazineSearchDto; the listener gets null
	 * otherwise.
	 */
	public static void searchMagazines(String searchUrl, final OnMagazineSearchListener listener) {

        new CommonAsyncTask(searchUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                List<MagazineSearchDto> parsedSearchList = null;
                try {
                    parsedSearchList = parseMagazineSearchData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onMagazineSearched(parsedSearchList);
            }
        }).execute();
    }
	

    /**
     * The response is expected to be an object whose "Results" array is pulled out, so
     * {"Results":[...]} becomes "[...]". If that step fails, the original text is parsed as is.
     * The empty list set first is replaced by the parse result, which can be null.
     */
    public static void searchObjectMagazines(String searchUrl, final OnMagazineSearchListener listener) {

        new CommonAsyncTask(searchUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
            	try {
					result = new JSONObject(result).getJSONArray("Results").toString();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
                List<MagazineSearchDto> parsedSearchList = new ArrayList<MagazineSearchDto>();
                try {
                    parsedSearchList = parseMagazineSearchData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onMagazineSearched(parsedSearchList);
            }
        }).execute();
    }
	
    public static void searchObjectToMagazines(String searchUrl, final OnMagazineSearchToObjectListener listener) {

        new CommonAsyncTask(searchUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
            	try {
					result = new JSONObject(result).getJSONArray("Results").toString();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
                // This empty default reaches the listener only if a JSONException is thrown later,
                // for example on malformed array text. For "[]", optJSONObject(0) is null,
                // String.valueOf gives "null", and Gson parses that to null, so the listener
                // receives null.
                MagazineDetailDto parsedMagazine = new MagazineDetailDto();
                try {
                    // Parse the first element of the extracted array, or null when it is empty
                    if (result != null && result.trim().startsWith("[")) {
                        result = String.valueOf(new org.json.JSONArray(result).optJSONObject(0));
                    }
                    parsedMagazine = parseMagazineSearchtoData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onMagazineSearched(parsedMagazine);
            }
        }).execute();
    }
	
	
    /**
     * Parses a JSON array into MagazineSearchDto objects; returns null on a Gson syntax error or
     * empty input.
     */
    public static List<MagazineSearchDto> parseMagazineSearchData(String parsedMagazineData) throws JSONException {
    	List<MagazineSearchDto> Magazines = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MagazineSearchDto>>() {}.getType();
            Magazines = gson.fromJson(parsedMagazineData, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return Magazines;
    }

	
    /**
     * Parses a single JSON object, not an array, into a MagazineDetailDto; returns null on a
     * syntax error.
     */
    public static MagazineDetailDto parseMagazineSearchtoData(String parsedMagazineData) throws JSONException {
        MagazineDetailDto Magazines = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<MagazineDetailDto>() {}.getType();
            Magazines = gson.fromJson(parsedMagazineData, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return Magazines;
    }
	
	
	
	/**
	 * Expects the response to be a single MagazineDetailDto object; the listener gets null if it
	 * cannot be parsed.
	 */
	public static void searchMagazineById(String searchUrl, final OnMagazineSearchByIdListener listener) {

        new CommonAsyncTask(searchUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                MagazineDetailDto parsedMagazine = null;
                try {
                	parsedMagazine = parseMagazineSearchByIdData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onMagazineSearched(parsedMagazine);
            }
        }).execute();
    }
	
    
    
    public static MagazineDetailDto parseMagazineSearchByIdData(String parsedSearchData) throws JSONException {
    	MagazineDetailDto result = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<MagazineDetailDto>() {}.getType();
            result = gson.fromJson(parsedSearchData, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    
    
    /**
     * Shared by both the plain and the store magazine loaders; returns null on a syntax error or
     * empty input.
     */
    public static List<MagazineDetailDto> parseMagazineDetailData(String parsedMagazineData) throws JSONException {
        List<MagazineDetailDto> Magazines = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<MagazineDetailDto>>() {}.getType();
            Magazines = gson.fromJson(parsedMagazineData, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return Magazines;
    }
    
	/**
	 * Parses the whole response as one Voucher object, and returns null when Gson reports a syntax
	 * error.
	 */
	public static Voucher parseVoucherData(String vouchers)throws JSONException {
		Voucher vData = null;
		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<Voucher>() {}.getType();
			vData = gson.fromJson(vouchers, listType);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Log.d("mytag", "parseVoucherData: EXC:::: " + e);
			return null;
		}
		return vData;
	}
}
