/*
 * Turns a hypermedia message JSON into the HTML to display. For a custom template, parserHyperMsg
 * returns the template fields directly. Otherwise it builds a magicbox URL from the message
 * params, replacing identity fields with the SDK's current site, user and agent values. It fetches
 * that URL once and caches the HTML by full URL in a static map shared by every instance, then
 * returns the HTML, URL and position together.
 */
package cn.lorrolor.hypermedia.parser;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.servercenter.NServersManager;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class HyperMsgManager {
    // 超媒体url与页面内容的缓存
    private static Map<String, String> htmlmap = new HashMap<>();

    /**
     * Null input returns null. Any exception, such as a missing params object, is printed, and the
     * partly filled result, which may hold only message, is returned.
     */
    public JSONObject parserHyperMsg(JSONObject jobj) {
        if (jobj == null) {
            return null;
        }
        JSONObject priceJson = new JSONObject();
        try {
            StringBuilder urlbuilder = new StringBuilder();
            String msgContent = jobj.optString("message", "");
            priceJson.put("message", msgContent);
            JSONObject paramsObj = jobj.getJSONObject("params");
            if (paramsObj.has("extend")) {
                String extend = paramsObj.optString("extend");
                JSONObject extendObj = new JSONObject(extend);
                int extendType = extendObj.optInt("template_auto", 0);

                // template_auto 1 returns early: no URL is built or fetched, and the result
                // carries xn_cmtid, position, template_data and template_auto instead of
                // hyperhtml.
                if (1 == extendType) {
                    // 如果extend类型为 1时，即打开自定义模板
                    JSONObject priceJso = new JSONObject();
                    int xn_cmtid = paramsObj.optInt("xn_cmtid");
                    int position = jobj.optInt("position");
                    String template_data = extendObj.optString("template_data");
                    priceJso.put("xn_cmtid", xn_cmtid);
                    priceJso.put("position", position);
                    priceJso.put("template_data", template_data);
                    priceJso.put("template_auto", extendType);
                    return priceJso;
                }

            }

            Iterator<String> iterator = paramsObj.keys();

            // If getServer returns null, this lookup throws and parsing ends in the catch with
            // only message set.
            String magicServer = NServersManager.getInstance().getServer("超媒体").get("magicServer");
            while (iterator.hasNext()) {
                // Each key is written once, in the JSON's key order. Known identity keys get local
                // values and whatever the server sent for them is discarded; xn_cmtid and unknown
                // keys keep the sent value.
                String key = (String.valueOf(iterator.next()));//keys： xn_ntid xn_siteid xn_version xn_devicetype xn_userrole
                String val = paramsObj.getString(key);

                if (key.equals("xn_siteid")) {
                    val = GlobalUtilFactory.siteId;
                } else if (key.equals("xn_version")) {
                    val = "V3.3.0";
                } else if (key.equals("xn_devicetype")) {
                    val = "AndroidApp";
                } else if (key.equals("xn_userrole")) {
                    val = "1";// android固定为1
                } else if (key.equals("xn_waiterid")) {//客服id
                    val = SDKCoreManager.getInstance().getConversationManager().waiterId;
                } else if (key.equals("xn_ntid")) {
                    //顾客id
                    val = SDKCoreManager.getInstance().getNtid();
                } else if (key.equals("xn_cmtid")) {
                    // 消息id，保持原值
                } else if (key.equals("userid")) {
                    //顾客的id
                    val = SDKCoreManager.getInstance().getUserId();
                }

                // custome
                if (key.equals("custome")) {
                    // Encoding and then restoring %3D and %26 keeps the custom value's own pair
                    // structure in the URL. For example, "a=1 b&c=2" becomes "a=1+b&c=2".
                    if (!val.isEmpty()) {
                        // 需要urlencoding编码，但保留等号和&
                        String encode = URLEncoder.encode(val);

                        encode = encode.replace("%3D", "=");
                        encode = encode.replace("%26", "&");
                        encode = encode.replace("%3D", "=");
                        encode = encode.replace("%26", "&");
                        val = encode;
                    }

                    urlbuilder.append(key).append("=").append(val).append("&");
                    continue;
                }

                // An empty value yields "key=&"; any other value is URL-encoded, so a space
                // becomes +.
                if (TextUtils.isEmpty(val)) {
                    urlbuilder.append(key).append("=").append("&");
                } else {
                    urlbuilder.append(key).append("=").append(URLEncoder
                            .encode(val)).append("&");
                }
            }

            // 增加顾客自定义参数
            Map<String, String> hyperdata = Objects.requireNonNull(
                    GlobalUtilFactory.getGlobalUtil()).hyperdata;
            // Each customer entry adds &key=value, with key and value written as they are.
            if (hyperdata != null) {
                Set<String> keys = hyperdata.keySet();
                for (String key : keys) {
                    String val = hyperdata.get(key);
                    urlbuilder.append("&").append(key).append('=').append(val);
                }
            }

            // Example: params {xn_cmtid:5} with no hyperdata gives magicServer +
            // "/magicbox/index?xn_cmtid=5&".
            String parserHyperMsg = magicServer + "/magicbox/index?" + urlbuilder;

            String htmltext = "";
            int position = jobj.optInt("position", 0);

            // position为10或11时，链接需要加templateid和pagelevel参数
            if (position == 10 || position == 11) {
                // getGlobalUtil was already checked non-null by requireNonNull above, so these
                // reads cannot hit a null util.
                parserHyperMsg = parserHyperMsg + "&templateid=" + GlobalUtilFactory.getGlobalUtil()
                        .templateId + "&pagelevel=" + GlobalUtilFactory.getGlobalUtil().pageLevel;
            }

            // 尾部添加 roleType参数
            if (!parserHyperMsg.endsWith("&")) {
                // Ensures exactly one & before roleType. roleType is 0 when clientType is 1 and 1
                // otherwise.
                parserHyperMsg = parserHyperMsg + "&";
            }
            String fullurl = parserHyperMsg + "roleType=" + (1 == GlobalUtilFactory.clientType ?
                    0 : 1);

            // 同一url不再重复访问网络
            if (htmlmap != null && htmlmap.size() > 0) {
                // Linear search for the exact full URL; a match reuses the cached HTML instead of
                // going to the network.
                Set<String> keys = htmlmap.keySet();
                for (String key : keys) {
                    if (key.equals(fullurl)) {
                        htmltext = htmlmap.get(key);
                    }
                }
            }
            // An empty cached entry counts as a miss, so an empty earlier response is requested
            // again.
            if (TextUtils.isEmpty(htmltext)) {
                NLogger.t("超媒体").i("超媒体链接 发起请求");
                // The value under key "10" of doGet's result becomes the HTML and is cached as is,
                // even when null or empty.
                htmltext = NHttpUitls.getInstance().doGet(fullurl).get("10");

                htmlmap.put(fullurl, htmltext);
            }
            NLogger.t("超媒体").i("超媒体链接url= " + fullurl);
            priceJson.put("hyperhtml", htmltext);
            priceJson.put("hyperurl", fullurl);
            // position defaults to 0 when the message has none.
            priceJson.put("position", position);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return priceJson;
    }


}
