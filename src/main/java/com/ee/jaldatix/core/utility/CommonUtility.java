/*
 * Static helpers the app's screens call for navigation, dialogs, animation, price formatting,
 * opening PDF editions in MuPDFActivity and checking the server for newer data builds. Most
 * methods are independent and act only on their arguments, but three static fields carry state
 * between calls: one blocks a second simple alert until its button is pressed, one marks that the
 * subscription alert was shown, and one keeps the latest data-build result. Every edition launcher
 * sets MuPDFActivity.context and passes the same core extras: id, overlay folder, spread, pinpoint
 * and page. Price formatting and the data-build check read configuration through
 * Core.getInstance().getCoreSetup(), so Core must be set up before they run.
 */
package com.ee.jaldatix.core.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnPossitiveAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnStorageAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.example.nmcore.R;
import com.google.gson.Gson;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import nl.jaldatix.activity.DataBuildUpdateListener;
import nl.jaldatix.dto.DataBuild;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static members, so the three fields below are shared by every caller in the process.
 */
public class CommonUtility {
    /**
     * Set by the subscription overload of showAlert and not cleared anywhere in this class. After
     * the first such call that overload shows nothing more; the dialog on screen is a separate
     * instance made by the builder's show().
     */
    static AlertDialog alert;
    /**
     * Guards the three-argument showAlert. It is true from the moment that alert is shown until
     * its positive button is pressed.
     */
    static boolean isNoInternetAlertAlreadyVisible = false;
    /**
     * Last data-build result, written by the network callback and returned by
     * isDataBuildUpdateAvailable on a later call.
     */
    static boolean isUpdateAvailable = false;

