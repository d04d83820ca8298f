/*
 * Hosts a Crosswalk XWalkView that loads the "url" from the launching bundle and intercepts page
 * loads whose address contains ".pdf" or ".jpg". For those, it either reuses a copy already saved
 * under S.SD_PDF or downloads the bytes, writes them there, and hands the file to an external
 * viewer through ACTION_VIEW. The url and format fields carry the intercepted address and type
 * from the UI client to toOpenPdfOr. haveWritePermission starts false and is set only by the
 * askPermission callbacks and onActivityResult, so downloads wait until one of those reports the
 * grant. Page scripts reach confirm_finish and please_choose_star through the "toAndroid" bridge.
 */
package com.norrelor.classbar.a;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.norrelor.classbar.R;
import com.norrelor.classbar.S;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.FileUtil;
import com.norrelor.classbar.utils.HttpUtil;
import com.norrelor.classbar.utils.MyLogUtil;
import com.norrelor.classbar.utils.ScreenUtils;
import com.norrelor.classbar.utils.SoftKeyboardUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class WebViewActivityy extends BaseWithTitle_A {
    private static final String TAG = "WebViewActivityy";

    /**
     * Container that receives the XWalkView; onWindowFocusChanged resizes it around the soft
     * keyboard and onDestroy clears it.
     */
    ViewGroup linearlayoutforwebview;
    XWalkView mWebView;
    XWalkSettings mWebSettings;
    /**
     * Address of the resource to save, trimmed to end at its ".pdf" or ".jpg" suffix; set in
     * onPageLoadStarted and read when naming the saved file.
     */
    String url;
    String mIntentUrl;
    /**
     * Either ".pdf" or ".jpg", chosen from the intercepted address; toOpenPdfOr maps it to a MIME
     * type.
     */
    String format;
    String pendingText;
    /**
     * Starts false, so until a permission check reports the grant every intercepted load re-asks
     * instead of downloading.
     */
    boolean haveWritePermission;
    String titleText;
    @Override
    protected int getLayout() {
        return R.layout.activity_basewithtitle;
    }

    @Override
    protected void settitlebar() {
        // Keeps the title in a field because click compares it again to choose how the back button
        // behaves.
        titleText = mBundle.getString("title");
        title.setText(titleText);
        // For this one title the back icon is swapped, matching click, where back opens
        // MainActivity with type 2.
        if(TextUtils.equals(titleText,"我的教材")){
            ImageView backimg = f(R.id.backimg);
            backimg.setBackgroundResource(R.drawable.home_img_on);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterCreate(null, savedInstanceState);
    }

    protected void afterCreate(View view, Bundle savedInstanceState) {
        linearlayoutforwebview = f(R.id.container);
        mIntentUrl = mBundle.getString("url");
        // These are process-wide preferences, so they are set before the XWalkView below is
        // constructed.
        XWalkPreferences.setValue(XWalkPreferences.ENABLE_JAVASCRIPT, true);
        XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, true);
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, false);
        XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, false);
        XWalkPreferences.setValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW, true);
        XWalkPreferences.setValue(XWalkPreferences.SUPPORT_MULTIPLE_WINDOWS, true);

        mWebView = new XWalkView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setCacheMode(XWalkSettings.LOAD_DEFAULT);
        mWebSettings.setDomStorageEnabled(true);



        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        // Load interception: a matching address is downloaded or opened instead of being passed on
        // to super, so the page itself never navigates there.
        mWebView.setUIClient(new XWalkUIClient(mWebView) {

            @Override
            public void onPageLoadStarted(XWalkView view, String currentUrl) {
                if (currentUrl.contains(".pdf") || currentUrl.contains(".jpg")) {
                    url = currentUrl;
                    format = currentUrl.contains(".pdf") ? ".pdf" : ".jpg";
                    if (currentUrl.contains(".pdf")
                            && (!currentUrl.endsWith(".pdf"))) {
                        format = ".pdf";
                        url = currentUrl.substring(0,
                                currentUrl.indexOf(".pdf") + 4);
                    }
                    // This runs after the .pdf check and can override it: for "x.jpg.pdf" the
                    // first block does nothing because the address ends with ".pdf", then this one
                    // sets format ".jpg" and url "x.jpg".
                    if (currentUrl.contains(".jpg")
                            && (!currentUrl.endsWith(".jpg"))) {
                        format = ".jpg";
                        url = currentUrl.substring(0,
                                currentUrl.indexOf(".jpg") + 4);
                    }
                    // When no SD card is reported, nothing happens for this load and super is not
                    // called either.
                    if(FileUtil.isSdcardExist()){
                        //如果有权限
                        if(haveWritePermission) {
                            // A file with the same name under S.SD_PDF counts as already
                            // downloaded and is opened without a network request.
                            boolean fileExist = FileUtil.isFileExist(S.SD_PDF,
                                    FileUtil.getFileName(url));
                            if (fileExist) {
                                toOpenPdfOr(new File(S.SD_PDF
                                        + FileUtil.getFileName(url)));
                            } else {
                                DialogUtil.showProgressDialog(WebViewActivityy.this, true);
                                // Copied into a final local because the url field can be
                                // overwritten by a later page load before this response arrives.
                                final String fileUrl = url;
                                MyLogUtil.e(url);
                                // The ".*" pattern lets the binary handler accept any content type
                                // the server returns.
                                HttpUtil.get(url, new BinaryHttpResponseHandler(
                                        new String[]{".*"}) {

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers,
                                                          byte[] responseBody) {
                                        try {
                                            FileUtil.createDirFile(S.SD_PDF);
                                            // The saved path is S.SD_PDF plus the file name taken
                                            // from the trimmed URL, the same path the cache check
                                            // above looks for.
                                            String filePath = S.SD_PDF
                                                    + FileUtil.getFileName(fileUrl);
                                            InputStream stream = new ByteArrayInputStream(
                                                    responseBody);
                                            if (stream != null) {
                                                File writeFile = write2SDFromInput(
                                                        filePath, stream);
                                                try {
                                                    stream.close();
                                                    // The dialog is dismissed before the viewer is
                                                    // launched; an IOException from close also dismisses
                                                    // it, but then nothing is opened.
                                                    dismissProgress();
                                                    toOpenPdfOr(writeFile);
                                                } catch (IOException e) {
                                                    dismissProgress();
                                                }
                                            }
                                        } catch (Exception e) {
                                            dismissProgress();
                                            showLongToast(R.string.makeorderfailed);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers,
                                                          byte[] responseBody, Throwable error) {
                                        dismissProgress();
                                        // A 404 gets the no-data message; every other failure,
                                        // including network errors, gets the generic one.
                                        if (statusCode == 404) {
                                            showLongToast(R.string.nodatanow);
                                        } else {
                                            showLongToast(R.string.makeorderfailed);
                                        }
                                    }

                                    public void dismissProgress() {
                                        DialogUtil.dismissProgressDialog();
                                    }
                                });
                            }
                        }else{
                            // Requests permission again so the next intercepted load can proceed;
                            // this load is not retried automatically.
                            askPermission();
                            showLongToast("无存储权限");
                        }
                    }
                } else {
                    super.onPageLoadStarted(view, currentUrl);
                }
            }

        });

        MyLogUtil.e(mIntentUrl);
        // Pages whose address contains "IOSUserProgress" ask for storage permission right away
        // instead of waiting for the first intercepted download.
        if(mIntentUrl.contains("IOSUserProgress")){
            askPermission();
        }
        Log.e(TAG,"webView的url是："+mIntentUrl);
        // Registered before loadUrl so that scripts on the first page can already call the
        // "toAndroid" bridge.
        mWebView.addJavascriptInterface(this,"toAndroid");
        mWebView.loadUrl(mIntentUrl);

        // The view is attached only after it is fully configured and has started loading.
        linearlayoutforwebview.addView(mWebView);
    }

    @JavascriptInterface
    public void confirm_finish(){
        Log.e(TAG,"拿到回调信息");
        DialogUtil.showDialog(WebViewActivityy.this, "提示", "提交成功", new DialogUtil.DialogConfirm() {
            @Override
            public void confirm(DialogInterface dialog) {
                dialog.dismiss();
                finish();
            }
        });

    }

    @JavascriptInterface
    public void please_choose_star(){
        Log.e(TAG,"拿到未选择星级回调信息");
        DialogUtil.showDialog(WebViewActivityy.this,"提示","请选择对老师评价星级项", new DialogUtil.DialogConfirm() {
            @Override
            public void confirm(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }
    private void askPermission() {
        // Request code 10 is shared with onActivityResult, which checks the permission again when
        // a result with that code comes back.
        AndPermission.with(this).requestCode(10).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).rationale(new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                AndPermission.rationaleDialog(WebViewActivityy.this, rationale).show();
            }
        }).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                // Both callbacks query the real grant state instead of trusting which callback
                // fired, and open the system settings dialog when it is still missing.
                if(AndPermission.hasPermission(WebViewActivityy.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    //有权限
                    haveWritePermission=true;
                }else{
                    //无权限
                    haveWritePermission=false;
                    AndPermission.defaultSettingDialog(WebViewActivityy.this).show();
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                if(AndPermission.hasPermission(WebViewActivityy.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    //有权限
                    haveWritePermission=true;
                }else{
                    //无权限
                    haveWritePermission=false;
                    AndPermission.defaultSettingDialog(WebViewActivityy.this).show();
                }
            }
        }).start();
    }

    @Override
    protected void click(View v) {
        // With the special title, only the back view is handled and other clicks are ignored; any
        // other title defers to the base class.
        if(TextUtils.equals(titleText,"我的教材")){
            if(v.getId()==R.id.back){
                Intent toMain = new Intent(WebViewActivityy.this, MainActivity.class);
                toMain.putExtra("type",2);
                startActivity(toMain);
                finish();
            }
        }else {
            super.click(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only code 10 is handled; results with other codes are dropped without calling super.
        switch (requestCode) {
            case 10:
                if(AndPermission.hasPermission(WebViewActivityy.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    //有权限
                    haveWritePermission=true;
                }else{
                    //无权限
                    haveWritePermission=false;
                    AndPermission.defaultSettingDialog(WebViewActivityy.this).show();
                }
                break;
        }
    }



    /**
     * Resolves a Uri to a filesystem path: no scheme or "file" gives the Uri path, "content" reads
     * the "_data" column of the first row, and any other scheme, a null cursor, an empty result or
     * a missing column gives null.
     */
    public static String getAbsolutePath(final Context context,
                                         final Uri uri) {
        String data = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            data = uri.getPath();
        } else if ("file".equals(scheme)) {
            data = uri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { "_data" }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("_data");
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    private void toOpenPdfOr(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the viewer app open the Uri returned by FileUtil.getUriForFile.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            if(TextUtils.equals(format, ".pdf")){
                intent.setDataAndType(FileUtil.getUriForFile(this,file),"application/pdf");
            }else
            if(TextUtils.equals(format, ".jpg")){
                intent.setDataAndType(FileUtil.getUriForFile(this,file),"image/*");
            }else{
                intent.setDataAndType(FileUtil.getUriForFile(this,file),"*/*");
            }
            startActivity(intent);
        } catch (Exception e) {
            showLongToast("您需要pdf阅读器~");
        }
    }

    /**
     * 将输入流写入指定路径的文件
     *
     * @param path
     * @param inStream
     */
    public File write2SDFromInput(String path, InputStream inStream) throws IOException {
        // Copies the stream into a new file at path in 4096-byte chunks, returning that file, and
        // closes only the output stream; the caller closes the input.
        FileOutputStream fileOutputStream = null;
        File file = null;
        try {
            file = FileUtil.createNewFile(path);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int nRead;
            while ((nRead = inStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, nRead);
            }

            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A partial file is deleted before the exception is rethrown, so a failed write does
            // not leave a file that the cache check would later treat as already downloaded.
            if (file != null) {
                file.delete();
            }
            throw e;
        } finally {
            // Closing happens in finally so the output stream is released on both success and
            // failure, and close errors are only logged.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // A new keyboard observer is registered on each focus change before the base handler runs.
        SoftKeyboardUtil.observeSoftKeyboard(this,
                new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
                    @Override
                    public void onSoftKeyBoardChange(int softKeybardHeight,
                                                     boolean visible) {
                        if (visible) {
                            // While the keyboard is visible the container is sized to screen
                            // height minus keyboard height minus title bar height, e.g. 1920 - 800
                            // - 150 = 970 pixels.
                            linearlayoutforwebview
                                    .setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            ScreenUtils
                                                    .getScreenHeight(WebViewActivityy.this)
                                                    - softKeybardHeight
                                                    - titlebar.getHeight()));
                        } else {
                            // With the keyboard hidden the container goes back to filling its
                            // parent.
                            linearlayoutforwebview
                                    .setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT));
                        }
                    }
                });
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown runs inside try so that an exception here never prevents super.onDestroy below.
        try {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            // onDestroy on the XWalkView is called after stopping the load and removing children,
            // then the references are dropped.
            mWebView.onDestroy();
            mWebView = null;
            linearlayoutforwebview = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
