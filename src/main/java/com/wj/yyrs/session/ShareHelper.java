/*
 * Builds a share poster off screen and sends it to a chat app. show inflates layout_share, fills
 * in the invite code, avatar and greeting, then requests a share URL. On success the URL, run
 * through QrEncoder's builder, becomes a square bitmap in the poster. captureAndShare then draws
 * the poster to a bitmap, writes it to a fixed file under DownloadDirs and sends it with an
 * ACTION_SEND intent to the target chosen by the platform key. Every field is set by show and read
 * later in the network callback, so show must run first.
 */
package com.wj.yyrs.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.android.base.application.AppConfig;
import com.wj.yyrs.session.ImageLoader;
import com.android.base.helper.LogUtil;
import com.android.base.helper.ToastUtil;
import com.android.base.helper.ViewUtils;
import com.android.base.helper.download.DownloadDirs;
import com.android.base.io.IoUtils;
import com.android.base.net.exception.ApiException;
import com.wj.yyrs.R;
import com.wj.yyrs.application.App;
import com.wj.yyrs.remote.api.ShareApi;
import com.wj.yyrs.remote.model.VmShareUrl;
import com.wj.yyrs.remote.request.ApiCallback;
import com.wj.yyrs.utils.AppFileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class ShareHelper {

    private Activity activity;

    private View shareView;//分享view

    private TextView inviteCodeView;

    private ImageView avatarView;

    private TextView contentView;

    private ImageView qrImageView;

    /**
     * Key read by shareToPlatform: "wechat", "moment", "qq" or "qzone"; any other value shares
     * nothing.
     */
    private String platform;

    /**
     * Read once when the class loads; captureView measures the poster to exactly these pixel
     * sizes, so the saved image has the screen's dimensions.
     */
    private static final int screenWidth = ViewUtils.getScreenWidth();
    private static int screenHeight = ViewUtils.getScreenHeight();

    //二维码尺寸
    private static final int qrSize = ViewUtils.dpToPx(80);

    private ShareHelper() {
    }

    /**
     * The private constructor forces callers through this factory, and the new helper holds no
     * views until show runs.
     */
    @NonNull
    public static ShareHelper create() {
        return new ShareHelper();
    }

    /**
     * Returns this without binding views or making a request when the activity is null or already
     * destroyed. bindViews must come before loadShareUrl because the callback writes into
     * qrImageView and captures shareView.
     */
    public ShareHelper show(Activity activity, String platform) {
        if (activity == null || activity.isDestroyed()) {
            return this;
        }

        this.activity = new WeakReference<>(activity).get();
        this.platform = platform;
        bindViews();

        loadShareUrl();

        return this;
    }

    @SuppressLint("SetTextI18n")
    private void bindViews() {
        // Inflated with no parent and never attached to a window, which is why captureView
        // measures and lays it out itself.
        shareView = LayoutInflater.from(activity).inflate(R.layout.layout_share, null, false);
        inviteCodeView = shareView.findViewById(R.id.tv_invite_code);
        avatarView = shareView.findViewById(R.id.ic_avatar);
        contentView = shareView.findViewById(R.id.tv_content);
        qrImageView = shareView.findViewById(R.id.iv_zxing);

        //绑定数据
        inviteCodeView.setText("我的邀请码：" + App.userId());
        ImageLoader.with(activity).load(App.user().getAvatar())
                .override(ViewUtils.dpToPx(50), ViewUtils.dpToPx(50))
                .placeholder(R.mipmap.ic_launcher)
                .into(avatarView);

        String appName = AppConfig.getInstance().getAppName();
        String nickname = App.user().getNickname();
        // Names of five or more characters keep their first five and get "..": "abcdefg" becomes
        // "abcde..", and "abcde" also becomes "abcde..". A four-character name is kept whole.
        if (nickname.length() >= 5) {
            nickname = nickname.substring(0, 5) + "..";
        }
        String str = "Hi，我是" + nickname + "\n一起来体验" + appName + "，\n" + "享受轻松答题的快乐吧～";
        contentView.setText(str);
    }

    /**
     * 加载分享链接
     */
    private void loadShareUrl() {
        ShareApi.getInstance().getShareUrl()
                .subscribe(new ApiCallback<VmShareUrl>(null) {
                    @Override
                    public void onSuccess(VmShareUrl data) {
                        // A missing body or an empty URL ends the flow with a toast, before any
                        // image is built or shared.
                        if (data == null || TextUtils.isEmpty(data.shareUrl)) {
                            // data可能为空
                            ToastUtil.show("暂无分享图~");
                            return;
                        }

                        // The share URL gets user, channel, version and device parameters through
                        // QrEncoder's builder, and the result goes to a_2.a with qrSize as both
                        // sizes, which returns the bitmap.
                        Bitmap image = com.dtr.zxing.a.a_2.a(QrEncoder.from(data.shareUrl)
                                .addUserParam()
                                .addChannelParam()
                                .addVersionParam()
                                .addDeviceParam()
                                .build(), qrSize, qrSize);
                        if (image == null || qrImageView == null) {
                            return;
                        }

                        // The QR image must be set before captureAndShare runs, or it is missing
                        // from the captured poster.
                        qrImageView.setImageBitmap(image);
                        captureAndShare();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // super.onFailure handles the exception first, then a fixed retry message
                        // is shown and nothing is shared.
                        super.onFailure(e);

                        ToastUtil.show("获取分享链接失败，请稍后再试！");
                    }
                });
    }

    private void captureAndShare() {
        // The activity may have been destroyed while the request was in flight; if so, no capture
        // is made and no intent is started.
        if (!isReady()) {
            return;
        }

        //截屏，生成分享图
        Bitmap bitmap = captureView();
        //保存bitmap到本地
        File shareImageFile = saveShareImage(bitmap);
        if (shareImageFile == null) {
            return;
        }

        //分享图到对应分享平台
        shareToPlatform(shareImageFile);
    }

    /**
     * Returns null if measuring, laying out or drawing throws; the exception is only printed.
     * ARGB_4444 uses two bytes per pixel, so a 1080 by 2340 screen needs about 5 MB instead of
     * about 10 MB at ARGB_8888.
     */
    private Bitmap captureView() {
        Bitmap bitmap = null;
        try {
            int width = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY);
            shareView.measure(width, height);

            // 调用layout方法布局后，可以得到view的尺寸大小
            shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());

            bitmap = Bitmap.createBitmap(
                    shareView.getMeasuredWidth(),
                    shareView.getMeasuredHeight(),
                    Bitmap.Config.ARGB_4444);

            Canvas canvas = new Canvas(bitmap);

            shareView.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private File saveShareImage(Bitmap shareBitmap) {
        File file = writeBitmapToFile(shareBitmap);
        if (file.exists()) {
            LogUtil.debug("微信分享图 路径=" + file.getAbsolutePath());
            return file;
        } else {
            return null;
        }
    }

    /**
     * Writes into the sharePicsss folder under DownloadDirs.getDir() and always uses the same file
     * name, so each share replaces the last image. The bitmap is compressed as JPEG at quality 30
     * out of 100. If the stream cannot be opened, the error is printed and nothing is written, but
     * the File is still returned.
     */
    private static File writeBitmapToFile(Bitmap shareBitmap) {
        String path = DownloadDirs.getDir() + File.separator + "sharePicsss";
        File filepath = new File(path);
        if (!filepath.exists()) {
            filepath.mkdir();
        }

        File file = new File(path + File.separator + "share_w.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (null != fos && shareBitmap != null) {
                shareBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            }
        } finally {
            // Runs in finally so the stream is closed even if compress throws; fos may be null
            // here.
            IoUtils.closeQuietly(fos);
        }

        return file;
    }

    private void shareToPlatform(File file) {
        // "qq" and "qzone" both use qqComponent, and "moment" uses the timeline target with empty
        // text. Any other key shares nothing and leaves the written file in place.
        switch (platform) {
            case "wechat":
                shareToWechat(activity, file);
                break;
            case "moment":
                shareToMoment(activity, "", file);
                break;
            case "qq":
                shareToQq(activity, file);
                break;
            case "qzone":
                shareToQq(activity, file);
                break;

            default:
                break;
        }
    }

    /**
     * 分享到微信
     */
    public static void shareToWechat(Activity activity, File imgFile) {
        shareImage(activity, imgFile, wechatImageComponent());
    }

    /**
     * 分享到QQ
     */
    public static void shareToQq(Activity activity, File imgFile) {
        shareImage(activity, imgFile, qqComponent());
    }

    /**
     * 分享图片到微信朋友圈
     */
    public static void shareToMoment(Activity activity, String content, File fileOrSize) {
        // Returns quietly without an activity or a file. If the target app is absent,
        // ActivityNotFoundException is caught and reported by a toast.
        if (activity == null || fileOrSize == null) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // "Kdescription" carries the text next to the image; shareToPlatform passes an empty
            // string.
            intent.putExtra("Kdescription", content);
            Uri uri;
            // Same URI choice as in shareImage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(App.instance().getApplicationContext()
                        , AppFileProvider.class.getName(), fileOrSize);
            } else {
                uri = Uri.fromFile(fileOrSize);
            }
            intent.setType("image/*");//分享图片
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setComponent(wechatMomentComponent());
            activity.startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            ToastUtil.show("未安装微信");
        }

    }

    public static void shareImage(Activity activity, File file, ComponentName component) {
        if (activity == null)
            return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(App.instance().getApplicationContext()
                    , AppFileProvider.class.getName(), file);
        } else {
            uri = Uri.fromFile(file);//传入一个文件对象获得URI
        }
        intent.setType("image/*");//分享图片
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // An explicit component skips the chooser and opens one activity directly; if that app is
        // absent, startActivityForResult throws ActivityNotFoundException to the caller.
        intent.setComponent(component);
        activity.startActivityForResult(intent, 101);
    }

    public static ComponentName wechatImageComponent() {
        return new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static ComponentName wechatMomentComponent() {
        return new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    public static ComponentName qqComponent() {
        return new ComponentName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity");
    }

    /**
     * True only while the activity exists and is not destroyed and the poster view has been
     * inflated.
     */
    private boolean isReady() {
        return !(activity == null ||
                activity.isDestroyed() ||
                shareView == null);
    }

}
