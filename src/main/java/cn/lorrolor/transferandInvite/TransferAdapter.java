/*
 * Lists groups and starts a transfer of the current conversation from them. For dataType 1 or 3 a
 * row tap opens TransferSubActivity to pick a member of that group. For dataType 2 the tap goes to
 * onTip, which on confirmation sends the transfer to the group itself. The confirm path sends the
 * request through SDKCoreManager, reopens the chat window, finishes the host activity, and passes
 * an NTransferBean to NTransfer for notification and a timeout check.
 */
package cn.lorrolor.transferandInvite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.conversation.send.NConversationAssociate;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.transfer.GroupBean;
import cn.lorrolor.transferandInvite.imp.NTransfer;
import cn.lorrolor.transferandInvite.imp.NTransferBean;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.XNGeneralDialog;

import com.lorrolor.xnchatui.R;

import java.util.List;

public class TransferAdapter extends BaseAdapter {
    private Context context = null;
    private List<GroupBean> groupBeanList = null;
    /**
     * This field is read both at bind time and inside each click listener, so a setData call also
     * changes what rows already on screen do when they are next tapped.
     */
    private int dataType;

    public TransferAdapter(Context context, List<GroupBean> list, int dataType) {
        this.context = context;
        this.groupBeanList = list;
        this.dataType = dataType;
    }

    /**
     * Replaces the list and the mode together; notifyDataSetChanged makes the ListView re-run
     * getView, so arrow visibility and click listeners follow the new dataType.
     */
    public void setData(List<GroupBean> list, int dataType) {
        this.groupBeanList = list;
        this.dataType = dataType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupBeanList == null ? 0 : groupBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupBeanList == null ? null : groupBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // Rows are recycled: a view is inflated only when none is passed in, and its child views
        // are cached in a GroupHolder tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nt_transfer_group_item, parent, false);
            holder = new GroupHolder();
            holder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.rl_group = (RelativeLayout) convertView.findViewById(R.id.rl_group);
            holder.ll_next_img_layout = (LinearLayout) convertView.findViewById(R.id.ll_next_img_layout);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        if (dataType == 1 || dataType == 3) {
            holder.ll_next_img_layout.setVisibility(View.VISIBLE);
        } else if (dataType == 2) {
            holder.ll_next_img_layout.setVisibility(View.INVISIBLE);
        }
        if (groupBeanList != null) {
            final GroupBean groupBean = groupBeanList.get(position);
            holder.tv_groupname.setText(groupBean.groupName);
            // Prefixing an empty string turns status into text; if status is numeric, passing it
            // straight to setText would be taken as a string resource id.
            holder.tv_status.setText("" + groupBean.status);
            // The listener is replaced on every bind, so a recycled row always acts on the group
            // now at this position.
            holder.rl_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataType == 1 || dataType == 3) {
                        // TransferSubActivity.initData reads these exact keys from the "data"
                        // bundle, so the names must stay in step on both sides.
                        Intent intent = new Intent(context, TransferSubActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("groupid", groupBean.groupId);
                        bundle.putString("groupname", groupBean.groupName);
                        bundle.putInt("dataType", dataType);
                        intent.putExtra("data", bundle);
                        context.startActivity(intent);
                    } else if (dataType == 2) {
                        onTip(groupBean.groupName, groupBean.groupId);
                    }
                }
            });
        }
        return convertView;
    }


    class GroupHolder {
        TextView tv_groupname;
        TextView tv_status;
        RelativeLayout rl_group;
        LinearLayout ll_next_img_layout;
    }


    /**
     * Shows a confirm/cancel dialog whose prompt names the group; cancel does nothing, and only
     * confirm sends the group transfer.
     */
    protected void onTip(final String groupName, final String groupId) {
        String tip = "确定转接给" + groupName + "吗？";
        XNGeneralDialog xnDialog = new XNGeneralDialog(context, R.style.XNDialog);

        xnDialog.builder(xnDialog, tip, "确定", "取消", new XNGeneralDialog.OnCustomDialogListener() {
            @Override
            public void back(String name) {

            }

            @Override
            public void confirm(String coun) {
                // The task id ties the request sent here to the NTransferBean built below; it is
                // "android" followed by the current time in milliseconds.
                String taskId = "android" + System.currentTimeMillis();
                NConversationAssociate.NCooperateTargets targets = new NConversationAssociate.NCooperateTargets();
                targets.targetid = groupId;
                // Target type 2 marks the target as a group, matching setTargetType(2) below; the
                // user adapter uses 1.
                targets.type = 2;
                int coopType = 3;
                SDKCoreManager.getInstance().sendConversationAssociate(GlobalUtilFactory.getGlobalUtil().converId, taskId, groupName, coopType, "", targets);
                //关闭转接聊天页面
                Intent intent = new Intent();
                // The action is built from the app's package name, and FLAG_ACTIVITY_NEW_TASK lets
                // startActivity run even when context is not an Activity.
                intent.setAction(context.getPackageName() + ".chatwindow");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The cast fails if context is not an Activity; the exception is only printed, so
                // the notification and timeout steps below still run.
                try {
                    ((Activity) context).finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                //发送通知转接数据
                NTransferBean nTransferBean = new NTransferBean();
                nTransferBean.setCooptype(coopType);
                nTransferBean.setTargetId(groupId);
                nTransferBean.setTargetType(2);
                nTransferBean.setTaskId(taskId);
                nTransferBean.setConverId(GlobalUtilFactory.getGlobalUtil().converId);
                NTransfer.getInstance().notifyTransferInfo(nTransferBean);
                // The send time is stamped after the notify call and just before the timeout
                // check, which measures from it.
                nTransferBean.setSendTransferTime(System.currentTimeMillis());
                /**
                 * 检查转接是否超时
                 */
                NTransfer.getInstance().checkTransferTimeout(nTransferBean);
            }
        }).show();
    }
}
