/*
 * Presents a contact form for email, name, message and, when KIWIConstants.ImageUploadContactForm
 * is set, an image. On API 33 and above the image comes from the pickMedia photo picker; below
 * that requestRead gets READ_EXTERNAL_STORAGE, openDocumentsForImage starts a gallery pick and
 * onActivityResult reads the file path. Both paths store the file in fileData, which
 * submitFormData reads for an optional multipart part. Submitting validates email, then message,
 * gathers device, store, app and user identifiers and posts through Retrofit, finishing with a
 * toast on success. onResume may log a Firebase screen view.
 */
package com.jaldatix.storyboardKIWI;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.ValidationLib;

import java.io.File;
import java.util.HashMap;

import nl.jaldatix.ReaderConstants;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ContactUsActivity extends AppCompatActivity {

    ImageButton ib_back_contactus;
    String picturePath;
    Button btn_submit_contact_us, btn_upload_contactus_image;
    /**
     * Holds the image to attach; stays null until a selection resolves to a file path, and a later
     * selection whose path can't be resolved keeps the previous file.
     */
    File fileData;
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static final int OPEN_GALLARY_REQ = 1004;
    private static final int RESULT_CROP = 1005;
    EditText et_contactus_email, et_contactus_name, et_contactus_msg;
    TextView tv_contact_us, tv_contact_us_text;
    ImageView iv_contactus_image;

    /**
     * textRegular reads fontsList[0] and textBold reads fontsList[1], or fontsList[0] when the
     * list holds one entry.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contact_us_activity);

        // Forcing MATCH_PARENT in both dimensions after setContentView makes the window fill the
        // screen whatever size the theme gives it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ib_back_contactus = findViewById(R.id.ib_back_contactus);
        iv_contactus_image = findViewById(R.id.iv_contactus_image);
        tv_contact_us_text = findViewById(R.id.tv_contact_us_text);
        et_contactus_email = findViewById(R.id.et_contactus_email);
        et_contactus_name = findViewById(R.id.et_contactus_name);
        tv_contact_us = findViewById(R.id.tv_contact_us);
        et_contactus_msg = findViewById(R.id.et_contactus_msg);
        btn_submit_contact_us = findViewById(R.id.btn_submit_contact_us);
        btn_upload_contactus_image = findViewById(R.id.btn_upload_contactus_image);

        btn_upload_contactus_image.setOnClickListener(view -> {
            // Android 13 (API 33) and above use the photo picker
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pickMedia.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());

            } else {
                Log.d("mytag", "Device Below Tiramisu");
                requestRead();
            }
        });

        if (fontChangeManual) {
            // The length check matters because both font helpers read fontsList[0]; an empty list
            // would throw ArrayIndexOutOfBoundsException.
            if (fontsList.length > 0) {
                textBold(tv_contact_us);
                textRegular(tv_contact_us_text);
                textRegular(et_contactus_email);
                textRegular(et_contactus_msg);
                textRegular(et_contactus_name);
                textBold(btn_submit_contact_us);
                textBold(btn_upload_contactus_image);
            }
        }

        // The flag hides the upload button together with the preview, so with it off fileData is
        // never set and fileToUpload stays null.
        if (KIWIConstants.ImageUploadContactForm) {
            btn_upload_contactus_image.setVisibility(View.VISIBLE);
            iv_contactus_image.setVisibility(View.VISIBLE);
        } else {
            btn_upload_contactus_image.setVisibility(View.GONE);
            iv_contactus_image.setVisibility(View.GONE);
        }

        btn_submit_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && short-circuits, so the message is validated only after the email passes,
                // and submitFormData runs only when both pass.
                if (ValidationLib.isValidEmail(et_contactus_email) && (ValidationLib.isValidField(et_contactus_msg,
                        getResources().getString(R.string.error_please_enter_message)))) {

                    submitFormData();

                }

            }
        });

        ib_back_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void submitFormData() {
        // Remains null when no image was chosen; otherwise the file is wrapped as a part named
        // Filedata carrying its own file name.
        MultipartBody.Part fileToUpload = null;

        if (null != fileData) {
            RequestBody reqbody = RequestBody.create(MediaType.parse("images/*"), fileData);
            fileToUpload = MultipartBody.Part.createFormData("Filedata", fileData.getName(), reqbody);
        }
        // Each text field becomes its own plain-text part read at submit time; the name part is
        // built even when empty, since the name is not validated.
        RequestBody reqbodyEmail = RequestBody.create(MediaType.parse("text/plain"), et_contactus_email.getText().toString());
        RequestBody reqbodyName = RequestBody.create(MediaType.parse("text/plain"), et_contactus_name.getText().toString());
        RequestBody reqbodyDesc = RequestBody.create(MediaType.parse("text/plain"), et_contactus_msg.getText().toString());

        String deviceId = CoreApiConstants.getDeviceId(getApplicationContext());
        String featuredId = Core.getInstance().getCoreSetup().getVariableStoreMainKey();


        // If the package lookup throws, versionName keeps "1.0" and packageName below keeps an
        // empty string, so the request still goes out.
        String versionName = "1.0";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String packageName = "";
        try {
            packageName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // userId stays 0 unless the stored user-detail map holds an entry under the URL built from
        // the store main key and the device id.
        long userId = 0;
        String loggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        UserDetailDto userDetailDto = null;
        HashMap<String, UserDetailDto> mUserDetail = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if (mUserDetail != null) {
            userDetailDto = mUserDetail.get(loggedInUrl);
            if (userDetailDto != null) {
                userId = userDetailDto.userId;
            }
        }

        // Without a connection the method returns without sending anything or showing a message.
        if (InternetUtility.isInternetAvailable(getApplicationContext())) {
            Log.d("mytag", "submitFeedback: ");
            Retrofit retrofit = APIClient.getRetrofit();
            APIService apiService = retrofit.create(APIService.class);
            Call<Integer> call = apiService.submitContactUSForm(deviceId, featuredId, versionName, packageName, userId, reqbodyDesc, reqbodyName, reqbodyEmail, fileToUpload);
            // Retrofit's enqueue on Android delivers these callbacks on the main thread, where the
            // toasts and finish are made.
            call.enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                    if (response.isSuccessful()) {
                        Log.d("mytag", "onResponse: Result:" + response.body());
                        Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.form_submit_successfully), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // An unsuccessful HTTP status is only logged; the screen stays open with
                        // its input, so the user can submit again.
                        Log.d("mytag", "Something Wrong:  ");
                    }
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                    // A network or conversion failure shows a toast and also leaves the form open.
                    Log.d("mytag", "onFailure:  " + t);
                    Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.failure_please_try_again_later), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Registered in a field initializer, which runs during construction, because
     * registerForActivityResult must be called before the activity reaches the STARTED state.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickMedia =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
                // Callback is invoked after the user selects a media item or closes the
                // photo picker.
                if (uri != null) {
                    // The preview is set from the URI directly, so it shows even when
                    // getRealPathFromURI can't map the URI to a path and fileData is left
                    // unchanged.
                    iv_contactus_image.setImageURI(uri);
                    String existImagePath = getRealPathFromURI(uri);

                    Log.i("mytag", "Select Image Path: " + existImagePath);

                    if (null != existImagePath) {
                        fileData = new File(existImagePath);
                        Log.i("mytag", "Select Image File Data: " + fileData);
                    }
                }
            });

    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1009;

    /**
     * Called from the upload button only below API 33, and the check repeats that bound. Without
     * the permission it asks for it and the grant continues in onRequestPermissionsResult; with it
     * the gallery opens at once.
     */
    public void requestRead() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                //You already have permission
                openDocumentsForImage();
                Log.d("mytag", " Permission already granted: ");
            }
        }

    }


    /**
     * ACTION_PICK on the external images collection returns the chosen item's URI to
     * onActivityResult under OPEN_GALLARY_REQ; a failure to start, such as no app handling the
     * intent, is only logged.
     */
    private void openDocumentsForImage() {

        try {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, OPEN_GALLARY_REQ);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("mytag", "openDocumentsForImage: EXC: " + exception);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled; an empty grantResults array, which Android
        // returns when the request is interrupted, counts as a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //Checking the request code of our request
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("mytag", "onRequestPermissionsResult: Granted ");
                openDocumentsForImage();

            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads the DATA column of the picked item's first row to get a file path; a missing
        // column, empty cursor or null URI throws, is caught and logged, and leaves fileData and
        // the preview unchanged.
        if (requestCode == OPEN_GALLARY_REQ && data != null && resultCode == RESULT_OK) {
            Cursor cursor = null;
            try {
                Uri selectImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(selectImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imagePath = cursor.getString(columnIndex);
                // The cursor is closed here on the normal path; the finally block closes it only
                // if an exception skipped this line, and isClosed keeps it from closing twice.
                cursor.close();
                if (null != imagePath) {
                    fileData = new File(imagePath);
                }
                // The preview is updated only when the path decodes to a bitmap, while fileData is
                // set from any non-null path.
                Bitmap bm = BitmapFactory.decodeFile(imagePath);
                if (null != bm) {
                    iv_contactus_image.setImageBitmap(bm);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.d("mytag", "onActivityResult:OPEN_GALLARY_REQ: " + exception);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        if (requestCode == RESULT_CROP && resultCode == RESULT_OK) {
            try {
                Bundle extras = data.getExtras();
                Bitmap croppedImage = extras.getParcelable("data");
                iv_contactus_image.setImageBitmap(croppedImage);
                iv_contactus_image.setScaleType(ImageView.ScaleType.FIT_XY);
                if (null != picturePath) {
                    fileData = new File(picturePath);
                    Log.d("mytag", "onActivityResult: File:" + fileData);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.d("mytag", "onActivityResult:RESULT_CROP: " + exception);
            }

        }

    }

    /**
     * Returns the path in the DATA column of the URI's first row, or null when the query fails,
     * the column is absent or the cursor is empty, since getString on an empty cursor throws and
     * the catch swallows it. Any cursor that was opened is closed.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            res = cursor.getString(column_index);
        } catch (Exception e) {
            Log.d("mytag", "getRealPathFromURI: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * this function is used for crop the captured image
     */
    private void performCrop(String picUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            File f = new File(picUri);
            Uri contentUri = Uri.fromFile(f);
            cropIntent.setDataAndType(contentUri, "image/*");
            // set crop properties here
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, RESULT_CROP);
        }
        // respond to users whose devices do not support the crop action
        catch (Exception anfe) {
            Log.d("mytag", "performCrop: EXC:" + anfe);
            // display an error message
            Toast toast = Toast.makeText(this,
                    R.string.crop_error_no_support_msg, Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * A new Typeface is created from assets on every call, once per view styled.
     */
    private void textRegular(TextView textView) {

        Typeface typeface = Typeface.createFromAsset(getAssets(), fontsList[0]);
        textView.setTypeface(typeface);

    }

    /**
     * Falls back to fontsList[0] when the list has a single entry, so one font serves both
     * weights; with two entries, bold text uses the second.
     */
    private void textBold(TextView textView) {

        Typeface typeface = Typeface.createFromAsset(getAssets(), fontsList.length > 1 ? fontsList[1] : fontsList[0]);
        textView.setTypeface(typeface);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the photo picker, gallery or permission
        // dialog, so one visit can log several screen views.
        recordScreenView();
    }

    private void recordScreenView() {

        // Only when KIWIConstants.enableRecordScreen is set is a SCREEN_VIEW event logged, with a
        // fixed screen name and this class's simple name.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(this);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Contact US Screen");
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
            Log.d("mytag", "onResume: Screen Recorded");
        }

    }

}
