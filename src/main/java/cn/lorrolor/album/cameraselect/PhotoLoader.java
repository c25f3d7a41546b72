package cn.lorrolor.album.cameraselect;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.lorrolor.album.cameraselect.bean.Image;

import java.util.ArrayList;
import java.util.List;

/** Loads the device's pictures from the media store, newest first. */
public class PhotoLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Activity activity;
    private final LoadPhotoListener listener;

    public PhotoLoader(Activity activity, LoadPhotoListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">?",
                new String[]{"0"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<Image> images = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                images.add(new Image(cursor.getString(column)));
            } while (cursor.moveToNext());
        }
        listener.loadSuccess(images);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    public interface LoadPhotoListener {
        void loadSuccess(List<Image> list);
    }
}
