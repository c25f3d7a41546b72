/*
 * Turns a list of NMsg chat messages into the rows of a list view. getUIType reads each message's
 * msgType, superMsgType, position, subMsgType, template_auto, xn_cmtid, msgID and content, and
 * maps them to one of the row-type constants. getItemViewType and getView both use that mapping,
 * so the list hands a recycled row back only to the same type. getView then builds or reuses a row
 * view together with its holder, stored as a tag under a layout resource id, and passes the
 * message to the holder. Every holder shares one MsgTools instance. setData replaces the whole
 * list, while addData and removeData change one item at a time, with a special rule for a trailing
 * "msgPredict" row.
 */
package cn.lorrolor.newchatwindow.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lorrolor.newchatwindow.adapter.itemholder.CardMsgHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.CenterHyperMediaHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.CustomGoodsMsgHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftFileHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftGifHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftHyperMediaHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftImageHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftPicTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftPreviewHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftVideoHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftVoiceHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.NSystemMsgHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.OriginalHypeHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.OriginalHypeHolder11;
import cn.lorrolor.newchatwindow.adapter.itemholder.OriginalHypeHolder22;
import cn.lorrolor.newchatwindow.adapter.itemholder.OriginalHypeHolder33;
import cn.lorrolor.newchatwindow.adapter.itemholder.OriginalHypeHolder44;
import cn.lorrolor.newchatwindow.adapter.itemholder.OriginalHypeHolder55;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightCustomHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightFileHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightGifHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightHyperMediaHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightImageHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightVideoHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightVoiceHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.UnknownHolder;
import cn.lorrolor.newchatwindow.adapter.itemview.CardLeftView;
import cn.lorrolor.newchatwindow.adapter.itemview.CardRightView;
import cn.lorrolor.newchatwindow.adapter.itemview.CenterHyperMediaView;
import cn.lorrolor.newchatwindow.adapter.itemview.CustomGoodsMsgView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftFileView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftGifView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftHyperMediaView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftImageView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftPicTextView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftPreviewView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftTextView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftVideoView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftVoiceView;
import cn.lorrolor.newchatwindow.adapter.itemview.NSystemMsgView;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalCenterView;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalCenterView11;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalCenterView22;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalCenterView33;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalCenterView44;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalCenterView55;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalLeftView;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalLeftView11;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalLeftView22;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalLeftView33;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalLeftView44;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalLeftView55;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalRightView;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalRightView11;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalRightView22;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalRightView33;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalRightView44;
import cn.lorrolor.newchatwindow.adapter.itemview.OriginalRightView55;
import cn.lorrolor.newchatwindow.adapter.itemview.RightCustomView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightFileView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightGifView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightHyperMediaView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightImageView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightTextView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightVideoView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightVoiceView;
import cn.lorrolor.newchatwindow.adapter.itemview.UnknownView;
import cn.lorrolor.newchatwindow.view.NListView;
import cn.lorrolor.utils.entity.NMsg;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Keeps its own copy of the messages in dataList. Callers change the rows only through setData,
 * addData and removeData, and each of these calls notifyDataSetChanged so the list redraws.
 */
public class ChatAdapter extends BaseAdapter {
    /**
     * Filled by copying: setData clears it and then adds every element of the given list, so later
     * changes to the caller's list are not seen until setData runs again. The positions used by
     * getView, getItem, getItemViewType and removeData are indices into this list.
     */
    private List<NMsg> dataList = new ArrayList<>();
    /**
     * Per adapter, so cached views live only as long as this adapter and are not shared between
     * instances. They also hold the Context they were built with. Entries are keyed by msgID and are
     * never removed.
     */
    private final Map<String, View> msgId2ConvertView = new HashMap<>();
    private Activity acitivty;
    /**
     * One MsgTools is built per adapter and handed to every holder, so all holders share whatever
     * state it keeps. setData passes it the current list through refreshData, and stopVoice
     * forwards to it.
     */
    private final MsgTools msgTools;
    /**
     * Passed to the left text, right text and picture-text holders in getView. It stays null until
     * setNListView is called, so those holders receive null for any row drawn before that call.
     */
    private NListView listView;
    //消息URL识别
    private String regexp="(((http|ftp|https|file)://)|((?<!((http|ftp|https|file)://))www\\.)).*?(?=(&nbsp;|\\s|　|<br />|$|[<>]|[\\u4e00-\\u9fa5]))";


    /**
     * 未知类型消息
     */
    private static final int UNKNOWN = -1;
    /**左侧文本消息*/
    private static final int LEFT_TEXT = 0;
    /**右侧文本消息*/
    private static final int RIGHT_TEXT = LEFT_TEXT + 1;
    /**左侧图片消息*/
    private static final int LEFT_PICTURE = RIGHT_TEXT + 1;
    /**右侧图片消息*/
    private static final int RIGHT_PICTURE = LEFT_PICTURE + 1;
    /**左侧语音消息*/
    private static final int LEFT_VOICE = RIGHT_PICTURE + 1;
    /**右侧语音消息*/
    private static final int RIGHT_VOICE = LEFT_VOICE + 1;
    /**系统消息*/
    private static final int SYSTEM = 8;
    /**左侧视频消息*/
    private static final int LEFT_VIDEO = SYSTEM + 1;
    /**右侧视频消息*/
    private static final int RIGHT_VIDEO = LEFT_VIDEO + 1;
    /**左侧Gif消息*/
    private static final int LEFT_GIF = RIGHT_VIDEO + 1;
    /**右侧Gif消息*/
    private static final int RIGHT_GIF = LEFT_GIF + 1;
    /**左侧文件消息*/
    private static final int LEFT_FILE = RIGHT_GIF + 1;
    /**右侧文件消息*/
    private static final int RIGHT_FILE = LEFT_FILE + 1;
    /**居中超媒体消息*/
    private static final int CENTER_HYPETEXT = RIGHT_FILE + 1;
    /**左侧超媒体消息*/
    private static final int LEFT_HYPETEXT = CENTER_HYPETEXT + 1;
    /**左侧 预测消息*/
    private static final int LEFT_MSG_PREDICT = LEFT_HYPETEXT + 1;
    /**左侧 图文消息*/
    private static final int PIC_TEXT = LEFT_MSG_PREDICT + 1;
    /**自定义消息*/
    private static final int CUSTOMMSG_RIGTH = PIC_TEXT + 1;
    /**商品信息*/
    private static final int CUSTOMMSG_GOODS = CUSTOMMSG_RIGTH + 1;
    /**右侧超媒体消息*/
    private static final int RIGHT_HYPETEXT = CUSTOMMSG_GOODS + 1;

