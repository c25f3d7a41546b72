package cn.lorrolor.network.imAPI.config;

/** Who connects to the IM service and where: user, site (appkey), token, addresses, mode. */
public class NIMClientConfig {

    /** The device the client runs on: id and type (1 agent, 2 visitor). */
    public static class Device {
        public String id;
        public int type;
    }

    public Device _device = new Device();
    private String _userId, _userName, _appkey, _token, _portraitUri, _http_serverUrl, _mqtt_brokerUrl, _mqtt_clientId;
    /** 0 = MQTT with HTTP fallback, 1 = HTTP only, 2 = MQTT only. */
    private int connectionType;
    private String version;
    private String ca;

    public String get_userId() { return _userId; }
    public void set_userId(String v) { _userId = v; }
    public String get_userName() { return _userName; }
    public void set_userName(String v) { _userName = v; }
    public String get_appkey() { return _appkey; }
    public void set_appkey(String v) { _appkey = v; }
    public String get_token() { return _token; }
    public void set_token(String v) { _token = v; }
    public String get_portraitUri() { return _portraitUri; }
    public void set_portraitUri(String v) { _portraitUri = v; }
    public String get_http_serverUrl() { return _http_serverUrl; }
    public void set_http_serverUrl(String v) { _http_serverUrl = v; }
    public String get_mqtt_brokerUrl() { return _mqtt_brokerUrl; }
    public void set_mqtt_brokerUrl(String v) { _mqtt_brokerUrl = v; }
    public String get_mqtt_clientId() { return _mqtt_clientId; }
    public void set_mqtt_clientId(String v) { _mqtt_clientId = v; }
    public int getConnectionType() { return connectionType; }
    public void setConnectionType(int v) { connectionType = v; }
    public String getVersion() { return version; }
    public void setVersion(String v) { version = v; }
    public String getCa() { return ca; }
    public void setCa(String v) { ca = v; }
    public Device get_device() { return _device; }

    @Override
    public String toString() {
        return "NIMClientConfig{userId=" + _userId + ", appkey=" + _appkey + ", http=" + _http_serverUrl
                + ", mqtt=" + _mqtt_brokerUrl + ", clientId=" + _mqtt_clientId + ", connectionType=" + connectionType
                + ", version=" + version + ", device=" + _device.id + "/" + _device.type + "}";
    }
}
