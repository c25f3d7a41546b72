package cn.lorrolor.newchatwindow.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.emoji.XNEmotion;
import cn.lorrolor.newchatwindow.adapter.itemholder.BaseHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftPicTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightTextHolder;
import cn.lorrolor.newchatwindow.view.NListView;
import cn.lorrolor.picture.ShowPictureActivity;
import cn.lorrolor.picture.image.NImageShow;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.nttools.MD5Util;
import com.lorrolor.xnchatui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the message rows share: the copy menu, text with links, phone numbers and emoji, send
 * status and resend, pictures, voice playback and video.
 */
public class MsgTools {

    private final Context context;
    private List<NMsg> msgList = new ArrayList<>();
    public PopupWindow menuWindow;
    private MediaPlayer player;
    private String playingMsgId;
    private ImageView playingIcon;

    public MsgTools(Context context) {
        this.context = context;
    }

    public void refreshData(List<NMsg> list) {
        msgList = list;
    }

    /** The message at an adapter position, or null outside the list. */
    public NMsg getMsg(int position) {
        return position >= 0 && position < msgList.size() ? msgList.get(position) : null;
    }

    /** A long press on the view opens a small menu whose "复制" puts the message text on the clipboard. */
    public void initCopyFunction(NListView listView, final View view, int side, int position, final NMsg msg) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyMenu(v, plainText(msg));
                return true;
            }
        });
    }

    private void showCopyMenu(View anchor, final String text) {
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        TextView copy = new TextView(context);
        copy.setText("复制");
        copy.setTextColor(Color.WHITE);
        copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        copy.setPadding(2 * pad, pad, 2 * pad, pad);
        copy.setBackgroundColor(Color.parseColor("#CC333333"));
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("msg", text));
                menuWindow.dismiss();
            }
        });
        menuWindow = new PopupWindow(copy, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuWindow.setOutsideTouchable(true);
        menuWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - 3 * pad);
    }

    /** The text of a message: its content, or the "text" parts of a JSON array content, without HTML. */
    public String plainText(NMsg msg) {
        return Html.fromHtml(textOf(msg.msgContent)).toString().trim();
    }

    private static String textOf(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            JSONArray parts = new JSONArray(content);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < parts.length(); i++) {
                JSONObject part = parts.optJSONObject(i);
                if (part != null) {
                    text.append(part.optString("text"));
                }
            }
            return text.toString();
        } catch (Exception e) {
            return content;
        }
    }

    /**
     * Fills a text row: HTML content with its emoji codes shown as emoji, and web addresses and
     * phone numbers made clickable. A picture-and-text row also gets its picture and caption
     * (the JSON parts with "img" and "title").
     */
    public void setTextContent(BaseHolder holder, NMsg msg, int side) {
        TextView content = null;
        if (holder instanceof LeftTextHolder) {
            content = ((LeftTextHolder) holder).tv_chatcontent;
        } else if (holder instanceof RightTextHolder) {
            content = ((RightTextHolder) holder).tv_chatcontent;
        } else if (holder instanceof LeftPicTextHolder) {
            LeftPicTextHolder picText = (LeftPicTextHolder) holder;
            content = picText.tv_chatcontent;
            String img = null;
            String title = null;
            try {
                JSONArray parts = new JSONArray(msg.msgContent);
                for (int i = 0; i < parts.length(); i++) {
                    JSONObject part = parts.optJSONObject(i);
                    if (part != null && part.has("img")) {
                        img = part.optString("img");
                        title = part.optString("title");
                    }
                }
            } catch (Exception e) {
                // plain text: no picture part
            }
            picText.ll_child.setVisibility(TextUtils.isEmpty(img) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(img)) {
                loadPicture(2, null, img, picText.iv_child, R.drawable.nt_pic_download_default);
                picText.tv_chlid_text.setText(title);
            }
        }
        if (content == null) {
            return;
        }
        String html = XNEmotion.getInstance().getExpressionString(context, textOf(msg.msgContent)).toString();
        SpannableStringBuilder text = new SpannableStringBuilder(trimTrailing(Html.fromHtml(html.replace("\n", "<br>"))));
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        content.setText(text);
    }

    private static CharSequence trimTrailing(Spanned s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.subSequence(0, end);
    }

    /** sendStatus 0 sending (spinner), 1 sent, 2 failed (the fail mark, which resends on a tap). */
    public void showSendStatus(final NMsg msg, ProgressBar progress, View failed) {
        if (progress != null) {
            progress.setVisibility(msg.sendStatus == 0 ? View.VISIBLE : View.GONE);
        }
        if (failed != null) {
            failed.setVisibility(msg.sendStatus == 2 ? View.VISIBLE : View.GONE);
            failed.setOnClickListener(msg.sendStatus != 2 ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendFailed(msg);
                }
            });
        }
    }

    /** Sends a failed message again, under its own id. */
    public void sendFailed(NMsg msg) {
        msg.sendStatus = 0;
        NSDKMsgUtils.getInstance().reSendMsg(msg);
    }

    /** A tap on an agent's avatar opens the picture large. */
    public void setUserIconClickListener(ImageView icon) {
        if (icon == null) {
            return;
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = NSDKMsgUtils.getInstance().getConversationManager().waiterIconUrl;
                if (!TextUtils.isEmpty(url)) {
                    openPicture(url);
                }
            }
        });
    }

    private void openPicture(String url) {
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        String dir = globalUtil != null ? globalUtil.picthumbdir : context.getCacheDir() + "/";
        Intent intent = new Intent(context, ShowPictureActivity.class);
        intent.putExtra("pictureextension", "png");
        intent.putExtra("picName", MD5Util.encode(url));
        intent.putExtra("picturesource", url);
        intent.putExtra("picturelocal", dir + MD5Util.encode(url) + ".png");
        context.startActivity(intent);
    }

    /**
     * Shows a picture: the local file if it exists, else the url, downloaded into the local path,
     * with defRes until it is there. type says whose picture it is (2 a thumbnail, 4 one's own, 5
     * the agent's); all are shown as still pictures.
     */
    public void loadPicture(int type, String local, String url, ImageView view, int defRes) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url) && (TextUtils.isEmpty(local) || !new File(local).exists())) {
            view.setImageResource(defRes);
            return;
        }
        if (TextUtils.isEmpty(local)) {
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
            String dir = globalUtil != null ? globalUtil.picthumbdir : context.getCacheDir() + "/";
            local = dir + MD5Util.encode(url) + ".jpg";
        }
        NImageShow.getInstance(context).DisplayImage(NImageShow.IMAGE_THUMB, local, url, view, null, defRes, defRes, null);
    }

    /** The picture messages of the list, in order, for the gallery. */
    public List<NMsg> getImgList() {
        List<NMsg> images = new ArrayList<>();
        for (NMsg msg : msgList) {
            if (msg.msgType == 12) {
                images.add(msg);
            }
        }
        return images;
    }

    /**
     * Bounds a picture's shown size: the longer side at most 150 dp, the shorter at least 60 dp,
     * keeping the ratio where it can.
     */
    public void limitWidthHeight(int width, int height, ViewGroup.LayoutParams params) {
        if (width <= 0 || height <= 0 || params == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        float max = 150 * density;
        float min = 60 * density;
        float scale = max / Math.max(width, height);
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        params.width = (int) Math.max(w, min);
        params.height = (int) Math.max(h, min);
    }

    /** A tap on the picture opens it large. */
    public void showBigPicture(ImageView view, final NMsg msg) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(msg.sourceUrl)) {
                    openPicture(msg.sourceUrl);
                }
            }
        });
    }

    /** Plays a video with the phone's player: the local file if it is there, else the url. */
    public void playVideo(Context ctx, String url, String local) {
        Uri uri;
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            // Another app reads the file through the app's FileProvider: a file uri would throw.
            uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".AppFileProvider", new File(local));
        } else if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        } else {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ctx, "没有可播放视频的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /** Voice length in seconds; the bubble grows with it, from 70 dp up to 200 dp at 60 s. */
    public void setVoiceLength2UI(RelativeLayout bubble, TextView length, NMsg msg) {
        int seconds = Math.max(msg.duration, 1);
        length.setText(seconds + "\"");
        float density = context.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = bubble.getLayoutParams();
        if (params != null) {
            params.width = (int) ((70 + Math.min(seconds, 60) * 130 / 60f) * density);
            bubble.setLayoutParams(params);
        }
    }

    /**
     * A tap plays the voice (the local file, else the url) and shows the playing icon; a second
     * tap on the playing voice, or a tap on another one, stops it.
     */
    public void clickToPlayVoice(int type, RelativeLayout bubble, final ImageView icon, final NMsg msg, int position) {
        if (msg.msgID != null && msg.msgID.equals(playingMsgId)) {
            playingIcon = icon;
            icon.setImageResource(R.drawable.nt_voice_playing_anim);
        } else {
            icon.setImageResource(R.drawable.nt_voice_playing);
        }
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean same = msg.msgID != null && msg.msgID.equals(playingMsgId);
                stopVoice();
                if (!same) {
                    playVoice(icon, msg);
                }
            }
        });
    }

    private void playVoice(final ImageView icon, NMsg msg) {
        String source = !TextUtils.isEmpty(msg.filePath) && new File(msg.filePath).exists() ? msg.filePath : msg.sourceUrl;
        if (TextUtils.isEmpty(source)) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(source);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopVoice();
                }
            });
            player.prepare();
            player.start();
            playingMsgId = msg.msgID;
            playingIcon = icon;
            icon.setImageResource(R.drawable.nt_voice_playing_anim);
        } catch (Exception e) {
            e.printStackTrace();
            stopVoice();
        }
    }

    public void stopVoice() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                // not started yet
            }
            player.release();
            player = null;
        }
        if (playingIcon != null) {
            playingIcon.setImageResource(R.drawable.nt_voice_playing);
        }
        playingMsgId = null;
        playingIcon = null;
    }

}
