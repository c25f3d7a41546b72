package cn.lorrolor.chatoperator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.lorrolor.album.ShowAlbumActivity;
import cn.lorrolor.chatuicore.NChatUIUtil;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.emoji.XNEmotion;
import cn.lorrolor.fastresponse.Intelligent.NIntelligentCallback;
import cn.lorrolor.fastresponse.Intelligent.NIntelligentInputAdapter;
import cn.lorrolor.fastresponse.Intelligent.NIntelligentInputPresenter;
import cn.lorrolor.fastresponse.NFastResponseAPI;
import cn.lorrolor.funcplus.FunctionCallBack;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.settings.fastR.NFastResponseChildren;
import cn.lorrolor.utils.common.XNExplorerActivity;
import cn.lorrolor.utils.permisions.PermissionUtils;

import com.lorrolor.xnchatui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat window's input bar: text with emoji, hold-to-talk voice, and the function bar (the
 * items NChatUIUtil lists: album, camera, video, evaluation, transfer, ... and the host's own).
 */
public class ChatOperator extends LinearLayout {

    /** Shortest voice that is sent, in milliseconds. */
    private static final long MIN_VOICE = 1000;

    public EditText mEditTextContent;
    private Activity activity;
    private View chatArea;
    private ImageView iv_chat_voice;
    private TextView tv_chat_record;
    private TextView tv_chat_send;
    private TextView tv_chat_navigation;
    private GridView gv_chat_emoji;
    private GridView gv_chat_functions;
    private final List<FunctionSettingsBody> functions = new ArrayList<>();
    private FunctionAdapter functionAdapter;
    private boolean functionsEnabled = true;
    private boolean robotMode;
    private OnEditClickListener onEditClickListener;
    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStart;

    public ChatOperator(Context context) {
        super(context);
    }

