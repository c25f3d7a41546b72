/*
 * Adapts a list of quick replies for a list view, drawing each row with one of three layouts
 * chosen from the reply's response string. A response containing "imgUrl" is read as image JSON
 * and shows a rounded picture, loaded by Glide, with its name. One containing "fileUrl" is read as
 * file JSON and shows the file name. Anything else is plain text shown after its title in
 * brackets. setData replaces the list and triggers a redraw, and getCount reports 0 while no list
 * is set.
 */
package cn.lorrolor.fastresponse.Intelligent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorrolor.settings.fastR.NFastResponseChildren;
import cn.lorrolor.utils.common.RoundedImageView;
import com.bumptech.glide.Glide;

import com.lorrolor.xnchatui.R;

import java.util.List;

import org.json.JSONObject;

public class NIntelligentInputAdapter extends BaseAdapter {

    /**
     * These values double as the view type ids, so they must stay within 0..2 to fit the count
     * returned by getViewTypeCount.
     */
    public static final int TEXT = 0;
    public static final int IMAGE = 1;
    public static final int FILE = 2;

    private Context mContext;
    private List<NFastResponseChildren> fastResponesList;

    public NIntelligentInputAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<NFastResponseChildren> list) {
        fastResponesList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return fastResponesList == null ? 0 : fastResponesList.size();
    }

    @Override
    public Object getItem(int position) {
        return fastResponesList == null ? null : fastResponesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 作用是找到item种类数目
     */
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getViewType can return. The list view only
        // hands back a convertView of the same type, which is what makes the holder casts in
        // getView hold.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    /**
     * 区分图片和文件
     */
    public int getViewType(int position) {
        // Assumes setData has been given a list and every response is non-null; getCount returning
        // 0 keeps this from being called on an empty adapter.
        NFastResponseChildren children = fastResponesList.get(position);
        String response = children.response;
        // This is a plain substring test on the raw string, and the image check runs first, so a
        // response containing both keys is shown as an image.
        if (response.contains("imgUrl")) {
            return IMAGE;
        } else if (response.contains("fileUrl")) {
            return FILE;
        } else {
            return TEXT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        TVHolder tvHolder = null;
        IVHolder ivHolder = null;
        FileHolder fileHolder = null;
        int viewType = getViewType(position);

        NFastResponseChildren children = fastResponesList.get(position);

        switch (viewType) {
            case TEXT:
                if (convertView == null) {
                    tvHolder = new TVHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.nt_intelligent_item_text, null);
                    tvHolder.tv_content = view.findViewById(R.id.tv_content);

                    view.setTag(tvHolder);
                } else {
                    view = convertView;
                    tvHolder = (TVHolder) view.getTag();
                }

                String content = "";
                // For example, title "Hi" and response "Welcome" display as "【Hi】 Welcome".
                content = "【" + children.title + "】 " + children.response;

                tvHolder.tv_content.setText(content);

                break;
            case IMAGE:
                if (convertView == null) {
                    ivHolder = new IVHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.nt_intelligent_item_image, null);
                    ivHolder.iv_icon = view.findViewById(R.id.iv_icon);
                    // The shape settings are applied only when the row is first inflated; recycled
                    // image rows keep them.
                    ivHolder.iv_icon.setType(1);
                    ivHolder.iv_icon.setBorderRadius(4);
                    ivHolder.tv_content = view.findViewById(R.id.tv_content);

                    view.setTag(ivHolder);
                } else {
                    view = convertView;
                    ivHolder = (IVHolder) view.getTag();
                }

                String url = children.response;
                // Missing keys become empty strings through optString. If parsing fails, the error
                // is printed and a recycled row keeps the picture and name it showed before.
                try {
                    JSONObject jsonObject = new JSONObject(url);
                    String imgUrl = jsonObject.optString("imgUrl", "");
                    String imgName = jsonObject.optString("imgName", "");

                    Glide.with(mContext).load(imgUrl).into(ivHolder.iv_icon);
                    ivHolder.tv_content.setText(imgName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case FILE:
                if (convertView == null) {
                    fileHolder = new FileHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.nt_intelligent_item_file, null);
                    fileHolder.tv_content = view.findViewById(R.id.tv_content);

                    view.setTag(fileHolder);
                } else {
                    view = convertView;
                    fileHolder = (FileHolder) view.getTag();
                }

                // As in the image case, a response that is not valid JSON leaves a recycled row's
                // previous file name in place.
                String data = children.response;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String fileName = jsonObject.optString("fileName", "");
                    fileHolder.tv_content.setText(fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

        return view;
    }

    /**
     * Each holder is stored in its row's tag, so a recycled row reuses its looked-up child views
     * instead of searching again.
     */
    public class TVHolder {
        public TextView tv_content;
    }

    public class IVHolder {
        public RoundedImageView iv_icon;
        public TextView tv_content;
    }

    public class FileHolder {
        public TextView tv_content;
    }
}
