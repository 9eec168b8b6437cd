/*
 * Shows the articles of one edition, which arrives in the arguments under "MagObj". onCreateView
 * shows the edition title and starts DownloadArticles, which saves the edition's article data into
 * the magazine folder under the edition id. When that finishes, getEditionArticles parses the same
 * folder with ParseEdition and sets an EditionArticleListAdapter on the list. The static context
 * field is set for each new view and cleared when that view goes away.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.EditionArticleListAdapter;

import java.io.File;
import java.util.List;

import nl.jaldatix.activity.OnArticlesParsed;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.ParseEdition;

public class EditionArticleListFragment extends Fragment {

    EditionArticleListAdapter adapter;

    CustomFontTextView tv_edition_name;
    /**
     * Index 0 is the regular face and index 1 the bold face.
     */
    private String[] fontsListCore = CoreConstant.ArticleListFontsCore;
    View layout_2;
    MagazineDetailDto magazineDetailDto;
    RecyclerView rv_edition_article_list;
    LinearLayout ll_edition_article_list_main;

    /**
     * Static, so it holds the activity of the most recently created view until that view is
     * destroyed. The static helper below reads it.
     */
    static Activity context;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (context == getActivity()) {
            context = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layout_2 = inflater.inflate(R.layout.edition_article_list_fragment, container, false);
        tv_edition_name = layout_2.findViewById(R.id.tv_edition_name);
        ll_edition_article_list_main = layout_2.findViewById(R.id.ll_edition_article_list_main);
        rv_edition_article_list = layout_2.findViewById(R.id.rv_edition_article_list);
        rv_edition_article_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Set before any background work starts, so the static helper can build its URL while this
        // view exists.
        context = getActivity();

        try {
            // If the argument is missing or cannot be read, the error is logged and
            // magazineDetailDto stays null.
            Bundle extras = getArguments();
            if (extras != null) {
                try {
                    if (getArguments().containsKey("MagObj")) {
                        magazineDetailDto = (MagazineDetailDto) getArguments().getSerializable("MagObj");
                        if (magazineDetailDto!=null){
                            Log.d("mytag", "onCreateView: magazineDetailDtoID "+magazineDetailDto.id);
                            tv_edition_name.setText(magazineDetailDto.title);
                        }

                    }
                } catch (Exception e) {
                    Log.d("mytag", "onCreateView: getArguments EXC:: " + e);
                }

            }
        } catch (Exception e) {
            Log.d("mytag", "onCreateView: getArguments EXC:: " + e);
        }

        try {
            // A null magazineDetailDto makes the id access throw, and the exception is caught
            // here. No download starts and the list stays empty.
            String magazineFolderNew = CoreConstant.getMagazineFolder() + magazineDetailDto.id + "/";
            // The path passed to the callback is not read, because getEditionArticles builds the
            // same folder path again from the id.
            DownloadArticles downloadArticles = new DownloadArticles(magazineDetailDto.id, magazineFolderNew, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    getEditionArticles();
                }
            });
            downloadArticles.execute();
        } catch (Exception e) {
            Log.d("mytag", "onCreateView: DownloadArticles EXC:: " + e);

        }


        if (CoreConstant.FontChangeCore) {
            // One font gives the regular face, while two or more give the bold face at index 1.
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(tv_edition_name);

                } else {
                    textBold(tv_edition_name);

                }
            }
        }

        // Setting a click listener makes the root layout clickable, so taps on it are consumed
        // here.
        ll_edition_article_list_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        return layout_2;
    }

    /**
     * Parses the edition folder that DownloadArticles filled. On success, a new adapter replaces
     * the list's current one, and errors are only logged.
     */
    private void getEditionArticles() {
        String magazinePath = CoreConstant.getMagazineFolder() + magazineDetailDto.id + "/";

        try {
            Log.d("mytag", "getVideoAndPodcast: path::" + magazinePath);
            ParseEdition parseEdition = new ParseEdition();
            parseEdition.handleApiRequestArticles(getActivity(), magazinePath, null, new OnArticlesParsed() {
                @Override
                public void onSuccess(List<ArticleDTO> articles) {
                    Log.d("mytag", "onSuccess: articles:" + articles.size());
                    try {
                        adapter = new EditionArticleListAdapter(getActivity(), articles, magazineDetailDto);
                        rv_edition_article_list.setAdapter(adapter);
                    } catch (Exception e) {
                        Log.d("mytag", "EditionArticleListAdapter: EXC:: " + e);
                    }
                }

                @Override
                public void onError(String errorString) {
                    Log.d("mytag", "onError: errorString:" + errorString);
                }
            });

        } catch (Exception e) {
            Log.d("mytag", "getEditionArticles: EXC:: " + e);
        }

    }

    /**
     * Builds the magazine download URL from the static context and the id, then sends the request,
     * and the response is only logged. Any exception is caught and logged.
     */
    private static void updateEditionReadCount(long magId) {
        try {
            String downloadUrl = CoreApiConstants.getMagazineDownloadUrl(context, magId);
            Log.e("Data", "downloadUrl : " + downloadUrl);


            CommonAsyncTask asyncTask = new CommonAsyncTask(downloadUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    Log.e("Data", "result : " + result);
                    Log.d("mytag", "Edition Read Count updated: ");
                }
            });
            asyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("billing", "updateEditionReadCount: EXC2:: " + e);
        }
    }

    private void textBold(TextView txt) {
        Typeface myTypeface = Typeface.createFromAsset(requireActivity().getAssets(), fontsListCore[1]);
        txt.setTypeface(myTypeface);
    }

    private void textRegular(TextView txt) {
        Typeface myTypeface = Typeface.createFromAsset(requireActivity().getAssets(), fontsListCore[0]);
        txt.setTypeface(myTypeface);
    }

    /**
     * Downloads the article data for mag_id into path in doInBackground. onPostExecute then passes
     * the saved file's path to the listener on the main thread.
     */
    public static class DownloadArticles extends AsyncTask<Void, Integer, String> {
        private CommonAsyncTask.OnAsyncTaskComplete mListener;
        long mag_id;
        String path;

        //define callback interface
        public interface OnAsyncTaskComplete {
            void onTaskComplete(File result);
        }

        //constructor
        public DownloadArticles(long magazineId, String magazineFolderNew, CommonAsyncTask.OnAsyncTaskComplete listener) {
            mListener = listener;
            mag_id = magazineId;
            path = magazineFolderNew;
        }

        @Override
        protected String doInBackground(Void... params) {
            String articlesUrl = CoreApiConstants.getMagazineArticleUrl(mag_id);
            File mFile = InternetUtility.downloadToFile(articlesUrl, path);
            Log.d("mytag", "doInBackground: ");
            return mFile.getPath();
        }

        @Override
        protected void onPostExecute(String file) {
            super.onPostExecute(file);
            if (mListener != null) {
                mListener.onTaskComplete(file);
            }
        }

        @Override
        protected void onCancelled() {
            mListener.onTaskComplete(null);
            super.onCancelled();
        }

    }


}
