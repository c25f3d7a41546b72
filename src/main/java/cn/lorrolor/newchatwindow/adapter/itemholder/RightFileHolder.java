/*
 * Shows an outgoing file message in a chat row. initView caches the widgets and attaches one click
 * listener to the file block. setData stores the current message in rightFileMsg, which that
 * listener reads at click time. The file name falls back to a fixed label when the content is
 * empty, and the size is turned from a byte count into B, KB or MB with one truncated decimal. Any
 * exception during binding, including an unparsable size, is caught and printed, and fields not
 * yet set keep their earlier text.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.LorrolorUIRoundedImageView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

public class RightFileHolder extends BaseHolder {
    private View layout;

    public RightFileHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
        this.layout = layout;
    }

    public View get() {
        return layout;
    }


    private LorrolorUIRoundedImageView div_userhead;
    private RelativeLayout rl_text_uname;
    private TextView tv_username;
    private TextView tv_sendtime_center;
    private TextView tv_sendtime_aside;
    private RelativeLayout rl_file;
    private TextView tv_filename;
    private TextView tv_filesize;

    @Override
    public void initView(View convertView) {
        div_userhead = (LorrolorUIRoundedImageView) convertView.findViewById(R.id.div_userhead);
        rl_text_uname = (RelativeLayout) convertView.findViewById(R.id.rl_text_uname);
        tv_username = (TextView) convertView.findViewById(R.id.tv_username);
        tv_sendtime_center = (TextView) convertView.findViewById(R.id.tv_sendtime);
        tv_sendtime_aside = (TextView) convertView.findViewById(R.id.tv_sendtime_aside);
        rl_file = (RelativeLayout) convertView.findViewById(R.id.rl_file);
        tv_filename = (TextView) convertView.findViewById(R.id.tv_filename);
        tv_filesize = (TextView) convertView.findViewById(R.id.tv_filesize);
        setPortrait(div_userhead, 1);
        setOnClick(rl_file);

    }

    /**
     * The listener is set once per row but reads rightFileMsg only when tapped, so it opens the
     * message bound most recently; nothing happens while no message is bound or its sourceUrl is
     * empty.
     */
    private void setOnClick(RelativeLayout rl_file) {
        rl_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightFileMsg!=null && !TextUtils.isEmpty(rightFileMsg.sourceUrl)){
                    // ACTION_VIEW on the parsed URL lets the system pick a handler; when none
                    // exists, ActivityNotFoundException is caught and only printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(rightFileMsg.sourceUrl));
                    try {
                        v.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private NMsg rightFileMsg;

    public void setData(int position, NMsg rightFileEntity) {
        try {
            rightFileMsg =rightFileEntity;
            msgTools.setUserIconClickListener(div_userhead);
            setSendTime(tv_sendtime_center,tv_sendtime_aside,rightFileMsg,position);
            setUserName(rl_text_uname,tv_username,rightFileMsg);

            if (!TextUtils.isEmpty(rightFileEntity.msgContent)) {
                tv_filename.setText(rightFileEntity.msgContent);
            } else {
                tv_filename.setText("未知文件");
            }
            if (!TextUtils.isEmpty(rightFileEntity.filesize)) {
                // Integer.parseInt throws on non-numeric text and the outer catch absorbs it, so
                // the file name is already set but the size view keeps its earlier text.
                int file = Integer.parseInt(rightFileEntity.filesize);
                if (file < 1024) {
                    tv_filesize.setText(file + " B");
                } else {
                    int k = file / 1024;
                    if (k < 1024) {
                        // one decimal digit of the remaining bytes
                        int b = file % 1024 * 10 / 1024;
                        // Example: 1536 bytes gives k = 1 and b = 512*10/1024 = 5, shown as "1.5
                        // KB"; the decimal is truncated, not rounded.
                        tv_filesize.setText(k + "." + b + " KB");
                    } else {
                        // The decimal comes from the leftover kilobytes: 3670016 bytes gives k =
                        // 3584 and g = 512*10/1024 = 5, then k becomes 3, shown as "3.5 MB"; sizes
                        // of 1024 MB or more are still shown in MB.
                        int g = k % 1024 * 10 / 1024;
                        k = k / 1024;
                        tv_filesize.setText(k + "." + g + " MB");
                    }
                }
            } else {
                // An empty size is shown as a bare "0" with no unit.
                tv_filesize.setText("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
