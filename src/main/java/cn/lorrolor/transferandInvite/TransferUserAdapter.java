/*
 * Lists the users of a group and sends the transfer to the user that is tapped and confirmed.
 * getView binds each UserBean to a recycled row whose tap calls onTip. On confirm, onTip sends the
 * association request with the user as target, reopens the chat window, finishes this activity and
 * asks the registered close-window listener to close the group list too. It then passes an
 * NTransferBean to NTransfer for notification and the timeout check.
 */
package cn.lorrolor.transferandInvite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.conversation.send.NConversationAssociate;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.transfer.UserBean;
import cn.lorrolor.transferandInvite.imp.NTransfer;
import cn.lorrolor.transferandInvite.imp.NTransferActvityCloseWindow;
import cn.lorrolor.transferandInvite.imp.NTransferBean;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.XNGeneralDialog;

import com.lorrolor.xnchatui.R;

import java.util.List;

public class TransferUserAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserBean> userList;

    public TransferUserAdapter(Context context, List<UserBean> userList) {
        this.mContext = context;
        this.userList = userList;
    }

    /**
     * TransferSubActivity swaps this in both with the full list and with filter results; a null
     * list shows no rows.
     */
    public void setData(List<UserBean> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList == null ? null : userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserHolder userHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.nt_transfer_user_item, parent, false);
            userHolder = new UserHolder();
            userHolder.rl_user = (RelativeLayout) convertView.findViewById(R.id.rl_user);
            userHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            userHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(userHolder);
        } else {
            userHolder = (UserHolder) convertView.getTag();
        }
        // A null entry skips binding, so the row keeps whatever a recycled view last showed.
        if (userList.get(position) != null) {
            final UserBean userBean = userList.get(position);
            userHolder.tv_username.setText(userBean.showname);
            userHolder.tv_status.setText("" + userBean.status);
            // Rebinding the listener each time keeps a recycled row tied to the user now at this
            // position.
            userHolder.rl_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTip(userBean);
                }
            });
        }
        return convertView;
    }

    class UserHolder {
        RelativeLayout rl_user;
        TextView tv_username;
        TextView tv_status;
    }

    /**
     * Cancel does nothing; only confirm triggers the transfer, and the prompt names the user's
     * showname.
     */
    protected void onTip(final UserBean userBean) {
        String tip = "确定转接给" + userBean.showname + "吗？";
        XNGeneralDialog xnDialog = new XNGeneralDialog(mContext, R.style.XNDialog);
        xnDialog.builder(xnDialog, tip, "确定", "取消", new XNGeneralDialog.OnCustomDialogListener() {
            @Override
            public void back(String name) {

            }

            @Override
            public void confirm(String coun) {
                // The id is "android" plus a whole number from 0 to 999: for a random value of
                // 0.4567 the cast gives (int) 456.7 = 456, so the id is "android456".
                String taskId = "android" + (int) (Math.random() * 1000);
                NConversationAssociate.NCooperateTargets targets = new NConversationAssociate.NCooperateTargets();
                targets.targetid = userBean.userid;
                // Target type 1 marks a single user, against 2 in the group adapter, and matches
                // setTargetType(1) below.
                targets.type = 1;
                int coopType = 3;
                SDKCoreManager.getInstance().sendConversationAssociate(GlobalUtilFactory.getGlobalUtil().converId, taskId, userBean.showname, coopType, "", targets);
                //关闭转接群组的聊天页面
                Intent intent = new Intent();
                intent.setAction(mContext.getPackageName() + ".chatwindow");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                //关闭转接用户页面
                try {
                    ((Activity) mContext).finish();
                    // Closes the group list beneath, so both transfer screens go away; because it
                    // shares the try with the cast and finish, a failure in either skips it, while
                    // the steps below still run.
                    NTransferActvityCloseWindow.getInstance().getCloseWindowListener().closeWindow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //发送通知转接数据
                NTransferBean nTransferBean = new NTransferBean();
                nTransferBean.setCooptype(coopType);
                nTransferBean.setTargetId(userBean.userid);
                nTransferBean.setTargetType(1);
                nTransferBean.setTaskId(taskId);
                nTransferBean.setConverId(GlobalUtilFactory.getGlobalUtil().converId);
                NTransfer.getInstance().notifyTransferInfo(nTransferBean);
                // As for a group: the timeout check counts from the send time.
                nTransferBean.setSendTransferTime(System.currentTimeMillis());
                NTransfer.getInstance().checkTransferTimeout(nTransferBean);
            }
        }).show();
    }
}
