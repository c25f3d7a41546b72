package cn.lorrolor.imcloud.imfsm;

/** The IM state machine's events, 1 to 13. */
public interface NIMEvent {

    class Helper {
        private static final String[] NAMES = {"", "发送消息", "收到消息", "进入聊窗", "离开聊窗", "返回前台",
                "切换到后台", "IM连接成功", "IM连接失败", "音视频通话开始", "音视频通话结束", "网络连接恢复", "主动断开连接", "IM建立"};

        public static String name(int event) {
            return event > 0 && event < NAMES.length ? event + ":" + NAMES[event] : String.valueOf(event);
        }
    }
}
