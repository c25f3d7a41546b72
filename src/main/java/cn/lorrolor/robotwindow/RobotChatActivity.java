package cn.lorrolor.robotwindow;

import android.app.Activity;

/** The robot chat window (startChat with windowType 1); its screen comes with the SDK screens. */
public class RobotChatActivity extends Activity {
}
