/*
 * Shows the conversation list and keeps it up to date from NSDK callbacks. On every resume it asks
 * NSDKMsgUtils for the current list, which comes back through OnRefreshCurrentMsg and replaces the
 * list field. Unread-message events then change single entries in that same list in place. Every
 * change goes through refreshData, which hands the list to the adapter on the UI thread.
 */
package cn.lorrolor.customers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.lorrolor.api.inf.inner.OnRefreshCurrentMsgListener;
import cn.lorrolor.api.inf.outer.OnUnreadMsgListener;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.utils.entity.LorrolorChatListBean;

import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.xnchatui.R;

import java.util.List;

/**
 * 会话列表
 */

public class CustServGroupListFragement extends Fragment implements OnRefreshCurrentMsgListener,OnUnreadMsgListener {
    /**
     * Root view from onCreateView; initView reads the list view from it.
     */
    private View view;
    /* 数据适配器 */
    private CustServGroupListAdapter listAdapter;
    /* 会话列表数据 */
    private List<LorrolorChatListBean> list;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.nt_fragment_customers_list, container, false);
        initView();
        return view;
    }

    private void initView() {
        ListView recyclerView = view.findViewById(R.id.cust_list);
        listAdapter = new CustServGroupListAdapter(getActivity());
        recyclerView.setAdapter(listAdapter);
        // Registered once per created view, so unread events can arrive before any list has been
        // loaded.
        NSDKMsgUtils.getInstance().setOnUnreadMsgListener(this);
    }

    @Override
    public void onUnReadMsg(String sid, String ntkfid, String msgcontent, long timetamp, int messagecount,
                            boolean iswaitList) {

        NLogger.i("传出的未读消息数据2，settingid="+sid+";kefuname="+ntkfid+";msgcontent="+msgcontent+";messagecount="+messagecount);
        // Events that arrive before OnRefreshCurrentMsg has supplied a list are dropped.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                LorrolorChatListBean lorrolorChatListBean = list.get(i);
                // Only the first entry whose targetId equals sid is changed; sid must not be null
                // for the comparison.
                if (list.get(i).targetId.equals(sid)) {
                    if(TextUtils.isEmpty(lorrolorChatListBean.unReadMsgCount)) lorrolorChatListBean.unReadMsgCount="0";
                    // An empty ntkfid clears the badge to "" and leaves the last message alone.
                    // Otherwise the count goes up by one, for example "3" becomes "4", or ""
                    // becomes "0" and then "1". The stored count must be decimal text for
                    // parseInt.
                    lorrolorChatListBean.unReadMsgCount = ntkfid.isEmpty()?"":(Integer.parseInt(lorrolorChatListBean.unReadMsgCount) + 1) + "";
                    if (!ntkfid.isEmpty()) {
                        lorrolorChatListBean.lastMsgContent = msgcontent;
                        lorrolorChatListBean.lastMsgTime = timetamp;
                    }

                    break;
                }
            }
            refreshData();
        }

    }

    /**
     * Callbacks may arrive off the main thread, so the adapter is updated through runOnUiThread;
     * this is skipped when the fragment is not attached to an activity.
     */
    private void refreshData() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.refreshData(list);
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onResume() {
        super.onResume();
        // listAdapter is non-null only after onCreateView, so the request is made only once the
        // list view exists.
        if (listAdapter != null) {
            /*显示当前未读消息*/
            NSDKMsgUtils.getInstance().showHistoryCurrentMsg(this);
        }
    }

    @Override
    public void OnRefreshCurrentMsg(List<LorrolorChatListBean> currentMsg) {
        // The list replaces the previous one, and later unread events change this object directly.
        list = currentMsg;
        NLogger.t("会话列表").i(currentMsg.toString());
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
