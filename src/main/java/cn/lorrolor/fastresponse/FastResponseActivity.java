/*
 * Shows the saved quick replies in an expandable list. The user can narrow them to one of three
 * scopes or search their text, and a tapped reply is sent through the shared NFastResponseAPI
 * listener before the screen closes. onCreate builds the views, restores the saved scope and then
 * loads data. The data comes from the GlobalUtil cache if present, otherwise from
 * NFastResponseManager on a pool thread that fills the cache for all three scopes.
 * fastResponesList holds the groups now shown and is read by both the search watcher and the click
 * handler, and every display change goes through onNotifyUIChanged.
 */
package cn.lorrolor.fastresponse;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.fastresponse.Intelligent.NIntelligentInputAdapter;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.settings.fastR.NFastResponseBean;
import cn.lorrolor.settings.fastR.NFastResponseChildren;
import cn.lorrolor.settings.fastR.NFastResponseManager;
import cn.lorrolor.uiview.XNExpandableListView;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.nttools.NSPHelper;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

public class FastResponseActivity extends NBaseActivity implements View.OnClickListener, NBaseActivity.OnNetWorkListener {

    private ExpadableAdapter eAdapter;
    private XNExpandableListView ex_list;
    private RelativeLayout rl_fast_search,rl_fast_selected;
    private TextView tv_fast_selected,tv_fast_entire,tv_fast_siteid,tv_fast_shopping;
    private LinearLayout ll_fast_select,loading, empty_view;
    /**
     * Groups for the current scope. This is replaced on each load or scope change, and it keeps
     * the last loaded list while a search runs.
     */
    private List<NFastResponseBean> fastResponesList;
    private TextView tv_nodata_tip;
    private EditText et_fast_selectxx;
    private ListView lv_phasebook_list_search;
    private NIntelligentInputAdapter searchAdapter;
    /**
     * 0 means 全部, 1 means 企业 and 2 means 店铺. The same number, as a string, is the cache key.
     */
    private int selectedItemId;
    /**
     * Starts true and only onERROR clears it. While it is false, onNotifyUIChanged leaves the
     * offline tip in place.
     */
    private boolean isNetworkAvailable = true;

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_fastresponse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to come first because initData writes the scope label. initData has to come
        // before getData, which reads selectedItemId.
        initView();
        initData();
        getData();
        setOnNetWorkListener(this);
    }

    private void initData() {
        //获取上次选中

        NSPHelper nsp = new NSPHelper("frss",this);
        // The scope saved last time is restored (0, 1 or 2); "all" before any choice.
        selectedItemId = nsp.getInt("item", 0);
        setItem(selectedItemId);

    }

    private void setItem(int item) {
        String it = null;
        // Any value other than 0, 1 or 2 leaves it null, and the label is set to null.
        if (item==0){
            it="全部";
        }else if(1 == item){
            it="企业";
        }else if( 2 == item){
            it="店铺";
        }
        tv_fast_selected.setText(it);
    }

    /**
     * 初始化UI
     */
    private void initView() {
        //search
        rl_fast_search = (RelativeLayout) $(R.id.rl_fast_search);
        rl_fast_selected = (RelativeLayout) $(R.id.rl_fast_selected);
        rl_fast_selected.setOnClickListener(this);
        tv_fast_selected = (TextView) $(R.id.tv_fast_selected);
        et_fast_selectxx = (EditText) $(R.id.et_fast_selectxx);
        et_fast_selectxx.addTextChangedListener(mTextWatcher);
        tv_fast_entire=(TextView)$(R.id.tv_fast_entire);
        tv_fast_entire.setOnClickListener(this);
        tv_fast_siteid=(TextView)$(R.id.tv_fast_siteid);
        tv_fast_siteid.setOnClickListener(this);
        tv_fast_shopping=(TextView)$(R.id.tv_fast_shopping);
        tv_fast_shopping.setOnClickListener(this);
        ll_fast_select=(LinearLayout)$(R.id.ll_fast_select);
        lv_phasebook_list_search = (ListView) $(R.id.lv_phasebook_list_search);
        searchAdapter = new NIntelligentInputAdapter(this);
        lv_phasebook_list_search.setAdapter(searchAdapter);
        // Search results stay hidden until text is typed.
        lv_phasebook_list_search.setVisibility(View.GONE);

        ex_list = (XNExpandableListView) findViewById(R.id.lv_phasebook_list);
        loading = (LinearLayout) findViewById(R.id.ll_phrase_book_empty_list_layout1);
        // The loading layout is the list's empty view, so it shows while there are no groups.
        // onNotifyUIChanged hides it once a load finishes.
        ex_list.setEmptyView(loading);
        empty_view = (LinearLayout) findViewById(R.id.ll_phrase_book_empty_list_layout);
        tv_nodata_tip = (TextView) $(R.id.tv_nodata_tip);

        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        eAdapter = new ExpadableAdapter(this);
        ex_list.setAdapter(eAdapter);
        ex_list.setGroupIndicator(null);
        //childView单机事件
        ex_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, final int groupPosition, final int childPosition, long l) {
                try {
                    // The send runs on a pool thread, and finish runs at once without waiting for
                    // it.
                    NtThreadPools.getInstance().getThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The list is read inside the task, so the task uses whatever
                            // fastResponesList holds when it actually runs.
                            String text = fastResponesList.get(groupPosition).fastResponses.get(childPosition).response;
                            NLogger.i("发送常用用户内容 -> " + text);

                            // Uses the same key order as the adapter. Text with the image key
                            // sends 12, text with the file key sends 17, and anything else sends
                            // 11.
                            if (text.contains("imgUrl")){
                                NFastResponseAPI.getIns().fastListener.sendFastResponse(12,text);
                            }else if (text.contains("fileUrl")) {
                                NFastResponseAPI.getIns().fastListener.sendFastResponse(17,text);
                            }else {
                                NFastResponseAPI.getIns().fastListener.sendFastResponse(11,text);
                            }
                        }
                    });

                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false marks the click as not consumed.
                return false;
            }
        });

        // 展开一组时收起其他组
        ex_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open. For example, expanding group 2 collapses groups 0,
                // 1, 3 and every other group.
                for (int i = 0; i < eAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        ex_list.collapseGroup(i);
                    }
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        final GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        // Without the global helper nothing loads, and the loading view stays visible.
        if (globalUtil == null){
            return;
        }
        // Cache keys are the scope number as a string, so scope 1 becomes "1".
        List<NFastResponseBean> fastRespones = globalUtil.getFastResponesList(String.valueOf(selectedItemId));
        if (fastRespones!=null) {
            onNotifyUIChanged(globalUtil.getFastResponesList(String.valueOf(selectedItemId)));
        }else {
            //开启线程获取数据
            NtThreadPools.getInstance().getThread().execute(new Runnable() {
                @Override
                public void run() {
                    NLogger.t("常用话术").i("店铺id= " + globalUtil.shopId);

                    NFastResponseManager fastResponseManager = SDKCoreManager.getInstance().getSettings().getFastResponseManager();
                    List<NFastResponseBean> shopFsst = new ArrayList<NFastResponseBean>();
                    // The shop list is fetched only when a shop ID is set. Otherwise it stays an
                    // empty list, so the merge below still works.
                    if (!TextUtils.isEmpty( globalUtil.shopId)){
                        shopFsst = fastResponseManager.getFastRespones(GlobalUtilFactory.siteId, "", globalUtil.shopId);
                    }
                    //线程睡眠
                    try {
                        // Waits one second between the shop request and the site request, and an
                        // interrupt is only logged.
                        Thread.sleep(1000);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    List<NFastResponseBean> sitefastRespones = fastResponseManager.getFastRespones(GlobalUtilFactory.siteId, "", "");
                    List<NFastResponseBean> allFsst = new ArrayList<NFastResponseBean>();
                    // Shop groups come first. For example, 2 shop groups and 3 site groups give 5
                    // groups in 全部, with the shop groups on top.
                    allFsst.addAll(shopFsst);
                    allFsst.addAll(sitefastRespones);

                    //当前选择哪一项就显示哪一项数据
                    if (selectedItemId==0){
                        onNotifyUIChanged(allFsst);
                    }else if (selectedItemId==1){
                        onNotifyUIChanged(sitefastRespones);
                    }else if (selectedItemId==2){
                        onNotifyUIChanged(shopFsst);
                    }

                    //填充内存
                    globalUtil.saveFastResponesList(String.valueOf(0),allFsst);
                    globalUtil.saveFastResponesList(String.valueOf(1),sitefastRespones);
                    globalUtil.saveFastResponesList(String.valueOf(2),shopFsst);

                }
            });
        }

    }

    /**
     * 更新UI
     *
     * @param fastRespones
     */
    private void onNotifyUIChanged(final List<NFastResponseBean> fastRespones) {
        // The field is assigned on the calling thread, which can be the loader thread. The view
        // updates are posted to the UI thread.
        fastResponesList = fastRespones;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores the default no-data tip unless onERROR has set the offline message.
                if (isNetworkAvailable) {
                    tv_nodata_tip.setText(getResources().getString(R.string.phrase_book_no_data));
                }

                if (fastRespones == null || fastRespones.size() == 0) {
                    empty_view.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    // A null list is swapped for an empty one so the adapter counts zero groups.
                    eAdapter.setData(new ArrayList<NFastResponseBean>());
                } else {
                    empty_view.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    eAdapter.setData(fastRespones);
                }
            }
        });

    }

    @Override
    public void onWIFI() {
        isNetworkAvailable = true;
    }

    @Override
    public void onMOBILE() {
        isNetworkAvailable = true;
    }

    @Override
    public void onERROR() {
        isNetworkAvailable = false;
        // The offline text is set directly, so it stays until a later load runs with the network
        // back.
        tv_nodata_tip.setText("无网络,请稍后再试");
    }

    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // Clearing the box redraws the current scope's groups and swaps the flat result list
            // back out for the grouped list.
            if (TextUtils.isEmpty(s)) {
                onNotifyUIChanged(fastResponesList);
                ex_list.setVisibility(View.VISIBLE);
                lv_phasebook_list_search.setVisibility(View.GONE);
            } else {
                try {
                    List<NFastResponseChildren> filterList = new ArrayList<NFastResponseChildren>();
                    // Matching is a case-sensitive substring search across every group, flattened
                    // into one list. Typing "ok" collects each reply whose text contains ok, in
                    // group order. Reading a list that has not loaded yet throws, and the catch
                    // leaves the views unchanged.
                    for (NFastResponseBean fastRespones : fastResponesList) {
                        List<NFastResponseChildren> fastResponses = fastRespones.fastResponses;
                        //没有数据的话 允许继续循环
                        if (fastResponses == null){
                            continue;
                        }
                        for (NFastResponseChildren child : fastResponses) {
                            if (child.response.contains(s.toString())) {
                                filterList.add(child);
                            }
                        }
                    }
                    lv_phasebook_list_search.setVisibility(View.VISIBLE);
                    ex_list.setVisibility(View.GONE);
                    searchAdapter.setData(filterList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // A missing global helper makes every click here do nothing.
        final GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        if (globalUtil == null){
            return;
        }
        if (i == R.id.rl_fast_selected) {
            ll_fast_select.setVisibility(View.VISIBLE);
            // Opening the dropdown highlights the option that matches the current label: grey
            // #eeeeee for the chosen option and white for the rest.
            String t = tv_fast_selected.getText().toString();
            if (t.equals("全部")) {
                setItem(0);
                tv_fast_entire.setBackgroundColor(Color.parseColor("#eeeeee"));
                tv_fast_siteid.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_fast_shopping.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (t.equals("企业")) {
                setItem(1);
                tv_fast_entire.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_fast_siteid.setBackgroundColor(Color.parseColor("#eeeeee"));
                tv_fast_shopping.setBackgroundColor(Color.parseColor("#ffffff"));
            } else if (t.equals("店铺")) {
                setItem(2);
                tv_fast_entire.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_fast_siteid.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_fast_shopping.setBackgroundColor(Color.parseColor("#eeeeee"));
            }
            // Raises the dropdown above its sibling views so it draws on top.
            ll_fast_select.bringToFront();
        } else if (i == R.id.tv_fast_entire) {
            tv_fast_selected.setText("全部");
            tv_fast_entire.setBackgroundColor(Color.parseColor("#eeeeee"));
            tv_fast_siteid.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_fast_shopping.setBackgroundColor(Color.parseColor("#ffffff"));
            ll_fast_select.setVisibility(View.GONE);
            // Saves the choice before loading so the next launch restores it.
            putSelectedID(0);

            // Reads only the cache. If the first load has not filled it yet, the result is null
            // and the empty view is shown.
            fastResponesList = globalUtil.getFastResponesList(String.valueOf(0));
            onNotifyUIChanged(fastResponesList);
        } else if (i == R.id.tv_fast_siteid) {
            tv_fast_selected.setText("企业");
            tv_fast_entire.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_fast_siteid.setBackgroundColor(Color.parseColor("#eeeeee"));
            tv_fast_shopping.setBackgroundColor(Color.parseColor("#ffffff"));
            ll_fast_select.setVisibility(View.GONE);
            putSelectedID(1);

            fastResponesList = globalUtil.getFastResponesList(String.valueOf(1));
            onNotifyUIChanged(fastResponesList);
        } else if (i == R.id.tv_fast_shopping) {
            tv_fast_selected.setText("店铺");
            tv_fast_entire.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_fast_siteid.setBackgroundColor(Color.parseColor("#ffffff"));
            tv_fast_shopping.setBackgroundColor(Color.parseColor("#eeeeee"));
            ll_fast_select.setVisibility(View.GONE);
            putSelectedID(2);

            fastResponesList = globalUtil.getFastResponesList(String.valueOf(2));
            onNotifyUIChanged(fastResponesList);
        }

    }

    public void putSelectedID(int selectedItemId){
        this.selectedItemId = selectedItemId;
        NSPHelper nsp = new NSPHelper("frss",this);
        // Uses the same store and key that initData reads back.
        nsp.putInt("item",selectedItemId);
    }
}
