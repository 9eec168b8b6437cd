/*
 * Downloads FAQ entries and contact details from a given URL with CommonAsyncTask and maps the
 * JSON body with Gson into SettingsFaqDto items or a single SettingsContactDto. The task's
 * completion callback then passes the result to the caller's listener. A parsing failure is
 * reported as a null argument, so listeners must handle null.
 */
package com.ee.jaldatix.core.dto.settings;

import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class Settings {


    /**
     * The listener is called unconditionally, so it must not be null. It receives null when the
     * body is not valid JSON for a list of FAQ items.
     */
    public static void startLoadingFaq(String storeurl, OnSettingFaqLoadedListener listener) {
        CommonAsyncTask getFaq = new CommonAsyncTask(storeurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String json) {
                List<SettingsFaqDto> popdata = null;
                try {
                     popdata = parseFaqData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSettingFaqLoaded(popdata);

            }
        });
        getFaq.execute();

    }



    public static void startLoadingContact(String storeurl, OnSettingContactLoadedListener listener) {

        CommonAsyncTask getContact = new CommonAsyncTask(storeurl, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String json) {
                SettingsContactDto popdata = null;

                try {
                    popdata = parseContactData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSettingContactLoaded(popdata);

            }
        });
        getContact.execute();


    }
    /**
     * The anonymous TypeToken subclass keeps the generic List<SettingsFaqDto> type, which a plain
     * class literal loses to erasure. Gson returns null for a null body. Only JsonSyntaxException
     * is turned into null here, so other Gson runtime errors propagate into the callback.
     */
    private static List<SettingsFaqDto> parseFaqData(String result) throws JSONException {
        List<SettingsFaqDto> list = null;

        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<SettingsFaqDto>>() {
            }.getType();
            list = gson.fromJson(result, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            list = null;
        }

        return list;

    }

    private static SettingsContactDto parseContactData(String result) throws JSONException {
        SettingsContactDto contact = null;

        try {
            Gson gson = new Gson();
            // For a non-generic type this token is equivalent to SettingsContactDto.class. A JSON
            // array where an object is expected fails as a syntax error and yields null.
            Type listType = new TypeToken<SettingsContactDto>() {
            }.getType();
            contact = gson.fromJson(result, listType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            contact = null;
        }

        return contact;

    }


    public interface OnSettingFaqLoadedListener {
        void onSettingFaqLoaded(List<SettingsFaqDto> data);
    }
    public interface OnSettingContactLoadedListener {
        void onSettingContactLoaded(SettingsContactDto data);
    }


}
