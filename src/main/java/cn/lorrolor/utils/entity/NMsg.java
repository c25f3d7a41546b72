package cn.lorrolor.utils.entity;

/** One chat message as the SDK keeps and shows it. msgContent is the parsed message JSON. */
public class NMsg {
    /** 11 text, 12 image, 13 voice, 14 video, 15 hypermedia, 17 file, 101-103 custom. */
    public int msgType;
    public int superMsgType;
    public int sys;
    /** 0 sending, 1 sent, 2 failed. */
    public int sendStatus;
    public int duration;
    public int position;
    public int template_auto;
    public int xn_cmtid;
    public long msgTime;
    public String msgID, userName, converID, templateId, fromUser, toUser;
    public String picName, thumbPath, msgContent, thumbUrl, sourceUrl, filePath, filesize, extension, picPath, videoPath;
    public String template_data, hyperurl, hyperhtml, hypertext;
    public int customResId;

    // what the chat window shows with the message
    /** Custom message kind 101-103 (right-side text). */
    public int subMsgType;
    /** Upload progress of a video being sent, 0-100. */
    public int progress;
    public boolean isNewMsg, isShowRobotTag, isPicText;
    public String showRobotText;

    /** Messages are the same message when their ids are (the window finds rows by id). */
    @Override
    public boolean equals(Object o) {
        return o instanceof NMsg && msgID != null && msgID.equals(((NMsg) o).msgID);
    }

    @Override
    public int hashCode() {
        return msgID == null ? 0 : msgID.hashCode();
    }
}
