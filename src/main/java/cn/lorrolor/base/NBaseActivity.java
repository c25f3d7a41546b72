package cn.lorrolor.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the SDK's own screens (the chat window and its settings pages): sets the layout that
 * initLayout names, and tells an OnNetWorkListener when the network becomes Wi-Fi, mobile or none.
 */
public abstract class NBaseActivity extends cn.lorrolor.transferandInvite.NBaseActivity {

    protected Context context;
    private OnNetWorkListener onNetWorkListener;
    private BroadcastReceiver netReceiver;

    protected abstract int initLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(initLayout());
    }

    public View $(int id) {
        return findViewById(id);
    }

    public void setOnNetWorkListener(OnNetWorkListener listener) {
        onNetWorkListener = listener;
        if (netReceiver != null) {
            return;
        }
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (onNetWorkListener == null) {
                    return;
                }
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    onNetWorkListener.onERROR();
                } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    onNetWorkListener.onWIFI();
                } else {
                    onNetWorkListener.onMOBILE();
                }
            }
        };
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        super.onDestroy();
    }

    public interface OnNetWorkListener {
        void onWIFI();

        void onMOBILE();

        void onERROR();
    }
}
