package com.meltezo.adsdkgroup.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.meltezo.adsdkgroup.AdSdkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners the music volume whenever it changes.
 */
public class VolumeChangeReceiver extends BroadcastReceiver {

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private static final String ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final List<VolumeChangeListener> listeners = new ArrayList<>();
    private static VolumeChangeReceiver receiver;

    public static synchronized void register(VolumeChangeListener listener) {
        listeners.add(listener);
        if (receiver == null) {
            receiver = new VolumeChangeReceiver();
            AdSdkManager.getInstance().getContext().registerReceiver(receiver, new IntentFilter(ACTION));
        }
    }

    public static synchronized void unregister(VolumeChangeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            AdSdkManager.getInstance().getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        for (VolumeChangeListener listener : new ArrayList<>(listeners)) {
            listener.onVolumeChanged(volume);
        }
    }
}
