package cn.lorrolor.trailcollector;

/** One page the visitor saw (title, URL), kept for the agent side. */
public class TrailCollector {
    public String title;
    public String url;

    public TrailCollector(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
