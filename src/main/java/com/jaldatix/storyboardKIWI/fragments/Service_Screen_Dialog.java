package com.jaldatix.storyboardKIWI.fragments;

import android.util.Log;

import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.List;

/**
 * Parsing for the services screen's category (push filter) list.
 */
public class Service_Screen_Dialog {

    /**
     * The Categories.ashx reply as filters; null when the JSON is not valid.
     */
    public static List<MagazineFilterDto> parseFilterData(String response) throws JSONException {
        try {
            return new Gson().fromJson(response, new TypeToken<List<MagazineFilterDto>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.d("mytag", "parseFilterData EXC:: " + e);
            return null;
        }
    }
}
