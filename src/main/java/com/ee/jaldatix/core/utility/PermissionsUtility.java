/*
 * Checks and requests runtime permissions for one activity. The constructor fills the permission
 * list with fine and coarse location only when CoreConstant.isRouteEnabled. checkPermissions
 * counts how many are granted and, if any is missing, requests only the denied ones under
 * PERMISSION_REQUEST_CODE. The activity must pass its result to onRequestPermissionsResult, which
 * reduces the grant array to one Boolean. Other helpers check storage or location grants and
 * request the media or storage permissions that match the SDK level.
 */
package com.ee.jaldatix.core.utility;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtility {
    private Activity act;
    private static final int PERMISSION_ALL_FILES = 2296;
    /**
     * The one request code used by every request here; onRequestPermissionsResult ignores any
     * other code.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Set to true in the only constructor and never changed, so the early returns guarded by it do
     * not fire.
     */
    private Boolean permissionsRequired=false;
    private String[] permissions;

    public PermissionsUtility(Activity activity) {
        this.act = activity;
        permissionsRequired = true;
        // When routes are disabled, permissions stays null and checkPermissions returns true
        // without asking for anything.
        if(CoreConstant.isRouteEnabled){
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        }
    }

    public Boolean checkPermissions() {
        int res = 0;
        if (!permissionsRequired) return true;
        if(permissions!=null && permissions.length>0) {
            Log.d("permission", "checkPermissions: " + permissions[0]);
            for (String perms : permissions) {
                Log.d("permission", "checkPermissions: " + perms);
                if (act.getApplicationContext().checkSelfPermission(perms) == PackageManager.PERMISSION_GRANTED) {
                    res++;
                }
            }
        }
        // Example with routes enabled: fine and coarse both granted gives res 2, equal to the
        // length, so the result is true. Only coarse granted gives res 1, so fine is requested and
        // false is returned. The real outcome arrives later in onRequestPermissionsResult.
        if (permissions!=null && res != permissions.length) {
            requestPermission();
            return false;
        }
        return true;
    }

    /**
     * Returns true as soon as either storage permission is granted; one of the two is enough.
     */
    public Boolean checkPermissions_done() {
        String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!permissionsRequired) return false;
        for (String perms : storagePermissions) {
            int res = act.getApplicationContext().checkSelfPermission(perms);
            if (res == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike checkPermissions_done, this needs both read and write storage to be granted.
     */
    public boolean checkPermissions_done11() {
        int frstPermissionResult;
        int scndPermissionResult;
        frstPermissionResult = ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE);
        scndPermissionResult = ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (frstPermissionResult == PackageManager.PERMISSION_GRANTED && scndPermissionResult == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Only fine location counts here; a coarse-only grant returns false.
     */
    public Boolean checkPermissions_location() {
        String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (!permissionsRequired) return false;
        int res = 0;
        for (String perms : locationPermissions) {
            res = act.getApplicationContext().checkSelfPermission(perms);
            if (res == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }


    private void requestPermission_withAndroid11() {
        List<String> permissionsNeeded = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (permissionsRequired && act.getApplicationContext().checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_DENIED) {
                permissionsNeeded.add(permissions[i]);
            }
        }
        String[] permissionsNeeded1 = new String[permissionsNeeded.size()];
        for (int i = 0; i < permissionsNeeded1.length; i++) {
            permissionsNeeded1[i] = permissionsNeeded.get(i);
        }
        act.requestPermissions(permissionsNeeded1, PERMISSION_REQUEST_CODE);
    }

    /**
     * Called only after checkPermissions has found permissions non-null. It copies just the denied
     * entries into an array, so already granted ones are not asked for again.
     */
    private void requestPermission() {
        List<String> permissionsNeeded = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (permissionsRequired && act.getApplicationContext().checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_DENIED) {
                permissionsNeeded.add(permissions[i]);
            }
        }
        String[] permissionsNeeded1 = new String[permissionsNeeded.size()];
        for (int i = 0; i < permissionsNeeded1.length; i++) {
            permissionsNeeded1[i] = permissionsNeeded.get(i);
        }
        act.requestPermissions(permissionsNeeded1, PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns false for any other request code and for an empty grant array, which happens when
     * the request is cancelled. With routes enabled the last entry is skipped. For example,
     * requesting fine and coarse with grants granted and denied returns true. A single requested
     * entry is not checked at all, so the result is true.
     */
    public Boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Boolean isGranted = false;
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    isGranted = true;
                    for(int i =0; i<permissions.length;i++){
                        Log.e("permission", "here"+grantResults[i]);
                        if(CoreConstant.isRouteEnabled){
                            if(i<permissions.length-1){
                                if(grantResults[i] != PackageManager.PERMISSION_GRANTED)	isGranted = false;
                            }
                        }else{ if (grantResults[i]!= PackageManager.PERMISSION_GRANTED) isGranted = false; }
                    }
                    if (isGranted) return true;
                }
        }
        return isGranted;
    }

    /**
     * OK runs checkPermissions again, which requests any permissions that are still missing.
     */
    public void showMessage() {
        showMessageOKCancel(act.getResources().getString(R.string.permissions_required),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        checkPermissions();
                    }
                });
    }

    /**
     * Only a missing resource is caught; any other failure while building or showing the dialog
     * propagates to the caller.
     */
    public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        try {
            new AlertDialog.Builder(act)
                    .setMessage(message)
                    .setPositiveButton("OK", okListener)
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
            Log.d("mytag", "showMessageOKCancel: PU: EXC: "+e);
        }
    }

    public void requestStoragePermissions() {
        // TIRAMISU (API 33) and above use the per-media read permissions; lower levels use the
        // storage pair. Both requests share PERMISSION_REQUEST_CODE, so their results go through
        // onRequestPermissionsResult too, where the route setting decides whether the last grant
        // is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 or higher
            String[] permissions = {
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
            ActivityCompat.requestPermissions(act, permissions, PERMISSION_REQUEST_CODE);
        } else {
            // Android 12 or lower
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(act, permissions, PERMISSION_REQUEST_CODE);
        }
    }


}
