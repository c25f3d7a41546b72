package cn.lorrolor.api.inf.outer;

/** The goods shown in the chat window. */
public interface XNGoodsListener {
    void onGoods(String goodsId, String goodsUrl);
}
