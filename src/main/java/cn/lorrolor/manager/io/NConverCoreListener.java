package cn.lorrolor.manager.io;

/** Told when the chat window settings have been read. */
public interface NConverCoreListener {
    void onSettingsInfo();
}
