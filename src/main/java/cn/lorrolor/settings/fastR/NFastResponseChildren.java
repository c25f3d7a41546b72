package cn.lorrolor.settings.fastR;

/** One fast response: its title and the text sent (or a JSON {imgUrl,imgName} / {fileUrl,fileName}). */
public class NFastResponseChildren {
    public String title;
    public String response;
}
