package cn.lorrolor.api.inf.outer;

import android.view.View;

/** The host's view of a goods card. */
public interface CustomGoodsUICallback {
    View getCustomGoodsView(String goodsId);
}
