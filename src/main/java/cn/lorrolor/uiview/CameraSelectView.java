/*
 * Compound view that shows a horizontal strip of device photos plus album, camera and send
 * controls. When built with an Activity, it loads images through a PhotoLoader on the Activity's
 * LoaderManager and feeds them to a CameraPhotoAdapter. Selection is kept in two places that must
 * agree: the selectImgList field and each Image's isChecked flag. Tapping an item toggles both.
 * Send hands a copy of the selection to the listener, then clears both and disables the button.
 * With a non-Activity context, nothing is loaded and the strip stays empty.
 */
package cn.lorrolor.uiview;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrolor.album.cameraselect.CameraPhotoAdapter;
import cn.lorrolor.album.cameraselect.PhotoLoader;
import cn.lorrolor.album.cameraselect.bean.Image;

import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 相册查看控件
 */

public class CameraSelectView extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener {


    /**
     * Set only when the context is an Activity; loading and the count label's string lookup both
     * depend on it.
     */
    private Activity activity;
    private CameraPhotoAdapter adapter;
    private TextView tvSelectNum;
    private Button btnSend;
    private OnCameraClickListener cameraClickListener;//相册事件回调接口
    /**
     * The latest list delivered by the loader, and the same list given to the adapter, so an item
     * position indexes into it directly; it is null until the first load finishes.
     */
    private List<Image> folders;
    //选中的历史图片集合
    private final ArrayList<Image> selectImgList =  new ArrayList<>();


    public CameraSelectView(Context context) {
        super(context);
        init(context);
    }

    public CameraSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraSelectView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.xn_layout_camera_view, this, true);
        btnSend = (Button)view.findViewById(R.id.xn_btn_send);
        HorizontalListView listPhoto = (HorizontalListView) view.findViewById(R.id.xn_list_photo);
        TextView tvAlbum = (TextView)view.findViewById(R.id.xn_tv_album);
        TextView tvCamera = (TextView)view.findViewById(R.id.xn_tv_camera);
        tvSelectNum = (TextView)view.findViewById(R.id.xn_tv_select_num);

        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        // For any other context, no adapter or item listener is attached and refreshData does
        // nothing.
        if(context instanceof Activity) {
            activity = ((Activity) context);
            adapter = new CameraPhotoAdapter(activity);
            listPhoto.setOnItemClickListener(this);
            listPhoto.setAdapter(adapter);
            // The returned permission result is not used.
            hasPermission(activity);
        }
        refreshData();

    }

    /**
     * 刷新数据
     */
    public void refreshData(){
        if(activity!=null) {
            loadData(activity);
        }
    }

    private void loadData(final Activity activity) {
        LoaderManager loaderManager = activity.getLoaderManager();
        PhotoLoader photoLoader = new PhotoLoader(activity, new PhotoLoader.LoadPhotoListener() {
            @Override
            public void loadSuccess(final List<Image> list) {
                // Applied on the UI thread, because it updates views and the folders and selection
                // state that the click handlers read.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folders = list;
                        // 进入时重置选中图片
                        int num = 0;
                        for (Image image : folders) {
                            if (image == null) {
                                continue;
                            }
                            // List.contains compares with equals, so a selection survives a reload
                            // only for images equal to ones in the new list.
                            image.isChecked = selectImgList.contains(image);
                            if (image.isChecked) {
                                num++;
                            }
                        }
                        // When no selected image is in the new list, the selection is cleared and
                        // the send button is disabled with a count of 0.
                        if (num == 0) {
                            //清空选中图片
                            selectImgList.clear();
                            setSendClickBable(0, false);
                        }

                        adapter.setList(list);
                    }
                });
            }
        });
        // Uses loader id 0, so each refresh replaces the previous loader rather than adding
        // another.
        loaderManager.restartLoader(0, null, photoLoader);
    }


    private boolean hasPermission(Activity activity) {
        // A result of 0 equals PackageManager.PERMISSION_GRANTED.
        int p = activity.checkCallingPermission("android.permission.READ_EXTERNAL_STORAGE");
        return p ==0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Image image = folders.get(position);
        if(image==null){
            return;
        }
        // Flips the flag and keeps selectImgList in step; the contains checks keep the list free
        // of duplicates.
        image.isChecked = !image.isChecked;
        if (image.isChecked) {
            if (!selectImgList.contains(image))
                selectImgList.add(image);
        } else if (selectImgList.contains(image)) {
            selectImgList.remove(image);
        }
        // For example, after selecting two images the size is 2, so the button is enabled and the
        // label is formatted with 2; deselecting both gives 0 and disables it.
        boolean enable = selectImgList.size() <= 0 ? false : true;
        setSendClickBable(selectImgList.size(), enable);
        adapter.notifyDataSetChanged();

    }

    /**
     * 设置发送按钮是否可点击
     * @param num
     * @param enable
     */
    private void setSendClickBable(int num, boolean enable) {
        // The background drawable switches with the enabled state, and the label shows num through
        // the xn_camera_select format string.
        btnSend.setClickable(enable);
        int resId = enable ? R.drawable.nt_fillet_button_blue : R.drawable.nt_radius_gray_gb;
        btnSend.setBackgroundResource(resId);
        tvSelectNum.setText(String.format(Locale.getDefault(),activity.getResources().getString(R.string.xn_camera_select),num));

    }

    @Override
    public void onClick(View v) {
        // Without a listener, none of the three controls react.
        if(cameraClickListener == null) {
            return;
        }
        int id = v.getId();
        if(id == R.id.xn_tv_album){//相册
           cameraClickListener.onClickAlbum();

        }else if(id == R.id.xn_tv_camera){//相机
            cameraClickListener.onClickCamera();

        }else if(id == R.id.xn_btn_send){//发送
            //判断是否有加载图片
            if(folders ==null || folders.size()==0){
                return ;
            }
            // The listener receives a copy of selectImgList, not the live list.
            cameraClickListener.onClickSendPhoto(new ArrayList<>(selectImgList));
            for(Image image:folders) {
                if(image==null){
                    continue;
                }
                // The checkboxes are cleared together with selectImgList below.
                image.isChecked = false;
            }
            // Cleared only after the listener has been called, so the listener's copy still holds
            // the images that were sent.
            selectImgList.clear();

            // Resets the label to 0 and disables the button until something is selected again.
            setSendClickBable(0,false);
            adapter.notifyDataSetChanged();

        }
    }

    public void setCameraClickListener(OnCameraClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }
    //点击事件函数接口
    public interface OnCameraClickListener {
        void onClickAlbum();

        void onClickCamera();

        /**
         * Receives the selected images in the order they were chosen.
         */
        void onClickSendPhoto(List<Image> imagePaths);
    }
}
