/*
 * Shows the page whose address MainActivity holds in webViewUrl inside a Crosswalk XWalkView, and
 * opens the navigation drawer when the title is tapped. When a page load starts on a link
 * containing ".pdf" or ".jpg", the link is trimmed after the extension and stored with its format
 * in fields. The file is then opened from S.SD_PDF if it is already there, or downloaded with
 * HttpUtil, written by write2SDFromInput and opened. toOpenPdfOr reads the format field to pick
 * the MIME type, so the load callback must set it first; downloads also need haveWritePermission,
 * which only askPermission's callbacks set.
 */
package com.norrelor.classbar.f;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.norrelor.classbar.R;
import com.norrelor.classbar.S;
import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.FileUtil;
import com.norrelor.classbar.utils.HttpUtil;
import com.norrelor.classbar.utils.MyLogUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class My_teach_tools_fragment extends Base_F {

	XWalkView mWebView;
	XWalkSettings mWebSettings;
	
	ViewGroup linearlayoutforwebview;
	String mIntentUrl;
	/**
	 * format and url hold the last file link seen by the load callback; a later link overwrites
	 * them, and toOpenPdfOr reads format, not its argument, to choose the type.
	 */
	String format;
	String url;
	protected TextView titlef;

	/**
	 * Starts false and changes only in askPermission's callbacks; until it is true, every file
	 * link triggers a permission request instead of a download.
	 */
	boolean haveWritePermission;

	private static final String TAG = "My_teach_tools_fragment"; 
	@Override
	protected int getLayout() {
		return R.layout.my_teach_tools_layout;
	}

	@Override
	protected void afterCreate(View view, Bundle savedInstanceState) {
		titlef = f(R.id.titlef);
		initListener(titlef);
			showWebView();
	}

	@Override
	protected void clickk(View v) {
		switch (v.getId()) {
		case R.id.titlef:
			// The cast throws if the host activity is not MainActivity; the exception is
			// swallowed, so the tap then does nothing.
			try {
				((MainActivity)mActivity).drawer.openDrawer(Gravity.START);
			} catch (Exception e) {
			}
			break;
		}
	}

	private void showWebView() {

		linearlayoutforwebview = f(R.id.my_teach_tools_container);
		// The URL must be non-null, since contains() is called on it before loading.
		mIntentUrl = ((MainActivity)getActivity()).webViewUrl;

		// XWalkPreferences are global switches and are set before the XWalkView is created.
		XWalkPreferences.setValue(XWalkPreferences.ENABLE_JAVASCRIPT, true);

		XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, true);

		XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, false);

		XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, false);

		XWalkPreferences.setValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW, true);

		XWalkPreferences.setValue(XWalkPreferences.SUPPORT_MULTIPLE_WINDOWS, true);

		mWebView = new XWalkView(getActivity());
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

		mWebView.setUIClient(new XWalkUIClient(mWebView) {
			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				// PDF and JPG links are downloaded and opened externally instead of in the web view
				if(url.contains(".pdf")||url.contains(".jpg")){
					My_teach_tools_fragment.this.url = url;
					// Both trims below test the callback's own url parameter, so the ".jpg" block
					// runs last and wins: for "a.pdf?b.jpg&c" the result is format ".jpg" and url
					// "a.pdf?b.jpg".
					My_teach_tools_fragment.this.format = url.contains(".pdf") ? ".pdf" : ".jpg";

					// Cuts everything after the extension with indexOf + 4, e.g. "a/b.pdf?v=1"
					// becomes "a/b.pdf".
					if(url.contains(".pdf")&&!url.endsWith(".pdf")){
						My_teach_tools_fragment.this.format = ".pdf";
						My_teach_tools_fragment.this.url = url.substring(0, url.indexOf(".pdf")+4);
					}
					if(url.contains(".jpg")&&!url.endsWith(".jpg")){
						My_teach_tools_fragment.this.format = ".jpg";
						My_teach_tools_fragment.this.url = url.substring(0, url.indexOf(".jpg")+4);
					}

					// With no SD card the link is neither downloaded nor passed to super, so
					// nothing happens.
					if(FileUtil.isSdcardExist()){
						if(haveWritePermission){
							// The cache is keyed only by file name under S.SD_PDF, for images as
							// well as PDFs.
							if(FileUtil.isFileExist(S.SD_PDF, FileUtil.getFileName(My_teach_tools_fragment.this.url))){
								toOpenPdfOr(new File(S.SD_PDF+FileUtil.getFileName(My_teach_tools_fragment.this.url)));
							}else{
								DialogUtil.showProgressDialog(getActivity(), true);
								// A final local copy keeps the asynchronous callback tied to this
								// request's address even if the field changes before it returns.
								final String fileUrl = My_teach_tools_fragment.this.url;
								MyLogUtil.e(My_teach_tools_fragment.this.url);
								// The pattern ".*" accepts any content type.
								HttpUtil.get(My_teach_tools_fragment.this.url, new BinaryHttpResponseHandler(new String[] { ".*" }) {

									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
										try {
											FileUtil.createDirFile(S.SD_PDF);
											String path = S.SD_PDF+FileUtil.getFileName(fileUrl);
											InputStream bais = new ByteArrayInputStream(binaryData);
											if(bais != null){
												File resultFile = write2SDFromInput(path, bais);
												try {
													bais.close();
													dismissProgress();
													toOpenPdfOr(resultFile);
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
									public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
										dismissProgress();
										// A 404 gets its own message; every other failure shares
										// the generic one.
										if(statusCode == 404){
											showLongToast(R.string.nodatanow);
										}else{
											showLongToast(R.string.makeorderfailed);
										}
									}

									public void dismissProgress() {
										DialogUtil.dismissProgressDialog();
									}
								});
							}
						}else{
							// The request is asynchronous and this link is not retried; the user
							// must tap it again after granting.
							askPermission();
							showLongToast("无存储权限");
						}

					}
				}else{
					super.onPageLoadStarted(view, url);
				}
			}
		});

		MyLogUtil.e(mIntentUrl);
		// Pages whose address contains "IOSUserProgress" ask for storage permission up front.
		if(mIntentUrl.contains("IOSUserProgress")){
			askPermission();
		}

		Log.e("test", "我的教材url是：" + mIntentUrl);
		mWebView.loadUrl(mIntentUrl);
		linearlayoutforwebview.addView(mWebView);
	}

	/**
	 * Requests WRITE_EXTERNAL_STORAGE with code 10; both callbacks re-check the real grant, set
	 * haveWritePermission from it, and show the settings dialog while it is still missing.
	 */
	private void askPermission() {
		AndPermission.with(this)
		.requestCode(10)
		.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
		.rationale(new RationaleListener() {
			@Override public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
				AndPermission.rationaleDialog(getActivity(), rationale).show();
			}
		})
		.callback(new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
				// 权限申请成功回调。
				if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					haveWritePermission = true;
				}else {
					haveWritePermission = false;
					AndPermission.defaultSettingDialog(getActivity()).show();
				}
			}
			@Override
			public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
				// 权限申请失败回调。
				if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					haveWritePermission = true;
				}else {
					haveWritePermission = false;
					AndPermission.defaultSettingDialog(getActivity()).show();
				}
			}})
		.start();
	}

	private void toOpenPdfOr(File resultFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			if(TextUtils.equals(My_teach_tools_fragment.this.format, ".pdf")){
				intent.setDataAndType(FileUtil.getUriForFile(getActivity(), resultFile), "application/pdf");
			}else if(TextUtils.equals(My_teach_tools_fragment.this.format, ".jpg")){
				intent.setDataAndType(FileUtil.getUriForFile(getActivity(), resultFile), "image/*");
			}else{
				intent.setDataAndType(FileUtil.getUriForFile(getActivity(), resultFile), "*/*");
			}
			startActivity(intent);
		} catch (Exception e) {
			showLongToast("您需要pdf阅读器~");
		}
	}

	/**
	 * Copies the stream in 4 KB chunks into a file made by FileUtil.createNewFile and returns it.
	 * On IOException the partial file is deleted and the exception rethrown; the output is closed
	 * in finally, but the input is left for the caller to close.
	 */
	public File write2SDFromInput(String path, InputStream input) throws IOException {
		File file = null;   
		OutputStream output = null;
		try{
			byte[] buf = new byte[1024*4];
			int temp;
			file = FileUtil.createNewFile(path);
			output = new FileOutputStream(file);  

			while((temp = input.read(buf)) != -1){
				output.write(buf, 0, temp);  
			}
			output.flush();  
		}catch(IOException e){  
			e.printStackTrace();  
			if(file != null){
				file.delete();
			}
			throw e;
		}finally{
			try{
				if(output != null) output.close();  
			}catch(IOException e){  
				e.printStackTrace();  
			}  
		}
		return file;  
	}

}
