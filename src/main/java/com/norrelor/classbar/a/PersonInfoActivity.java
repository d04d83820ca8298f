/*
 * Shows the signed-in user's nickname, account and round avatar, and lets the user replace the
 * avatar with an image from the gallery. A tap on the change button starts the picker.
 * onActivityResult turns the returned Uri into a file path, previews the image and uploads the
 * file. The upload runs on an io thread, and its results are posted back to the main thread
 * through a Handler. On success the new avatar address is saved through U_SP, an EventBus message
 * is posted, and showHead reloads the avatar from the saved address.
 */
package com.norrelor.classbar.a;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelor.classbar.MyApp;
import com.norrelor.classbar.R;
import com.norrelor.classbar.bean.BaseBean;
import com.norrelor.classbar.bean.EventBusMessage;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.DialogUtil;
import com.norrelor.classbar.utils.GlideUtils;
import com.norrelor.classbar.utils.HttpApi;
import com.norrelor.classbar.utils.U_SP;

import java.io.File;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class PersonInfoActivity extends BaseWithTitle_A {
    /**
     * Request code that links the gallery result in onActivityResult to the picker started in
     * click.
     */
    private static final int PICK_IMAGE = 100;
    ImageView headimageView;

    @Override
    protected int getLayout() {
        return R.layout.activity_personinfo;
    }

    @Override
    protected void settitlebar() {
        title.setText(R.string.personinfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headimageView = f(R.id.headimageView);
        ((TextView) f(R.id.nickname)).setText("昵称：" + U_SP.getNickName());
        ((TextView) f(R.id.account)).setText("账号：" + U_SP.getAccountgiven());
        showHead();
        initListeners(f(R.id.changehead));
    }

    private void showHead() {
        // An empty stored address means no avatar has been saved, so the bundled drawable is drawn
        // in a circle instead.
        String url = "" + U_SP.get("user_head_url", "");
        if (!url.equals("")) {
            GlideUtils.loadCircleImageByUrl(this, url, headimageView, 0);
        } else {
            GlideUtils.loadCircleImageByRes(this, R.drawable.home_img_one, headimageView, 0);
        }
    }

    @Override
    protected void click(View v) {
        super.click(v);
        if (v.getId() == R.id.changehead) {
            // 从相册选择头像
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Processing continues only for a successful pick from this screen's own request that
        // returns a non-null Uri; a cancelled pick or any other request code returns without doing
        // anything.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The Uri is turned into a file path by a helper on WebViewActivityy; when no path comes
        // back, a toast is shown and nothing is previewed or uploaded.
        String path = WebViewActivityy.getAbsolutePath(this, uri);
        if (path == null) {
            showToast(R.string.wronginputted);
            return;
        }
        // The preview loads from the Uri before the upload starts, so the picked image shows even
        // if the request later fails.
        GlideUtils.loadImageByUri(this, uri, headimageView, R.drawable.home_img_one);
        upUserHead(new File(path));
    }

    private void upUserHead(File file) {
        DialogUtil.showProgressDialog(this, true);
        // A Retrofit client is built for this one request: Gson reads the reply into BaseBean, and
        // the RxJava adapter makes the call return an Observable.
        HttpApi api = new Retrofit.Builder()
                .baseUrl("http://api.example/ECI/ASHX_API/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(HttpApi.class);
        MediaType text = MediaType.parse("text/plain");
        // The multipart body carries the image file plus four plain-text parts: the app key, the
        // action name, the current uid from MyApp, and the file name.
        api.upUserHead(MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)),
                RequestBody.create(text, "YOUR_APP_KEY"), RequestBody.create(text, "UpUserHead"),
                RequestBody.create(text, String.valueOf(MyApp.uid)), RequestBody.create(text, file.getName()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Executor() {
                    final Handler main = new Handler();

                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                }))
                .subscribe(new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both onError and onNext dismiss the progress dialog opened at the top of
                        // upUserHead before doing anything else.
                        DialogUtil.dismissProgressDialog();
                        showToast(R.string.makeorderfailed);
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        DialogUtil.dismissProgressDialog();
                        // A status other than SUCCEED shows the server's msg and leaves the stored
                        // avatar unchanged.
                        if (bean.status != CallbackForasynchttp.SUCCEED) {
                            showLongToast(bean.msg);
                            return;
                        }
                        // 保存新头像地址，并通知侧边栏刷新
                        U_SP.saveUserHead(bean.data.getAsString());
                        EventBus.getDefault().post(EventBusMessage.CHANGE_HEAD_IMAGE);
                        // showHead reads the address just saved, so the circle now shows the
                        // server's copy in place of the local preview.
                        showHead();
                    }
                });
    }
}