    /**左侧常见问题消息*/
    private static final int ORIGINAL_HYPETEXT_LEFT = RIGHT_HYPETEXT + 1;
    /**
     * The _11 to _55 variants are chosen by getOriginalType from the message's xn_cmtid values 11,
     * 22, 33, 44 and 55; any other id keeps the base left constant. Counting on from
     * RIGHT_HYPETEXT at 21, the base is 22 and the variants run from 23 to 27.
     */
    private static final int ORIGINAL_HYPETEXT_LEFT_11 = ORIGINAL_HYPETEXT_LEFT + 1;
    private static final int ORIGINAL_HYPETEXT_LEFT_22 = ORIGINAL_HYPETEXT_LEFT_11 + 1;
    private static final int ORIGINAL_HYPETEXT_LEFT_33 = ORIGINAL_HYPETEXT_LEFT_22 + 1;
    private static final int ORIGINAL_HYPETEXT_LEFT_44 = ORIGINAL_HYPETEXT_LEFT_33 + 1;
    private static final int ORIGINAL_HYPETEXT_LEFT_55 = ORIGINAL_HYPETEXT_LEFT_44 + 1;
    /**居中常见问题消息*/
    private static final int ORIGINAL_HYPETEXT_CENTER = ORIGINAL_HYPETEXT_LEFT_55 + 1;
    /**
     * Centred counterparts of the left variants, picked the same way: the base is 28 and the
     * variants run from 29 to 33.
     */
    private static final int ORIGINAL_HYPETEXT_CENTER_11 = ORIGINAL_HYPETEXT_CENTER + 1;
    private static final int ORIGINAL_HYPETEXT_CENTER_22 = ORIGINAL_HYPETEXT_CENTER_11 + 1;
    private static final int ORIGINAL_HYPETEXT_CENTER_33 = ORIGINAL_HYPETEXT_CENTER_22 + 1;
    private static final int ORIGINAL_HYPETEXT_CENTER_44 = ORIGINAL_HYPETEXT_CENTER_33 + 1;
    private static final int ORIGINAL_HYPETEXT_CENTER_55 = ORIGINAL_HYPETEXT_CENTER_44 + 1;
    /**右侧常见问题消息*/
    private static final int ORIGINAL_HYPETEXT_RIGHT = ORIGINAL_HYPETEXT_CENTER_55 + 1;
    /**
     * Right-side variants, with the base at 34 and the variants from 35 to 39. CARDMSG_RIGHT and
     * CARDMSG_LEFT follow as 40 and 41, the highest constant defined here.
     */
    private static final int ORIGINAL_HYPETEXT_RIGHT_11 = ORIGINAL_HYPETEXT_RIGHT + 1;
    private static final int ORIGINAL_HYPETEXT_RIGHT_22 = ORIGINAL_HYPETEXT_RIGHT_11 + 1;
    private static final int ORIGINAL_HYPETEXT_RIGHT_33 = ORIGINAL_HYPETEXT_RIGHT_22 + 1;
    private static final int ORIGINAL_HYPETEXT_RIGHT_44 = ORIGINAL_HYPETEXT_RIGHT_33 + 1;
    private static final int ORIGINAL_HYPETEXT_RIGHT_55 = ORIGINAL_HYPETEXT_RIGHT_44 + 1;

    /**右侧卡片消息*/
    private static final int CARDMSG_RIGHT = ORIGINAL_HYPETEXT_RIGHT_55 + 1;
    /**左侧卡片消息*/
    private static final int CARDMSG_LEFT = CARDMSG_RIGHT + 1;

    /**
     * The context must be an Activity, because the cast below throws ClassCastException otherwise.
     * Every row view and holder is later built with this same context.
     */
    public ChatAdapter(Context context)
    {
        this.context = context;
        acitivty= (Activity) context;
        // MsgTools is created once here, so it lives exactly as long as the adapter and is shared
        // by all rows.
        msgTools= new MsgTools(context);
    }

    /**
     * The stored list is read only where getView builds text and picture-text rows. It is not used
     * anywhere else in this class.
     */
    public void setNListView(NListView listView)
    {
        this.listView=listView;
    }

    /**
     * Replaces the whole conversation. notifyDataSetChanged runs before msgTools.refreshData, and
     * refreshData receives dataList itself, not the caller's list. Cached hypermedia views in
     * msgId2ConvertView are kept, so a message whose msgID was seen before still shows its earlier
     * view.
     */
    public void setData(List<NMsg> response)
    {
        dataList.clear();
        dataList.addAll(response);
        notifyDataSetChanged();
        msgTools.refreshData(dataList);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id shifts whenever rows are inserted or removed above
        // it and does not follow a particular message.
        return position;
    }



    @Override
    public int getItemViewType(int position) {
        // Must match the value getView switches on for the same position, because the list only
        // hands back a convertView built for this type. Both read getUIType on the same element,
        // and the mapping depends only on the message's fields.
        return getUIType(dataList.get(position));
    }

    @Override
    public int getViewTypeCount() {
        // The framework expects every value from getItemViewType to be below this count. The
        // constants defined here go up to CARDMSG_LEFT, which is 41, and the values 6 and 7 are
        // never assigned.
        return 43;
    }

