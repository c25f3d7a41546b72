package cn.lorrolor.network.connect.mqtt;

import cn.lorrolor.network.message.NIMMessage;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/** Events of one NMqttClient. */
interface NMqttListener {
    void messageArrived(String topic, MqttMessage message);

    void mqttConnectSuccessed();

    void mqttConnectFailed(Throwable ex);

    void mqttSubscribeSuccessed();

    void mqttSubscribeFailed(Throwable ex);

    void mqttDisConnectSuccessed();

    void mqttDisConnectFailed();

    void mqttUnsubscribeSuccessed();

    void mqttUnsubscribeFailed();

    void onSendMsgSuccessed(String topic, NIMMessage msg);

    void onSendMsgFailed(String topic, NIMMessage msg);

    void updataMqttStatus(boolean isOpen);

    void clearSoure();
}
