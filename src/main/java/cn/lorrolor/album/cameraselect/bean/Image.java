package cn.lorrolor.album.cameraselect.bean;

/** A picture on the device: its file path, and whether it is picked for sending. */
public class Image {
    public String path;
    public boolean isChecked;

    public Image(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Image && path != null && path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
