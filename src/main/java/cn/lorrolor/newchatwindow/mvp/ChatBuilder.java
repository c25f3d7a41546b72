package cn.lorrolor.newchatwindow.mvp;

/**
 * What the chat window was opened for: the goods and the template (agent group) of the start.
 */
public class ChatBuilder {

    private String goodsID;
    private String templateID;

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getTemplateID() {
        return templateID;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }
}
