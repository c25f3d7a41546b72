/*
 * Shows a reward wall screen with a progress bar toward three cash envelopes, a list of reading
 * tasks, and a scrolling row of congratulation messages. Once the activity exists, the view
 * references are bound, the envelope config is fetched, and its success fetches the task list, so
 * the tasks always render against a loaded config. Claiming a task adds to config.activeNum and
 * reloads both; opening an envelope reloads only the envelope state. Two Handler loops run on the
 * main thread, a lucky-task button shake and the message scroll, and both are stopped in
 * onDestroy.
 */
package com.meltezo.adsdkgroup.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltezo.adsdkgroup.AdSdkManager;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.callback.ReadTaskCallback;
import com.meltezo.adsdkgroup.activity.ReadTaskActivity;
import com.meltezo.adsdkgroup.activity.ZkVideoActivity;
import com.meltezo.adsdkgroup.helper.DialogHelper;
import com.meltezo.adsdkgroup.helper.LinkHandler;
import com.meltezo.adsdkgroup.helper.MemoryStore;
import com.meltezo.adsdkgroup.helper.PrefsHelper;
import com.meltezo.adsdkgroup.helper.ReadTaskTimer;
import com.meltezo.adsdkgroup.hit.SdkHit;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.loader.convert.BaseResponse;
import com.meltezo.adsdkgroup.model.task.ReadTask;
import com.meltezo.adsdkgroup.model.task.TaskWall;
import com.meltezo.adsdkgroup.model.task.TaskWallConfig;
import com.meltezo.adsdkgroup.model.task.TaskWallMsg;
import com.meltezo.adsdkgroup.utils.ActionCallback;
import com.meltezo.adsdkgroup.utils.CollectionUtils;
import com.meltezo.adsdkgroup.utils.ToastUtils2;
import com.meltezo.adsdkgroup.utils.Ui;
import com.meltezo.adsdkgroup.view.TaskWallDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Fragment that needs a "posId" int argument and optionally an "isShowBack" boolean; every server
 * call it makes is keyed by posId.
 */