    /**
     * Set once in the constructor. Every row view in getView is created from it.
     */
    private Context context;
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Most branches below follow one pattern. With no convertView, the branch builds the view
        // and its holder and stores the holder as a tag under that type's layout resource id. With
        // a recycled view, it reads the holder back from the same tag. Either way the holder then
        // binds the current message. Hypermedia rows and the base template rows do not follow this
        // pattern.
        final NMsg msg = dataList.get(pos);
        // Any exception thrown while building or binding a row is printed and swallowed. The
        // method then returns convertView as it stands at that moment: the recycled view, a view
        // built before the failure, or null.
        try{
            switch (getUIType(msg)) {
                case LEFT_TEXT:
                    LeftTextHolder leftTextHolder;
                    if ( convertView == null) {
                        leftTextHolder = new LeftTextHolder(new LeftTextView(context),msgTools);
                        convertView =  leftTextHolder.get();
                        // The layout id serves only as a tag key, and the else branch must read
                        // the holder back with the same key. With any other key getTag returns
                        // null and the holder call throws, which the catch below absorbs.
                        convertView.setTag(R.layout.nt_chatting_item_msg_text_left, leftTextHolder);
                    } else {
                        leftTextHolder = (LeftTextHolder) convertView.getTag(R.layout.nt_chatting_item_msg_text_left);
                    }
                    // Text rows receive the list view as well as the position and message. Most
                    // other holders receive only the position and the message.
                    leftTextHolder.setData(listView,pos, msg);
                    break;
                case RIGHT_TEXT:
                    RightTextHolder rightTextHolder;
                    if ( convertView == null) {
                        rightTextHolder = new RightTextHolder(new RightTextView(context),msgTools);
                        convertView = rightTextHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_text_right, rightTextHolder);
                    } else {
                        rightTextHolder = (RightTextHolder) convertView.getTag(R.layout.nt_chatting_item_msg_text_right);
                    }
                    // The right text row also receives listView, which is null if setNListView was
                    // never called.
                    rightTextHolder.setData(listView,pos, msg);
                    break;

                case LEFT_PICTURE:
                    LeftImageHolder leftImageHolder;
                    if ( convertView == null) {
                        leftImageHolder = new LeftImageHolder(new LeftImageView(context),msgTools);
                        convertView =  leftImageHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_image_left, leftImageHolder);
                    } else {
                        leftImageHolder = (LeftImageHolder) convertView.getTag(R.layout.nt_chatting_item_msg_image_left);
                    }
                    leftImageHolder.setData(pos, msg);
                    break;
                case RIGHT_PICTURE:
                    RightImageHolder rightImageHolder;
                    if ( convertView == null) {
                        rightImageHolder = new RightImageHolder(new RightImageView(context),msgTools);
                        convertView =  rightImageHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_image_right, rightImageHolder);
                    } else {
                        rightImageHolder = (RightImageHolder) convertView.getTag(R.layout.nt_chatting_item_msg_image_right);
                    }
                    rightImageHolder.setData(pos, msg);
                    break;

                // UNKNOWN is -1. It is reached for msgType values not listed in getUIType, and for
                // file messages whose superMsgType is neither 1 nor 2.
                case UNKNOWN:
                    UnknownHolder unknownHolder;
                    if ( convertView == null) {
                        unknownHolder = new UnknownHolder(new UnknownView(context),msgTools);
                        convertView =  unknownHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_unknown, unknownHolder);
                    } else {
                        unknownHolder = (UnknownHolder) convertView.getTag(R.layout.nt_chatting_item_msg_unknown);
                    }
                    unknownHolder.setData(pos, msg);
                    break;

                case LEFT_VOICE:
                    LeftVoiceHolder leftVoiceHolder;
                    if ( convertView == null) {
                        leftVoiceHolder = new LeftVoiceHolder(new LeftVoiceView(context),msgTools);
                        convertView =  leftVoiceHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_voice_left, leftVoiceHolder);
                    } else {
                        leftVoiceHolder = (LeftVoiceHolder) convertView.getTag(R.layout.nt_chatting_item_msg_voice_left);
                    }
                    leftVoiceHolder.setData(pos, msg);
                    break;
                case RIGHT_VOICE:
                    RightVoiceHolder rightVoiceHolder;
                    if ( convertView == null) {
                        rightVoiceHolder = new RightVoiceHolder(new RightVoiceView(context),msgTools);
                        convertView =  rightVoiceHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_voice_right, rightVoiceHolder);
                    } else {
                        rightVoiceHolder = (RightVoiceHolder) convertView.getTag(R.layout.nt_chatting_item_msg_voice_right);
                    }
                    rightVoiceHolder.setData(pos, msg);
                    break;
                // SYSTEM is also chosen for text messages with superMsgType 0 unless their msgID
                // is goodsinfo, and for any text message whose msgID is historytip.
                case SYSTEM:
                    NSystemMsgHolder systemMsgHolder;
                    if ( convertView == null) {
                        systemMsgHolder = new NSystemMsgHolder(new NSystemMsgView(context),msgTools);
                        convertView =  systemMsgHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_system, systemMsgHolder);
                    } else {
                        systemMsgHolder = (NSystemMsgHolder) convertView.getTag(R.layout.nt_chatting_item_msg_system);
                    }
                    systemMsgHolder.setData(pos,msg);
                    break;
                case LEFT_VIDEO:
                    LeftVideoHolder leftVideoHolder;
                    if ( convertView == null) {
                        leftVideoHolder = new LeftVideoHolder(new LeftVideoView(context),msgTools);
                        convertView =  leftVideoHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_video_left, leftVideoHolder);
                    } else {
                        leftVideoHolder = (LeftVideoHolder) convertView.getTag(R.layout.nt_chatting_item_msg_video_left);
                    }
                    leftVideoHolder.setData(pos, msg);
                    break;
                case RIGHT_VIDEO:
                    RightVideoHolder rightVideoHolder;
                    if ( convertView == null) {
                        rightVideoHolder = new RightVideoHolder(new RightVideoView(context),msgTools);
                        convertView =  rightVideoHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_video_right, rightVideoHolder);
                    } else {
                        rightVideoHolder = (RightVideoHolder) convertView.getTag(R.layout.nt_chatting_item_msg_video_right);
                    }
                    rightVideoHolder.setData(pos, msg);
                    break;
                case LEFT_GIF:
                    LeftGifHolder leftGifHolder;
                    if ( convertView == null) {
                        leftGifHolder = new LeftGifHolder(new LeftGifView(context),msgTools);
                        convertView = leftGifHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_gif_left, leftGifHolder);
                    } else {
                        leftGifHolder = (LeftGifHolder) convertView.getTag(R.layout.nt_chatting_item_msg_gif_left);
                    }
                    leftGifHolder.setData(pos, msg);
                    break;
                case RIGHT_GIF:
                    RightGifHolder rightGifHolder;
                    if (convertView == null) {
                        rightGifHolder = new RightGifHolder(new RightGifView(context),msgTools);
                        convertView = rightGifHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_gif_right, rightGifHolder);
                    } else {
                        rightGifHolder = (RightGifHolder) convertView.getTag(R.layout.nt_chatting_item_msg_gif_right);
                    }
                    rightGifHolder.setData(pos, msg);
                    break;

                case LEFT_FILE:
                    LeftFileHolder leftFileHolder;
                    if (convertView == null) {
                        leftFileHolder = new LeftFileHolder(new LeftFileView(context),msgTools);
                        convertView = leftFileHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_left_file, leftFileHolder);
                    } else {
                        leftFileHolder = (LeftFileHolder) convertView.getTag(R.layout.nt_chatting_item_msg_left_file);
                    }
                    leftFileHolder.setData(pos, msg);
                    break;

                case RIGHT_FILE:
                    RightFileHolder rightFileHolder;
                    if (convertView == null) {
                        rightFileHolder = new RightFileHolder(new RightFileView(context),msgTools);
                        convertView = rightFileHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_right_file, rightFileHolder);
                    } else {
                        rightFileHolder = (RightFileHolder) convertView.getTag(R.layout.nt_chatting_item_msg_right_file);
                    }
                    rightFileHolder.setData(pos, msg);
                    break;
                case CENTER_HYPETEXT://居中显示
                    // Hypermedia rows ignore the recycled convertView and reuse one view per msgID
                    // from the adapter's cache. setData runs only once, when the view is first built.
                    // Later changes to a message with the same msgID are therefore not redrawn.
                    convertView = msgId2ConvertView.get(msg.msgID);
                    if (convertView == null) {
                        CenterHyperMediaHolder centerMediaHolder = new CenterHyperMediaHolder(new CenterHyperMediaView(context),msgTools);
                        convertView = centerMediaHolder.get();
                        centerMediaHolder.setData(msg);
                        msgId2ConvertView.put(msg.msgID, convertView);
                    }
                    break;
                case LEFT_HYPETEXT://居左显示
                    // Uses the same per-msgID cache as the centred case. The position passed to
                    // setData is the one from the first build; later calls for that msgID never
                    // pass a new position.
                    convertView = msgId2ConvertView.get(msg.msgID);
                    if (convertView == null) {
                        LeftHyperMediaHolder leftHyperMediaHolder = new LeftHyperMediaHolder(new LeftHyperMediaView(context),msgTools);
                        convertView = leftHyperMediaHolder.get();
                        leftHyperMediaHolder.setData(msg,pos);
                        msgId2ConvertView.put(msg.msgID, convertView);
                    }
                    break;
                case RIGHT_HYPETEXT://居右显示
                    // Right-side hypermedia uses the same cache. Because the cache key is only
                    // msgID, a message that switches between left, right and centre keeps the view
                    // that was first built for it.
                    convertView = msgId2ConvertView.get(msg.msgID);
                    if (convertView == null) {
                        RightHyperMediaHolder rightHyperMediaHolder = new RightHyperMediaHolder(new RightHyperMediaView(context),msgTools);
                        convertView = rightHyperMediaHolder.get();
                        rightHyperMediaHolder.setData(msg,pos);
                        msgId2ConvertView.put(msg.msgID, convertView);
                    }

                    break;
                // Predict rows come from msgType 10086. setData below is called with neither the
                // message nor the position.
                case LEFT_MSG_PREDICT:
                    LeftPreviewHolder leftPreviewHolder;

                    if (convertView == null) {

                        leftPreviewHolder = new LeftPreviewHolder(new LeftPreviewView(context),msgTools);
                        convertView = leftPreviewHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_preview, leftPreviewHolder);

                    } else {
                        leftPreviewHolder = (LeftPreviewHolder) convertView
                                .getTag(R.layout.nt_chatting_item_msg_preview);
                    }

                    leftPreviewHolder.setData();
                    break;
                // Only left-side text messages with isPicText set reach this type. Like the text
                // rows, it also receives listView.
                case PIC_TEXT:
                    LeftPicTextHolder leftPicTextHolder;

                    if (convertView == null) {

                        leftPicTextHolder = new LeftPicTextHolder(new LeftPicTextView(context),msgTools);

                        convertView = leftPicTextHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_pic_text_left, leftPicTextHolder);

                    } else {
                        leftPicTextHolder = (LeftPicTextHolder) convertView
                                .getTag(R.layout.nt_chatting_item_msg_pic_text_left);
                    }

                    leftPicTextHolder.setData(listView,pos, msg);

                    break;
                // Chosen for right-side text messages whose subMsgType is 101, 102 or 103,
                // whatever their content.
                case CUSTOMMSG_RIGTH:
                    RightCustomHolder rightCustomHolder;

                    if (convertView == null) {
                        rightCustomHolder = new RightCustomHolder(new RightCustomView(context),msgTools);
                        convertView = rightCustomHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_custom_right, rightCustomHolder);
                    } else {
                        rightCustomHolder = (RightCustomHolder) convertView
                                .getTag(R.layout.nt_chatting_item_msg_custom_right);
                    }

                    rightCustomHolder.setData(pos, msg);

                    break;
                // Chosen only for text messages with superMsgType 0 and msgID goodsinfo.
                case CUSTOMMSG_GOODS:
                    CustomGoodsMsgHolder customGoodsMsgHolder;

                    if (convertView == null) {
                        customGoodsMsgHolder = new CustomGoodsMsgHolder(new CustomGoodsMsgView(context),msgTools);
                        convertView = customGoodsMsgHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_msg_customgoods, customGoodsMsgHolder);
                    } else {
                        customGoodsMsgHolder = (CustomGoodsMsgHolder) convertView
                                .getTag(R.layout.nt_chatting_item_msg_customgoods);
                    }
                    customGoodsMsgHolder.setData(pos, msg);
                    break;
                case ORIGINAL_HYPETEXT_LEFT://超文本常见问题显示

                    // The base left, right and centre template rows never recycle. Their view
                    // takes the message in its constructor, so every call builds a new view and
                    // holder and overwrites convertView without setting a tag.
                    OriginalHypeHolder originalHypeHolder = new OriginalHypeHolder(new OriginalLeftView(context,msg),msgTools);
                    convertView = originalHypeHolder.get();
                    // The last argument is 0 for the left and centred template rows and 1 for the
                    // right ones.
                    originalHypeHolder.setData(msg,pos,0);
                    break;
                case ORIGINAL_HYPETEXT_RIGHT://超文本常见问题显示

                    OriginalHypeHolder originalRightHolder = new OriginalHypeHolder(new OriginalRightView(context, msg),msgTools);
                    convertView = originalRightHolder.get();
                    originalRightHolder.setData(msg,pos,1);

                    break;
                case ORIGINAL_HYPETEXT_CENTER://超文本常见问题显示

                    OriginalHypeHolder originalHypeHolderCenter = new OriginalHypeHolder(new OriginalCenterView(context,msg),msgTools);
                    convertView = originalHypeHolderCenter.get();
                    originalHypeHolderCenter.setData(msg,pos,0);
                    break;
                // The numbered template types do reuse convertView. One holder class serves the
                // left, centre and right rows of a template, but each side has its own view class
                // and its own tag key, and the key read in the else branch must match the one set
                // here.
                case ORIGINAL_HYPETEXT_CENTER_11:
                    OriginalHypeHolder11 original11HypeHolderCenter;
                    if (convertView == null) {
                        original11HypeHolderCenter = new OriginalHypeHolder11(new OriginalCenterView11(context),msgTools);
                        convertView = original11HypeHolderCenter.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_centerhyper_11, original11HypeHolderCenter);
                    } else {
                        original11HypeHolderCenter = (OriginalHypeHolder11) convertView.getTag(R.layout.nt_chatting_item_orginal_centerhyper_11);
                    }
                    // Centred rows pass 0 as the last argument, the same value as left rows.
                    original11HypeHolderCenter.setData(msg, pos,0);

                    break;
                case ORIGINAL_HYPETEXT_CENTER_22:
                    OriginalHypeHolder22 currentHypeHolder22Center;
                    if (convertView == null) {
                        currentHypeHolder22Center = new OriginalHypeHolder22(new OriginalCenterView22(context),msgTools);
                        convertView = currentHypeHolder22Center.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_centerhyper_22, currentHypeHolder22Center);
                    } else {
                        currentHypeHolder22Center = (OriginalHypeHolder22) convertView.getTag(R.layout.nt_chatting_item_orginal_centerhyper_22);
                    }
                    currentHypeHolder22Center.setData(msg,pos,0);

                    break;

                case ORIGINAL_HYPETEXT_CENTER_33:
                    OriginalHypeHolder33 currentHypeHolder33Center;
                    if (convertView == null) {
                        currentHypeHolder33Center = new OriginalHypeHolder33(new OriginalCenterView33(context),msgTools);
                        convertView = currentHypeHolder33Center.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_centerhyper_33, currentHypeHolder33Center);
                    } else {
                        currentHypeHolder33Center = (OriginalHypeHolder33) convertView.getTag(R.layout.nt_chatting_item_orginal_centerhyper_33);
                    }
                    currentHypeHolder33Center.setData(msg,pos,0);

                    break;


                case ORIGINAL_HYPETEXT_CENTER_44:
                    OriginalHypeHolder44 currentHyperHolder44Center;
                    if (convertView == null) {
                        currentHyperHolder44Center = new OriginalHypeHolder44(new OriginalCenterView44(context),msgTools);
                        convertView = currentHyperHolder44Center.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_centerhyper_44, currentHyperHolder44Center);
                    } else {
                        currentHyperHolder44Center = (OriginalHypeHolder44) convertView.getTag(R.layout.nt_chatting_item_orginal_centerhyper_44);
                    }

                    currentHyperHolder44Center.setData(msg,pos,0);


                    break;


                case ORIGINAL_HYPETEXT_CENTER_55:
                    OriginalHypeHolder55 currentHyperHolder55Center;
                    if (convertView == null) {
                        currentHyperHolder55Center= new OriginalHypeHolder55(new OriginalCenterView55(context),msgTools);
                        convertView = currentHyperHolder55Center.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_centerhyper_55, currentHyperHolder55Center);
                    } else {
                        currentHyperHolder55Center= (OriginalHypeHolder55) convertView.getTag(R.layout.nt_chatting_item_orginal_centerhyper_55);
                    }
                    currentHyperHolder55Center.setData(msg,pos,0);

                    break;

                case ORIGINAL_HYPETEXT_LEFT_11:
                    OriginalHypeHolder11 original11HypeHolder;
                    if (convertView == null) {
                        original11HypeHolder = new OriginalHypeHolder11(new OriginalLeftView11(context),msgTools);
                        convertView =original11HypeHolder.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_lefthyper_11, original11HypeHolder);
                    } else {
                        original11HypeHolder = (OriginalHypeHolder11) convertView.getTag(R.layout.nt_chatting_item_orginal_lefthyper_11);
                    }

                    // Left-side numbered rows pass 0 and read their holder under the lefthyper tag
                    // key for the same number.
                    original11HypeHolder.setData(msg,pos,0);

                    break;


                case ORIGINAL_HYPETEXT_LEFT_22:
                    OriginalHypeHolder22 currentHypeHolder22;
                    if (convertView == null) {
                        currentHypeHolder22 = new OriginalHypeHolder22(new OriginalLeftView22(context),msgTools);
                        convertView = currentHypeHolder22.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_lefthyper_22, currentHypeHolder22);
                    } else {
                        currentHypeHolder22 = (OriginalHypeHolder22) convertView.getTag(R.layout.nt_chatting_item_orginal_lefthyper_22);
                    }

                    currentHypeHolder22.setData(msg,pos,0);


                    break;

                case ORIGINAL_HYPETEXT_LEFT_33:
                    OriginalHypeHolder33 currentHypeHolder33;
                    if (convertView == null) {
                        currentHypeHolder33=new OriginalHypeHolder33(new OriginalLeftView33(context),msgTools);
                        convertView = currentHypeHolder33.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_lefthyper_33, currentHypeHolder33);
                    } else {
                        currentHypeHolder33= (OriginalHypeHolder33) convertView.getTag(R.layout.nt_chatting_item_orginal_lefthyper_33);
                    }

                    currentHypeHolder33.setData(msg,pos,0);

                    break;


                case ORIGINAL_HYPETEXT_LEFT_44:


                    OriginalHypeHolder44 currentHypeHolder44;

                    if (convertView == null) {

                        currentHypeHolder44 = new OriginalHypeHolder44(new OriginalLeftView44(context),msgTools);

                        convertView = currentHypeHolder44.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_lefthyper_44, currentHypeHolder44);

                    } else {
                        currentHypeHolder44 =
                                (OriginalHypeHolder44) convertView.getTag(R.layout.nt_chatting_item_orginal_lefthyper_44);
                    }


                    currentHypeHolder44.setData(msg,pos,0);

                    break;

                case ORIGINAL_HYPETEXT_LEFT_55:


                    OriginalHypeHolder55 currentHypeHolder55;

                    if (convertView == null) {

                        currentHypeHolder55 = new OriginalHypeHolder55(new OriginalLeftView55(context),msgTools);

                        convertView = currentHypeHolder55.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_lefthyper_55, currentHypeHolder55);

                    } else {
                        currentHypeHolder55 =
                                (OriginalHypeHolder55) convertView.getTag(R.layout.nt_chatting_item_orginal_lefthyper_55);
                    }


                    currentHypeHolder55.setData(msg,pos,0);

                    break;

                case ORIGINAL_HYPETEXT_RIGHT_11:


                    OriginalHypeHolder11 original11HypeHolderright;

                    if (convertView == null) {

                        original11HypeHolderright = new OriginalHypeHolder11(new OriginalRightView11(context),msgTools);

                        convertView = original11HypeHolderright.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_righthyper_11, original11HypeHolderright);

                    } else {
                        original11HypeHolderright = (OriginalHypeHolder11) convertView.getTag(R.layout.nt_chatting_item_orginal_righthyper_11);
                    }


                    // Right-side numbered rows pass 1 as the last argument, where the left and
                    // centred rows pass 0.
                    original11HypeHolderright.setData(msg,pos,1);

                    break;

                case ORIGINAL_HYPETEXT_RIGHT_22:


                    OriginalHypeHolder22 currentHypeHolder22final22;

                    if (convertView == null) {
                        currentHypeHolder22final22 = new OriginalHypeHolder22(new OriginalRightView22(context),msgTools);


                        convertView = currentHypeHolder22final22.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_righthyper_22, currentHypeHolder22final22);

                    } else {
                        currentHypeHolder22final22 =
                                (OriginalHypeHolder22) convertView.getTag(R.layout.nt_chatting_item_orginal_righthyper_22);
                    }


                    currentHypeHolder22final22.setData(msg,pos,1);


                    break;

                case ORIGINAL_HYPETEXT_RIGHT_33:


                    OriginalHypeHolder33 currentHypeHolder33final33;

                    if (convertView == null) {
                        currentHypeHolder33final33 = new OriginalHypeHolder33(new OriginalRightView33(context),msgTools);
                        convertView = currentHypeHolder33final33.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_righthyper_33, currentHypeHolder33final33);

                    } else {
                        currentHypeHolder33final33 =
                                (OriginalHypeHolder33) convertView.getTag(R.layout.nt_chatting_item_orginal_righthyper_33);
                    }

                    currentHypeHolder33final33.setData(msg,pos,1);

                    break;

                case ORIGINAL_HYPETEXT_RIGHT_44:

                    OriginalHypeHolder44 currentHyperHolder44rightfinal;

                    if (convertView == null) {
                        currentHyperHolder44rightfinal = new OriginalHypeHolder44(new OriginalRightView44(context),msgTools);
                        convertView = currentHyperHolder44rightfinal.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_righthyper_44, currentHyperHolder44rightfinal);

                    } else {
                        currentHyperHolder44rightfinal = (OriginalHypeHolder44) convertView.getTag(R.layout.nt_chatting_item_orginal_righthyper_44);
                    }

                    currentHyperHolder44rightfinal.setData(msg,pos,1);


                    break;

                case ORIGINAL_HYPETEXT_RIGHT_55:


                    OriginalHypeHolder55 currentHyperHolder55rightfinal55;

                    if (convertView == null) {
                        currentHyperHolder55rightfinal55 = new OriginalHypeHolder55(new OriginalRightView55(context),msgTools);

                        convertView = currentHyperHolder55rightfinal55.get();
                        convertView.setTag(R.layout.nt_chatting_item_orginal_righthyper_55, currentHyperHolder55rightfinal55);

                    } else {
                        currentHyperHolder55rightfinal55 =
                                (OriginalHypeHolder55) convertView.getTag(R.layout.nt_chatting_item_orginal_righthyper_55);
                    }


                    currentHyperHolder55rightfinal55.setData(msg,pos,1);

                    break;

                // Card rows are chosen for text messages whose content, by findUrl, is exactly one
                // link. CardMsgHolder serves both sides, telling them apart by the last setData
                // argument and a separate tag key per side.
                case CARDMSG_RIGHT:


                    CardMsgHolder cardpic_right_holder;

                    if (convertView == null) {

                        cardpic_right_holder = new CardMsgHolder(new CardRightView(context),msgTools);
                        convertView = cardpic_right_holder.get();
                        convertView.setTag(R.layout.nt_chat_item_cardmsg_right, cardpic_right_holder);

                    } else {
                        cardpic_right_holder = (CardMsgHolder) convertView.getTag(R.layout.nt_chat_item_cardmsg_right);
                    }

                    // 1 marks the right card, matching a text message with superMsgType 1.
                    cardpic_right_holder.setData(msg,pos,1);


                    break;
                case CARDMSG_LEFT:

                    CardMsgHolder cardpic_left_holder;

                    if (convertView == null) {
                        cardpic_left_holder = new CardMsgHolder(new CardLeftView(context),msgTools);
                        convertView = cardpic_left_holder.get();
                        convertView.setTag(R.layout.nt_chat_item_cardmsg_left, cardpic_left_holder);

                    } else {
                        cardpic_left_holder = (CardMsgHolder) convertView.getTag(R.layout.nt_chat_item_cardmsg_left);
                    }

                    // 0 marks the left card, chosen when superMsgType is neither 0 nor 1 and
                    // isPicText is not set.
                    cardpic_left_holder.setData(msg,pos,0);

                    break;


            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        // Every value that getUIType can return has a case above. The returned view is whatever
        // the chosen branch left in convertView.
        return convertView;
    }


    /**
     * Maps a message to a row type. msgType chooses the family: 11 text, 12 picture, 13 voice, 14
     * video, 17 file, 15 hypermedia and 10086 predict, with any other value giving UNKNOWN.
     * superMsgType chooses the side, and for hypermedia, position chooses between a side row and a
     * centred row. Example: msgType 12 with superMsgType 1 gives RIGHT_PICTURE (3), and with any
     * other superMsgType gives LEFT_PICTURE (2).
     */
    private int getUIType(NMsg msg) {
        // The local names do not match the fields they read: superMsgType holds msg.msgType,
        // lrType holds msg.superMsgType, tpe holds msg.position and supeId holds msg.subMsgType.
        int superMsgType = msg.msgType;
        int lrType = msg.superMsgType;
        int tpe = msg.position;
        int supeId=msg.subMsgType;
        int type = SYSTEM;
        switch (superMsgType) {
            case 11://文本
                // For text, superMsgType 1 is the right side, 0 is the goods-or-system case, and
                // every other value is the left side.
                if (lrType == 1)
                {

                    switch (supeId)
                    {
                        case 101:
                        case 102:
                        case 103:
                            type=CUSTOMMSG_RIGTH;
                            break;
                        default:
                            type = findUrl(msg.msgContent) ? RIGHT_TEXT : CARDMSG_RIGHT;
                    }
                }
                else if (lrType == 0)
                {
                    // The literal is on the left of equals, so a null msgID also gives SYSTEM
                    // here.
                    type = "goodsinfo".equals(msg.msgID) ? CUSTOMMSG_GOODS : SYSTEM;
                }
                else
                {
                    if(msg.isPicText)//图文消息
                    {
                        type=PIC_TEXT;
                    }
                    else
                    {
                        // Uses the same single-link rule as the right side: a lone link gives
                        // CARDMSG_LEFT, and anything else gives LEFT_TEXT.
                        type=findUrl(msg.msgContent) ? LEFT_TEXT : CARDMSG_LEFT;
                    }
                }

                // Runs after the side choice, so historytip overrides every text type above,
                // including the custom, card, picture-text and goods types.
                if((msg.msgID).equals("historytip"))//历史记录系统消息置为系统消息
                {
                    type=SYSTEM;
                }
                break;
            case 12://图片
                // Pictures, voice and video only test superMsgType for 1. Every other value,
                // including 0 and 2, gives the left type.
                if (lrType == 1)
                    type = RIGHT_PICTURE;
                else
                    type = LEFT_PICTURE;
                break;
            case 13://语音
                if (lrType == 1)
                    type = RIGHT_VOICE;
                else
                    type = LEFT_VOICE;
                break;
            case 14://视频
                if (lrType == 1)
                    type = RIGHT_VIDEO;
                else
                    type = LEFT_VIDEO;
                break;
            case 17://文件

                // Files differ from the other media: only superMsgType 2 selects the left side,
                // and any value other than 1 or 2 gives UNKNOWN.
                if (lrType == 1)
                    type = RIGHT_FILE;

                else if (lrType == 2)
                    type = LEFT_FILE;

                else
                    type = UNKNOWN;

                break;

            case 15://超媒体
                // template_auto 1 selects the template rows, and xn_cmtid then picks a numbered
                // variant. Example: position 0, superMsgType 0 and xn_cmtid 22 give
                // ORIGINAL_HYPETEXT_LEFT_22 (24), while position 3 and xn_cmtid 7 give
                // ORIGINAL_HYPETEXT_CENTER (28).
                if (msg.template_auto == 1) {//常见问题模板
                    if (tpe == 0) {
                        if(lrType==1)
                        {
                            type =getOriginalType(ORIGINAL_HYPETEXT_RIGHT,msg.xn_cmtid);
                        }
                        else
                        {
                            type =(getOriginalType(ORIGINAL_HYPETEXT_LEFT,msg.xn_cmtid));
                        }
                    } else {
                        //居中
                        type = (getOriginalType(ORIGINAL_HYPETEXT_CENTER,msg.xn_cmtid));
                    }
                } else if (tpe == 0) {
                    // Non-template hypermedia with position 0 becomes a side row, right for
                    // superMsgType 1 and left for any other value. A nonzero position gives
                    // CENTER_HYPETEXT.
                    if (lrType == 1)
                        type = RIGHT_HYPETEXT;
                    else
                        type = LEFT_HYPETEXT;
                } else {
                    type = CENTER_HYPETEXT;
                }

                break;

            case 10086://预测消息
                // 10086 skips the side check, so every predict message gets the left-side predict
                // type.
                type = LEFT_MSG_PREDICT;
                break;
            default:
                type = UNKNOWN;
                break;

        }
        return type;
    }

    /**
     * 根据模板类型获取当前常见问题显示类型
     *
     * @param baseTpe 基础显示类型
     * @param xn_cmtid 模板id
     * @return 返回类型
     */
    private int getOriginalType(int baseTpe, int xn_cmtid) {
        // Only the three base template constants are recognised. Within each, an xn_cmtid of 11,
        // 22, 33, 44 or 55 maps to the matching variant, and any other id returns the base
        // unchanged. Example: ORIGINAL_HYPETEXT_RIGHT (34) with xn_cmtid 44 returns
        // ORIGINAL_HYPETEXT_RIGHT_44 (38).
        if (ORIGINAL_HYPETEXT_CENTER == baseTpe) {
            if (11 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_CENTER_11;
            } else if (22 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_CENTER_22;

            } else if (33 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_CENTER_33;

            } else if (44 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_CENTER_44;

            } else if (55 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_CENTER_55;
            } else {
                return ORIGINAL_HYPETEXT_CENTER;
            }

        } else if (ORIGINAL_HYPETEXT_LEFT == baseTpe) {
            if (11 == xn_cmtid) {

                return ORIGINAL_HYPETEXT_LEFT_11;
            } else if (22 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_LEFT_22;

            } else if (33 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_LEFT_33;

            } else if (44 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_LEFT_44;

            } else if (55 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_LEFT_55;
            } else {
                return ORIGINAL_HYPETEXT_LEFT;
            }

        }
        else if(ORIGINAL_HYPETEXT_RIGHT==baseTpe)
        {

            if (11 == xn_cmtid) {

                return ORIGINAL_HYPETEXT_RIGHT_11;
            } else if (22 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_RIGHT_22;

            } else if (33 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_RIGHT_33;

            } else if (44 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_RIGHT_44;

            } else if (55 == xn_cmtid) {
                return ORIGINAL_HYPETEXT_RIGHT_55;
            } else {
                return ORIGINAL_HYPETEXT_RIGHT;
            }
        }

        else {
            // Returns 0, the same value as LEFT_TEXT. getUIType only ever passes one of the three
            // base constants, so it does not reach this branch.
            return 0;
        }
    }




    /**
     * Looks up a message by msgID through dataList.indexOf, so whether a row matches depends on
     * NMsg.equals for a probe that has only msgID set. indexOf returns -1 when nothing matches. An
     * empty or null id returns 0, and so does any exception, so 0 can mean either the first row or
     * a lookup that did not run.
     */
    public int getItemPosition(String currentMsgId) {
        if (TextUtils.isEmpty(currentMsgId))
            return 0;
        try {
            NMsg message=new NMsg();
            message.msgID = currentMsgId;
            return dataList.indexOf(message);

        } catch (Exception e1) {
            return 0;
        }

    }

    /**
     * Appends the "msgPredict" (typing) row; a second one is dropped while one is last, and a real
     * message replaces a trailing one.
     */
    public void addData(NMsg info) {
        if (dataList == null)
            return;
        // Worked cases: if the last row is msgPredict and the new row is also msgPredict, nothing
        // changes. If the last row is msgPredict and the new row is anything else, the predict row
        // is removed and the new one appended, so 5 rows ending in a predict row stay 5 rows.
        // Otherwise the row is simply appended.
        if (getCount() > 0 && dataList.get(getCount() - 1).msgID.equals("msgPredict") && info.msgID.equals("msgPredict"))//predict
            return;
        if (getCount() > 0 && dataList.get(getCount() - 1).msgID.equals("msgPredict") && !info.msgID.equals("msgPredict")) {

            // removeData also calls notifyDataSetChanged, so this path notifies twice: once after
            // the removal and once after the append.
            removeData(getCount() - 1);
        }
        dataList.add(info);
        notifyDataSetChanged();
    }

    public void removeData(int location) {
        // location indexes dataList, and a value outside 0 to getCount() - 1 makes List.remove
        // throw IndexOutOfBoundsException. Views cached in msgId2ConvertView for the removed
        // message stay in the map.
        dataList.remove(location);
        notifyDataSetChanged();
    }

    private void upData(int location)
    {
        notifyDataSetChanged();
    }

    public void stopVoice()
    {
        // The adapter keeps no playback state of its own; all of it lives in the shared MsgTools.
        msgTools.stopVoice();
    }



    /**
     * 识别字符串中urlRegex
     *
     * @param msg
     * @return 内容仅为单个链接时为false，否则true
     *
     */

    private boolean findUrl(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONArray jsonArray = new JSONArray(msg);
                String dataStr = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    dataStr += jsonArray.optJSONObject(i).optString("text");
                }
                // Reached only if the whole loop finishes. If parsing fails, or an element is not
                // an object so that optJSONObject returns null and the call on it throws, the
                // catch leaves msg as the raw string.
                msg = dataStr;
            } catch (Exception e) {
            }
        } else {
            // Null or empty content is scanned as an empty string, finds no link, and so returns
            // true, which keeps the message a plain text row.
            msg = "";
        }


        List<String> pics = new ArrayList<String>();
        // 截取文本信息中的url

        Matcher macherp = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE).matcher(msg);
        while (macherp.find()) {
            pics.add(macherp.group());

        }
        if (pics.size() > 1) {
            return true;
        } else if (pics.size() == 1) {
            if (TextUtils.isEmpty(msg.replace(pics.get(0), "").trim())) {
                return false;
            }
        }
        return true;

    }
}
