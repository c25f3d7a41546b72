package cn.lorrolor.api.inf.outer;

/** The goods button of the chat window was tapped. */
public interface OnGoodsBtnClickListener {
    void onGoodsBtnClick(String goodsId);
}
