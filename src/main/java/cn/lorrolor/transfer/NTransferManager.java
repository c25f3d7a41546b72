/*
 * Fetches transfer targets over HTTP and turns the JSON replies into GroupBean trees or MemberBean
 * lists. Each public method gets a server map from SDKCoreManager under the 转接 key and builds a
 * URL from its waiterServer or httpServer_acount entry. It then makes a GET through NHttpUitls and
 * reads the body from the result map entry keyed "10". Exceptions caught while reading or parsing
 * end in a null result, so callers treat null as nothing to show. The calls wait for the reply,
 * which is why TransferActivity runs them on a pool thread.
 */
package cn.lorrolor.transfer;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 转接功能
 * 获取行政组、接待组、商户组数据
 */
public class NTransferManager {
    private NTransferManager() {

    }

    /**
     * Returns the shared instance; the holder class NTransferFactory is initialised only on first
     * access, and JVM class initialisation creates the instance once even across threads.
     */
    public static NTransferManager getInstance() {
        return NTransferFactory.ins;
    }

    private static class NTransferFactory {
        private static NTransferManager ins = new NTransferManager();
    }

    /**
     * 获取行政组
     */
    public List<GroupBean> getGroupList(String siteId) {
        Map<String, String> server = SDKCoreManager.getInstance().getServer("转接");
        if (server != null) {
            String waiterServer = server.get("waiterServer");
            // Example: waiterServer W and siteId S give W/evs/S/groups?scope=group.
            String groupUrl = waiterServer + "/evs/" + siteId + "/groups?scope=group";
            Map<String, String> groupResult = NHttpUitls.getInstance().doGet(groupUrl);
            try {
                NLogger.i("转接--行政组--groupURL = " + groupUrl);
                String result = groupResult.get("10");
                NLogger.i("转接--行政组--groupResult = " + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt defaults to 0, so a reply without a code field is treated like any
                    // non-200 reply and yields null.
                    int code = jsonObject.optInt("code", 0);
                    if (200 == code) {
                        JSONObject dataobj = jsonObject.optJSONObject("data");
                        // getJSONArray throws when data has no groups array, and a missing data
                        // object raises a NullPointerException here; both land in the catch and
                        // give null.
                        JSONArray groups = dataobj.getJSONArray("groups");
                        return parseGroupListJson(groups);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Recursively converts a JSON array of group nodes into GroupBean objects in array order, with
     * "" for a missing groupName or groupId. Example:
     * [{"groupName":"A","groupId":"1","children":[{"groupName":"B","groupId":"2"}]}] gives bean A
     * whose children list holds B, and B's children field is left unassigned. An exception at one
     * level returns null for that level, so a bad nested array sets the parent's children to null.
     */
    private List<GroupBean> parseGroupListJson(JSONArray groups) {
        if (groups == null) {
            return null;
        }
        try {
            List<GroupBean> list = new ArrayList<>();
            int len = groups.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = groups.getJSONObject(i);
                GroupBean orgChartBean = new GroupBean();
                orgChartBean.groupName = jsonObject.optString("groupName", "");
                orgChartBean.groupId = jsonObject.optString("groupId", "");
                JSONArray jsonArray = jsonObject.optJSONArray("children");
                // optJSONArray returns null when "children" is absent. Such a node has no children.
                if (jsonArray != null && jsonArray.length() != 0) {
                    orgChartBean.children = parseGroupListJson(jsonArray);
                }
                list.add(orgChartBean);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取行政组成员
     */
    public List<MemberBean> getMemberList(String groupid, String siteId) {
        Map<String, String> server = SDKCoreManager.getInstance().getServer("转接");
        if (server != null) {
            String waiterServer = server.get("waiterServer");
            // Example: waiterServer W, siteId S and groupid G give W/evs/S/groups/G?scope=member.
            String memberUrl = waiterServer + "/evs/" + siteId + "/groups/" + groupid + "?scope=member";
            Map<String, String> memberResult = NHttpUitls.getInstance().doGet(memberUrl);
            try {
                NLogger.i("转接--行政组--memberURL = " + memberUrl);
                String result = memberResult.get("10");
                NLogger.i("转接--行政组--memberResult = " + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code", 0);
                    if (200 == code) {
                        JSONObject dataobj = jsonObject.optJSONObject("data");

                        return parseMemberListJson(dataobj);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds a one-element list holding the MemberBean for the given group object, with child
     * groups parsed recursively and users filtered. Each recursive call also returns null or a
     * one-element list, so addAll adds one MemberBean per child that parsed.
     * getJSONArray("children") throws when the key is absent, so that group yields null and, as a
     * child, is skipped by the caller's null check.
     */
    private List<MemberBean> parseMemberListJson(JSONObject dataobj) {
        if (dataobj == null) {
            return null;
        }
        try {
            List<MemberBean> list = new ArrayList<>();
            List<UserBean> user = new ArrayList<>();
            MemberBean member = new MemberBean();
            member.groupId = dataobj.optString("groupId", "");
            member.groupName = dataobj.optString("groupName", "");
            JSONArray children = dataobj.getJSONArray("children");
            if (children.length() != 0) {
                List<MemberBean> childList = new ArrayList<>();
                for (int i = 0, len = children.length(); i < len; i++) {
                    JSONObject jSONObject = children.getJSONObject(i);
                    // Each child group's result is collected, so member.children holds them all.
                    List<MemberBean> childMembers = parseMemberListJson(jSONObject);
                    if (childMembers != null) {
                        childList.addAll(childMembers);
                    }
                }
                member.children = childList;

            }
            JSONArray jsonArray = dataobj.optJSONArray("users");
            if (jsonArray != null) {
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    UserBean userDetailBean = new UserBean();
                    JSONObject jSONObject = jsonArray.getJSONObject(i);

                    userDetailBean.showname = jSONObject.optString("showname", "");
                    userDetailBean.level = jSONObject.optInt("level", 0);
                    userDetailBean.userid = jSONObject.optString("userid", "");
                    userDetailBean.username = jSONObject.optString("username", "");
                    userDetailBean.status = jSONObject.optInt("status", 0);
                    // 排除自己,只保留 status 为 1 的成员
                    if (!userDetailBean.userid.equals(SDKCoreManager.getInstance().getNtid())) {
                        if (1 == userDetailBean.status) {
                            user.add(userDetailBean);
                        }
                    }
                }
            }
            member.users = user;
            list.add(member);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取转接情况下接待组数据
     */
    public List<GroupBean> getTemplateGroup() {
        // Unlike the other fetches, the site id comes from GlobalUtilFactory.siteId and the body
        // is a bare JSON array with no code envelope. The whole body is inside the try, so
        // malformed JSON or a null result map also ends in null.
        try {
            Map<String, String> server = SDKCoreManager.getInstance().getServer("转接");
            if (server == null) return null;

            String waiterServer = server.get("waiterServer");
            String groupUrl = waiterServer + "/evs/" + GlobalUtilFactory.siteId + "/template";
            Map<String, String> groupResult = NHttpUitls.getInstance().doGet(groupUrl);
            NLogger.i("转接--接待组--url = " + groupUrl);
            NLogger.i("转接--接待组--result = " + groupResult.toString());
            String result = groupResult.get("10");
            List<GroupBean> list = new ArrayList<>();
            if (!TextUtils.isEmpty(result)) {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    JSONObject itemTemp = jsonArray.getJSONObject(i);
                    JSONArray groupstemp = itemTemp.optJSONArray("suppliers");
                    if (groupstemp == null || groupstemp.length() == 0) {
                        continue;
                    }
                    GroupBean orgChartBean = new GroupBean();
                    orgChartBean.groupName = itemTemp.optString("name", "");
                    orgChartBean.groupId = itemTemp.optString("templateid", "");
                    orgChartBean.status = 1;
                    GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
                    // A template is kept only when GlobalUtil exists and its templateid differs
                    // from globalUtil.templateId; with no GlobalUtil the list stays empty and the
                    // method returns null.
                    if (globalUtil != null && !orgChartBean.groupId.equals(globalUtil.templateId)) {
                        list.add(orgChartBean);
                    }
                }
            }
            // Names are ordered by Chinese-locale collation rather than raw char codes. An empty
            // list skips sorting and falls through to return null, so this method returns either
            // null or a non-empty list.
            Collator instance = Collator.getInstance(Locale.CHINA);
            if (list.size() > 0) {
                Collections.sort(list, new Comparator<GroupBean>() {
                    @Override
                    public int compare(GroupBean o1, GroupBean o2) {
                        return instance.compare(o1.groupName, o2.groupName);
                    }
                });
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取商户组
     */
    public List<GroupBean> getSellerGroup(String siteId) {
        // Like getGroupList, this returns null without a request when no transfer server is
        // configured.
        Map<String, String> server = SDKCoreManager.getInstance().getServer("转接");
        if (server == null) return null;
        // Seller groups use the httpServer_acount entry. Example: H and siteId S give
        // H/enterprise/S/platform/group. This lookup and the request sit outside the try, so
        // exceptions they throw reach the caller.
        String httpServer = server.get("httpServer_acount");
        String groupUrl = httpServer + "/enterprise/" + siteId + "/platform/group";
        Map<String, String> groupResult = NHttpUitls.getInstance().doGet(groupUrl);
        try {
            NLogger.i("转接--商户组--groupURL = " + groupUrl);
            String result = groupResult.get("10");
            NLogger.i("转接--商户组--groupResult = " + groupResult.toString());
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code", 0);
                if (200 == code) {
                    // data is an array here; if it is absent, length() throws a
                    // NullPointerException that is caught and gives null.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    List<GroupBean> list = new ArrayList<>();
                    for (int i = 0, len = jsonArray.length(); i < len; i++) {
                        JSONObject jSONObject = jsonArray.getJSONObject(i);
                        GroupBean orgChartBean = new GroupBean();
                        // Top-level seller entries use lower-case keys groupname and groupid,
                        // while their nested children go through parseGroupListJson, which reads
                        // groupName and groupId.
                        orgChartBean.groupName = jSONObject.optString("groupname", "");
                        orgChartBean.groupId = jSONObject.optString("groupid", "");
                        JSONArray jsonArray1 = jSONObject.optJSONArray("children");
                        // As in parseGroupListJson, a missing "children" leaves the entry
                        // without children.
                        if (jsonArray1 != null && jsonArray1.length() != 0) {
                            orgChartBean.children = parseGroupListJson(jsonArray1);
                        }
                        list.add(orgChartBean);
                    }
                    return list;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取商户组成员
     */
    public List<MemberBean> getSellerMemberList(String groupid, String enterpriseId) {
        Map<String, String> server = SDKCoreManager.getInstance().getServer("转接");
        if (server == null) return null;
        String httpServer = server.get("httpServer_acount");
        // Example: H, enterpriseId E and groupid G give H/enterprise/E/platform/group/G. The
        // empty-server check below returns null before any request is sent.
        String memberUrl = httpServer + "/enterprise/" + enterpriseId + "/platform/group/" + groupid;
        if (TextUtils.isEmpty(httpServer)) return null;
        Map<String, String> memberResult = NHttpUitls.getInstance().doGet(memberUrl);
        try {
            NLogger.i("转接--商户组--memberURL = " + memberUrl);
            String result = memberResult.get("10");
            NLogger.i("转接--商户组--memberResult = " + result);
            if (TextUtils.isEmpty(result)) return null;

            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code", 0);
            if (200 == code) {
                // Every field below is read from the data object.
                jsonObject = jsonObject.optJSONObject("data");
                List<MemberBean> list = new ArrayList<>();
                List<UserBean> user = new ArrayList<>();
                MemberBean member = new MemberBean();
                member.groupId = jsonObject.optString("groupid", "");
                member.groupName = jsonObject.optString("groupname", "");

                // getJSONArray throws when children is missing, ending the call with null. Child
                // groups go through parseMemberListJson, so they are read with groupId/groupName
                // keys and their users are filtered.
                JSONArray children = jsonObject.getJSONArray("children");
                if (children.length() != 0) {
                    List<MemberBean> childList = new ArrayList<>();
                    for (int i = 0, len = children.length(); i < len; i++) {
                        JSONObject jSONObject = children.getJSONObject(i);
                        List<MemberBean> childMembers = parseMemberListJson(jSONObject);
                        if (childMembers != null) {
                            childList.addAll(childMembers);
                        }
                    }
                    member.children = childList;
                }
                JSONArray jsonArray = jsonObject.optJSONArray("users");
                // Every top-level user is kept here, without the status or own-id check applied to
                // child groups' users; a missing users array makes length() throw and the call
                // return null.
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    UserBean userDetailBean = new UserBean();
                    JSONObject jSONObject = jsonArray.getJSONObject(i);

                    userDetailBean.showname = jSONObject.optString("showname", "");
                    userDetailBean.level = jSONObject.optInt("level", 0);
                    userDetailBean.userid = jSONObject.optString("userid", "");
                    userDetailBean.username = jSONObject.optString("username", "");
                    userDetailBean.status = jSONObject.optInt("status", 0);
                    user.add(userDetailBean);
                }
                member.users = user;
                list.add(member);
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
