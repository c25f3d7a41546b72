/*
 * Shows an outgoing hypermedia message in a SafeWebView and reports when its size settles. setData
 * creates a web view, places it in ll_webview, hides the preview, hands the HTML to NHyperMsg and
 * registers this holder for layout changes. Layout changes and observer events with code 1005 both
 * ask xnTimer to call onTimeEnd. onTimeEnd cancels the timer, stops listening to layout changes
 * and posts code 1002 with the message id on the chat adapter's observer channel. The web view is
 * returned so the caller can keep hold of it.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.hypermedia.configs.NHyperMsg;
import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftHyperMediaView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightPreviewView;
import cn.lorrolor.security.api.webview.SafeWebView;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.nttools.XNTimer;
import com.lorrolor.xnchatui.R;

public class RightHyperMediaHolder extends BaseHolder implements View.OnLayoutChangeListener, ObserverTools.OnObserverToolListener, XNTimer.OnTimeEndListener {
    private View layout;

    public RightHyperMediaHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
        this.layout = layout;
    }

    public View get() {
        return layout;
    }

    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;
    private LorrolorUIRoundedImageView div_userhead;
    private RelativeLayout rl_text_uname;
    private TextView tv_username;
    private RightPreviewView rpv_preview;
    public LinearLayout ll_webview;
    private XNTimer xnTimer;
    private NMsg rightHyperEntity;
    /**
     * Last reported size of the matching view; both start at 0, so any first size other than 0x0
     * counts as a change.
     */
    private int lastW, lastH;
    private SafeWebView wv_left;

    @Override
    public void initView(View convertView) {
        tv_sendtime_center = (TextView) convertView.findViewById(R.id.tv_sendtime_center);
        tv_sendtime_aside = (TextView) convertView.findViewById(R.id.tv_sendtime_aside);
        div_userhead = (LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead);
        rl_text_uname = (RelativeLayout) convertView.findViewById(R.id.rl_text_uname);
        tv_username = (TextView) convertView.findViewById(R.id.tv_username);
        rpv_preview = (RightPreviewView) convertView.findViewById(R.id.rpv_preview);
        ll_webview = (LinearLayout) convertView.findViewById(R.id.ll_webview);
        xnTimer = new XNTimer();
        setPortrait(div_userhead, 1);
    }

    /**
     * Each call builds a new SafeWebView and adds it to ll_webview; the returned instance is the
     * one just added.
     */
    public WebView setData(NMsg rightHyperEntity, int position) {
        this.rightHyperEntity = rightHyperEntity;
        setSendTime(tv_sendtime_center,tv_sendtime_aside,rightHyperEntity,position);
        setUserName(rl_text_uname,tv_username,rightHyperEntity);
        wv_left = new SafeWebView(context);
        ll_webview.addView(wv_left);
        ll_webview.addOnLayoutChangeListener(this);
        ll_webview.setVisibility(View.VISIBLE);
        rpv_preview.setVisibility(View.GONE);

        // With empty hyperhtml the web view is still added, but NHyperMsg is not constructed, so
        // no content is loaded into it here.
        if (!TextUtils.isEmpty(rightHyperEntity.hyperhtml)) {
            new NHyperMsg(wv_left, rightHyperEntity.hyperurl, rightHyperEntity.hyperhtml);
        }
        return wv_left;
    }


    @Override
    public void onNext(int witchObject, Object... params) {
        if (witchObject == 1005) {
            // params[0] is compared with the bound message id and params[1] is cast to
            // LeftHyperMediaView; events for other messages are ignored.
            if (params[0].equals(rightHyperEntity.msgID)) {
                LeftHyperMediaView view = (LeftHyperMediaView) params[1];
                int w = view.getWidth();
                int h = view.getHeight();
                // Repeated events with the same width and height do not restart the timer, so
                // 300x200 reported twice triggers only once.
                if (!(w == lastW && h == lastH)) {
                    lastW = w;
                    lastH = h;
                    xnTimer.doLastTimeEnd(500, this);
                }
            }
        }
    }

    @Override
    public void onTimeEnd() {
        // Removing the layout listener stops later layout passes from restarting the timer; the
        // next setData registers it again.
        xnTimer.cancel();
        ll_webview.removeOnLayoutChangeListener(this);
        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1002, rightHyperEntity.msgID);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes whose right edge is exactly 1 are skipped; any other pass asks the timer
        // with 1000 instead of the 500 used for observer events.
        if (!(right == 1)) {
            xnTimer.doLastTimeEnd(1000, this);
        }
    }
}
