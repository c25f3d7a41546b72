package cn.lorrolor.network.message.protocal;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * IM 长连接消息体（MQTT 负载），protobuf 编码，用 protobuf-javalite 的编解码流读写。对应的 proto3 定义：
 * <pre>
 * message NetworkMessage {
 *   int32 type = 1;           // 0 握手, 1 保活, 2 退出, 3 消息, 5/6 下行消息, 8 结果消息
 *   int32 subType = 2;        // 下行消息的子类型, 41 = 发送回执
 *   string messageid = 3;
 *   string targetid = 4;      // 回执里是本地消息 id
 *   int64 versionid = 5;
 *   int64 serverMsgTime = 6;
 *   string content = 7;       // JSON 字符串
 *   ResultMessage resultMessage = 8;
 * }
 * message ResultMessage {
 *   int32 type = 1;           // 61 握手, 62 断开, 63 保活, 65 客户端下线
 *   bool result = 2;
 *   string content = 3;       // JSON 字符串（握手结果）
 * }
 * </pre>
 */
public final class NetWorkMessageProbuf {

    private NetWorkMessageProbuf() {
    }

    public static final class NetworkMessage {
        private final int type;
        private final int subType;
        private final String messageid;
        private final String targetid;
        private final long versionid;
        private final long serverMsgTime;
        private final String content;
        private final ResultMessage resultMessage;

        private NetworkMessage(Builder b) {
            type = b.type;
            subType = b.subType;
            messageid = b.messageid;
            targetid = b.targetid;
            versionid = b.versionid;
            serverMsgTime = b.serverMsgTime;
            content = b.content;
            resultMessage = b.resultMessage;
        }

        public int getType() {
            return type;
        }

        public int getSubType() {
            return subType;
        }

        public String getMessageid() {
            return messageid;
        }

        public String getTargetid() {
            return targetid;
        }

        public long getVersionid() {
            return versionid;
        }

        public long getServerMsgTime() {
            return serverMsgTime;
        }

        public String getContent() {
            return content;
        }

        public boolean hasResultMessage() {
            return resultMessage != null;
        }

        public ResultMessage getResultMessage() {
            return resultMessage == null ? ResultMessage.newBuilder().build() : resultMessage;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                if (type != 0) out.writeInt32(1, type);
                if (subType != 0) out.writeInt32(2, subType);
                if (!messageid.isEmpty()) out.writeString(3, messageid);
                if (!targetid.isEmpty()) out.writeString(4, targetid);
                if (versionid != 0) out.writeInt64(5, versionid);
                if (serverMsgTime != 0) out.writeInt64(6, serverMsgTime);
                if (!content.isEmpty()) out.writeString(7, content);
                if (resultMessage != null) out.writeByteArray(8, resultMessage.toByteArray());
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static NetworkMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                Builder b = newBuilder();
                int tag;
                while ((tag = in.readTag()) != 0) {
                    switch (tag) {
                        case 1 << 3:
                            b.setType(in.readInt32());
                            break;
                        case 2 << 3:
                            b.setSubType(in.readInt32());
                            break;
                        case (3 << 3) | 2:
                            b.setMessageid(in.readStringRequireUtf8());
                            break;
                        case (4 << 3) | 2:
                            b.setTargetid(in.readStringRequireUtf8());
                            break;
                        case 5 << 3:
                            b.setVersionid(in.readInt64());
                            break;
                        case 6 << 3:
                            b.setServerMsgTime(in.readInt64());
                            break;
                        case (7 << 3) | 2:
                            b.setContent(in.readStringRequireUtf8());
                            break;
                        case (8 << 3) | 2:
                            b.setResultMessage(ResultMessage.parseFrom(in.readByteArray()));
                            break;
                        default:
                            if (!in.skipField(tag)) return b.build();
                    }
                }
                return b.build();
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
        }

        @Override
        public String toString() {
            return "NetworkMessage{type=" + type + ", subType=" + subType + ", messageid='" + messageid
                    + "', targetid='" + targetid + "', versionid=" + versionid + ", serverMsgTime=" + serverMsgTime
                    + ", content='" + content + "', resultMessage=" + resultMessage + "}";
        }

        public static final class Builder {
            private int type;
            private int subType;
            private String messageid = "";
            private String targetid = "";
            private long versionid;
            private long serverMsgTime;
            private String content = "";
            private ResultMessage resultMessage;

            private Builder() {
            }

            public Builder setType(int value) {
                type = value;
                return this;
            }

            public Builder setSubType(int value) {
                subType = value;
                return this;
            }

            public Builder setMessageid(String value) {
                messageid = value == null ? "" : value;
                return this;
            }

            public Builder setTargetid(String value) {
                targetid = value == null ? "" : value;
                return this;
            }

            public Builder setVersionid(long value) {
                versionid = value;
                return this;
            }

            public Builder setServerMsgTime(long value) {
                serverMsgTime = value;
                return this;
            }

            public Builder setContent(String value) {
                content = value == null ? "" : value;
                return this;
            }

            public Builder setResultMessage(ResultMessage value) {
                resultMessage = value;
                return this;
            }

            public NetworkMessage build() {
                return new NetworkMessage(this);
            }
        }
    }

    public static final class ResultMessage {
        private final int type;
        private final boolean result;
        private final String content;

        private ResultMessage(Builder b) {
            type = b.type;
            result = b.result;
            content = b.content;
        }

        public int getType() {
            return type;
        }

        public boolean getResult() {
            return result;
        }

        public String getContent() {
            return content;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                if (type != 0) out.writeInt32(1, type);
                if (result) out.writeBool(2, true);
                if (!content.isEmpty()) out.writeString(3, content);
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static ResultMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            try {
                CodedInputStream in = CodedInputStream.newInstance(data);
                Builder b = newBuilder();
                int tag;
                while ((tag = in.readTag()) != 0) {
                    switch (tag) {
                        case 1 << 3:
                            b.setType(in.readInt32());
                            break;
                        case 2 << 3:
                            b.setResult(in.readBool());
                            break;
                        case (3 << 3) | 2:
                            b.setContent(in.readStringRequireUtf8());
                            break;
                        default:
                            if (!in.skipField(tag)) return b.build();
                    }
                }
                return b.build();
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
        }

        @Override
        public String toString() {
            return "ResultMessage{type=" + type + ", result=" + result + ", content='" + content + "'}";
        }

        public static final class Builder {
            private int type;
            private boolean result;
            private String content = "";

            private Builder() {
            }

            public Builder setType(int value) {
                type = value;
                return this;
            }

            public Builder setResult(boolean value) {
                result = value;
                return this;
            }

            public Builder setContent(String value) {
                content = value == null ? "" : value;
                return this;
            }

            public ResultMessage build() {
                return new ResultMessage(this);
            }
        }
    }
}
