/*
 * Loads a user's favourites from a URL and sends add-favourite requests, reporting each result
 * through a listener. Both methods run a CommonAsyncTask on the given URL and handle the response
 * text in its completion callback. Loading parses the text with Gson as a JSON array of
 * FavoriteDto. Adding reads the text as an integer status.
 */
package com.ee.jaldatix.core.dto.favourite;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Favorite {
	public interface OnFavoriteLoadedListener {
		public void onFavoriteLoaded(List<FavoriteDto> Favorites);
	}

	public interface OnFavoriteAddedListener {
		public void onFavoriteAdded(int status);
	}
	
    /**
     * The listener receives null when the response is not a valid JSON list of favourites.
     */
    public static void startLoadingFavorite(String FavoriteUrl, final OnFavoriteLoadedListener listener) {

        new CommonAsyncTask(FavoriteUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                List<FavoriteDto> parsedList = null;
                try {
                    parsedList = parseFavoriteData(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onFavoriteLoaded(parsedList);
            }
        }).execute();
    }


	public static void addToFavorite(String FavoriteUrl, final OnFavoriteAddedListener listener) {

        new CommonAsyncTask(FavoriteUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String result) {
                // The response body must be a bare integer. Any other text is logged
                // and the listener is not called.
                int status;
                try {
                    // parseInt does not trim, so a body of "1\n" fails and the listener is never
                    // called; a null result fails the same way.
                    status = Integer.parseInt(result);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                listener.onFavoriteAdded(status);
            }
        }).execute();
    }

	
    /**
     * The anonymous TypeToken subclass keeps the List<FavoriteDto> element type, which a plain
     * class literal loses to erasure. The result is null on malformed JSON, and also on empty
     * input, since Gson returns null there.
     */
    private static List<FavoriteDto> parseFavoriteData(String parsedFavoriteData) throws JSONException {
        List<FavoriteDto> Favorite = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<FavoriteDto>>() {}.getType();
            Favorite = gson.fromJson(parsedFavoriteData, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return Favorite;
    }
}
