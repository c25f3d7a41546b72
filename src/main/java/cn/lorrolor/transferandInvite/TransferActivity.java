/*
 * Shows transfer targets under three tabs (administrative groups, reception templates, seller
 * groups) with a search box that narrows the loaded tab by name. Tab clicks set requestedType and
 * run the matching NTransferManager fetch on an NtThreadPools thread. onNotifyUIChanged moves back
 * to the UI thread, drops results for any tab but the last requested, and stores the rows in
 * transferList and dataType. The search filter reads those two fields, and closeWindow lets
 * NTransferActvityCloseWindow finish the screen.
 */
package cn.lorrolor.transferandInvite;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.transfer.GroupBean;
import cn.lorrolor.transfer.NTransferManager;
import cn.lorrolor.transferandInvite.imp.NTransferActvityCloseWindow;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.ToastUtils;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TransferActivity extends NBaseActivity implements View.OnClickListener,
        NTransferActvityCloseWindow.CloseWindowListener {

    private SearchView transferSearchView = null;//搜索框
    private ListView transferListView = null;//listView列表
    private TransferAdapter transferAdapter = null;//adapter
    private List<GroupBean> transferList = new ArrayList<>();
    private RelativeLayout backLayout = null;
    private int dataType = 1;//tab of transferList: 1 administrative, 2 reception, 3 seller
    private int requestedType = 1;//tab whose fetch was started last


    private TextView tv_group_administrative;
    private TextView tv_group_reception;
    private TextView tv_group_seller;
    private ToastUtils toastUtils = new ToastUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nt_activity_transfer);
        initView();
        initData();
    }

    /**
     * The administrative tab loads first, matching the type-1 adapter built in initView; initView
     * must run before this because the result is posted to that adapter.
     */
    private void initData() {
        getAdministrationGroup();
    }

    protected void onNotifyUIChanged(final List<GroupBean> list, final int flag) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // requestedType is written by the fetch methods on the UI thread and read here on
                // the same thread. Example: tapping seller (3) then administrative (1) leaves
                // requestedType 1, so a late seller result with flag 3 is dropped.
                if (flag != requestedType) {
                    return;
                }
                if (transferAdapter == null) {
                    transferAdapter = new TransferAdapter(TransferActivity.this, list, flag);
                }
                // transferList and dataType change together so the search filter and a cleared
                // query show this tab's rows with its type.
                transferList = list;
                dataType = flag;
                transferAdapter.setData(list, flag);
            }
        });
    }

    private void initView() {
        // Registering here lets NTransferActvityCloseWindow call closeWindow on this activity.
        NTransferActvityCloseWindow.getInstance().setCloseWindowListener(this);
        transferSearchView = (SearchView) findViewById(R.id.sv_transfer_reception);
        transferListView = (ListView) findViewById(R.id.lv_reception);
        // The empty-list layout shows while the adapter has no rows, for example before the first
        // fetch returns.
        transferListView.setEmptyView(findViewById(R.id.ll_reception_empty_list_layout));
        transferAdapter = new TransferAdapter(this, transferList, 1);
        transferListView.setAdapter(transferAdapter);
        backLayout = (RelativeLayout) findViewById(R.id.rl_transfer_finish);
        backLayout.setOnClickListener(this);

        tv_group_administrative = (TextView) this.findViewById(R.id.tv_group_administrative);
        tv_group_administrative.setOnClickListener(this);

        tv_group_reception = (TextView) this.findViewById(R.id.tv_group_reception);
        tv_group_reception.setOnClickListener(this);

        tv_group_seller = (TextView) this.findViewById(R.id.tv_group_seller);
        tv_group_seller.setOnClickListener(this);
        transferSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A non-empty query filters transferList; clearing the box restores the full list
                // of the last loaded tab. Returning false keeps SearchView's default handling.
                if (s != null && !s.isEmpty()) {
                    getFilter().filter(s);
                } else {
                    if (transferAdapter != null) {
                        transferAdapter.setData(transferList, dataType);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Matching is a case-insensitive substring test on groupName of top-level entries only;
     * children are not searched. Example: query "sa" keeps "Sales" and "SAP" but not "Support".
     * performFiltering runs on the Filter's worker thread and publishResults on the UI thread.
     */
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<GroupBean> result = new ArrayList<GroupBean>();
                // With no rows, null is returned and publishResults ignores it, so the adapter
                // keeps its current rows.
                if (transferList == null || transferList.size() == 0) {
                    return null;
                }
                // On the path from onQueryTextChange charSequence is non-null, since only
                // non-empty text is filtered.
                if (charSequence != null) {
                    for (GroupBean item : transferList) {
                        if (item.groupName.toLowerCase(Locale.getDefault()).contains(charSequence.toString().toLowerCase(Locale.getDefault()))) {
                            result.add(item);
                        }
                    }
                    filterResults.values = result;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults != null) {
                    List<GroupBean> list = (List<GroupBean>) filterResults.values;
                    // Filtered rows act as the rows of the tab that produced transferList.
                    transferAdapter.setData(list, dataType);
                }
            }
        };
        return filter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Each tab restyles all three buttons, then starts its own fetch. A result that arrives
        // for a tab other than the one chosen last is ignored.
        if (R.id.tv_group_administrative == id) {// 行政组
            tv_group_administrative.setBackgroundResource(R.drawable.lorrolor_transfer_background_left_selected_shape);
            tv_group_administrative.setTextColor(Color.parseColor("#ffffff"));

            tv_group_reception.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_group_reception.setTextColor(Color.parseColor("#666666"));

            tv_group_seller.setBackgroundResource(R.drawable.lorrolor_transfer_background_right_unselected_shape);
            tv_group_seller.setTextColor(Color.parseColor("#666666"));
            getAdministrationGroup();
        } else if (R.id.tv_group_reception == id) {// 接待组
            tv_group_administrative.setBackgroundResource(R.drawable.lorrolor_transfer_background_left_unselected_shape);
            tv_group_administrative.setTextColor(Color.parseColor("#666666"));

            tv_group_reception.setBackgroundColor(Color.parseColor("#1C95FF"));
            tv_group_reception.setTextColor(Color.parseColor("#ffffff"));

            tv_group_seller.setBackgroundResource(R.drawable.lorrolor_transfer_background_right_unselected_shape);
            tv_group_seller.setTextColor(Color.parseColor("#666666"));
            getTemplateGroup();
        } else if (R.id.tv_group_seller == id) {//商户组
            tv_group_administrative.setBackgroundResource(R.drawable.lorrolor_transfer_background_left_unselected_shape);
            tv_group_administrative.setTextColor(Color.parseColor("#666666"));

            tv_group_reception.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_group_reception.setTextColor(Color.parseColor("#666666"));

            tv_group_seller.setBackgroundResource(R.drawable.lorrolor_transfer_background_right_selected_shape);
            tv_group_seller.setTextColor(Color.parseColor("#ffffff"));
            getSellerGroup();
        } else if (R.id.rl_transfer_finish == id) {
            this.finish();
        }
    }

    /**
     * requestedType is set before the task is queued, so a result still in flight for another tab
     * is dropped when it arrives. A null list (no server, failed or non-200 reply) posts nothing,
     * leaving the previous rows on screen.
     */
    private void getAdministrationGroup() {
        requestedType = 1;
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupBean> list = NTransferManager.getInstance().getGroupList(GlobalUtilFactory.siteId);
                if (list != null) {
                    onNotifyUIChanged(list, 1);
                }
            }
        });

    }

    /**
     * getTemplateGroup returns null rather than an empty list, so a site with no eligible
     * templates posts nothing here.
     */
    private void getTemplateGroup() {
        requestedType = 2;
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupBean> list = NTransferManager.getInstance().getTemplateGroup();
                if (list != null) {
                    onNotifyUIChanged(list, 2);
                }
            }
        });
    }

    /**
     * GlobalUtilFactory.siteId is sent as the enterprise segment of the seller URL.
     */
    private void getSellerGroup() {
        requestedType = 3;
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                List<GroupBean> sellerGroup = NTransferManager.getInstance().getSellerGroup(GlobalUtilFactory.siteId);
                if (sellerGroup != null) {
                    onNotifyUIChanged(sellerGroup, 3);
                }
            }
        });
    }

    @Override
    public void closeWindow() {
        this.finish();
    }
}