    public ChatOperator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, View chatArea) {
        this.activity = activity;
        this.chatArea = chatArea;
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.nt_chat_operator, this);
        mEditTextContent = findViewById(R.id.et_chat_content);
        iv_chat_voice = findViewById(R.id.iv_chat_voice);
        tv_chat_record = findViewById(R.id.tv_chat_record);
        tv_chat_send = findViewById(R.id.tv_chat_send);
        tv_chat_navigation = findViewById(R.id.tv_chat_navigation);
        gv_chat_emoji = findViewById(R.id.gv_chat_emoji);
        gv_chat_functions = findViewById(R.id.gv_chat_functions);

        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = TextUtils.isEmpty(s.toString().trim());
                tv_chat_send.setVisibility(empty ? GONE : VISIBLE);
                findViewById(R.id.iv_chat_plus).setVisibility(empty && !robotMode && !functions.isEmpty() ? VISIBLE : GONE);
                NIntelligentInputPresenter.getInstance().matchTextContent(s.toString());
            }
        });
        // intelligent input (when switched on): matches of the typed text; a tap takes one as a fast response
        final ListView lv_chat_intelligent = findViewById(R.id.lv_chat_intelligent);
        final NIntelligentInputAdapter intelligentAdapter = new NIntelligentInputAdapter(activity);
        lv_chat_intelligent.setAdapter(intelligentAdapter);
        NIntelligentCallback.getInstance().setIntelligentListener(new NIntelligentCallback.NIntelligentListener() {
            @Override
            public void onResult(List<NFastResponseChildren> resultList) {
                intelligentAdapter.setData(resultList);
                lv_chat_intelligent.setVisibility(resultList.isEmpty() ? GONE : VISIBLE);
            }
        });
        lv_chat_intelligent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String response = ((NFastResponseChildren) intelligentAdapter.getItem(position)).response;
                NFastResponseAPI.getIns().fastListener.sendFastResponse(new int[]{11, 12, 17}[intelligentAdapter.getViewType(position)], response);
                lv_chat_intelligent.setVisibility(GONE);
            }
        });
        NIntelligentInputPresenter.getInstance().getIntelligentInputStatus(activity);
        mEditTextContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hide();
                    if (onEditClickListener != null) {
                        onEditClickListener.onEditClick();
                    }
                }
                return false;
            }
        });
        tv_chat_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        iv_chat_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = tv_chat_record.getVisibility() != VISIBLE;
                if (toVoice && !hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    ActivityCompat.requestPermissions(ChatOperator.this.activity, new String[]{Manifest.permission.RECORD_AUDIO}, PermissionUtils.OPEN_RECORD);
                    return;
                }
                onOutClick();
                tv_chat_record.setVisibility(toVoice ? VISIBLE : GONE);
                mEditTextContent.setVisibility(toVoice ? GONE : VISIBLE);
                iv_chat_voice.setImageResource(toVoice ? R.drawable.nt_input_keyboard : R.drawable.nt_input_voice);
            }
        });
        tv_chat_record.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecord(event.getY() >= 0);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecord(false);
                }
                return true;
            }
        });
        findViewById(R.id.iv_chat_emoji).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(gv_chat_emoji);
            }
        });
        findViewById(R.id.iv_chat_plus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(gv_chat_functions);
            }
        });

        XNEmotion.getInstance().initEmotionFunction(activity);
        final List<String> codes = new ArrayList<>(XNEmotion.getInstance().getEmotions().keySet());
        List<String> faces = new ArrayList<>(XNEmotion.getInstance().getEmotions().values());
        gv_chat_emoji.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, faces));
        gv_chat_emoji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int at = mEditTextContent.getSelectionStart();
                if (at < 0) {
                    at = mEditTextContent.getText().length();
                }
                mEditTextContent.getText().insert(at, XNEmotion.getInstance().getExpressionString(getContext(), codes.get(position)));
            }
        });

        // function-bar items without a screen of their own come back here: album and emoji
        NSDKMsgUtils.getInstance()._onDefaultPlusFuncClickListener = new NSDKMsgUtils.OnDefaultPlusFuncClickListener() {
            @Override
            public void onDefaultPlusFunctionClick(String functionName) {
                if (getContext().getString(R.string.xn_function_album).equals(functionName)) {
                    Intent intent = new Intent(ChatOperator.this.activity, ShowAlbumActivity.class);
                    ChatOperator.this.activity.startActivity(intent);
                } else if (getContext().getString(R.string.xn_function_emoji).equals(functionName)) {
                    togglePanel(gv_chat_emoji);
                }
            }
        };

        functionAdapter = new FunctionAdapter();
        gv_chat_functions.setAdapter(functionAdapter);
        gv_chat_functions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FunctionSettingsBody body = functions.get(position);
                if (!functionsEnabled || !body.isClickable) {
                    return;
                }
                hide();
                FunctionCallBack.getInstance().onClick(ChatOperator.this.activity, body.functionName);
            }
        });
        updateConfig();
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        onEditClickListener = listener;
    }

    private void sendText() {
        String text = mEditTextContent.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        NSDKMsgUtils.getInstance().sendTextMsg2Net(text, 0, 0);
        mEditTextContent.setText("");
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void startRecord() {
        try {
            voiceFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            tv_chat_record.setText(R.string.xn_record_release);
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    /** Stops recording; a voice of at least a second is sent unless the finger left the button. */
    private void stopRecord(boolean send) {
        tv_chat_record.setText(R.string.xn_record_hold);
        if (recorder == null) {
            return;
        }
        long length = System.currentTimeMillis() - recordStart;
        try {
            recorder.stop();
        } catch (Exception e) {
            send = false;
        }
        releaseRecorder();
        if (send && length < MIN_VOICE) {
            Toast.makeText(getContext(), R.string.xn_record_short, Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (send) {
            NSDKMsgUtils.getInstance().sendMediaMsg(13, voiceFile.getAbsolutePath(), (int) Math.max(1, length / 1000));
        } else if (voiceFile != null) {
            voiceFile.delete();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void togglePanel(View panel) {
        boolean show = panel.getVisibility() != VISIBLE;
        hideKeyboard();
        gv_chat_emoji.setVisibility(GONE);
        gv_chat_functions.setVisibility(GONE);
        panel.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            tv_chat_record.setVisibility(GONE);
            mEditTextContent.setVisibility(VISIBLE);
            iv_chat_voice.setImageResource(R.drawable.nt_input_voice);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
        }
    }

    /** A touch outside the bar: closes the panels and the keyboard. */
    public void onOutClick() {
        hide();
        hideKeyboard();
    }

    public boolean isHide() {
        return gv_chat_emoji.getVisibility() != VISIBLE && gv_chat_functions.getVisibility() != VISIBLE;
    }

    public void hide() {
        gv_chat_emoji.setVisibility(GONE);
        gv_chat_functions.setVisibility(GONE);
    }

    public String getTextFromEdit() {
        return mEditTextContent == null ? "" : mEditTextContent.getText().toString();
    }

    public void destroy() {
        NSDKMsgUtils.getInstance()._onDefaultPlusFuncClickListener = null;
        NIntelligentCallback.getInstance().setIntelligentListener(null);
        stopRecord(false);
        hideKeyboard();
    }

    /** Lists the function bar again from the current settings. */
    public void updateConfig() {
        functions.clear();
        List<FunctionSettingsBody> list = null;
        try {
            list = NChatUIUtil.getIns().getChatBottomList(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null) {
            functions.addAll(list);
        }
        functionAdapter.notifyDataSetChanged();
        findViewById(R.id.iv_chat_plus).setVisibility(functions.isEmpty() ? GONE : VISIBLE);
    }

    /** The robot can't take voice or files: the voice key and the function bar show only with a person. */
    public void refreshRobotStatus() {
        boolean robot = NSDKMsgUtils.getInstance().getConversationManager().waiterType == 3;
        robotMode = robot;
        iv_chat_voice.setVisibility(robot ? GONE : VISIBLE);
        if (robot) {
            gv_chat_functions.setVisibility(GONE);
            tv_chat_record.setVisibility(GONE);
            mEditTextContent.setVisibility(VISIBLE);
        }
        findViewById(R.id.iv_chat_plus).setVisibility(robot || functions.isEmpty() ? GONE : VISIBLE);
    }

    /** evaluated true greys the evaluation item; false lets the conversation state decide. */
    public void refreshEvaluateFunction(boolean evaluated) {
        if (evaluated) {
            NChatUIUtil.getIns().setEvaluateSuccess(getContext());
        } else {
            NChatUIUtil.getIns().refreshEvaluateSuccess(getContext());
        }
        functionAdapter.notifyDataSetChanged();
    }

    public void refreshTransferFunction(int transferStatus) {
        NChatUIUtil.getIns().setTransferStatus(transferStatus);
        updateConfig();
    }

    /** Puts a canned or guided text into the edit box, cursor at the end. */
    public void replaceEditContentByGuideItem(String text) {
        mEditTextContent.setText(text);
        mEditTextContent.setSelection(mEditTextContent.getText().length());
    }

    /** The bar above the input for the goods page: shows the text, and a tap opens the url. */
    public void setNavigationbar(final String url, String text) {
        if (TextUtils.isEmpty(text)) {
            tv_chat_navigation.setVisibility(GONE);
            return;
        }
        tv_chat_navigation.setText(Html.fromHtml(text));
        tv_chat_navigation.setVisibility(VISIBLE);
        tv_chat_navigation.setOnClickListener(TextUtils.isEmpty(url) ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), XNExplorerActivity.class);
                intent.putExtra("urlintextmsg", url);
                getContext().startActivity(intent);
            }
        });
    }

    /** update lists the functions again; enabled false (e.g. blacklisted) makes every item inert. */
    public void updateFuncsInPlus(boolean update, boolean enabled) {
        functionsEnabled = enabled;
        if (update) {
            updateConfig();
        }
    }

    private class FunctionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return functions.size();
        }

        @Override
        public Object getItem(int position) {
            return functions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.nt_chat_operator_function_item, parent, false);
            }
            FunctionSettingsBody body = functions.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_function_icon)).setImageResource(body.functionIcon);
            ((TextView) convertView.findViewById(R.id.tv_function_name)).setText(body.functionName);
            convertView.setAlpha(functionsEnabled && body.isClickable ? 1f : 0.4f);
            return convertView;
        }
    }

    public interface OnEditClickListener {
        void onEditClick();
    }
}
