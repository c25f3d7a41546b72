/*
 * Keeps one shared instance, created on the first getIns call, whose registered listener receives
 * each reply the quick-reply screen sends as a type code plus the reply text.
 */
package cn.lorrolor.fastresponse;

public class NFastResponseAPI {


    private static NFastResponseAPI api;
    public NFastListener fastListener;

    public static NFastResponseAPI getIns(){
        if (api==null){
            api = new NFastResponseAPI();
        }
        return api;
    }

    public void setNFastListener(NFastListener fastListener){
        this.fastListener = fastListener;
    }

    public interface NFastListener{

        /**
         * 发送常用用户内容
         * @param requestType 消息类型
         * @param text 内容本身
         */
        void sendFastResponse(int requestType, String text);

    }


}
