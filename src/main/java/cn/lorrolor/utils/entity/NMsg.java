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
}
