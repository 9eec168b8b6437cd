/*
 * Shows the detail screen for one route location, chosen from a list by a string index: title,
 * address, description, opening hours, an image, and buttons for favourite, share, call, website,
 * map directions and reading aloud. onCreateView resolves the list and index, binds the views and
 * wires listeners that look the item up again in itemData on each click. The font-size seekbar
 * drives setProg, which maps the seekbar step to the description's text size and saves it. For
 * reading aloud, initTTS builds the speech engine and sets ttsWorks from its init callback, and
 * fileCreate prepares a wav file. A sound click hands the description to ArticleTextToSpeech, and
 * on utterance completion callMediaPlayer plays that file. onPause shuts the engine down, onResume
 * builds a new one, and onStop releases the player and deletes the file.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.activities.PreviewActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.ArticleTextToSpeech;
import com.ee.jaldatix.core.dto.route.RouteLocationCategory;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.common.base.Splitter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jaldatix.storyboardKIWI.LocationService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.utility.SeekbarIntervals;
import nl.jaldatix.utility.SharedPreferenceManagerReaderMod;

public class RouteDetailFragment extends Fragment {

    /**
     * Intent extra key under which the whole imgUrlList is handed to PreviewActivity when the
     * image area is tapped.
     */
    public static final String ARTICLE_IMAGE_URLS = "image_url_list";
    private ImageView  route_detail_imageview, route_contact, route_website,
            route_navigation, camView;
    private RelativeLayout detail_image_layout;
    private ImageView close;
    private TextView route_detail_title, picCount;
    private TextView address, email, website, telephone, desc,
            tv_mon, tv_tue, tv_wed, tv_thu, tv_fri, tv_sat, tv_sun;
    private LinearLayout layout_website;
    protected ImageView shareBtn;
    protected ImageView favoriteBtn; // like
    protected ImageView resizeBtn;
    protected ImageView soundBtn;
     /**
      * Set only by the favourite click, to the item at the current position; it is the object
      * passed to addRouteToFav or removeFavRoute.
      */
     private RouteLocationCategory routeLocationCategory;
    /**
     * Starts empty and is replaced either by the constructor's list or by the list read back from
     * the arguments.
     */
    private List<RouteLocationCategory> itemData = new ArrayList<RouteLocationCategory>();
    /**
     * Target wav file for synthesis. fileCreate and the OnFileCreated callback can replace it,
     * callMediaPlayer reads it, and onStop deletes it.
     */
    private File fileToSynthesize;
    protected String ttsContent;
    protected TextToSpeech textToSpeech;
    int statusTts;
    private ArticleTextToSpeech articleTextToSpeech;
    private Activity activity;
    /**
     * Filled in onCreateView with the item's Images followed by its logo. Sharing uses the first
     * entry and the preview screen gets all of them.
     */
    protected ArrayList<String> imgUrlList = new ArrayList<String>();
    /**
     * Index into itemData kept as text and parsed with Integer.parseInt at every use, so it must
     * parse to a valid index.
     */
    private String position;
    /**
     * Holds a value like "22px". setProg strips "px", parses the rest to a float and passes it to
     * TextView.setTextSize, which reads the number as sp.
     */
    private String DescSize = "14px";
    /**
     * False until the engine's init callback reports a status other than ERROR. The sound button
     * and the speaking task do nothing with the engine while it is false.
     */
    private boolean ttsWorks = false;
    /**
     * Chunks of description text to speak; ComputeSpeechTextAsynchTask rebuilds it, and it is also
     * passed to synthesizeTtsFile.
     */
    protected List<String> ttsList = new ArrayList<>();
    /**
     * Cached by getSeekbarWithIntervals after the first lookup.
     */
    private SeekbarIntervals SeekbarWithIntervals = null;
    Gson gson = new Gson();
    private boolean fontChangeCore = CoreConstant.FontChangeCore;
    /**
     * textRegular uses entry 0 as a regular font asset path and textBold uses entry 1 as a bold
     * one.
     */
    private String[] fontsListCore = CoreConstant.FontsListCore;

    /**
     * The system uses this constructor to re-create the fragment; onCreateView then restores the
     * list and position from the arguments.
     */
    public RouteDetailFragment() {
    }

    /**
     * The list, activity and position are kept as given and read again on every click. The list
     * and position are also kept in the arguments, for a re-created fragment.
     */
    public RouteDetailFragment(List<RouteLocationCategory> itemData, Activity activity, String position) {
        this.activity = activity;
        this.position = position;
        this.itemData = itemData;
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable and
        // the List interface is not one.
        arguments.putSerializable("itemData", new ArrayList<>(itemData));
        arguments.putString("position", position);
        setArguments(arguments);
    }

    /**
     * Uri of fileToSynthesize, set by fileCreate and set again in callMediaPlayer just before
     * playback.
     */
    private Uri fileUri;
    /**
     * Created on the first callMediaPlayer call that finds it null; onStop releases it and sets it
     * back to null.
     */
    private MediaPlayer mp;
    private boolean isPlaying = false;
    /**
     * Tracks the favourite toggle, but the click handler decides by asking FileUtility, not by
     * reading this flag.
     */
    private boolean isFavorite = false;
    /**
     * File name used by both branches of fileCreate, so the wav always ends up with this name.
     */
    String ttsFileName = "tts.wav";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_route_detail_kiwi, container, false);
        // Re-created by the system through the no-argument constructor, the fragment reads the
        // list and position from its arguments.
        if (position == null && getArguments() != null) {
            itemData = (List<RouteLocationCategory>) getArguments().getSerializable("itemData");
            position = getArguments().getString("position");
            // The constructor that set activity was not used on re-creation, so the host activity
            // is taken from the fragment itself.
            activity = getActivity();
        }
        Log.e("routes", "RouteDetailFragment" + "::" + "onCreateView: ");
        // This call is outside any try, so a position that doesn't parse or is out of range throws
        // here and the view is not built. A null Times only logs as "null".
        Log.e("routes", "RouteDetailFragment" + ":" + "itemData" + ":" + "Times" + " " + gson.toJson(itemData.get(Integer.parseInt(position)).Times));

        route_detail_imageview = rootView.findViewById(R.id.route_detail_imageview);
        route_detail_title = rootView.findViewById(R.id.route_detail_title);
        detail_image_layout = rootView.findViewById(R.id.detail_image_layout);
        route_contact = rootView.findViewById(R.id.route_contact);
        route_website = rootView.findViewById(R.id.route_website);
        route_navigation = rootView.findViewById(R.id.route_navigation);
        picCount = rootView.findViewById(R.id.pic_count);
        camView = rootView.findViewById(R.id.cam_view);
        address = rootView.findViewById(R.id.address);
        website = rootView.findViewById(R.id.website);
        desc = rootView.findViewById(R.id.desc);
        tv_mon = rootView.findViewById(R.id.tv_mon);
        tv_tue = rootView.findViewById(R.id.tv_tue);
        tv_wed = rootView.findViewById(R.id.tv_wed);
        tv_thu = rootView.findViewById(R.id.tv_thu);
        tv_fri = rootView.findViewById(R.id.tv_fri);
        tv_sat = rootView.findViewById(R.id.tv_sat);
        tv_sun = rootView.findViewById(R.id.tv_sun);
        shareBtn = rootView.findViewById(com.example.nmreaderlib.R.id.share_btn);
        resizeBtn = rootView.findViewById(com.example.nmreaderlib.R.id.resize_btn);
        favoriteBtn = rootView.findViewById(com.example.nmreaderlib.R.id.favourite_btn);
        soundBtn = rootView.findViewById(com.example.nmreaderlib.R.id.sound_btn);
        // The sound icon starts in the off state, whatever the engine's status.
        soundBtn.setImageResource(com.example.nmreaderlib.R.drawable.ic_speak_off);
        // The engine starts asynchronously; ttsWorks stays unchanged until its callback runs. If
        // the constructor throws, the exception is rethrown as RuntimeException from here.
        initTTS();
        // The four labels match the seekbar steps 0 to 3 that setProg understands.
        List<String> myList = getIntervals();
        getSeekbarWithIntervals(rootView).setIntervals(myList);
        // Restores the saved step before the listener is attached, so this setProgress does not go
        // through the listener.
        getSeekbarWithIntervals(rootView).setProgress(SharedPreferenceManagerReaderMod.getFontSize(getContext()));
        int progress = getSeekbarWithIntervals(rootView).getProgress();
        // Applies the restored step directly. setProg also writes the same value back to
        // preferences.
        setProg(progress);
        Log.e("mytag", "progress: " + progress);
        // Every change, from the user or from code, goes through setProg, which resizes the text
        // and saves the step.
        getSeekbarWithIntervals(rootView).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar arg0) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("mytag", "progress: " + progress);
                Log.e("mytag", "fromUser: " + fromUser);
                setProg(progress);
            }
        });

        try {

            // getFavRoute returning null means the route is not stored as a favourite. If the
            // lookup throws, the error is only logged and the icon keeps its layout default.
            if (FileUtility.getFavRoute(activity, itemData.get(Integer.parseInt(position)).id) == null) {
                Log.d("mytag", "RouteDetailFragment" + "::" + "favorite:: No");
                favoriteBtn.setImageResource(com.example.nmcore.R.drawable.ic_fav_no);
            } else {
                Log.d("mytag", "RouteDetailFragment" + "::" + "favorite:: Yes");
                favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
            }
        } catch (Exception e) {
            Log.d("mytag", "RouteDetailFragment" + "::" + "favoriteBtn" + "   " + e.getMessage());
        }

        try {
            // Three lines: street and number, then zipcode and city, then country. String
            // concatenation prints any null field as "null".
            address.setText(itemData.get(Integer.parseInt(position)).street + " " + itemData.get(Integer.parseInt(position)).streetNumber
                    + '\n' + itemData.get(Integer.parseInt(position)).zipcode + " " + itemData.get(Integer.parseInt(position)).city + "\n" + itemData.get(Integer.parseInt(position)).countryName
            );
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreateView:" + " " + "EXC:" + " " + e);
        }
        try {
            route_detail_title.setText(itemData.get(Integer.parseInt(position)).name);
            desc.setText(itemData.get(Integer.parseInt(position)).Description);
            // Each day shows the open and close time of the first entry in its list. The Monday to
            // Saturday calls share one try, so a null or empty Tuesday list throws there and
            // leaves Wednesday to Saturday unset. Sunday has its own null check and try, so only
            // Sunday is affected when it is missing.
            try {
                Log.d("routes", "RouteDetailFragment" + ":" + "Position" + position);
                Log.d("routes", "RouteDetailFragment" + ":" + "Times.Mon.size:" + gson.toJson(itemData.get(Integer.parseInt(position)).Times.Mon.size()));
                Log.d("routes", "RouteDetailFragment" + ":" + "Times" + gson.toJson(itemData.get(Integer.parseInt(position)).Times.Mon.get(Integer.parseInt("0")).OpenTime));
                tv_mon.setText(itemData.get(Integer.parseInt(position)).Times.Mon.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Mon.get(Integer.parseInt("0")).CloseTime);
                tv_tue.setText(itemData.get(Integer.parseInt(position)).Times.Tue.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Tue.get(Integer.parseInt("0")).CloseTime);
                tv_wed.setText(itemData.get(Integer.parseInt(position)).Times.Wed.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Wed.get(Integer.parseInt("0")).CloseTime);
                tv_thu.setText(itemData.get(Integer.parseInt(position)).Times.Thu.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Thu.get(Integer.parseInt("0")).CloseTime);
                tv_fri.setText(itemData.get(Integer.parseInt(position)).Times.Fri.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Fri.get(Integer.parseInt("0")).CloseTime);
                tv_sat.setText(itemData.get(Integer.parseInt(position)).Times.Sat.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Sat.get(Integer.parseInt("0")).CloseTime);
                try {
                    if (itemData.get(Integer.parseInt(position)).Times.Sun != null) {
                        tv_sun.setText(itemData.get(Integer.parseInt(position)).Times.Sun.get(Integer.parseInt("0")).OpenTime + " - " + itemData.get(Integer.parseInt(position)).Times.Sun.get(Integer.parseInt("0")).CloseTime);
                    }
                } catch (Exception e) {
                    Log.d("routes", "RouteDetailFragment" + ":" + "Exception" + " " + "::SUN::" + e.getLocalizedMessage());
                }
            } catch (Exception e) {
                Log.d("routes", "RouteDetailFragment" + ":" + "Exception" + "::" + e.getLocalizedMessage());
            }

            // The website click handler reads its URL from this tag, copied from the website
            // TextView's text at this point.
            route_website.setTag(website.getText());

            // The tag is stored as "lon,lat". For example, longitude 4.89 and latitude 52.37 give
            // "4.89,52.37", which the navigation handler splits and swaps into
            // destination=52.37,4.89.
            final String lon = String.valueOf(itemData.get(Integer.parseInt(position)).longitude);
            final String lat = String.valueOf(itemData.get(Integer.parseInt(position)).latitude);
            route_navigation.setTag(lon + "," + lat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Toggles the font-size seekbar between VISIBLE and GONE.
        resizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getSeekbarWithIntervals(rootView).getVisibility() == View.VISIBLE) {
                        getSeekbarWithIntervals(rootView).setVisibility(View.GONE);
                    } else {
                        getSeekbarWithIntervals(rootView).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // On the first view fileToSynthesize is null, so fileCreate takes its app-folder
            // branch. ArticleTextToSpeech.fileCreate may then swap the field for the file its
            // callback reports.
            fileCreate();
            // get ariclefor TTS
            try {
                articleTextToSpeech = new ArticleTextToSpeech();
                articleTextToSpeech.fileCreate(getContext(),fileToSynthesize, new ArticleTextToSpeech.OnFileCreatedListener() {
                    @Override
                    public void OnFileCreated(File file) {
                        Log.d("mytag", "filecreated from: OnFileCreated " + file);
                        fileToSynthesize = file;
                    }
                });
            } catch (Exception e) {
                Log.d("mytag", "filecreated from: articleTextToSpeech " + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "creating file and media player" + e.getMessage());
        }

        // If ttsWorks is false, a click only logs through showNoTTS. When nothing is being spoken,
        // the trimmed description goes to synthesizeTtsFile, and its callback registers a
        // completion listener that plays the file only if the synthesis status was SUCCESS. A
        // click while speaking turns the icon off and stops the engine.
        soundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "ttsWorks::" + ttsWorks);
                try {
                    if (ttsWorks) {
                        Log.d("mytag", "textToSpeech.isSpeaking()::" + !textToSpeech.isSpeaking());
                        if (!textToSpeech.isSpeaking()) {
                            soundBtn.setImageResource(com.example.nmcore.R.drawable.ic_speak_on);

                            try {
                                ttsContent = desc.getText().toString().trim();
                                articleTextToSpeech.synthesizeTtsFile(getContext(),ttsWorks, ttsContent, textToSpeech, ttsList, statusTts, fileToSynthesize, new ArticleTextToSpeech.OnsSynthesizeTtsFileListener() {
                                    @Override
                                    public void OnFileSynthesSized(int statusTs, File fileToSynthesize) {
                                        Log.d("mytag", "OnFileSynthesSized: statusTs " + statusTs);
                                        textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                                            public void onUtteranceCompleted(String arg0) {
                                                if (statusTs == TextToSpeech.SUCCESS) {
                                                    Log.d("mytag", "callMediaPlayer: " + "onUtteranceCompleted... ");
                                                    callMediaPlayer();
                                                }
                                            }
                                        });
                                    }


                                });
                            } catch (Exception e) {
                                Log.d("mytag", "OnFileSynthesSized: " + "Exception" + " " + e.getMessage());
                            }
                        } else {
                            soundBtn.setImageResource(com.example.nmcore.R.drawable.ic_speak_off);
                            textToSpeech.stop();
                        }
                    } else {
                        showNoTTS();
                    }
                } catch (Exception e) {
                    Log.d("mytag", "soundBtn.setOnClickListener::" + e.getMessage());
                }
            }
        });


        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Speech is stopped before sharing. The image argument is the first URL, or
                    // null when the list is empty.
                    if (ttsWorks && textToSpeech.isSpeaking()) {
                        soundBtn.setImageResource(com.example.nmcore.R.drawable.ic_speak_off);
                        textToSpeech.stop();
                    }
                    String title = route_detail_title.getText().toString();
                    InternetUtility.share(getActivity(), title, desc.getText().toString(), imgUrlList.isEmpty() ? null : imgUrlList.get(0), title, true, null, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click asks FileUtility again and toggles: a route that is not stored is
                // added and the icon set to yes; a stored route is removed and the icon set to no.
                Log.d("mytag", "RouteDetailFragment" + ":" + gson.toJson(itemData.get(Integer.parseInt(position)).id));
                routeLocationCategory = itemData.get(Integer.parseInt(position));
                Log.d("mytag", "RouteDetailFragment" + ":" + gson.toJson(routeLocationCategory));
                try {
                    if (FileUtility.getFavRoute(activity, itemData.get(Integer.parseInt(position)).id) == null) {
                        favoriteBtn.setImageResource(R.drawable.ic_fav_yes);
                        Log.d("mytag", "RouteDetailFragment:  favorite Yes");
                        isFavorite = true;
                        FileUtility.addRouteToFav(activity, routeLocationCategory);
                    } else {
                        favoriteBtn.setImageResource(R.drawable.ic_fav_no);
                        Log.d("mytag", "RouteDetailFragment:  favorite NO");
                        isFavorite = false;
                        FileUtility.removeFavRoute(activity, routeLocationCategory);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "RouteDetailFragment: EXC: " + e.getMessage());
                }
            }
        });

        close = rootView.findViewById(R.id.route_detail_close_iv);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((CoreChildActivity) getActivity()).getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        detail_image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // PreviewActivity receives every collected image URL plus the secondary base
                    // colour as an int.
                    startActivity(new Intent(getActivity(), PreviewActivity.class).putStringArrayListExtra(ARTICLE_IMAGE_URLS, imgUrlList).putExtra("color", getResources().getColor(R.color.base_color_secondry)));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        route_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                String telephones;
                try {
                    telephones = itemData.get(Integer.parseInt(position)).telephone;

                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", telephones, null));
                    startActivity(callIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        route_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {

                    // Uses the stored activity to launch WebActivity with "route" as the mode and
                    // the website tag as the URL. Concatenating with "" turns a null tag into
                    // "null".
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("loadWebUrl", "route");
                    intent.putExtra("color", getResources().getColor(R.color.base_color_secondry));
                    intent.putExtra("routeurl", v.getTag() + "");
                    activity.startActivity(intent);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        route_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Splits the "lon,lat" tag. A tag that was never set becomes "null", which
                    // yields one element, and the resulting index exception is caught.
                    final String coordinates = v.getTag() + "";
                    String[] locArr = coordinates.split(",");
                    final String lon = locArr[0];
                    final String lat = locArr[1];

                    // The origin comes from LocationService's current coordinates and the
                    // destination from the tag, in walking mode.
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&origin="+ LocationService.curr_latitude+","+LocationService.curr_longitude+"&destination="+lat+","+lon+"&z=14&travelmode=walking"));
                    // Restricting the intent to the Google Maps package makes startActivity throw
                    // when that app is absent; the catch below absorbs this.
                    intent.setPackage("com.google.android.apps.maps");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The count badge and camera icon stay visible only when more than one URL was collected.
        // The count includes the logo, so three images plus a logo show "4".
        try {
            if(itemData!=null) {
                if(itemData.get(Integer.parseInt(position)).Images != null){
                    imgUrlList.addAll(itemData.get(Integer.parseInt(position)).Images);
                }
                if (itemData.get(Integer.parseInt(position)).logo != null) {
                    imgUrlList.add(itemData.get(Integer.parseInt(position)).logo);
                }
                if (imgUrlList.size() > 1) {

                } else {
                    picCount.setVisibility(View.GONE);
                    camView.setVisibility(View.GONE);
                }
                String image_url;
                // The main image is the first of Images when there are any; otherwise it is the
                // logo, with a count of "0".
                if(itemData.get(Integer.parseInt(position)).Images != null){
                    if (itemData.get(Integer.parseInt(position)).Images.size() == 0){
                        picCount.setText("0");
                        image_url = itemData.get(Integer.parseInt(position)).logo;
                    }else {
                        picCount.setText(String.valueOf(imgUrlList.size()));
                        image_url = itemData.get(Integer.parseInt(position)).Images.get(0);
                    }
                }else{
                    picCount.setText("0");
                    image_url = itemData.get(Integer.parseInt(position)).logo;
                }

                // The inner listener can only capture an effectively final variable, so image_url
                // is copied here.
                final String finalImage_url = image_url;
                // Loading is asynchronous; the listener only logs when loading completes.
                ImageLoader.getInstance().displayImage(image_url, route_detail_imageview, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.e("onLoadingComplete:", " image_url==>> " + finalImage_url);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreateView: RoutesDetail EXC:: " + e);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both branches produce a file named ttsFileName. If a previous file exists, it is deleted and
     * the new one goes under a hidden folder in the app's private files dir, named by the app
     * name's hashCode. Otherwise it goes in CoreConstant.getAppFolder(). A failed createNewFile is
     * only logged, so the field still points at a path that may not exist.
     */
    private void fileCreate() {
        try {
            if (fileToSynthesize != null && fileToSynthesize.exists()) {
                deletefile();
                String dir = Core.getInstance().getCoreSetup().getAppContext().getFilesDir() + File.separator + "." + Core.getInstance().getCoreSetup().getCurrentAppName().hashCode() + File.separator;
                File folder = new File(dir);
                folder.mkdirs();
                fileToSynthesize = new File(folder, ttsFileName);
                try {
                    fileToSynthesize.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mytag", "createNewFile::" + e.getMessage());
                }
                Log.d("mytag", "successfully created file" + fileToSynthesize);
                fileUri = Uri.fromFile(fileToSynthesize);
                Log.d("mytag", "successfully created uri1 link: " + fileUri.getPath());
            } else {
                File folder = new File(CoreConstant.getAppFolder());
                folder.mkdirs();
                fileToSynthesize = new File(folder, ttsFileName);
                try {
                    fileToSynthesize.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("mytag", "createNewFile::" + e.getMessage());
                }
                Log.d("mytag", "successfully created file" + fileToSynthesize);
                fileUri = Uri.fromFile(fileToSynthesize);
                Log.d("mytag", "successfully created uri link: " + fileUri.getPath());
            }
        } catch (Exception e) {
            Log.d("mytag", "failed while creating fileTTS::" + e.getMessage());
        }
    }

    /**
     * Deletion's result is only logged; fileCreate goes on either way.
     */
    private void deletefile() {
        boolean deleted = fileToSynthesize.delete();
        Log.d("mytag", "file deleted ??" + deleted);
    }

    /**
     * The first lookup is cached, so later calls return that view and ignore their argument.
     */
    private SeekbarIntervals getSeekbarWithIntervals(View view) {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = view.findViewById(com.example.nmreaderlib.R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }

    /**
     * Maps step 0 to 16, 1 to 18, 2 to 22 and 3 to 25. Any other value keeps the previous
     * DescSize, which starts at "14px". For example, step 2 gives "22px", which becomes 22f and is
     * applied as 22 sp. The step is saved even when it is out of range, and the description text
     * is set again.
     */
    private void setProg(int progress) {
        try {
            if (progress == 0) {
                if (ReaderConstants.isTablet(getActivity())) {
                    DescSize = "16px";
                } else {
                    DescSize = "16px";
                }
            } else if (progress == 1) {
                if (ReaderConstants.isTablet(getActivity())) {
                    DescSize = "18px";
                } else {
                    DescSize = "18px";
                }
            } else if (progress == 2) {
                if (ReaderConstants.isTablet(getActivity())) {
                    DescSize = "22px";
                } else {
                    DescSize = "22px";
                }
            } else if (progress == 3) {
                if (ReaderConstants.isTablet(getActivity())) {
                    DescSize = "25px";
                } else {
                    DescSize = "25px";
                }
            }

            SharedPreferenceManagerReaderMod.setFontSize(getContext(), progress);
            Log.d("mytag", "setProg: " + "DescSize::" + DescSize);
            float x = Float.parseFloat(DescSize.replace("px", ""));
            Log.d("mytag", "setProg: " + "DescSize::" + x);
            desc.setTextSize(x);
            desc.setText(itemData.get(Integer.parseInt(position)).Description);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "setProg: " + "EXC:" + e.getMessage());
        }

    }

    /**
     * Loads the bold typeface from the asset path at fontsListCore[1]; createFromAsset throws if
     * that asset is missing.
     */
    private void textBold(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[1]));
    }

    /**
     * Loads the regular typeface from the asset path at fontsListCore[0].
     */
    private void textRegular(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsListCore[0]));
    }

    /**
     * An anonymous ArrayList subclass whose initializer adds the four labels in step order.
     */
    private List<String> getIntervals() {
        return new ArrayList(4) {
            {
                this.add("x1.0");
                this.add("x1.5");
                this.add("x2.0");
                this.add("x2.5");
            }
        };
    }



    /**
     * Binds the engine to the "com.google.android.tts" package. On any status other than ERROR,
     * the callback sets the locale from CoreConstant, a rate and pitch of 0.8 (below the default
     * of 1.0), and ttsWorks true. On ERROR it only logs, and ttsWorks keeps whatever value it
     * already had.
     */
    private void initTTS() {
        try {
            textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status != android.speech.tts.TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(new Locale(CoreConstant.ttlLocaleString));
                        textToSpeech.setSpeechRate(0.8f);
                        textToSpeech.setPitch(0.8f);
                        ttsWorks = true;
                    } else {
                        Log.d("mytag", "Exception :: initTTS " + status);
                        showNoTTS();
                    }
                }
            }, "com.google.android.tts");
        } catch (Exception e) {
            Log.d("mytag", "Exception :: initTTS " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * With an existing player, a call toggles between pause and start and updates the icon to
     * match. Otherwise a new player is built from the current fileToSynthesize, whose Uri is
     * recomputed because the field may have been replaced. It is prepared synchronously and
     * started, and any failure is only logged.
     */
    private void callMediaPlayer() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                Log.d("mytag", "callMediaPlayer mp paused");
                soundBtn.setImageResource(com.example.nmcore.R.drawable.ic_speak_off);
            } else {
                mp.start();
                soundBtn.setImageResource(com.example.nmcore.R.drawable.ic_speak_on);
                Log.d("mytag", "callMediaPlayer mp started");
            }
        } else {
            Log.d("mytag", " callMediaPlayer Initializing MP.." + fileUri);
            try {
                fileUri = Uri.fromFile(fileToSynthesize);
                mp = new MediaPlayer();
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                mp.setAudioAttributes(audioAttributes);
                mp.setDataSource(getContext(), fileUri);
                mp.prepare();
                mp.start(); // tts playing
            } catch (Exception e) {
                Log.d("mytag", " callMediaPlayer Mp created..EXC::" + e);
            }
        }
    }


    /**
     * Needs mp to be non-null. It leaves mp null, so the next callMediaPlayer builds a new player.
     */
    private void stopPlaying() {
        mp.stop();
        mp.release();
        mp = null;
    }

    /**
     * Only logs; the user sees nothing.
     */
    private void showNoTTS() {
        Log.d("mytag", "showNoTTS:" + " " + "............ ");
    }

    /**
     * Shuts the engine down on every pause, so it can't speak until onResume builds a new one.
     */
    @Override
    public void onPause() {
        try {
            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
        } catch (Exception e) {
            Log.d("mytag", "Exception " + e.getMessage());
        }
        super.onPause();

    }

    /**
     * In the fragment lifecycle onResume follows onCreateView, so the engine created there is shut
     * down and replaced here on the first show as well.
     */
    @Override
    public void onResume() {
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        initTTS();
        super.onResume();
    }

    /**
     * The player is released and the wav file deleted only when a player exists; if nothing was
     * played, the file stays on disk.
     */
    @Override
    public void onStop() {
        Log.d("mytag", "onStop: RouteDetailFragment");
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
            if (fileToSynthesize.exists()) {
                fileToSynthesize.delete();
                Log.d("mytag", "onStop: fileToSynthesize  Deleted..");
            }
        }
        super.onStop();
    }

    /**
     * Splits the description into chunks of at most 3999 characters with Guava's Splitter and
     * speaks them in order. For example, 9000 characters give chunks of 3999, 3999 and 1002.
     */
    protected class ComputeSpeechTextAsynchTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... voids) {
            ttsContent = desc.getText().toString().trim();
            ttsList.clear();
            if (ttsContent.length() > 3999) {
                ttsList.addAll(Splitter.fixedLength(3999).splitToList(ttsContent));
            } else {
                ttsList.add(ttsContent);
            }
            return ttsList;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            Log.d("mytag", "onPostExecute::result  " + gson.toJson(result));
            if (ttsWorks) {
                if (textToSpeech != null) {
                    if (result != null) {
                        if (result.size() > 0) {
                            // The first chunk uses QUEUE_FLUSH and cuts off anything already being
                            // spoken; later chunks use QUEUE_ADD and are queued behind it.
                            for (int i = 0; i < result.size(); i++) {
                                if (i == 0) {
                                    textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_FLUSH, null, null);
                                } else {
                                    textToSpeech.speak(result.get(i), TextToSpeech.QUEUE_ADD, null, null);
                                }
                            }
                        } else {
                            soundBtn.setImageResource(com.example.nmcore.R.drawable.ic_speak_on);
                            textToSpeech.stop();
                        }
                    }
                }
            }
            super.onPostExecute(result);
        }
    }
}
