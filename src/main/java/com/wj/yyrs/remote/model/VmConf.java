/*
 * Holds the app-wide remote configuration: feature switches, text shown to users, support settings
 * and the ad App IDs. Each field starts with a default, so a value that is never set keeps it.
 * loadConfig is the way to read the saved copy, because it makes sure androidAdIds is never null
 * for the caller.
 */
package com.wj.yyrs.remote.model;

import com.alibaba.fastjson.JSONObject;
import com.android.base.helper.Pref;
import com.wj.yyrs.model.BaseVmAndRemember;

public class VmConf extends BaseVmAndRemember {
    public String company;
    public JSONObject shenHe;
    //是否开启阅读文章得水果
    public boolean isTick;
    //热启动时间间隔
    public int hotTime = 150;
    //开屏广告超时时间
    public long splashAdTimeOut = 2200;
    //是否是新用户
    public boolean newUser = true;
    //需要全局Key的开关
    public boolean isShow=false;

    //集卡初始化开关
    public boolean remote = false;

    //是否需要检测简单的人脸验证  默认是需要简单检测人脸
    public boolean realNameHint;

    //提现收益和推荐说明
    public String friendDescription = "未达到6级或未完成实名";
    public String invitePageDescription = "有效好友定义:好友收集3个水果且成功提现一次；";
    public String realNameAuthentication = "好友收集3个水果且成功提现一次";

    public int scanVideoLimit=15;
    public String qq="";
    public String qqAndroidKey;
    public int isShowAd=1;

    //客服链接
    public String kfUrl="";

    //收益页面 规则说明
    public String earnPageRule="";

    //客服苹果主体
    public String kefuMainId="";

    //客服苹果模板id
    public String kefuGroupId="kf_20227_template_6";

    //广告屏蔽
    public String limitAdExposureMsg="观看广告次数达到上限～";

    //各广告平台 AppId
    public VmAdId androidAdIds;

    public int multiAdDistance;


    //穿山甲拦截间隔刷新
    public boolean ttDrawAdClickChance;



    //读取保存的配置，缺少广告 AppId 时补上空的默认值
    public static VmConf loadConfig(){
        VmConf vmConf = Pref.get(VmConf.class);
        if(vmConf == null){
            vmConf = new VmConf();
        }
        // The whole VmAdId is replaced even when only one ID is blank. For example, a saved tt ID
        // with an empty gdt ID ends up as three empty strings.
        if(vmConf.androidAdIds == null || vmConf.androidAdIds.isAdIdMissing()){
            VmAdId vmAdId = new VmAdId();
            vmAdId.ttAppId = "";
            vmAdId.gdtAppId = "";
            vmAdId.ksAppId = "";
            vmConf.androidAdIds = vmAdId;

        }
        return vmConf;
    }

}
