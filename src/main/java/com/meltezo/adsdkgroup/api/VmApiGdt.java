package com.meltezo.adsdkgroup.api;

import com.meltezo.adsdkgroup.model.BaseEntity;

/**
 * The GDT click API's reply: the real target URL, and for downloads the link and click id.
 */
public class VmApiGdt extends BaseEntity {
    public String url;
    public Data data;

    public static class Data extends BaseEntity {
        public String dstlink;
        public String clickid;
    }
}
