package cn.lorrolor.album.cameraselect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.lorrolor.album.cameraselect.bean.Image;

import com.bumptech.glide.Glide;
import com.lorrolor.xnchatui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The photo strip's pictures, each with a check mark when picked. */
public class CameraPhotoAdapter extends BaseAdapter {

    private final Activity activity;
    private List<Image> list = new ArrayList<>();

    public CameraPhotoAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setList(List<Image> list) {
        this.list = list == null ? new ArrayList<Image>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.nt_album_photo_item, parent, false);
        }
        Image image = list.get(position);
        ImageView photo = (ImageView) convertView.findViewById(R.id.iv_album_photo);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_album_photo);
        check.setChecked(image != null && image.isChecked);
        if (image != null && image.path != null) {
            Glide.with(activity).load(new File(image.path)).into(photo);
        }
        return convertView;
    }
}
