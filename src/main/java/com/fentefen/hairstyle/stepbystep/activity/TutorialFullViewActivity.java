/*
 * Shows one tutorial's step images in a swipeable pager and lets the user save them all to
 * external storage, or share an image passed in through the launching Intent. onCreate reads the
 * tutorial name, numbers, content id and encoded image from the Intent. When online, it shows a
 * blocking spinner and starts AsyncTaskAipCaller with the Handler built by initHandler. That
 * handler parses the returned JSON into imagesModelList, and bindAdapter turns the list into pager
 * pages. Download and share both pass through checkPermission; if storage access is missing they
 * request it with DOWNLOAD_CODE or SHARE_CODE, and onRequestPermissionsResult resumes the matching
 * action once both permissions are granted.
 */
package com.fentefen.hairstyle.stepbystep.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentefen.hairstyle.stepbystep.R;
import com.fentefen.hairstyle.stepbystep.adapter.FullImageViewPagerAdapter;
import com.fentefen.hairstyle.stepbystep.apicaller.AsyncTaskAipCaller;
import com.fentefen.hairstyle.stepbystep.fragment.ImageFullViewFragment;
import com.fentefen.hairstyle.stepbystep.model.ImagesModel;
import com.fentefen.hairstyle.stepbystep.pageindicator.PageIndicatorView;
import com.fentefen.hairstyle.stepbystep.pageindicator.animation.type.AnimationType;
import com.fentefen.hairstyle.stepbystep.utils.AdManager;
import com.fentefen.hairstyle.stepbystep.utils.ConstantsVar;
import com.fentefen.hairstyle.stepbystep.utils.Utility;
import com.google.android.gms.ads.AdSize;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorialFullViewActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "TutorialFullViewActivity ";
    private ViewPager viewPager;
    private List<ImagesModel> imagesModelList;
    private KProgressHUD downloadDialog;
    private KProgressHUD progressDialog;
    private Handler handler;
    private String tutorialName;
    private int tutorialNumber;
    private PageIndicatorView pageIndicatorView;
    private FullImageViewPagerAdapter fullImageViewPagerAdapter;
    /**
     * Counts images finished in the current download run, whether already on disk, fetched or
     * failed; the download spinner closes when it equals the list size, so downloadImages resets
     * it to zero at the start of each run.
     */
    private int downloadCount = 0;
    private Activity activity;
    private String contentId;
    /**
     * Both permissions are always requested and checked together, and onRequestPermissionsResult
     * reads the grant results by position in this order: index 0 for read, index 1 for write.
     */
    private String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Decoded from the "menuImage" extra; this is the only image the share button sends, and it is
     * null when the bytes do not decode.
     */
    private Bitmap bitmap;
    /**
     * Request codes tell onRequestPermissionsResult and showMessageOKCancel which action to resume
     * after the user answers the permission prompt.
     */
    private static final int DOWNLOAD_CODE = 1;
    private static final int SHARE_CODE = 2;
    /**
     * Temporary PNG written by the share click and turned into a content URI by shareImage; it
     * stays null until the share button has been tapped with a decoded bitmap.
     */
    private File file;
    private int numberOfImages;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_full_view);

        activity = this;

        fullImageViewPagerAdapter = new FullImageViewPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.photos_viewpager);
        imagesModelList = new ArrayList<>();

        AdManager.interstitialShow(3);

        ImageView ad_icon = findViewById(R.id.adsImageView);
        Utility.adsShowToolbar(activity, ad_icon);
        RelativeLayout adContainer = findViewById(R.id.bannerLayout);
        AdManager.bannerAds(adContainer, AdSize.SMART_BANNER);

        Intent intent = getIntent();
        tutorialName = intent.getStringExtra("tutorialName");
        // The number extras arrive as strings and must be numeric, since Integer.valueOf throws
        // NumberFormatException on null or non-digit text.
        tutorialNumber = Integer.valueOf(intent.getStringExtra("tutorialNumber"));
        contentId = intent.getStringExtra("contentId");
        byte[] byteArray = getIntent().getByteArrayExtra("menuImage");
        // The image extra must be present; decodeByteArray returns null for bytes it cannot
        // decode, which the share click checks before writing the file.
        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        numberOfImages = Integer.valueOf(intent.getStringExtra("numberOfImages"));

        TextView tutorialTitle = findViewById(R.id.title);
        tutorialTitle.setText(Utility.toTitleCase(tutorialName + " Hair Style"));

        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setAnimationType(AnimationType.FILL);
        // Hidden until bindAdapter attaches it to a pager that has pages.
        pageIndicatorView.setVisibility(View.GONE);

        // Offline, no request is made; the dialog's only button closes the activity.
        if (Utility.isNetworkConnected()) {
            progressDialog = KProgressHUD.create(activity);
            progressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressDialog.setLabel("Please wait");
            progressDialog.setCancellable(false);
            progressDialog.show();

            // The handler must exist before the caller is built, because it is passed in as the
            // place to deliver the response.
            initHandler();
            // The request URL is the base URL with the content id appended; the reply comes back
            // as a Message whose what is compared with AsyncTaskAipCaller.SUCCESS_CODE.
            new AsyncTaskAipCaller(activity, ConstantsVar.mainURL + contentId, handler);
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Warning !!!");
            dialogBuilder.setMessage("No internet connection, please make sure you connect with internet while using application.");
            dialogBuilder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            TutorialFullViewActivity.this.finish();
                        }
                    });
            dialogBuilder.show();
        }

        // These listeners are registered in both branches, so the buttons work even before any
        // images have loaded.
        ImageView back = findViewById(R.id.back_iv);
        back.setOnClickListener(this);
        ImageView download = findViewById(R.id.download);
        download.setOnClickListener(this);
        ImageView share = findViewById(R.id.share);
        share.setOnClickListener(this);
    }

    @SuppressLint("WrongConstant")
    private void shareImage() {
        // Permission is checked again here because onRequestPermissionsResult calls this method
        // directly after a grant, and it reuses the file the share click already wrote.
        if (!checkPermission()) {
            requestPermission(SHARE_CODE);
        } else {
            // The authority is the package name plus a suffix from resources, and it must match a
            // FileProvider declared for this app whose paths cover the temp file, or getUriForFile
            // throws IllegalArgumentException.
            Uri bmpUri = FileProvider.getUriForFile(activity, getPackageName() + getResources().getString(R.string.file_provider_name), file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // The read grant lets the receiving app open the content URI without holding storage
            // permission itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download " + getResources().getString(R.string.app_name) + " Application");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Download amazing application " + getResources().getString(R.string.app_name).toLowerCase() + " :\n" + "http://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, "Share with..."));
        }
    }

    private void showMessageOKCancel(final int permissionCode) {
        // Re-asks for both permissions with the same request code, so the answer returns to the
        // same case in onRequestPermissionsResult; Cancel just closes the dialog.
        new android.app.AlertDialog.Builder(activity)
                .setMessage("You need to allow access the permissions")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Activity.requestPermissions exists only from API 23, hence the version
                        // guard.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(perms, permissionCode);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case DOWNLOAD_CODE:
                // An empty result array, as when the prompt is interrupted, is ignored, and
                // nothing happens.
                if (grantResults.length > 0) {
                    boolean READ_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (READ_EXTERNAL_STORAGE && WRITE_EXTERNAL_STORAGE) {
                        downloadImages();
                    } else {
                        // Below API 23 a denial shows nothing, since the rationale check is only
                        // available from that level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The explanation dialog appears only when the system allows a
                            // rationale for both permissions; otherwise the user chose not to be
                            // asked again, and a new request would be denied at once.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel(DOWNLOAD_CODE);
                            } else {
                                Utility.ToastMassage("Storage permission denied, please allow it in the app settings.");
                            }
                        }
                    }
                }
                break;
            case SHARE_CODE:
                if (grantResults.length > 0) {
                    boolean READ_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (READ_EXTERNAL_STORAGE && WRITE_EXTERNAL_STORAGE) {
                        shareImage();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel(SHARE_CODE);
                            } else {
                                Utility.ToastMassage("Storage permission denied, please allow it in the app settings.");
                            }
                        }
                    }
                }
                break;
        }
    }

    private void requestPermission(int permissionCode) {
        ActivityCompat.requestPermissions(this, perms, permissionCode);
    }

    private boolean checkPermission() {
        // Returns true only when both storage permissions are granted; either one missing makes
        // callers request the pair.
        int readResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED;
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Any other message code is treated as failure: the spinner closes and a generic
                // error toast appears.
                if (msg.what == AsyncTaskAipCaller.SUCCESS_CODE) {
                    progressDialog.dismiss();
                    try {
                        // Expected shape: an object "photoset" holding an array "photo", where
                        // each entry has "title", "description"._content and "url_o".
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONObject photoset = jsonObject.getJSONObject("photoset");
                        JSONArray jsonArray = photoset.getJSONArray("photo");

                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject photo = jsonArray.getJSONObject(index);
                            ImagesModel imagesModel;
                            // A photo that lacks one of its fields is skipped on its own, while
                            // the rest still load; a missing photoset or photo array instead falls
                            // to the outer catch, and no pages are bound.
                            try {
                                imagesModel = new ImagesModel();
                                imagesModel.setTitle(photo.getString("title"));
                                // The step number is built from the digits that Utility.getNumbers
                                // pulls out of the title, and bindAdapter later sorts the pages by
                                // it.
                                imagesModel.setTutorialNumber(Integer.valueOf(Utility.getNumbers(imagesModel.getTitle())));
                                imagesModel.setAlbumId(photo.getJSONObject("description").getString("_content"));
                                imagesModel.setUrl(photo.getString("url_o"));
                                imagesModelList.add(imagesModel);
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                        }
                        bindAdapter();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.ToastMassage(getResources().getString(R.string.something_went_wrong));
                    }
                } else {
                    progressDialog.dismiss();
                    Utility.ToastMassage(getResources().getString(R.string.something_went_wrong));
                }
                // Returning true marks the message as handled, so the Handler does not pass it on.
                return true;
            }
        });
    }

    /**
     * Sorts the images by step number, adds one fragment per image, and reveals the page indicator once
     * the pager has an adapter.
     */
    private void bindAdapter() {
        // Pages follow the step number parsed from each title, so "a_2" comes before "a_10".
        Collections.sort(imagesModelList, new Comparator<ImagesModel>() {
            @Override
            public int compare(final ImagesModel object1, final ImagesModel object2) {
                // Ascending by step number; images with equal numbers keep their parsed order,
                // because Collections.sort is stable.
                return object1.getTutorialNumber() - object2.getTutorialNumber();
            }
        });
        for (ImagesModel model : imagesModelList) {
            // One fragment per image in sorted order, so page index matches the image's position
            // in the sorted list.
            fullImageViewPagerAdapter.addFragment(new ImageFullViewFragment(activity, model));
        }

        viewPager.setAdapter(fullImageViewPagerAdapter);
        // Setting the offscreen limit to the page count keeps every fragment alive once created;
        // with 8 images all 8 stay in memory, and swiping never reloads one.
        viewPager.setOffscreenPageLimit(fullImageViewPagerAdapter.getCount());
        pageIndicatorView.setViewPager(viewPager);
        pageIndicatorView.setVisibility(View.VISIBLE);
        progressDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                // Calls the base back handling directly, which closes this activity.
                super.onBackPressed();
                break;
            case R.id.download:
                downloadImages();
                break;
            case R.id.share:
                if (bitmap != null) {
                    // The temp file sits in the app-specific external directory ".temp" and is
                    // rewritten on every share tap; createNewFile returning false for an existing
                    // file is harmless, because FileOutputStream truncates it.
                    file = new File(activity.getExternalFilesDir(".temp").toString(), "temp.png");

                    try {
                        file.createNewFile();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bytes);
                        byte[] bitmapData = bytes.toByteArray();
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(bitmapData);
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        // An IOException is only logged; the exists check below then decides
                        // whether to share.
                        e.printStackTrace();
                    }

                    // Sharing goes ahead only when the file is on disk after the write attempt.
                    if (file.exists()) {
                        shareImage();
                    } else {
                        Utility.ToastMassage("Error while sharing, please again later !!!");
                    }
                } else {
                    Utility.ToastMassage("Error while sharing, please again later !!!");
                }
                break;
        }
    }

    private void downloadImages() {
        if (!checkPermission()) {
            requestPermission(DOWNLOAD_CODE);
        } else {
            // Each run counts from zero, so a second tap after an earlier run still closes its
            // spinner at the right moment.
            downloadCount = 0;
            downloadDialog = KProgressHUD.create(activity);
            downloadDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            downloadDialog.setLabel("Please wait");
            downloadDialog.setDetailsLabel("downloading images...");
            // Cancelling only hides the spinner; the requests started below are not tied to it and
            // keep running.
            downloadDialog.setCancellable(true);
            downloadDialog.show();
            for (int index = 0; index < imagesModelList.size(); index++) {
                String[] titleParts = imagesModelList.get(index).getTitle().split("_");
                // Files go to HairStyle/<tutorialName>/<tutorialNumber>/ under external storage,
                // named by the part of the title after the first underscore, so a title "step_4"
                // becomes "4.jpg". Every title must contain an underscore, or titleParts[1] is out
                // of range.
                final File file = new File(Environment.getExternalStorageDirectory(), "HairStyle/" + tutorialName + "/" + tutorialNumber + "/" + titleParts[1] + ".jpg");
                // Parent directories are created before the existence check, so the later file
                // write has somewhere to land.
                if (!file.getParentFile().exists())
                    file.getParentFile().mkdirs();
                // Images already on disk count as done with no network call, so repeated taps
                // fetch only what is missing; with 5 images and 3 saved, the loop brings the count
                // to 3, and the two callbacks raise it to 5 and close the dialog.
                if (file.exists()) {
                    downloadCount++;
                    if (downloadCount == imagesModelList.size()) {
                        downloadDialog.dismiss();
                        Utility.ToastMassage("Downloading done...");
                    }
                } else {
                    ImagesModel imageModel = imagesModelList.get(index);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // FileAsyncHttpResponseHandler writes the response body into the given file;
                    // each image gets its own client and request, and they complete in any order.
                    client.get(imageModel.getUrl(), new FileAsyncHttpResponseHandler(file) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            // A failure counts as finished too, so the spinner still closes; the
                            // same "done" toast appears whatever the mix of successes and
                            // failures.
                            Log.e(TAG, "onFailure: " + file.toString());
                            downloadCount++;
                            if (downloadCount == imagesModelList.size()) {
                                downloadDialog.dismiss();
                                Utility.ToastMassage("Downloading done...");
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                            // Whichever callback brings the count to the list size is the one that
                            // closes the dialog and shows the toast.
                            downloadCount++;
                            if (downloadCount == imagesModelList.size()) {
                                downloadDialog.dismiss();
                                Utility.ToastMassage("Downloading done...");
                            }
                        }
                    });
                }
            }
        }
    }
}
