package cn.lorrolor.network.connect.mqtt;

import cn.lorrolor.network.message.NIMMessage;
import cn.lorrolor.network.message.protocal.NetWorkMessageProbuf;

/** Results of the MQTT link, and the conversion of its messages. */
public interface IMLongConnectionListener {
    void onLongConnectionSendMsgFailed(NIMMessage message);

    void onLongConnectionSendMsgSuccessed(NIMMessage message);

    void onClientOffline();

    /** 1 = connected, 2 = not connected. */
    void onUpdataMqttStatus(int mqttConnectState);

    NetWorkMessageProbuf.NetworkMessage createMessage4Send(NIMMessage message);

    NIMMessage createMessage4Receive(NetWorkMessageProbuf.NetworkMessage networkMessage);

    void receiveMessage(NIMMessage message);
}