    /**
     * Starts intent with no transition animation and finishes activity, so the new screen takes
     * its place; clearTack adds CLEAR_TOP.
     */
    public static void startActivityNoTransition(Activity activity, Intent intent, boolean clearTack) {
        if (clearTack) {
            // Closes activities above an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
        // Must follow startActivity to apply to this switch; 0, 0 means no enter and no exit
        // animation.
        activity.overridePendingTransition(0, 0);
        // Finishing takes the caller off the back stack, so Back does not return to it.
        activity.finish();
    }

    /**
     * Builds the app's own launcher intent with CLEAR_TOP, which brings an existing launch
     * activity forward and drops the activities above it. The package must declare a launcher
     * activity, or getLaunchIntentForPackage returns null and addFlags throws.
     */
    public static Intent getLaunchIntent(Activity context) {
        PackageManager packageManager = context.getBaseContext().getPackageManager();
        String packageName = context.getBaseContext().getPackageName();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static int dpToPx(Resources resources, int dp) {
        // The cast truncates, so 3 dp at density 1.5 gives 4 px, not 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Returns the display width in pixels, or 0 for a null context instead of throwing.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Fills a fresh DisplayMetrics from the default display of the context's WindowManager;
     * context must be non-null.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * Logs at verbose level under the shared CoreSetup.TAG.
     */
    public static void showLog(String message) {
        Log.v(CoreSetup.TAG, message);
    }

    public static void showToast(Context context, String message) {
        try {
            // Failures, for example a call from a thread without a looper, are only printed.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable one-button alert, at most one at a time: while
     * isNoInternetAlertAlreadyVisible is true, later calls only log. setCancelable(false) blocks
     * Back and outside taps, so the positive button is the only thing that resets the flag. Any
     * exception, such as one from a context whose window is gone, is logged and swallowed.
     */
    public static void showAlert(Context context, String title, String message) {
        try {
            Log.d("mytag", "showAlert: ");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // Reset before cancel so the next call may show a new alert.
                    CommonUtility.isNoInternetAlertAlreadyVisible = false;
                    arg0.cancel();
                }
            });
            // The flag is set only after show() returns, so a show that throws leaves it false and
            // a later call can try again.
            if (!isNoInternetAlertAlreadyVisible) {
                alertDialogBuilder.show();
                isNoInternetAlertAlreadyVisible = true;
                return;
            }
            Log.d("mytag", "showAlert: Already Visible");
        } catch (Exception exc) {
            Log.d("mytag", "showAlert: EXC::" + exc);
        }
    }

    /**
     * Non-cancelable alert whose button sends the action "start_download", magObject and false to
     * listener, then dismisses. A null listener only dismisses. Errors are printed and logged, not
     * rethrown.
     */
    public static void showDownloadAlert(Context context, String title, String message, Object magObject, OnAlertClickListener listener) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    OnAlertClickListener onAlertClickListener = listener;
                    if (onAlertClickListener != null) {
                        onAlertClickListener.onAlertClicked("start_download", magObject, false);
                    }
                    arg0.cancel();
                }
            });
            alertDialogBuilder.show();
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.d("mytag", "showDownloadAlert: EXC::" + exc);
        }
    }

    /**
     * Same as the overload above, but the object argument is null, so the listener must accept a
     * null second argument.
     */
    public static void showDownloadAlert(Context context, String title, String message, OnAlertClickListener listener) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    OnAlertClickListener onAlertClickListener = listener;
                    if (onAlertClickListener != null) {
                        onAlertClickListener.onAlertClicked("start_download", null, false);
                    }
                    arg0.cancel();
                }
            });
            alertDialogBuilder.show();
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.d("mytag", "showDownloadAlert: EXC::" + exc);
        }
    }

    /**
     * Asks a yes/no storage question. Yes sets the global CoreConstant.useSDCard before calling
     * the listener with true, so the listener already sees the new setting. No leaves the setting
     * unchanged and reports false. listener must be non-null. There is no try/catch, so a failure
     * to show the dialog reaches the caller.
     */
    public static void showStorageAlert(Context context, String title, String message, OnStorageAlertClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                CoreConstant.useSDCard = true;
                listener.onStorageAlertClicked(true);
                arg0.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel_alertDialog_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
                listener.onStorageAlertClicked(false);
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Subscription confirmation alert. The button forwards subscription, transactionId and
     * purchaseId only when both listener and subscription are non-null; otherwise it just logs and
     * dismisses.
     */
    public static void showAlert(Context context, String title, String message, OnSubscribeAlertClickListener listener, SubscriptionDto subscription, String transactionId, String purchaseId) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
            alertDialogBuilder.setTitle(title);
            Log.d("billing", "showAlert: " + message);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(R.string.positive_alertDialog_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    OnSubscribeAlertClickListener onSubscribeAlertClickListener = listener;
                    if (onSubscribeAlertClickListener != null) {
                        SubscriptionDto subscriptionDto = subscription;
                        if (subscriptionDto != null) {
                            onSubscribeAlertClickListener.onSubscribeAlertClicked(subscriptionDto, transactionId, purchaseId);
                            Log.d("billing", "Alert Clicked..!:ID: " + subscription.subscriptionId + " inAppKey:" + subscription.inAppKey);
                        } else {
                            Log.d("billing", "Subscription NULL.!: ");
                        }
                    } else {
                        Log.d("billing", "Listener NULL.!: ");
                    }
                    arg0.cancel();
                }
            });
            // alert serves as a shown-once marker. create() builds one dialog for the field while
            // show() builds and displays another. Once alert is set, every later call ends at the
            // log below.
            if (alert == null) {
                Log.d("billing", "Alert is NULL: ");
                alert = alertDialogBuilder.create();
                alertDialogBuilder.show();
                return;
            }
            Log.d("billing", "Alert is Not NULL: ");
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.d("billing", "showAlert: EXC: " + exc);
        }
    }

    /**
     * Two-button alert with labels from the caller. The positive handler accepts a null listener,
     * but the negative one calls it directly, so listener must be non-null whenever the negative
     * button can be pressed.
     */
    public static void showAlert(Context context, String title, String message, String possitiveButtonName, String negativeButtonName, OnPossitiveAlertClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(possitiveButtonName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                OnPossitiveAlertClickListener onPossitiveAlertClickListener = listener;
                if (onPossitiveAlertClickListener != null) {
                    onPossitiveAlertClickListener.onPossitiveButtonClicked();
                }
                arg0.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                listener.onNegativeButtonClicked();
                arg0.cancel();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Slides v right by its own width over 100 ms. fillAfter false makes the view snap back when
     * the animation ends, so callers hide or swap the view in the listener's onAnimationEnd. A
     * view not yet laid out has width 0 and does not move.
     */
    public static void slideToRight(View v, Animation.AnimationListener listener) {
        TranslateAnimation mAnimation = new TranslateAnimation(0.0f, (float) v.getWidth(), 0.0f, 0.0f);
        mAnimation.setDuration(100);
        mAnimation.setFillAfter(false);
        mAnimation.setAnimationListener(listener);
        v.startAnimation(mAnimation);
    }

    /**
     * Mirror of slideToRight: the negative width moves the view left by its full width.
     */
    public static void slideToLeft(View v, Animation.AnimationListener listener) {
        TranslateAnimation mAnimation = new TranslateAnimation(0.0f, (float) (-v.getWidth()), 0.0f, 0.0f);
        mAnimation.setDuration(100);
        mAnimation.setFillAfter(false);
        mAnimation.setAnimationListener(listener);
        v.startAnimation(mAnimation);
    }

    public static Dialog getProgressDialog(Context context) {
        Dialog progressDialog = new Dialog(context);
        // The feature must be requested before content is set, and the transparent background
        // leaves only the caller's content visible.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close it, so the caller must dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return progressDialog;
    }

    /**
     * Joins manufacturer, model and OS release with underscores and percent-encodes the spaces for
     * use in a URL. For example, manufacturer X, model "Model 1" and release 13 give
     * X_Model%201_13. No character other than the space is encoded.
     */
    public static String getDeviceInfo() {
        String deviceName = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
        return deviceName.replace(" ", "%20");
    }

    public static boolean isTablet(Context context) {
        // Large and xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * context must be an Activity, or the cast throws. Call it right after startActivity or finish
     * so the push-up animation applies to that transition.
     */
    public static void pushUpActivity(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    /**
     * Same contract as pushUpActivity, with the push-down animations.
     */
    public static void pushDownActivity(Context context) {
        ((Activity) context).overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    /**
     * Formats a numeric string with the number rules of the locale that matches the
     * price_format_new resource, then puts it into that format. German rules are the default, and
     * US rules apply only if the resource is exactly "$ %1$s". For "1234.5" that gives 1.234,5
     * under German rules and 1,234.5 under US rules before formatting. A non-numeric string throws
     * NumberFormatException.
     */
    public static String getPriceWithCurrency(String priceReceived) {
        Locale locale = new Locale("de", "DE");
        Context appContext = Core.getInstance().getCoreSetup().getAppContext();
        if (appContext.getResources().getString(R.string.price_format_new).equals("$ %1$s")) {
            locale = new Locale("en", "US");
        }
        return String.format(appContext.getResources().getString(R.string.price_format_new), NumberFormat.getInstance(locale).format(Double.parseDouble(priceReceived)));
    }

    /**
     * Returns input without the elements equal to deleteMe, in the original order. A first pass
     * counts the matches to size the result exactly; with no match it returns the same array, not
     * a copy. For {"a","b","a"} and "a" the count is 2 and the result is {"b"}. Elements must be
     * non-null because equals is called on each.
     */
    public static String[] removeElement(String[] input, String deleteMe) {
        int j = 0;
        int lenghtCounter = 0;
        for (String s : input) {
            if (s.equals(deleteMe)) {
                lenghtCounter++;
            }
        }
        if (lenghtCounter == 0) {
            return input;
        }
        String[] result = new String[(input.length - lenghtCounter)];
        for (String s2 : input) {
            if (!s2.equals(deleteMe)) {
                result[j] = s2;
                j++;
            }
        }
        return result;
    }

    /**
     * Opens a downloaded edition in MuPDFActivity at lastPageNumber. magazineFolder must end with
     * a separator: for folder "/m/" and id 42 the PDF is /m/42/42.pdf and the overlay folder is
     * /m/42/. Launch errors are printed and logged, not rethrown.
     */
    public static void openMagazine(Activity context, long magazineId, String magazineFolder, String lastPageNumber) {
        Log.d("mytag", "openMagazine: magazineId: " + magazineId);
        MuPDFActivity.context = context;
        Log.d("mytag", "Magazine Folder: " + CoreConstant.getMagazineFolder());
        Log.d("mytag", "opening pdf " + magazineFolder + magazineId + "/" + magazineId + ".pdf");
        try {
            Uri uri = Uri.parse(magazineFolder + magazineId + "/" + magazineId + ".pdf");
            Intent intent = new Intent(context, MuPDFActivity.class);
            intent.putExtra("MAGAZINEID", magazineId);
            intent.putExtra("OVERLAYLIBRARY", magazineFolder + magazineId + "/");
            intent.putExtra("HIDEMORE", true);
            // Spread and pinpoint options come from global settings rather than parameters, so
            // every launcher here uses the same display options.
            intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
            intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
            intent.putExtra("PAGE", lastPageNumber);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.d("mytag", "openMagazine: EXC:" + exc);
        }
    }

    /**
     * Like openMagazine, plus a related edition passed in a Bundle. The related overlay folder
     * comes from CoreConstant.getMagazineFolder() rather than magazineFolder, so it follows the
     * global folder even when the argument differs. BTN_TEXT_RELATED is always null here.
     */
    public static void openMagazineWithRelatedEdition(Activity context, long magazineId, String magazineFolder, String lastPageNumber, long relatedID, String relatedName, String relatedImage) {
        MuPDFActivity.context = context;
        Log.d("mytag", "Magazine Folder: " + CoreConstant.getMagazineFolder());
        Log.d("EELCOOPEN", "opening pdf " + magazineFolder + magazineId + "/" + magazineId + ".pdf");
        try {
            Uri uri = Uri.parse(magazineFolder + magazineId + "/" + magazineId + ".pdf");
            Intent intent = new Intent(context, MuPDFActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("MAGAZINEID", magazineId);
            intent.putExtra("OVERLAYLIBRARY", magazineFolder + magazineId + "/");
            intent.putExtra("HIDEMORE", true);
            intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
            intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
            intent.putExtra("PAGE", lastPageNumber);
            bundle.putLong("MAGAZINEID_RELATED", relatedID);
            bundle.putString("MZ_TITLE_RELATED", relatedName);
            bundle.putString("BTN_TEXT_RELATED", null);
            bundle.putString("MZ_IMG_RELATED", relatedImage);
            intent.putExtra("OVERLAYLIBRARY_RELATED", CoreConstant.getMagazineFolder() + relatedID + "/");
            // putExtras merges the bundle into the extras set above; none of its keys repeat those
            // extras.
            intent.putExtras(bundle);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.d("mytag", "openMagazine: EXC:" + exc);
        }
    }

    /**
     * Opens the preview PDF of an edition at page "0". The file sits flat in the global magazine
     * folder as preview_<id>.pdf, so id 42 gives preview_42.pdf. The Bundle carries title, button
     * text, image and the SHOW_DIALOG setting for the main and the related edition, and both use
     * btnText. The result returns to the caller's onActivityResult with request code 3456.
     */
    public static void openDemoMagazine(Activity context, long magazineId, String magazineName, String magazineImage, String btnText, long relatedID, String relatedName, String relatedImage) {
        Log.d("EELCOOPEN", "opening pdf " + magazineId + "/" + magazineId + ".pdf");
        Uri uri = Uri.parse(CoreConstant.getMagazineFolder() + "preview_" + magazineId + ".pdf");
        try {
            MuPDFActivity.context = context;
            Intent intent = new Intent(context, MuPDFActivity.class);
            Bundle bundle = new Bundle();
            // Only one of the two app-type extras is set, chosen by the global flag.
            if (CoreConstant.isTijdschriftenPlazaApp) {
                intent.putExtra("isTijdschriftenPlazaApp", true);
            } else {
                intent.putExtra("isTransPortAndLogisticApp", false);
            }
            intent.putExtra("MAGAZINEID", magazineId);
            intent.putExtra("OVERLAYLIBRARY", CoreConstant.getMagazineFolder() + magazineId + "/");
            intent.putExtra("HIDEMORE", true);
            intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
            intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
            intent.putExtra("PAGE", "0");
            bundle.putLong("MAGAZINEID", magazineId);
            bundle.putString("MZ_TITLE", magazineName);
            bundle.putString("BTN_TEXT", btnText);
            bundle.putString("MZ_IMG", magazineImage);
            bundle.putBoolean("SHOW_DIALOG", CoreConstant.showPreViewLastpageDialog);
            bundle.putLong("MAGAZINEID_RELATED", relatedID);
            bundle.putString("MZ_TITLE_RELATED", relatedName);
            bundle.putString("BTN_TEXT_RELATED", btnText);
            bundle.putString("MZ_IMG_RELATED", relatedImage);
            intent.putExtra("OVERLAYLIBRARY_RELATED", CoreConstant.getMagazineFolder() + relatedID + "/");
            // The bundle repeats MAGAZINEID with the same value as the extra above, so the merge
            // leaves that key unchanged.
            intent.putExtras(bundle);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivityForResult(intent, 3456);
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.d("mytag", "openDemoMagazine: EXC:::" + exc);
        }
    }

    /**
     * Opens the edition in article view at pageNumber with ePubpath attached. It takes any Context
     * rather than an Activity. Path rules match openMagazine, and failures are logged.
     */
    public static void openArticle(Context context, long magazineId, String magazineFolder, String pageNumber, String ePubpath) {
        try {
            Log.d("mytag", "openArticle: pageNumber::" + pageNumber);
            MuPDFActivity.context = context;
            Log.d("mytag", "opening Article " + magazineFolder + magazineId + "/" + magazineId + ".pdf");
            Uri uri = Uri.parse(magazineFolder + magazineId + "/" + magazineId + ".pdf");
            Intent intent = new Intent(context, MuPDFActivity.class);
            intent.putExtra("MAGAZINEID", magazineId);
            intent.putExtra("OVERLAYLIBRARY", magazineFolder + magazineId + "/");
            intent.putExtra("HIDEMORE", true);
            intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
            intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup().isPinpointHidden());
            intent.putExtra("PAGE", pageNumber);
            intent.putExtra("showArticleView", true);
            intent.putExtra("ePubpath", ePubpath);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.d("mytag", "openArticle: EXC:" + exc);
        }
    }

    /**
     * Hides the soft keyboard of the window that windowToken identifies, usually a view's
     * getWindowToken(). Flags 0 put no condition on hiding.
     */
    public static void hideKeyboard(Context context, IBinder windowToken) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Returns the currency symbol of the German locale, the euro sign, whatever the device locale.
     */
    public static String getCurrencySymbol() {
        return new DecimalFormatSymbols(new Locale("de", "DE")).getCurrencySymbol();
    }

    /**
     * Scales bm to newWidth by newHeight; in the parameters, height comes before width. Each axis
     * gets its own factor, so the aspect ratio is not kept: 200x100 to 100x100 gives factors 0.5
     * and 1.0. filter false selects nearest-neighbour sampling.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / ((float) width);
        float scaleHeight = ((float) newHeight) / ((float) height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    public static void setCurrentLanguage(Context context, int language) {
        // commit writes synchronously, so a read right afterwards sees the new value.
        SharedPreferences.Editor edtr = context.getSharedPreferences("Selected_Language", Context.MODE_PRIVATE).edit();
        edtr.putInt("language", language);
        edtr.commit();
    }

    /**
     * Returns 0 when no language has been stored yet.
     */
    public static int getCurrentLanguage(Context context) {
        return context.getSharedPreferences("Selected_Language", Context.MODE_PRIVATE).getInt("language", 0);
    }

    /**
     * Rounds to two decimals before calling the string overload. String.format uses the default
     * locale, so 12.5 becomes 12.50 or 12,50 depending on the device.
     */
    public static String formatPrice(double priceVal, boolean addBuyLabel) {
        return formatPrice(String.format("%.2f", Double.valueOf(priceVal)), addBuyLabel);
    }

    /**
     * Fills price_format with the price and the currency_sign resource, and if addBuyLabel is set
     * wraps the result in price_format_buy. The price string is inserted as given, without
     * parsing.
     */
    public static String formatPrice(String priceVal, boolean addBuyLabel) {
        Context c = Core.getInstance().getCoreSetup().getAppContext();
        String formattedPrice = String.format(c.getResources().getString(R.string.price_format), priceVal, c.getResources().getString(R.string.currency_sign));
        Log.e("formatted_price", "== " + formattedPrice);
        if (addBuyLabel) {
            return String.format(c.getResources().getString(R.string.price_format_buy), formattedPrice);
        }
        return formattedPrice;
    }

    /**
     * Asks the server for data-build entries and reports through dataBuildUpdateListener whether
     * the entry for this store's main key is newer than the stored one. The request is
     * asynchronous. The boolean returned is the flag from an earlier response, or false if none
     * has arrived, so callers should rely on the listener. Offline, nothing is requested and the
     * listener is not called.
     */
    public static boolean isDataBuildUpdateAvailable(final Activity activity, final DataBuildUpdateListener dataBuildUpdateListener) {
        Log.d("mytag", "Inside: DataBuildVersion :");
        try {
            String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
            // Every request uses the fixed magazine id "1".
            String magazineId = "1";
            if (InternetUtility.isInternetAvailable(activity)) {
                APIClient.getRetrofit().create(APIService.class).getDataBuildList(storeKey, magazineId).enqueue(new Callback<List<DataBuild>>() {
                    public void onResponse(Call<List<DataBuild>> call, Response<List<DataBuild>> response) {
                        // An unsuccessful response is ignored, and the listener is not called.
                        if (response.isSuccessful()) {
                            List<DataBuild> dataBuildList = response.body();
                            Log.d("mytag", "getDataBuildVersion DataBuildResponse :" + new Gson().toJson(dataBuildList));
                            Log.d("mytag", "getDataBuildVersion DataBuildResponseURL :" + call.request().url());
                            for (int i = 0; i < dataBuildList.size(); i++) {
                                // Entries for other store keys are skipped. If several entries
                                // match, the listener is called once for each.
                                if (dataBuildList.get(i).getStoreKey().equalsIgnoreCase(Core.getInstance().getCoreSetup().getVariableStoreMainKey())) {
                                    try {
                                        // On the first run the server values are only stored as a
                                        // baseline, and no update is reported.
                                        if (SharedPreferenceManager.getDataBuildIsFirst(activity)) {
                                            Integer dataBuildUpdate = dataBuildList.get(i).getDatabuildUpdate();
                                            Integer dataBuildNew = dataBuildList.get(i).getDatabuildNew();
                                            Log.d("mytag", "getDataBuildVersion DataBuildUpdate :" + dataBuildUpdate);
                                            Log.d("mytag", "getDataBuildVersion DataBuildNew :" + dataBuildNew);
                                            SharedPreferenceManager.setDataBuildIsFirst(activity, false);
                                            SharedPreferenceManager.setDataBuildUpdate(activity, dataBuildUpdate);
                                            SharedPreferenceManager.setDataBuildNew(activity, dataBuildNew);
                                            Log.d("mytag", "getDataBuildVersion DataBuildUpdateshrdpref :" + SharedPreferenceManager.getDataBuildUpdate(activity));
                                            Log.d("mytag", "getDataBuildVersion DataBuildNewshrdpref :" + SharedPreferenceManager.getDataBuildNew(activity));
                                            CommonUtility.isUpdateAvailable = false;
                                            dataBuildUpdateListener.OnDataBuildVersionUpdated(CommonUtility.isUpdateAvailable);
                                        } else {
                                            Integer dataBuildUpdate2 = dataBuildList.get(i).getDatabuildUpdate();
                                            Integer dataBuildNew2 = dataBuildList.get(i).getDatabuildNew();
                                            // Only databuildUpdate decides. With stored 3 and
                                            // server 5 an update is reported and 5 becomes the new
                                            // baseline. A server value of 3 or lower reports false
                                            // and keeps the baseline.
                                            if (dataBuildUpdate2.intValue() > SharedPreferenceManager.getDataBuildUpdate(activity).intValue()) {
                                                Log.d("mytag", "getDataBuildVersion DataBuildUpdate :" + dataBuildUpdate2);
                                                Log.d("mytag", "getDataBuildVersion DataBuildNew :" + dataBuildNew2);
                                                SharedPreferenceManager.setDataBuildUpdate(activity, dataBuildUpdate2);
                                                SharedPreferenceManager.setDataBuildNew(activity, dataBuildNew2);
                                                Log.d("mytag", "getDataBuildVersion SP DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(activity));
                                                Log.d("mytag", "getDataBuildVersion SP DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(activity));
                                                CommonUtility.isUpdateAvailable = true;
                                                dataBuildUpdateListener.OnDataBuildVersionUpdated(CommonUtility.isUpdateAvailable);
                                            } else {
                                                Log.d("mytag", "getDataBuildVersion DataBuildUpdate :" + dataBuildUpdate2);
                                                Log.d("mytag", "getDataBuildVersion DataBuildNew :" + dataBuildNew2);
                                                CommonUtility.isUpdateAvailable = false;
                                                dataBuildUpdateListener.OnDataBuildVersionUpdated(CommonUtility.isUpdateAvailable);
                                                Log.d("mytag", "getDataBuildVersion SP DataBuildUpdate :" + SharedPreferenceManager.getDataBuildUpdate(activity));
                                                Log.d("mytag", "getDataBuildVersion SP DataBuildNew :" + SharedPreferenceManager.getDataBuildNew(activity));
                                            }
                                        }
                                    } catch (Exception exc) {
                                        // A failure in one entry is logged, and the loop goes on
                                        // to the next entry.
                                        Log.d("mytag", "onResponse getDataBuildVersion dataBuildList EXC:::: " + exc);
                                    }
                                } else {
                                    Log.d("mytag", "isDataBuildUpdateAvailable Other Stores.....: ");
                                }
                            }
                        }
                    }

                    // Network failures are only logged; the listener is not called.
                    public void onFailure(Call<List<DataBuild>> call, Throwable throwable) {
                        Log.e("mytag", "DataBuildonFailure :" + call.request().url());
                        Log.e("mytag", "DataBuildonFailure :" + throwable.getLocalizedMessage());
                    }
                });
            }
            // enqueue returns at once, so this is the value left by an earlier callback.
            return isUpdateAvailable;
        } catch (Exception exc2) {
            Log.d("mytag", "DataBuildUpdate: EXC1: " + exc2);
            return isUpdateAvailable;
        }
    }

    /**
     * Adds rather than replaces: fragment goes on top of the container's current content. The
     * transaction is recorded on the back stack under the class's toString, so Back removes it and
     * shows what was there before. commit is asynchronous, and the fragment is attached on a later
     * pass of the main loop.
     */
    public static void replaceFragments(FragmentActivity activity, Fragment fragment, int fragmentContainerID) {
        Log.d("mytag", "replaceFragment: ");
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(fragmentContainerID, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().toString());
        fragmentTransaction.commit();
    }

    /**
     * Removes the "extern;" marker from links that start with "extern" and opens the rest in a
     * viewer app, so "extern;" followed by an address yields the address alone. replace removes
     * every occurrence. A link starting with "extern" but without the semicolon is passed on
     * unchanged.
     */
    public static void openURLINBrowser(Activity activity, String urlReceived) {
        Log.d("mytag", "openURLINBrowser: " + urlReceived);
        String urlToOpen = urlReceived;
        if (urlReceived.startsWith("extern")) {
            urlToOpen = urlReceived.replace("extern;", "");
            Log.d("mytag", "openURLINBrowser: urlToOpen::" + urlToOpen);
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen)));
    }

    /**
     * Deletes the cache, then for each stored store index clears that index's magazine data and
     * writes null store and magazine lists. activity must be non-null and a FragmentActivity, or
     * requireNonNull or the cast throws. The stores list is read once before the loop, so the
     * writes inside it do not change how many times the loop runs.
     */
    public static void reloadStores(Activity activity) {
        FileUtility.deleteCache(Objects.requireNonNull(activity).getApplicationContext());
        List stores = FileUtility.getStores(activity);
        if (stores != null) {
            Log.d("region", "onClick: ReloadStores NewSB storelist: " + stores.size());
            for (int i = 0; i < stores.size(); i++) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                Log.d("region", "onClick:  ReloadStores NewSB clearMagazinesData:" + FileUtility.clearMagazinesData(fragmentActivity, i));
                FileUtility.writeStores(activity, null);
                FileUtility.writemagazineNewSB(fragmentActivity, null, 0);
            }
        }
    }
}