public class TaskWallFragment extends Fragment {
    private View rootView;
    private ProgressBar progressBar;
    private TextView progressNumText;
    private TextView needNum1Text;
    private TextView needNum2Text;
    private TextView needNum3Text;
    private ImageView redReceive1Image;
    private ImageView redReceive2Image;
    private ImageView redReceive3Image;
    private ImageView shareImage;
    private ImageView miniProImage;
    private RecyclerView taskRecycler;
    private TextView rewardNameText;
    private RecyclerView msgRecycler;
    /**
     * Read once from the arguments; passed to every loader call and copied onto each task before
     * it is opened or claimed.
     */
    private int posId;
    private TaskAdapter taskAdapter;
    /**
     * The same list instance is handed to TaskAdapter, so loadTaskList refills it in place and
     * only needs notifyDataSetChanged.
     */
    private List<ReadTask> taskList;
    /**
     * True once the first task has been given a lucky reward in this fragment; it keeps the lucky
     * tag on later reloads even inside the two-minute gap, and is reset after a lucky task is
     * claimed.
     */
    private boolean isLuckyAssigned;
    private LinearLayoutManager layoutManager;
    /**
     * Last envelope config from the server, null until the first load succeeds; click handlers
     * read it directly, and several expect redEnvelopeDTOList to hold at least three entries.
     */
    private TaskWallConfig config;
    private MsgAdapter msgAdapter;
    private boolean isInitialized;
    /**
     * Set when a share entry of the qualifying type is tapped, so the next onResume refreshes the
     * envelope state once.
     */
    private boolean isWaitingShareResult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.sdk_fragment_task_wall, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here; a fragment created without arguments would fail
        // before any view is bound.
        posId = getArguments().getInt("posId");
        initViews();
        // Without a user property the views are bound but no config, tasks or messages are loaded,
        // so the screen stays empty.
        if (AdSdkManager.getInstance().getUserProperty() == null) {
            return;
        }
        // true asks for the task list to be loaded after the config arrives, because the lucky
        // reward range comes from that config.
        loadRedEnvelopeState(true);
        loadMsgList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading so that repeated resumes do not trigger repeated
        // fetches.
        if (isWaitingShareResult) {   //分享结束
            isWaitingShareResult = false;
            // false refreshes only the envelope views; the task list is kept as it is.
            loadRedEnvelopeState(false);
        }
    }

    /**
     * Binds every view, installs click listeners and creates the task adapter; it must run before
     * any loader callback touches these fields.
     */
    private void initViews() {
        SdkHit.appPageView("打工页");
        progressBar = rootView.findViewById(R.id.pb_task_wall);
        progressNumText = rootView.findViewById(R.id.tv_task_wall_pb_num);
        // progressBar is looked up a second time with the same id; the result is the same view.
        progressBar = rootView.findViewById(R.id.pb_task_wall);
        needNum1Text = rootView.findViewById(R.id.tv_task_wall_need_num_1);
        needNum2Text = rootView.findViewById(R.id.tv_task_wall_need_num_2);
        needNum3Text = rootView.findViewById(R.id.tv_task_wall_need_num_3);
        redReceive1Image = rootView.findViewById(R.id.iv_task_wall_red_receive_1);
        redReceive2Image = rootView.findViewById(R.id.iv_task_wall_red_receive_2);
        redReceive3Image = rootView.findViewById(R.id.iv_task_wall_red_receive_3);
        shareImage = rootView.findViewById(R.id.iv_task_wall_article_share);
        miniProImage = rootView.findViewById(R.id.iv_task_wall_mini_pro);
        taskRecycler = rootView.findViewById(R.id.rv_task_wall);
        rewardNameText = rootView.findViewById(R.id.tv_task_wall_reward_name);
        msgRecycler = rootView.findViewById(R.id.rv_task_wall_msg);

        View backImage = rootView.findViewById(R.id.iv_task_wall_back);

        // The back arrow is hidden unless the caller passed isShowBack true; the listener is still
        // attached below.
        if (!getArguments().getBoolean("isShowBack", false)) {
            backImage.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.iv_task_wall_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retention dialog appears only once config is loaded and the third envelope has
                // state 1; in every other case the activity simply finishes.
                if (config != null && config.redEnvelopeDTOList.get(2).state == 1) {
                    final TaskWallDialog dialog = new TaskWallDialog(getActivity())
                            .setStyle(TaskWallDialog.STYLE_TWO_BUTTON)
                            .setTitleStr(new SpannableString("客官请留步"))
                            .setDesStr(buildProgressHint());
                    // The dialog is shown before its callbacks are set; the callbacks are read on
                    // click, so setting them right after show still works.
                    dialog.show();
                    dialog.setLeftClickCall(new ActionCallback() {
                        @Override
                        public void onAction() {
                            SdkHit.appClick("挽留弹窗", "去意已决");
                            if (getActivity() != null) {
                                // The activity can already be gone when the dialog button fires,
                                // hence the null check.
                                getActivity().finish();
                            }
                        }
                    });
                    dialog.setRightClickCall(new ActionCallback() {
                        @Override
                        public void onAction() {
                            SdkHit.appClick("挽留弹窗", "我要红包");
                            // Taps the enter button of the first row currently attached to the
                            // RecyclerView, which is the top visible row, sending the user
                            // straight into that task.
                            if (CollectionUtils.isNotEmpty(taskList) && taskRecycler.getChildAt(0) != null) {
                                taskRecycler.getChildAt(0).findViewById(R.id.tv_item_task_wall_enter).performClick();
                            }
                        }
                    });
                    dialog.setCloseCall(new ActionCallback() {
                        @Override
                        public void onAction() {
                            SdkHit.appClick("挽留弹窗", "关闭");
                        }
                    });
                    // Returning keeps the activity open while the dialog is showing.
                    return;
                } else {
                    getActivity().finish();
                }
            }
        });


        // The list starts empty and the adapter shows nothing until loadTaskList fills it.
        taskList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        taskRecycler.setLayoutManager(layoutManager);
        taskAdapter = new TaskAdapter(taskList);
        taskRecycler.setAdapter(taskAdapter);
        //跑马灯禁止下滑
        msgRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Consuming every touch stops the user from scrolling the message row by hand;
                // only the timed smoothScrollBy in MsgAdapter moves it.
                return true;
            }
        });

        /*
         * 分享
         * */
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (config != null) {
                    // Both share images route through handleShareInfo, the left entry of
                    // sdkRewardMap for this one and the right entry for the mini program image.
                    handleShareInfo(config.adRewardDTO.sdkRewardMap.left);
                }
            }
        });

        miniProImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (config != null) {
                    handleShareInfo(config.adRewardDTO.sdkRewardMap.right);
                }
            }
        });


    }


    /*
     * 获取打工页红包状态信息
     * */
    private void loadRedEnvelopeState(final boolean isReload) {
        // Fetches the envelope config for posId; on success the config replaces the old one, the
        // envelope views are redrawn and, when isReload is true, the task list is fetched next.
        SdkLoaderAd.getInstance().getTaskWallRedState(posId).subscribe(new ResponseObserver<TaskWallConfig>(null) {
            /*
             * 成功
             * */
            @Override
            public void onSuccess(TaskWallConfig data) {
                // Everything below reads this field, so it is assigned before the views are
                // updated.
                config = data;
                updateRedEnvelopeViews();
                if (isReload) {
                    // Chained here rather than started in parallel so that config, and its lucky
                    // reward range, is set when the task list arrives.
                    loadTaskList();
                }
                markInitialized();
            }

            @Override
            public void onFailure(Throwable e) {
                // Failures are left to the base observer; the screen keeps its previous state.
                super.onFailure(e);
            }
        });
    }


    /*
     * 获取消息列表
     * */
    private void loadMsgList() {
        // Fetches the name and value lists for the message row; an empty name list leaves the row
        // without an adapter, so nothing scrolls.
        SdkLoaderAd.getInstance().getConfigByName().subscribe(new ResponseObserver<TaskWallMsg>(null) {
            /*
             * 成功
             * */
            @Override
            public void onSuccess(TaskWallMsg data) {
                //加载数据
                if (CollectionUtils.isNotEmpty(data.nameList)) {
                    //创建默认的线性LayoutManager
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    msgRecycler.setLayoutManager(linearLayoutManager);
                    // Creating the adapter also starts its scroll loop, and the field is kept so
                    // onDestroy can stop that loop.
                    msgAdapter = new MsgAdapter(data.nameList,data.valueList);
                    msgRecycler.setAdapter(msgAdapter);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }


    /**
     * Redraws the progress bar, the three thresholds and the three envelope icons from config,
     * then re-attaches the envelope click listeners so they read the fresh config.
     */
    private void updateRedEnvelopeViews() {
        // An empty list leaves the old views untouched; any non-empty list is then indexed up to
        // position 2.
        if (CollectionUtils.isEmpty(config.redEnvelopeDTOList)) {
            return;
        }
        // Clamps the local score to the third threshold so the bar never overflows, e.g. activeNum
        // 130 with a limit of 100 becomes 100.
        if (config.activeNum > config.redEnvelopeDTOList.get(2).activeLimit) {
            config.activeNum = config.redEnvelopeDTOList.get(2).activeLimit;
        }
        // The maximum is the last entry's threshold, which is the same as entry 2 when the list
        // has exactly three entries.
        progressBar.setMax(config.redEnvelopeDTOList.get(config.redEnvelopeDTOList.size() - 1).activeLimit);
        progressBar.setProgress(config.activeNum);
        needNum1Text.setText(String.valueOf(config.redEnvelopeDTOList.get(0).activeLimit));
        needNum2Text.setText(String.valueOf(config.redEnvelopeDTOList.get(1).activeLimit));
        needNum3Text.setText(String.valueOf(config.redEnvelopeDTOList.get(2).activeLimit));
        // state 2 gets the red icon and becomes openable; every other state shows the grey icon.
        if (config.redEnvelopeDTOList.get(0).state == 2) {
            redReceive1Image.setImageResource(R.mipmap.sdk_icon_task_wall_pack_red1);
        } else {
            redReceive1Image.setImageResource(R.mipmap.sdk_icon_task_wall_pack_gray1);
        }
        if (config.redEnvelopeDTOList.get(1).state == 2) {
            redReceive2Image.setImageResource(R.mipmap.sdk_icon_task_wall_pack_red2);
        } else {
            redReceive2Image.setImageResource(R.mipmap.sdk_icon_task_wall_pack_gray2);
        }
        if (config.redEnvelopeDTOList.get(2).state == 2) {
            redReceive3Image.setImageResource(R.mipmap.sdk_icon_task_wall_pack_red3);
        } else {
            redReceive3Image.setImageResource(R.mipmap.sdk_icon_task_wall_pack_gray3);
        }
        //进度条为0样式
        if (config.activeNum > 5) {
            // The score label is shown only above 5; below that it would sit at or left of the bar
            // start. The usable bar width is its layout width minus 10dp, so the bar needs a fixed
            // pixel width in the layout.
            int left = progressBar.getLayoutParams().width - Ui.dpToPx(10);
            //进度条进度数字位置
            int progressLeft = left * progressBar.getProgress() / progressBar.getMax() - Ui.dpToPx(15);
            progressNumText.setVisibility(View.VISIBLE);
            progressNumText.setText(String.valueOf(config.activeNum));
            ((RelativeLayout.LayoutParams) (progressNumText.getLayoutParams())).leftMargin = progressLeft;
            // The new leftMargin only takes effect after a layout pass, so one is requested.
            progressNumText.requestLayout();
        } else {
            progressNumText.setVisibility(View.GONE);
        }

        // The credit name from the server is the unit shown in all reward texts on this screen.
        rewardNameText.setText(config.creditName);
        /*
         * 红包点击事件
         * */
        redReceive1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // state 2 opens the cash dialog for this envelope; state 1 shows how many more
                // points are needed, e.g. a threshold of 30 with activeNum 18 asks for 12 more.
                if (config.redEnvelopeDTOList.get(0).state == 2) {
                    showRedEnvelopeOpened(config.redEnvelopeDTOList.get(0).rewardNum, 0);
                } else if (config.redEnvelopeDTOList.get(0).state == 1) {
                    showNextRewardDialog(config.redEnvelopeDTOList.get(0).activeLimit - config.activeNum);
                }
            }
        });

        redReceive2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.redEnvelopeDTOList.get(1).state == 2) {
                    // The second envelope may only be opened once the first one is no longer in
                    // state 2; otherwise a toast asks the user to claim in order.
                    if (config.redEnvelopeDTOList.get(0).state == 2) {
                        ToastUtils2.show("请按顺序领取");
                    } else {
                        showRedEnvelopeOpened(config.redEnvelopeDTOList.get(1).rewardNum, 1);
                    }

                } else if (config.redEnvelopeDTOList.get(1).state == 1) {
                    showNextRewardDialog(config.redEnvelopeDTOList.get(1).activeLimit - config.activeNum);
                }
            }
        });

        redReceive3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.redEnvelopeDTOList.get(2).state == 2) {
                    // The third envelope waits until neither earlier envelope is still in state 2.
                    if (config.redEnvelopeDTOList.get(0).state == 2 || config.redEnvelopeDTOList.get(1).state == 2) {
                        ToastUtils2.show("请按顺序领取");
                    } else {
                        showRedEnvelopeOpened(config.redEnvelopeDTOList.get(2).rewardNum, 2);
                    }

                } else if (config.redEnvelopeDTOList.get(2).state == 1) {
                    // The gap can only be positive if activeNum is below this threshold; the value
                    // is shown as computed.
                    showNextRewardDialog(config.redEnvelopeDTOList.get(2).activeLimit - config.activeNum);
                }
            }
        });
    }


    //freeGold 现金，单位为分
    public void showRedEnvelopeOpened(int freeGold, final int index) {
        // freeGold is in fen; dividing by 100 as a float gives yuan, e.g. 150 becomes 1.5 and the
        // text reads "1.5元现金".
        final float balance = ((float) freeGold) / 100;
        String num = String.valueOf(balance);
        String str = balance + "元现金";
        SpannableString styledText = new SpannableString(str);
        // The span covers the number plus the following "元", so for "1.5" it spans characters 0 to
        // 4.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#D0021B")), 0, num.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Size 21 with dip true means 21dp, not pixels.
        styledText.setSpan(new AbsoluteSizeSpan(21, true), 0, num.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        TaskWallDialog dialog = new TaskWallDialog(getActivity())
                .setStyle(TaskWallDialog.STYLE_ONE_BUTTON)
                .setTitleStr(new SpannableString("恭喜你获得"))
                .setSubTitleStr(styledText)
                .setButtonStr("立即提现");
        dialog.setClickCall(new ActionCallback() {
            @Override
            public void onAction() {
                SdkHit.appClick("拆开红包弹窗", "立即提现_" + index);
                // The amount sent is the same fen value that was displayed, tied to this posId.
                SdkLoaderAd.getInstance().addTaskWallRedEnvelope(posId, freeGold).subscribe(new ResponseObserver<BaseResponse>(null) {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // A non-zero code shows the daily withdrawal-limit toast, but the envelope
                        // state is reloaded either way so the icons reflect the server.
                        if (data.code != 0) {
                            ToastUtils2.show("今日提现次数已达到上限");
                        }
                        // false keeps the task list; only the envelope section changes after
                        // withdrawing.
                        loadRedEnvelopeState(false);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });

            }
        });
        dialog.setCloseCall(new ActionCallback() {
            @Override
            public void onAction() {
                SdkHit.appClick("拆开红包弹窗", "关闭");
            }
        });
        // Callbacks are attached before show here, unlike the other dialogs; either order works
        // since they are read only on click.
        dialog.show();

    }

    //freeNum 多少个活跃值
    private void showNextRewardDialog(int freeNum) {
        // The text starts with the three characters "再获得", so the number always starts at index 3.
        String content = "再获得" + freeNum + config.creditName;
        SpannableString styledText = new SpannableString(content);
        String num = String.valueOf(freeNum);
        // For freeNum 12 the number spans characters 3 to 5.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#D0021B")),
                3, 3 + num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(21, true),
                3, 3 + num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        final TaskWallDialog dialog = new TaskWallDialog(getActivity())
                .setStyle(TaskWallDialog.STYLE_ONE_BUTTON)
                .setTitleStr(styledText)
                .setSubTitleStr(new SpannableString("你就可以拆开这个红包了"))
                .setButtonStr("去做任务攒活跃值");
        dialog.show();
        dialog.setClickCall(new ActionCallback() {
            @Override
            public void onAction() {
                SdkHit.appClick("红包弹窗", "去做任务攒活跃值");
                // Same shortcut as the back dialog: taps the enter button of the top visible row,
                // if the list has items and a row is attached.
                if (CollectionUtils.isNotEmpty(taskList) && taskRecycler.getChildAt(0) != null) {
                    taskRecycler.getChildAt(0).findViewById(R.id.tv_item_task_wall_enter).performClick();
                }
            }
        });
        dialog.setCloseCall(new ActionCallback() {
            @Override
            public void onAction() {
                SdkHit.appClick("红包弹窗", "关闭");
            }
        });

    }


    /**
     * Rebuilds the task list from read60Cache, puts the valid ads first and then the invalid ones,
     * and decides whether the first task gets a random lucky reward.
     */
    public void loadTaskList() {
        SdkLoaderAd.getInstance().getTaskWallData(posId).subscribe(new ResponseObserver<TaskWall>(null) {
            /*
             * 成功
             * */
            @Override
            public void onSuccess(TaskWall data) {
                // taskList is created in initViews, so this is null only if the callback arrives
                // before views are bound.
                if (taskList != null) {
                    taskList.clear();
                    // adCaches is added without a check, so it must be non-null, while invalidAds
                    // is allowed to be empty or missing.
                    taskList.addAll(data.read60Cache.adCaches);
                    if (CollectionUtils.isNotEmpty(data.read60Cache.invalidAds)) {
                        taskList.addAll(data.read60Cache.invalidAds);
                    }

                    // With no tasks the adapter is not notified and any running lucky shake loop
                    // is left as it was.
                    if (taskList.size() == 0) {
                        return;
                    }
                    //幸运标签间隔两分钟
                    long CIRCLE_TIME_MILLIS = 2 * 60 * 1000;
                    // A lucky tag is allowed when more than two minutes have passed since the last
                    // lucky claim stored in prefs, or when one was already assigned in this
                    // fragment; with no stored time the default 0 always passes.
                    if ((System.currentTimeMillis() - PrefsHelper.getLong("TASK_WALL_LUCKY_TIME", 0L)) > CIRCLE_TIME_MILLIS || isLuckyAssigned) {
                        //可以分配幸运标签
                        if (taskList.get(0).state != 2) {   //第一条已完成不显示幸运
                            // nextInt(max - min) + min draws from min inclusive to max exclusive,
                            // e.g. luckyMin 10 and luckyMax 30 give 10 to 29; luckyMax must exceed
                            // luckyMin or nextInt throws.
                            taskList.get(0).rewardGold = new Random().nextInt(config.adRewardDTO.customRewardDomain.luckyMax - config.adRewardDTO.customRewardDomain.luckyMin) + config.adRewardDTO.customRewardDomain.luckyMin;
                            taskList.get(0).isLucky = true;
                            // Set only when a tag is actually placed; a completed first task
                            // (state 2) gets no lucky reward but the shake loop is still
                            // scheduled.
                            isLuckyAssigned = true;
                        }
                        // The loop checks isLucky on each tick, so it stops by itself if the first
                        // task is not lucky.
                        taskAdapter.scheduleLuckyHint();
                    } else {
                        //倒计时
                        taskAdapter.cancelLuckyHint();
                    }
                    // The adapter shares taskList, so notifying is enough to redraw the new
                    // contents.
                    taskAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }


    /**
     * Builds the "points still needed" hint for the first stage not in state 3 whose threshold is
     * still above activeNum, e.g. thresholds 30/60/100 with activeNum 45 and the first stage in
     * state 3 give "再获得15…第二阶段…".
     */
    private SpannableString buildProgressHint() {
        // If no stage qualifies, the hint reads 0 points for the first stage.
        int needCredit = 0;
        final List<TaskWallConfig.RedEnvelopeDTO> redEnvelopeDTOList = config.redEnvelopeDTOList;
        String receiveNum = "一";
        //如果第一个红包没领取，则显示第一个红包的差值
        if (redEnvelopeDTOList.get(0).state != 3 && config.activeNum < redEnvelopeDTOList.get(0).activeLimit) {
            receiveNum = "一";
            needCredit = config.redEnvelopeDTOList.get(0).activeLimit - config.activeNum;
        } else if (redEnvelopeDTOList.get(1).state != 3 && config.activeNum < redEnvelopeDTOList.get(1).activeLimit) {
            receiveNum = "二";
            needCredit = config.redEnvelopeDTOList.get(1).activeLimit - config.activeNum;
        } else if (redEnvelopeDTOList.get(2).state != 3 && config.activeNum < redEnvelopeDTOList.get(2).activeLimit) {
            receiveNum = "三";
            needCredit = config.redEnvelopeDTOList.get(2).activeLimit - config.activeNum;
        }
        // The "活跃值" unit is fixed text here, unlike other dialogs that use config.creditName.
        String content = "再获得" + needCredit + "活跃值你就可以获得第" + receiveNum + "阶段的红包了！";
        SpannableString styledText = new SpannableString(content);
        String num = String.valueOf(needCredit);
        // The number begins after the three-character prefix, so it spans 3 to 3 plus its digit
        // count.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7441")),
                3, 3 +  num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Colours the first "红包" in the text; it always appears exactly once in this template.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7441")),
                content.indexOf("红包"), content.indexOf("红包") +  2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return styledText;
    }


    private void markInitialized() {
        // Guards against repeat runs; the flag is set only on the first successful config load.
        if (isInitialized) return;
        isInitialized = true;

    }

    /**
     * 记录手动点击按钮跳转
     *
     * @param sdkInfo 广告位信息
     */
    private void handleShareInfo(TaskWallConfig.SdkInfo sdkInfo) {
        //上报点击
        if (sdkInfo.type == 1036) {
            //需要刷新数据
            isWaitingShareResult = true;
            // Only type 1036 arms the onResume refresh and logs the share click; other types do
            // nothing here.
            SdkHit.appClick("打工页", "文章分享");

        }
    }


    /**
     * 任务列表
     */
    public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
        /**
         * Holds the fragment's taskList itself, not a copy.
         */
        private List<ReadTask> tasks;
        /**
         * Created in the constructor on the thread that builds the adapter, the main thread here,
         * so posted runnables touch views safely.
         */
        private Handler handler;
        //每5秒提示一次幸运任务
        private final long LUCKY_DELAY = 5 * 1000;
        /**
         * Built once and reused, so every schedule call posts the same instance and removal by
         * callback stays simple.
         */
        private Runnable luckyCheckRunnable;

        /**
         * The adapter keeps a reference to the list passed in, so any change made through that
         * list shows up after a notify.
         */
        public TaskAdapter(List<ReadTask> tasks) {
            this.tasks = tasks;
            handler = new Handler();
        }

        /**
         * 倒计时结束显示幸运
         * */
        public void scheduleLuckyHint() {
            // The runnable shakes the first row's button and reposts itself every 5 seconds while
            // the first task is lucky; once it is not, the loop ends.
            if (luckyCheckRunnable == null) {
                luckyCheckRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (CollectionUtils.isNotEmpty(tasks) && tasks.get(0).isLucky && handler != null && luckyCheckRunnable != null && taskRecycler != null) {
                            // findViewByPosition returns null when row 0 is scrolled off screen,
                            // so the shake is skipped but the loop keeps running.
                            if (layoutManager.findViewByPosition(0) != null) {
                                TextView adBtn = layoutManager.findViewByPosition(0).findViewById(R.id.tv_item_task_wall_enter);
                                Ui.shake(adBtn);
                            }
                            // Reposts only inside the lucky check, so clearing isLucky or the list
                            // ends the chain on the next tick.
                            handler.postDelayed(luckyCheckRunnable, LUCKY_DELAY);
                        }

                    }
                };
            }
            // Clears any pending tick first, so repeated task-list reloads never run two shake
            // chains at once.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(luckyCheckRunnable, LUCKY_DELAY);
        }

        public void cancelLuckyHint() {
            if (handler != null) {
                // Clears every pending message on this handler, which only ever carries the lucky
                // runnable.
                handler.removeCallbacksAndMessages(null);
            }
        }

        @NonNull
        @Override
        public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sdk_item_task_wall, parent, false);
            return new TaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
            // Rows are rebound on every notify, so the state and lucky flag below always reflect
            // the current list.
            final ReadTask task = tasks.get(position);
            holder.titleText.setText(task.title);
            holder.contentText.setText(task.detail);
            // state 0 is "go complete", 1 is "claim now" and 2 is "done", each with its own
            // background, text colour and reward visibility.
            if (task.state == 0) {
                holder.enterButton.setText("去完成");
                holder.enterButton.setBackgroundResource(R.mipmap.sdk_bg_task_wall_bt_bl);
                holder.enterButton.setTextColor(getResources().getColor(R.color.white));
                holder.numText.setVisibility(View.VISIBLE);
            } else if (task.state == 1) {
                holder.enterButton.setText("立即领取");
                holder.enterButton.setBackgroundResource(R.mipmap.sdk_bg_task_wall_bt_or);
                holder.enterButton.setTextColor(getResources().getColor(R.color.white));
                holder.numText.setVisibility(View.VISIBLE);
            } else if (task.state == 2) {

                holder.enterButton.setText("已完成");
                holder.enterButton.setBackgroundResource(R.mipmap.sdk_bg_task_wall_bt_gray);
                holder.enterButton.setTextColor(Color.parseColor("#888888"));
                holder.numText.setVisibility(View.INVISIBLE);
            }
            // A lucky task hides its real reward behind "+??" and always uses the orange button,
            // whatever its state.
            if (task.isLucky) {
                holder.labelText.setVisibility(View.VISIBLE);
                holder.numText.setText("+??" + config.creditName);
                holder.enterButton.setBackgroundResource(R.mipmap.sdk_bg_task_wall_bt_or);
                holder.enterButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.labelText.setVisibility(View.GONE);
                // Non-lucky rows show the reward amount with the credit name from config, so
                // config must be loaded before binding.
                holder.numText.setText("+" + task.rewardGold + config.creditName);
            }

            holder.enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the credit name and posId onto the task before it is passed to
                    // another screen or to the claim call.
                    task.creditName = config.creditName;
                    task.posId = posId;
                    if (task.state == 0) {
                        //去完成
                        SdkHit.appClick("打工页", task.title + "_去完成");
                        // A confirmation dialog runs first, and the task is opened only from its
                        // callback.
                        DialogHelper.showReadTaskDialog(getActivity(), task.adId, task.detail, new ActionCallback() {
                            @Override
                            public void onAction() {

                                // Stored in MemoryStore under "readTaskCall" so the opened screen
                                // or timer can report a reward back; onReward reloads both config
                                // and tasks.
                                ReadTaskCallback callback = new ReadTaskCallback() {
                                    @Override
                                    public void onReward(int action) {
                                        //完成后局部刷新
                                        loadRedEnvelopeState(true);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                };
                                MemoryStore.getInstance().putValue("readTaskCall", callback);
                                // openType 1 opens clkUrl in the browser and starts a
                                // ReadTaskTimer, openType 3 opens ZkVideoActivity, and any other
                                // value opens ReadTaskActivity, both with the task as "data" and
                                // isTask true.
                                if (task.openType == 1) {
                                    LinkHandler.openInBrowser(Uri.parse(task.clkUrl));
                                    new ReadTaskTimer(getActivity(), task).start();
                                } else {
                                    Intent intent = new Intent();
                                    if (task.openType == 3) {
                                        intent.setClass(getActivity(), ZkVideoActivity.class);
                                        intent.putExtra("data", task);
                                        intent.putExtra("isTask", true);
                                        getActivity().startActivity(intent);
                                    } else {
                                        intent.setClass(getActivity(), ReadTaskActivity.class);
                                        intent.putExtra("data", task);
                                        intent.putExtra("isTask", true);
                                        getActivity().startActivity(intent);
                                    }

                                }
                            }
                        });
                    } else if (task.state == 1) {
                        //去领取
                        SdkHit.appClick("打工页", task.title + "_去领取");
                        // Claims the reward; the lucky flag is sent so the claim matches the
                        // randomized amount shown as "+??".
                        SdkLoaderAd.getInstance().addTaskWallReward(task.adId, task.rewardGold, task.posId, task.isLucky).subscribe(new ResponseObserver<BaseResponse>(null) {
                            @Override
                            public void onSuccess(BaseResponse data) {
                                // A non-zero code skips the dialog and just reloads config and
                                // tasks so the row shows the server's state.
                                if (data.code != 0) {
                                    loadRedEnvelopeState(true);
                                    return;
                                }
                                SdkHit.appClick("打工页", "任务完成");
                                //局部刷新活跃值
                                if (task.isLucky) {
                                    //就去更新一个幸运时间
                                    PrefsHelper.edit().putLong("TASK_WALL_LUCKY_TIME", System.currentTimeMillis()).apply();
                                    // The claim time is stored in prefs and the flag is cleared,
                                    // so a new lucky tag waits at least two minutes, even across
                                    // fragment instances.
                                    isLuckyAssigned = false;
                                }
                                // Updated locally before the reload so the progress hint in the
                                // dialog already counts this reward.
                                config.activeNum = config.activeNum + task.rewardGold;
                                // "恭喜你获得" is five characters, so the amount's span starts at index
                                // 5.
                                String msg = "恭喜你获得" + task.rewardGold + config.creditName;
                                SpannableString styledText = new SpannableString(msg);
                                String nu = String.valueOf(task.rewardGold);
                                styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#D0021B")),
                                        5, 5 + nu.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                styledText.setSpan(new AbsoluteSizeSpan(21, true),
                                        5, 5 + nu.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                final TaskWallDialog taskWallDialog = new TaskWallDialog(getActivity()).setStyle(TaskWallDialog.STYLE_ONE_BUTTON);
                                // When activeNum is above the third threshold no hint is shown,
                                // since buildProgressHint would find no stage to name.
                                taskWallDialog.setTitleStr(styledText)
                                        .setDesStr(config.activeNum > config.redEnvelopeDTOList.get(2).activeLimit ? null : buildProgressHint())
                                        .setButtonStr("继续做任务攒活跃值");
                                taskWallDialog.show();
                                taskWallDialog.setClickCall(new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        SdkHit.appClick("完成弹窗", "继续做任务攒活跃值");
                                        if (CollectionUtils.isNotEmpty(taskList) && taskRecycler.getChildAt(0) != null) {
                                            // The "keep going" button opens the top visible task
                                            // through its own enter button.
                                            taskRecycler.getChildAt(0).findViewById(R.id.tv_item_task_wall_enter).performClick();
                                        }
                                    }
                                });
                                taskWallDialog.setCloseCall(new ActionCallback() {
                                    @Override
                                    public void onAction() {
                                        SdkHit.appClick("完成弹窗", "关闭");
                                    }
                                });
                                //完成后局部刷新
                                loadRedEnvelopeState(true);

                            }

                            @Override
                            public void onFailure(Throwable e) {
                                super.onFailure(e);
                            }
                        });
                    } else if (task.state == 2) {
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Rows are driven only by the shared list's size.
            return tasks.size();
        }

        /**
         * Caches the five row views once per holder so binding does not repeat the lookups.
         */
        class TaskViewHolder extends RecyclerView.ViewHolder {
            private TextView labelText;
            private TextView titleText;
            private TextView contentText;
            private TextView numText;
            private TextView enterButton;

            public TaskViewHolder(View itemView) {
                super(itemView);
                labelText = itemView.findViewById(R.id.tv_item_task_wall_label);
                titleText = itemView.findViewById(R.id.tv_item_task_wall_title);
                contentText = itemView.findViewById(R.id.tv_item_task_wall_content);
                numText = itemView.findViewById(R.id.tv_item_task_wall_num);
                enterButton = itemView.findViewById(R.id.tv_item_task_wall_enter);

            }
        }
    }

    /**
     * 绑定消息栏
     */
    public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MsgViewHolder> {
        //用户名称列表
        private List<String> nameList;
        //奖励价格列表
        private List<String> valueList;

        /**
         * Sizes of the two lists, used as random index bounds; both lists must be non-empty or
         * nextInt throws.
         */
        private int nameCount;
        private int valueCount;
        private Handler handler = new Handler();
        /**
         * Every 3 seconds scrolls the row down by its own height and reposts itself; stopping it
         * needs stopScroll, since it only checks msgRecycler.
         */
        private Runnable scrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (msgRecycler != null) {
                    //滚满98次退回顶部
                    if (scrollCount >= 98) {
                        // After 98 scrolls the count resets and the view jumps to the top, so
                        // scrolling never runs past the 99 rows.
                        scrollCount = 0;
                        msgRecycler.scrollToPosition(0);
                    }
                    msgRecycler.smoothScrollBy(0, scrollDistance);
                    // Posted before the counter increments; the count still reaches 98 before the
                    // next wrap check.
                    handler.postDelayed(scrollRunnable, 3000L);
                    scrollCount++;
                }

            }
        };
        private int scrollCount;
        /**
         * The message row's layout height, so each scroll moves exactly one row height.
         */
        private int scrollDistance;


        private void stopScroll() {
            if (handler != null) {
                // Removes the pending scroll tick, which ends the loop.
                handler.removeCallbacksAndMessages(null);
            }
        }


        public MsgAdapter(List<String> nameList, List<String> valueList) {
            this.nameList = nameList;
            this.valueList = valueList;
            this.nameCount = nameList.size();
            this.valueCount = valueList.size();
            // The layout height must be a fixed pixel value for the scroll step to be a real
            // distance.
            scrollDistance = msgRecycler.getLayoutParams().height;
            // Scrolling starts as soon as the adapter is built, before it is attached or laid out.
            handler.postDelayed(scrollRunnable, 3000L);
        }

        @NonNull
        @Override
        public MsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sdk_item_task_wal_msg, parent, false);
            return new MsgViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MsgViewHolder holder, int position) {
            // Each bind picks a random name and a random value independently, so a row can show a
            // different pair every time it is rebound.
            holder.messageText.setText(Html.fromHtml("恭喜用户"
                    + "<" + "font color='#F44E4F'" + ">" + nameList.get(new Random().nextInt(nameCount)) + "</" + "font" + ">" +
                    "从活跃值红包获得了" + "<" + "font color='#F44E4F'" + ">" + valueList.get(new Random().nextInt(valueCount)) + "元" + "</" + "font" + ">" + "奖励并已提现"));
        }

        @Override
        public int getItemCount() {
            // A fixed count of 99 rows keeps the scroll moving; the text is random, so the row
            // count has no link to the list sizes.
            return 99;
        }




        class MsgViewHolder extends RecyclerView.ViewHolder {

            private TextView messageText;

            public MsgViewHolder(View itemView) {
                super(itemView);
                // The message view inside each row takes the HTML-coloured text set in
                // onBindViewHolder.
                messageText = itemView.findViewById(R.id.tv_item_task_wall_msg);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both adapters are created only after their data loads, so either may still be null here.
        if (taskAdapter != null) {
            taskAdapter.cancelLuckyHint();
        }
        if (msgAdapter != null) {
            // Without this the 3-second scroll runnable would keep reposting after the fragment is
            // gone.
            msgAdapter.stopScroll();
        }

    }
}
