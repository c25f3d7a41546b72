/*
 * Uploads one local file to a file server as a multipart POST and returns the id found in the
 * server's reply. The base address is looked up per file type through SDKCoreManager's
 * "file_server" entry, and each type appends its own path and query. Picture, voice and video
 * uploads are marked isPermanent=0, and portrait uploads isPermanent=1. An empty path, an existing
 * zero-length file, a failed request or the FILE type, which no case handles, all give null.
 */
package cn.lorrolor.filecenter;

import android.text.TextUtils;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.nttools.NLogger.NLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NtUploadFileManager {

    private static NtUploadFileManager manager;

    public static NtUploadFileManager getInstance() {
        if (manager == null) {
            manager = new NtUploadFileManager();
        }
        return manager;
    }

    /**
     * 上传文件
     * @return 文件id
     */
    public String upLoadFile(String path, FileType type) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        // Only an existing empty file is rejected here; a path that does not exist goes on to the
        // upload.
        if(file.exists() && file.length() <= 0){
            return null;
        }

        String fileId = null;

        Map<String, File> fileMaps = new HashMap<>();
        // 文件参数
        Map<String, String> textParams = new HashMap<>();

        // Every type sends the file under the field "file" and the text field "path" set to
        // "/guest".
        fileMaps.put("file", file);
        textParams.put("path", "/guest");

        String request = "";
        Map<String, String> result;

        switch (type) {
            case PICTURE:
                request = SDKCoreManager.getInstance().getServer("图片").get("file_server") + "/file/image?" + getFileParams();

                try {
                    result = NHttpUitls.getInstance().doPostFile(request, fileMaps, textParams);
                    NLogger.t("图片").i("文件服务器上传地址： %s", request);
                    NLogger.t("图片").i("文件服务器返回的数据： %s", result);
                    // The id is the value under key "10" of the returned map, or null if that key
                    // is absent. A null map throws inside the try and is caught, leaving fileId
                    // null.
                    fileId = result.get("10");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case VOICE:
                request = SDKCoreManager.getInstance().getServer("语音").get("file_server") + "/file/voice?" + getFileParams();
                try {
                    result = NHttpUitls.getInstance().doPostFile(request, fileMaps, textParams);

                    NLogger.t("图片").i("文件服务器上传地址： %s", request);
                    NLogger.t("语音").i("文件服务器返回的数据： %s", result);
                    fileId = result.get("10");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case VEDIO:
                // Video adds terminal=android before the shared parameters. For example, with
                // siteId 42 the query is terminal=android&siteId=42&isPermanent=0.
                request = SDKCoreManager.getInstance().getServer("视频").get("file_server") + "/file/smallVideo?terminal=android&" + getFileParams();
                try {
                    // These puts write the same keys and values already set above, so the maps are
                    // unchanged.
                    fileMaps.put("file", file);
                    textParams.put("path", "/guest");

                    result = NHttpUitls.getInstance().doPostFile(request, fileMaps, textParams);
                    NLogger.t("图片").i("文件服务器上传地址： %s", request);
                    NLogger.t("视频").i("文件服务器返回的数据： %s", result);
                    fileId = result.get("10");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case PORTAIT:
                // Portrait builds its query inline, with isPermanent=1, instead of calling
                // getFileParams.
                request = SDKCoreManager.getInstance().getServer("图片").get("file_server") +
                        "/file/image?" + "siteId=" + GlobalUtilFactory.siteId + "&isPermanent=1";

                try {
                    result = NHttpUitls.getInstance().doPostFile(request, fileMaps, textParams);

                    NLogger.t("图片").i("文件服务器上传地址： %s", request);
                    NLogger.t("图片").i("文件服务器返回的数据： %s", result);
                    fileId = result.get("10");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return fileId;
    }

    private String getFileParams() {
        StringBuilder params = new StringBuilder();
        // For siteId 42 this yields "siteId=42&isPermanent=0", which is appended directly after
        // the "?" of each non-portrait path.
        params.append("siteId=").append(GlobalUtilFactory.siteId).append("&").append("isPermanent=0");
        return params.toString();
    }

    public enum FileType {
        /**
         * FILE has no branch in upLoadFile, so passing it returns null without any request.
         */
        PICTURE, VOICE, VEDIO, PORTAIT, FILE;
    }
}
