/*
 * Static helpers for runtime permission and device checks covering storage, arbitrary permission
 * lists, the microphone and the camera. checkPermissions and checkStorage first call
 * XNSDKUICore.setPermissions and treat its 50002 result as not granted, while checkPermission asks
 * the platform about each permission itself. The microphone and camera checks bypass the
 * permission API and instead try to use the hardware, reporting by whether that works.
 * checkPermissions reads the permissionlist held by the XNSDKUICore singleton right after
 * setPermissions, then clears it, so that call order must be kept.
 */
package cn.lorrolor.utils.permisions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.lorrolor.api.impl.XNSDKUICore;

import com.lorrolor.nttools.ToastUtils;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 安卓6.0权限处理
 */

public class PermissionUtils {
    /**
     * Request code that checkStorage passes to setPermissions.
     */
    private static final int OPEN_CHAT=1001;
    public static final int OPEN_CAMERA=1007;
    public static final int OPEN_VIDEO=1008;
    public static final int OPEN_RECORD=1009;

    /**
     * Result codes of checkPermission: ALL_GRANTED when nothing is missing, NEED_ASK once a
     * request was sent, ERROR for a null activity or array.
     */
    private static final int ALL_GRANTED = 0;
    private static final int NEED_ASK = 1;
    private static final int DENIED_NEVER_ASK = 2;
    private static final int ERROR = 3;

    /**
     * Fixed recording setup for the microphone probe: 44100 Hz, stereo, 16-bit PCM from the mic.
     */
    private static final int sampleRateInHz = 44100;
    private static final int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static final int audioSource = MediaRecorder.AudioSource.MIC;

    /**
     * Returns 50001 on null input or any exception, 50003 when setPermissions reports anything but
     * 50002, and 50002 otherwise, including below API 23 where no system dialog is shown.
     */
    public static int checkPermissions(Activity activity, int requestCode, String... PermissionsList)
    {
        if(activity==null||PermissionsList==null )
        {
            return 50001;
        }
        Boolean ask;
        try
        {
            new ToastUtils();
            // Only 50002 leads to a system request; any other value counts as already granted.
            int ret=XNSDKUICore.getInstance().setPermissions(activity,requestCode,PermissionsList);
            if(ret==50002)
            {
                    if (Build.VERSION.SDK_INT < 23)//Android M Version
                    {
                        return 50002;
                    }
                    // Requests what the singleton holds in permissionlist, not PermissionsList
                    // itself, then clears that list so the next call starts empty.
                    ActivityCompat.requestPermissions(activity, XNSDKUICore.getInstance().permissionlist.toArray(new String[0]), requestCode);
                    // The index is 0 for a one-entry list and 1 for longer ones; an empty varargs
                    // array gives index -1, which throws and lands in the 50001 catch.
                    ask = ActivityCompat.shouldShowRequestPermissionRationale(activity, PermissionsList[Math.min(1, PermissionsList.length - 1)]);
                    XNSDKUICore.getInstance().permissionlist.clear();
                    // Whether or not a rationale should be shown, the result here is 50002 for
                    // every requestCode.
                    if (!ask)  //no ask permission
                    {
                        if(requestCode==1)
                        {
                            return 50002;
                        }
                        else if(requestCode==3)
                        {
                            return 50002;
                        }
                        else if(requestCode==4)
                        {
                            return 50002;
                        }
                        else if(requestCode==5)
                        {
                            return 50002;
                        }
                        else if(requestCode==6)
                        {
                            return 50002;
                        }
                        else if(requestCode==7)
                        {
                            return 50002;
                        }
                    }
            }
            else //permission is open
            {
                return 50003;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 50001;
        }
        return 50002;
    }

    /**
     * Collects the non-empty permissions not yet granted; if any exist it requests the whole input
     * array under request code 13 and returns NEED_ASK.
     */
    public static int checkPermission(Activity curActivity, String[] permissions) {
        if(curActivity==null)
        {
            return ERROR;
        }
        if(permissions==null)
        {
            return ERROR;
        }

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Null or empty entries are skipped, so an array holding only such entries yields
            // ALL_GRANTED.
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            int rest = ContextCompat.checkSelfPermission(curActivity, permission);
            if (rest != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (permissionList.size() > 0) {
            for (String permission : permissionList) {
                ActivityCompat.requestPermissions(curActivity, permissions, 13);
            }
            return NEED_ASK;
        }
        return ALL_GRANTED;
    }

    /** 检查录音权限
     * @param context
     * @return true没有权限  false有权限
     */
    public static boolean checkAudioPermission(Context context) {
        // Probes by actually recording, using the platform's minimum buffer size for the fixed
        // format above.
        int recBufSize=AudioRecord.getMinBufferSize(
                sampleRateInHz ,// 44100
                channelConfig,//
                audioFormat);
        AudioRecord audioRecord = new AudioRecord(
                audioSource,
                sampleRateInHz ,
                channelConfig,//
                audioFormat,
                recBufSize);
        try {
            // A failure to start is only logged; the recording state checked next decides the
            // result.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Any state other than recording or stopped means the start failed, which is reported as
        // no permission (true).
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING  &&  audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
            audioRecord.release();
            return true;
        } else {
            if(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED){
                audioRecord.release();
                return true;
            }

            byte[] buffer = new byte[1024];
            // Reads up to 1024 bytes; an error code or zero bytes also counts as no permission,
            // while any data read returns false. Every return path releases the recorder.
            int audioStatus = audioRecord.read(buffer, 0,buffer.length);

            if(audioStatus == AudioRecord.ERROR_INVALID_OPERATION || audioStatus <= 0){
                audioRecord.stop();
                audioRecord.release();
                return true;
            }

            audioRecord.stop();
            audioRecord.release();
            return false;
        }

    }
    /**
     * Opens the default camera and writes its parameters back unchanged; any exception there
     * returns false, otherwise true. A camera that did open is released either way, with release
     * errors only logged.
     */
    public static boolean cameraIsCanUse()
    {
        boolean isCanUse=true;
        Camera mCamera=null;
        try {
            mCamera=Camera.open();
            Camera.Parameters mParameters=mCamera.getParameters();
            mCamera.setParameters(mParameters);
        }catch (Exception e)
        {
            isCanUse=false;
        }

        if(mCamera!=null)
        {
            try {
                mCamera.release();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return isCanUse;
    }
    //检查是否写入存储卡权限
    public static boolean checkStorage(Activity activity)
    {
        // Returns true only when setPermissions gives something other than 50002. It sends no
        // request itself; on 50002 it returns false, showing a toast first before API 23 or when
        // no rationale should be shown for write access.
        boolean storage=true;
        String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        int ret=XNSDKUICore.getInstance().setPermissions(activity,OPEN_CHAT,permissions);
        if(ret==50002)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ToastUtils mToastUtils=new ToastUtils();
                mToastUtils.showToast(activity,activity.getResources().getString(R.string.xn_toast_restoreauthority));
                return false;
            }
            boolean ask = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);

            if(!ask)
            {

                ToastUtils mToastUtils=new ToastUtils();
                mToastUtils.showToast(activity,activity.getResources().getString(R.string.xn_toast_restoreauthority));
                return false;
            }

            return false;
        }
        else
        {
            return true;
        }
    }

}
