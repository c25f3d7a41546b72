/*
 * Shows the members of one group and lets the user search them before picking a transfer target.
 * onCreate must run initView before initData, since initData writes the title and getData's
 * results go into the adapter that initView creates. getData loads members on a pool thread,
 * choosing the member or seller list by dataType, and hands matching users to onUIChanged, which
 * posts them to the UI thread. userList keeps the full loaded list while the search filter pushes
 * narrowed lists into the adapter, so clearing the query restores everything.
 */
package cn.lorrolor.transferandInvite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.transfer.MemberBean;
import cn.lorrolor.transfer.NTransferManager;
import cn.lorrolor.transfer.UserBean;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransferSubActivity extends NBaseActivity {

    private SearchView searchView = null;
    private TextView titleTextView = null;
    private RelativeLayout rl_transfersub_finish = null;
    private TransferUserAdapter adapter = null;
    String groupName = null;
    private ListView userListView;
    private List<UserBean> userList = null;
    private int dataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nt_activity_transfer_user);
        initView();
        initData();
    }

    private void initData() {
        // Expects the "data" bundle that TransferAdapter puts in the intent, holding groupname,
        // groupid and dataType; if the extra is absent this is null and the next call throws.
        Bundle intent = getIntent().getBundleExtra("data");
        String groupName = intent.getString("groupname");
        titleTextView.setText(groupName);
        final String groupId = intent.getString("groupid");
        dataType = intent.getInt("dataType");
        // An empty or missing group id skips loading, leaving the list empty and the empty view
        // shown.
        if (!TextUtils.isEmpty(groupId))
            getData(groupId);
    }

    private void getData(final String groupid) {

        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                List<MemberBean> memberList = null;
                // Only 1 and 3 load anything; for any other dataType memberList stays null and the
                // task ends.
                if (dataType == 1)
                    memberList = NTransferManager.getInstance().getMemberList(groupid, GlobalUtilFactory.siteId);
                else if (dataType == 3)
                    memberList = NTransferManager.getInstance().getSellerMemberList(groupid, GlobalUtilFactory.siteId);

                if (memberList == null)
                    return;
                // Each member entry whose groupId equals the requested id posts its users; if
                // several match, the last posted list is the one left on screen.
                for (MemberBean mbean : memberList) {
                    if (groupid.equals(mbean.groupId)) {
                        onUIChanged(mbean.users);
                    }
                }
            }
        });

    }

    protected void onUIChanged(final List<UserBean> users) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    adapter = new TransferUserAdapter(TransferSubActivity.this, userList);
                }
                userList = users;
                adapter.setData(userList);
            }
        });
    }

    private void initView() {
        rl_transfersub_finish = (RelativeLayout) findViewById(R.id.rl_transfersub_finish);
        titleTextView = (TextView) findViewById(R.id.tv_title_text);
        searchView = (SearchView) findViewById(R.id.sv_transfer_user);
        userListView = (ListView) findViewById(R.id.lv_userlist);
        // The empty view shows whenever the adapter reports zero rows, such as before loading
        // finishes or when no user matches the search.
        userListView.setEmptyView(findViewById(R.id.ll_empty));
        adapter = new TransferUserAdapter(this, userList);
        userListView.setAdapter(adapter);
        rl_transfersub_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 搜索框内容改变监听
         */
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-empty text runs a fresh filter; empty text puts the full list back without
                // filtering.
                if (newText != null && !newText.isEmpty()) {
                    getFilter().filter(newText);
                } else {
                    if (adapter != null) {
                        adapter.setData(userList);
                    }
                }

                return true;
            }
        });
    }

    /**
     * 自建查询的过滤器
     */
    public Filter getFilter() {
        return new Filter() {
            // Runs off the UI thread; matching is a case-insensitive substring test in the default
            // locale, so "li" matches a showname of "Alice".
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<UserBean> values = new ArrayList<UserBean>();

                if (userList == null || userList.size() == 0) {
                    // With nothing loaded a null result is returned, which publishResults ignores,
                    // so the adapter keeps what it already shows.
                    return null;
                } else if (constraint != null) {
                    for (UserBean user : userList) {
                        if (user.showname.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault())))
                            values.add(user);
                    }
                    results.values = values;
                }
                return results;
            }

            // Runs on the UI thread and replaces the adapter's data with the matches; userList
            // itself is left untouched.
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if (results != null) {
                    final List<UserBean> list = (List<UserBean>) results.values;
                    adapter.setData(list);
                }
            }
        };
    }
}
