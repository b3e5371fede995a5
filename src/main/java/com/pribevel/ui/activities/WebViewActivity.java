/*
 * Shows a web page named by intent extras and lets its file inputs take files from the camera, the
 * gallery or a file picker. onCreate reads the extras and calls render, which shows a spinner
 * overlay and loads the URL; the overlay stays until progress reaches 100. A file request stores
 * the page's callback in filePathCallback and opens a source dialog. The chosen source starts an
 * activity for result, and onActivityResult hands the picked URIs, or null, to that stored
 * callback. The done button finishes with RESULT_OK and back with RESULT_CANCELED, so callers can
 * tell the two apart.
 */
package com.pribevel.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.pribevel.R;
import com.pribevel.sdk.services.Result;
import com.pribevel.ui.ErrorHandler;
import com.pribevel.ui.account.AttachmentSourceSelector;
import com.pribevel.ui.account.AttachmentSourceSelectorItem;
import com.pribevel.ui.widgets.HomeMenuItem;
import com.pribevel.ui.widgets.SpinnerWidget;
import com.pribevel.ui.widgets.WebViewToolbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WebViewActivity extends TextViewerActivity {

  private static final String TAG = "WebViewActivity";
  public static final String PARAM_TITLE = "title";
  public static final String PARAM_URL = "url";

  @BindView(R.id.spinner)
  protected SpinnerWidget spinner;

  @BindView(R.id.spinner_overlay)
  protected View spinnerOverlay;

  protected String url = "";
  protected String title = "";

  /**
   * Holds the page's pending file request from onShowFileChooser until a dialog cancel, a camera
   * error or onActivityResult answers it.
   */
  protected ValueCallback<Uri[]> filePathCallback = null;
  /**
   * Content URI that the camera writes into; onActivityResult returns it because the camera result
   * carries no data URI of its own.
   */
  protected Uri captureUrl = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without a URL extra there is nothing to show, so the activity closes; the return keeps
    // render from running on a finishing activity.
    if (!getIntent().hasExtra(PARAM_URL)) {
      finish();
      return;
    }

    url = getIntent().getStringExtra(PARAM_URL);
    // A missing title extra leaves title null, and render passes it to the toolbar as is.
    title = getIntent().getStringExtra(PARAM_TITLE);

    render();
  }

  @Override
  public void onBackPressed() {
    // Marks leaving by back as cancelled, unlike onDoneButton, which sets RESULT_OK.
    setResult(RESULT_CANCELED);
    super.onBackPressed();
  }

  @OnClick(R.id.up)
  protected void onUpButton() {
    // Sends the up button through the options-item path, so it acts the same as the toolbar's home
    // item.
    onOptionsItemSelected(new HomeMenuItem());
  }

  @OnClick(R.id.done)
  protected void onDoneButton() {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected String getContent() {
    // Returns no text because the page comes from url, not from inherited content.
    return "";
  }

  @Override
  protected void render() {
    if (getToolbar() != null)
      ((WebViewToolbar)getToolbar()).setTitle(title);

    // A null URL, such as one from createIntent(context, null, title), is caught here because
    // TextUtils.isEmpty(null) is true, so nothing loads and the spinner is never shown.
    if (web == null || TextUtils.isEmpty(url))
      return;

    spinnerOverlay.setVisibility(View.VISIBLE);
    spinner.displayDelayed();
    web.loadUrl(url);
  }

  @Override
  protected void onPageStarted(String url, Bitmap favicon) {
    super.onPageStarted(url, favicon);
  }

  @Override
  protected void onPageFinished(String url) {
    super.onPageFinished(url);
  }

  @Override
  protected void onProgressChanged(int newProgress) {
    super.onProgressChanged(newProgress);

    // Only a progress of exactly 100 hides the overlay and spinner that render showed.
    if (newProgress == 100) {
      spinnerOverlay.setVisibility(View.GONE);
      spinner.hide();
    }
  }

  @Override
  protected boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    Log.d(TAG, "onShowFileChooser " + fileChooserParams);
    selectMediaSource(filePathCallback, fileChooserParams);
    // Returning true tells the WebView that this activity will answer the callback itself, which
    // it does later in the dialog, camera or result paths.
    return true;
  }

  private void selectMediaSource(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
    this.filePathCallback = filePathCallback;

    final Dialog dialog = new Dialog(getContext());
    View view = LayoutInflater.from(getContext()).inflate(R.layout.attachment_source_selector, null);

    AttachmentSourceSelector selector = view.findViewById(R.id.selector);
    selector.setOnItemClickObserver(new Result.Observer<AttachmentSourceSelectorItem.Source>() {
      @Override
      public void onComplete(Result<AttachmentSourceSelectorItem.Source> result) {
        switch (result.getPayload()) {
          case CAMERA:
          selectFromCamera();
          break;
          case GALLERY:
          selectFromGallery();
          break;
          case FILES:
          selectFromFiles();
          break;
        }
        // dismiss does not fire the cancel listener, so after a choice the callback is answered by
        // the started activity's result instead.
        dialog.dismiss();
      }
    });

    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        // Dismissing the dialog without a choice still answers the page with null, so its file
        // request does not stay open.
        filePathCallback.onReceiveValue(null);
      }
    });
    dialog.setContentView(view);
    dialog.show();
  }

  private static final int REQUEST_CODE_GALLERY = 1001;
  private void selectFromGallery() {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    // Allowing several picks makes the result arrive as ClipData, which onActivityResult reads
    // before the single data URI.
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    startActivityForResult(intent, REQUEST_CODE_GALLERY);
  }

  /**
   * Each source has its own request code, so onActivityResult can route results; any other code
   * goes to the superclass.
   */
  private static final int REQUEST_CODE_FILES = 1080;
  private void selectFromFiles() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    startActivityForResult(intent, REQUEST_CODE_FILES);
  }

  private static final int REQUEST_CODE_CAMERA = 1000;
  private void selectFromCamera() {
    // Resetting first means a failed file creation leaves captureUrl null, so a later camera
    // result is answered with null.
    captureUrl = null;
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    File imageFile = null;
    try {
      imageFile = createImageFile();
    } catch (IOException ex) {
      ErrorHandler.showError(getContext(), new Result("GENERAL", ex.getMessage()));
      if (filePathCallback != null)
        filePathCallback.onReceiveValue(null);
    }
    if (imageFile != null) {
      // The authority must match a FileProvider declared by the app, or getUriForFile throws.
      captureUrl = FileProvider.getUriForFile(this,
              "com.pribevel.fileprovider",
              imageFile);
      // With EXTRA_OUTPUT set, the camera saves the full image to captureUrl.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUrl);
      try {
        startActivityForResult(intent, REQUEST_CODE_CAMERA);

      } catch (Exception ex) {
        Log.w(TAG, ex.getMessage(), ex);
        ErrorHandler.showError(getContext(), new Result("GENERAL", ex.getLocalizedMessage()));
        if (filePathCallback != null)
          filePathCallback.onReceiveValue(null);
      }
    }
  }

  private File createImageFile() throws IOException {
    // The yyyyMMdd_HHmmss pattern gives a 15-character stamp to second precision.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageFileName = "PRIBEVEL_" + timeStamp + "_";

    File imagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    // createTempFile inserts its own unique part between the prefix and ".jpg", so two shots in
    // the same second still get different files.
    File image = File.createTempFile(imageFileName, ".jpg", imagePath);

    return image;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, String.format("onActivityResult, %d / %d / %s", requestCode, resultCode, data));

    switch (requestCode) {
      case REQUEST_CODE_CAMERA:
      if (filePathCallback != null) {
        // The camera URI is returned only on RESULT_OK; a cancel sends null, even though the empty
        // temp file already exists.
        if (Activity.RESULT_OK == resultCode && captureUrl != null) {
          Log.d(TAG, "REQUEST_CODE_CAMERA: " + captureUrl);
          filePathCallback.onReceiveValue(new Uri[]{captureUrl});
        } else
          filePathCallback.onReceiveValue(null);
      }
      break;
      case REQUEST_CODE_GALLERY:
      case REQUEST_CODE_FILES:
      if (filePathCallback != null) {
        // ClipData is read first, then the single data URI. When both are absent, the chooser gets null.
        if (Activity.RESULT_OK == resultCode && null != data.getClipData()
                && data.getClipData().getItemCount() > 0) {
          try {
            // For example, three gallery picks give a count of 3 and a three-item array, in the
            // order of the ClipData items.
            int count = data.getClipData().getItemCount();
            Uri [] uriArray = new Uri[count];

            for (int i = 0; i < count; i++) {
              uriArray[i] = data.getClipData().getItemAt(i).getUri();
            }

            Log.d(TAG, "REQUEST_CODE_GALLERY/REQUEST_CODE_FILES: " + uriArray);
            filePathCallback.onReceiveValue(uriArray);

          } catch (Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
          }
        } else if (Activity.RESULT_OK == resultCode && data.getData() != null) {
          filePathCallback.onReceiveValue(new Uri[]{data.getData()});
        } else {
          filePathCallback.onReceiveValue(null);
        }
      }
      break;
      default:
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Builds the intent that onCreate expects, with the URL and title under PARAM_URL and
   * PARAM_TITLE.
   */
  public static Intent createIntent(Context context, String url, String title) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra(PARAM_URL, url);
    intent.putExtra(PARAM_TITLE, title);

    return intent;
  }

  @Override
  protected int getLayout() {
    return R.layout.activity_web_view;
  }

  @Override
  protected int getTitleId() {
    // Returns 0 in place of a title resource id; render sets the toolbar title from the title
    // extra instead.
    return 0;
  }

  @Override
  protected boolean shouldSetDefaultToolbar() {
    return false;
  }
}
