/*
 * Shows the site's frequently used summary types in a grid, lets the agent pick one or more and
 * add a description, and sends the choice for the current conversation. onCreate builds the views,
 * then a pool thread fetches the items and hands them to the UI thread, which fills sumList and
 * the adapter. Grid taps flip each item's selected flag and keep selectList in step, and the
 * commit button turns selectList plus the trimmed description into NtSummary entries for
 * NSDKMsgUtils. The description is capped at 240 characters, both in the live counter and again at
 * commit.
 */
package cn.lorrolor.conversationsum;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.send.RemoteSummaryConversation;
import cn.lorrolor.conversationsum.bean.NSumAllBean;
import cn.lorrolor.conversationsum.mg.NConverationSumManager;
import cn.lorrolor.http.NtThreadPools;
import cn.lorrolor.settings.sum.NConversationSummary;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

public class ConversationSumUploadActivity extends NBaseActivity implements View.OnClickListener {

    private RelativeLayout rl_sum_finish;
    private TextView tv_sum_commit, tv_sum_des_count;
    private EditText et_des;
    private GridView gv_sum_upload;
    /**
     * Grid adapter; it is given sumList at start-up and again after loading and after each
     * deselect.
     */
    ConversationSumAllDetailAdapter detailAdapter;
    /** The site's often used summary items shown in the grid, and the ones chosen of them. */
    private final List<NSumAllBean> sumList = new ArrayList<>();
    private final List<NSumAllBean> selectList = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_sum_upload_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        SumTextWatcher watcher = new SumTextWatcher();
        tv_sum_commit = findViewById(R.id.tv_sum_commit);
        tv_sum_commit.setOnClickListener(this);

        rl_sum_finish = findViewById(R.id.rl_sum_finish);
        rl_sum_finish.setOnClickListener(this);

        et_des = findViewById(R.id.et_des);
        et_des.addTextChangedListener(watcher);
        tv_sum_des_count = findViewById(R.id.tv_sum_des_count);

        gv_sum_upload = findViewById(R.id.gv_sum_upload);
        detailAdapter = new ConversationSumAllDetailAdapter(this);
        gv_sum_upload.setAdapter(detailAdapter);
        Log.i("总结上传测试","selectList: "+selectList.toString());
        // The adapter gets the list while it is still empty, so the grid draws nothing until
        // loadSummaries posts its result.
        detailAdapter.setData(sumList);
        loadSummaries();

        gv_sum_upload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_sum_detail_item = view.findViewById(R.id.con_sum_all_detail_item);
                // position indexes sumList, the same list the adapter was given, so the tapped
                // cell and the bean match.
                NSumAllBean nSumAllBean = sumList.get(position);
                // A tap flips the bean's flag, repaints only the tapped cell, and adds it to or
                // removes it from selectList, so selectList always holds exactly the selected
                // beans.
                if (nSumAllBean.isSelected()){
                    tv_sum_detail_item.setBackgroundResource(R.drawable.nt_sum_unselected_shape);
                    nSumAllBean.setSelected(false);
                    selectList.remove(nSumAllBean);
                    detailAdapter.setData(sumList);
                }else{
                    tv_sum_detail_item.setBackgroundResource(R.drawable.nt_sum_selected_shape);
                    nSumAllBean.setSelected(true);
                    selectList.add(nSumAllBean);
                }
            }
        });

    }

    private void loadSummaries() {
        // The settings lookup runs on a pool thread, and only its result is handled on the UI
        // thread.
        NtThreadPools.getInstance().getThread().execute(new Runnable() {
            @Override
            public void run() {
                final List<NConversationSummary> often = NConverationSumManager.getInstance().getSumInfoOften();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appended rather than replaced, so the list holds whatever this call
                        // returned, in the manager's order.
                        sumList.addAll(often);
                        detailAdapter.setData(sumList);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_sum_finish) {
            finish();
        } else if (i == R.id.tv_sum_commit) {
            // Commit needs at least one selected type; otherwise a toast is shown and the screen
            // stays open.
            if (selectList.size()==0){
                Toast.makeText(this, "请选择总结类型", Toast.LENGTH_SHORT).show();
                return;
            }
            String desContent = et_des.getText().toString().trim();
            // The limit is checked on the trimmed text, so surrounding spaces do not count: 245
            // characters with 10 trailing spaces pass as 235.
            if (!TextUtils.isEmpty(desContent) && desContent.length() > 240) {
                Toast.makeText(this, "字数超过限制", Toast.LENGTH_SHORT).show();
                return;
            }
            List<RemoteSummaryConversation.NtSummary> ntSummaries = new ArrayList<>();
            // Each selected bean becomes one NtSummary carrying its summaryid and content, in the
            // order the items were picked.
            for (NSumAllBean nSumAllBean : selectList) {
                RemoteSummaryConversation.NtSummary ntSummary = new RemoteSummaryConversation.NtSummary();
                ntSummary.id = nSumAllBean.getSummaryid();
                ntSummary.content = nSumAllBean.getContent();
                ntSummaries.add(ntSummary);
            }
           // The summary is sent only when a GlobalUtil exists, but the screen closes either way.
           if (GlobalUtilFactory.getGlobalUtil()!=null){
               NSDKMsgUtils.getInstance().sendSummary(GlobalUtilFactory.currentConverid, ntSummaries, desContent);
           }
            finish();
        }
    }

    private class SumTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Updates the counter while the text is at most 240 characters, for example 12
            // characters shows "12/240". Past that the counter keeps its last value and a toast
            // appears on every further change.
            if (s.length() <= 240) {
                String count_tv = s.length() + "/" + 240;
                tv_sum_des_count.setText(count_tv);
            } else {
                Toast.makeText(ConversationSumUploadActivity.this, "字数超过限制", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
