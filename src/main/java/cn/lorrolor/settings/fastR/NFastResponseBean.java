package cn.lorrolor.settings.fastR;

import java.util.List;

/** A group of fast responses. */
public class NFastResponseBean {
    public String groupName;
    public List<NFastResponseChildren> fastResponses;
}
