package cn.lorrolor.settings.fastR;

/** Fast responses of the site. */
public class NFastResponseManager {

    private static final NFastResponseManager INSTANCE = new NFastResponseManager();

    public static NFastResponseManager getInstance() {
        return INSTANCE;
    }
}
