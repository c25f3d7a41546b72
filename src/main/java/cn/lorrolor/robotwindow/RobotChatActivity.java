package cn.lorrolor.robotwindow;

import cn.lorrolor.newchatwindow.ChatActivity;

/**
 * The robot chat window (startChat with windowType 1). The chat window already serves robot
 * conversations (waiterType 3: robot tag and switch bar, no voice or function bar), so this is it.
 */
public class RobotChatActivity extends ChatActivity {
}
