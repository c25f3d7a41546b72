/*
 * Carries a user's share data: id, nickname, avatar, QR code, H5 link and background image. The
 * data is only stored here, and toString prints each field for logging.
 */
package com.wj.yyrs.remote.model;

import com.wj.yyrs.model.BaseVm;

public class ShareInfo extends BaseVm{
    public String userId;
    public String nickName;
    public String userHeadImg;
    public String shareQrCode;
    public String shareH5;
    public String bgimage;
    /**
     * Quotes every field in order, and a null prints as 'null'. A user "42" with no nickname
     * prints as ShareInfo{userId='42', nickName='null', ...}.
     */
    @Override
    public String toString() {
        return "ShareInfo{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userHeadImg='" + userHeadImg + '\'' +
                ", shareQrCode='" + shareQrCode + '\'' +
                ", shareH5='" + shareH5 + '\'' +
                ", bgimage='" + bgimage + '\'' +
                '}';
    }
}
