/*
 * Sends a handshake and chat messages to the IM server over HTTP POST and reports each outcome to
 * the IMShortConnectionListener given at construction. Both requests post the JSON payload as the
 * form field "param" next to action=json, with the token header set once in the constructor. The
 * response body is read from the map that doPost returns under the key "10". A JSON "code" of 200
 * counts as success. The handshake also returns a status number to its caller, and sendMessage
 * updates statistics counters when the payload mentions "sequId".
 */
package cn.lorrolor.network.connect.http;

import android.text.TextUtils;

import cn.lorrolor.network.imAPI.config.NIMClientConfig;
import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.network.utils.IMHttpUitls;

import com.lorrolor.nttools.NLogger.NLogger;
import com.lorrolor.statistics.NStatisticsBean;
import com.lorrolor.statistics.NStatisticsManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IMHttpConnection {

    /**
     * Request headers sent with every POST from this instance; the token is put in once by the
     * constructor and is not refreshed later.
     */
    private Map<String, String> header = new HashMap<>();
    private int pullType = 0;
    private boolean isLogining = false;

    /**
     * Only used to log how long the handshake took.
     */
    private long shortIMHandStart;
    private long shortIMhandEnd;

    private NIMClientConfig config;
    private IMShortConnectionListener imShortConnectionListener;


    /**
     * IM短连接构造函数<br>
     *
     * @param config                    配置对象
     * @param imShortConnectionListener 短连接监听
     * */
    public IMHttpConnection(NIMClientConfig config, IMShortConnectionListener imShortConnectionListener) {
        this.config = config;
        this.imShortConnectionListener = imShortConnectionListener;
        header.put("token", config.get_token());
    }


    /**
     * IM短连接连接,这里是一个IM短连接<br>
     *
     * @param sendJsonObject 发送数据
     *
     * @return 短连接状态：0 - 短连接出现问题，1 - 正在登陆中，2 - 短连接成功，3 - API访问失败
     */
    public int shortConnectIM(JSONObject sendJsonObject) {

        // Returns 1 without sending anything while a login is flagged as running.
        if (isLogining) {
            return 1;
        }

        if (null == config) {
            return 0;
        }

        shortIMHandStart = System.currentTimeMillis();

        try {
            // For example, server URL S and appkey K give "S/app/K/handshake".
            String url = config.get_http_serverUrl() + "/app/" + config.get_appkey() + "/handshake";

            NLogger.t("IMCC-连接").e("短连接 参数: %s", sendJsonObject.toString());

            Map<String, String> params = new HashMap<>();
            params.put("action", "json");
            params.put("param", sendJsonObject.toString());

            String result = null;
            try {
                // A failure inside doPost is only printed; result stays null, so the method
                // returns 0 without calling the listener.
                result = IMHttpUitls.getInstance().doPost(url, params,header).get("10");
            } catch (Exception e) {e.printStackTrace();
            }

            shortIMhandEnd = System.currentTimeMillis();

            NLogger.t("请求时间").i("短连接握手耗时: " + (shortIMhandEnd - shortIMHandStart));

            if (null != result) {

                NLogger.t("IMCC-连接").i("短连接 url: %s, result: %s", url, result);

                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");

                if (code == 200) {
                    // "data" is itself a JSON string, so it is parsed again, and resultMessage's
                    // "content" is parsed a third time. If resultMessage is missing, optJSONObject
                    // gives null, the next line throws, and the outer catch reports an exception
                    // and returns 0.
                    String dataStr = jsonObject.getString("data");
                    JSONObject dataJo = new JSONObject(dataStr);
                    JSONObject resultMessage = dataJo.optJSONObject("resultMessage");

                    String content = resultMessage.optString("content", "");

                    //读取到内容
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject contentJo = new JSONObject(content);
                        imShortConnectionListener.onShortConnectSuccessed(contentJo);
                    }

                    // Returns 2 for code 200 even when content is empty; in that case
                    // onShortConnectSuccessed is not called.
                    return 2;
                } else {
                    imShortConnectionListener.onShortConnectionException();
                    return 3;
                }

            }

        } catch (Exception e) {
            imShortConnectionListener.onShortConnectionException();
        }

        return 0;

    }


    /**
     * 通过短连接发送数据<br>
     * <p>
     * 发送一条短连接
     *
     * @param orient : int 指令
     * @param param  : json参数
     * */
    public void sendMessage(int orient, String localMsgId, JSONObject param) {

        try {
            String url = config.get_http_serverUrl() + "/app/" + config.get_appkey() + "/publish";

            Map<String, String> params = new HashMap<>();

            params.put("action", "json");

            // Adds "from":"ard" to the caller's own JSON object, and that object is also what
            // onNeedRelogin receives.
            param.put("from", "ard");

            params.put("param", param.toString());

            Map<String, String> headerMap = IMHttpUitls.getInstance().doPost(url, params, header);

            String result = headerMap.get("10");

            NLogger.t("IMCC-消息").i("短连接发送消息 result ：%s ；参数: %s ；URL：%s", headerMap.toString(), param.toString(), url);

            // Orient 1 and local ids containing "pre" stop right after the POST, with no listener
            // callback and no statistics. A null localMsgId throws here and ends in the outer
            // catch.
            if (1 == orient) {
                return;
            }

            if (localMsgId.contains("pre")) {
                return;
            }

            boolean succeed = false;

            if (!TextUtils.isEmpty(result)) {

                try {

                    JSONObject resultJo = new JSONObject(result);
                    int code = resultJo.optInt("code", 0);

                    if (code == 200) {

                        // On code 200, builds a receipt with both id and target set to the local
                        // id, type 5, subtype 41 and connection type 0. Its server time is
                        // "reviceMsgTime", which optLong gives as 0 when the field is missing.
                        NIMMessage reMsg = new NIMMessage();

                        reMsg.setMessageid(localMsgId);
                        reMsg.setTargetid(localMsgId);

                        reMsg.setType(5);
                        reMsg.setSubType(41);

                        reMsg.setVersionid(0L);

                        reMsg.setConnectionType(0);

                        try {
                            long reviceMsgTime = resultJo.optLong("reviceMsgTime");
                            reMsg.setServerMsgTime(reviceMsgTime);
                        } catch (Exception e) {e.printStackTrace();
                        }

                        imShortConnectionListener.onSendMessageSuccessed(reMsg);
                        succeed = true;

                    } else if (code == 2001) {
                        // Code 2001 asks for a relogin with the same arguments, and 2003 reports
                        // the client offline. Any other code triggers no callback and leaves
                        // succeed false.
                        imShortConnectionListener.onNeedRelogin(orient, localMsgId, param);
                    } else if (code == 2003) {
                        imShortConnectionListener.onClientOfflineByshort();
                    }

                } catch (Exception e) {
                    imShortConnectionListener.onShortConnectionException();
                }

            } else {
                imShortConnectionListener.onShortConnectionException();
            }

            // Counter 31 counts each sequId payload that gets this far. Counter 33 follows on
            // success, and 32 follows in every other case, including 2001 and 2003.
            if (param.toString().contains("sequId")) {

                NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 31);

                if (succeed)
                    NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 33);
                else
                    NStatisticsManager.getInstance().upDateStatisticsInfo(new NStatisticsBean(), 32);
            }

        } catch (Exception e) {
            imShortConnectionListener.onShortConnectionException();
        }

    }

}
