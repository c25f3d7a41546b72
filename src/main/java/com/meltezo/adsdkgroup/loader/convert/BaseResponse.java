package com.meltezo.adsdkgroup.loader.convert;

import com.meltezo.adsdkgroup.model.BaseEntity;

/**
 * The ad server's plain reply: code 0 means ok.
 */
public class BaseResponse extends BaseEntity {
    public int code;
    public String msg;
}
