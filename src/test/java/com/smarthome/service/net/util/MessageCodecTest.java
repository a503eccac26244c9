/*
 * Round-trips server (UDP) and terminal (P2P) messages through MessageCodec and compares the
 * decoded header fields and bodies with what was encoded. Most server cases go through viaUdp,
 * which takes the message id from the class, encodes, and then decodes every byte except the
 * trailing checksum. Other cases pin down the frame layout: a 17-byte header, the body, and one
 * XOR checksum byte. They also check that a short terminal reply keeps default values for the
 * fields it lacks, and that unknown ids or cut-off data decode to null.
 */
package com.smarthome.service.net.util;

import com.smarthome.service.net.msg.server.BindListRsp;
import com.smarthome.service.net.msg.server.GetOfflineMessageRsp;
import com.smarthome.service.net.msg.server.GetTextInformationRsp;
import com.smarthome.service.net.msg.server.PhoneLoginReq;
import com.smarthome.service.net.msg.server.ServerMessage;
import com.smarthome.service.net.msg.term.QueryParamRsp;
import com.smarthome.service.net.type.BindInfo;
import com.smarthome.service.net.type.MessageNotification;
import com.smarthome.service.net.type.ThirdPartInfoString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {

    /** Encodes as ServerClient sends and decodes as its recvMessage does (checksum byte left off). */
    private static ServerMessage viaUdp(ServerMessage msg) {
        // Decoding finds the class again through this id, so a message sent with the wrong id
        // would come back as another type or as null.
        msg.setMsgId(MessageCodec.getServerMessageId(msg.getClass()));
        byte[] data = MessageCodec.encodeServerMessage(msg);
        // The last byte is the checksum, which
        // udpFrameEndsWithTheXorOfAllBytesAndAnnouncesItsBodySize shows closes every frame.
        return MessageCodec.decodeServerMessage(data, 0, data.length - 1);
    }

    @Test
    public void encryptedLoginRequestDecodesToTheSameHeaderAndFields() {
        // The non-ASCII password checks that text survives encryption and decoding unchanged.
        PhoneLoginReq req = new PhoneLoginReq("13800138000", "密码abc");
        req.setSessionId(0x12345678L);
        // 0xFFFFFFF0 is above Integer.MAX_VALUE, so this checks that an unsigned 32-bit sequence
        // comes back as the same positive long.
        req.setSeqNum(0xFFFFFFF0L);

        PhoneLoginReq got = (PhoneLoginReq) viaUdp(req);

        // Encryption is never set on this request, yet it decodes as AES, the same as the unset
        // request in unknownIdsAndTruncatedDataDecodeToNull.
        assertEquals(ServerMessage.ENCRYPT_AES, got.getEncryption());
        assertEquals(0x0012L, got.getMsgId());
        assertEquals(0x12345678L, got.getSessionId());
        assertEquals(0xFFFFFFF0L, got.getReqSequenceNum());
        // An AES body is padded to whole 16-byte blocks, so its length is a multiple of 16.
        assertEquals(0, got.getMsgLength() % 16);
        assertTrue(got.isRequest());
        assertEquals("13800138000", got.getPhone());
        assertEquals("密码abc", got.getPasswd());
    }

    @Test
    public void responsesCarryTheAnsweredSequenceAndTheirLists() throws Exception {
        // The app only reads a bind list: a count, then per device 21 + 33 + 21 bytes of text and the state
        MessageOutputStream out = new MessageOutputStream();
        // The record count comes first, and the decoder reads exactly this many fixed-width
        // records after it.
        out.writeUInt(2);
        writeBind(out, "IE000000000000000001", "客厅WiFi", "UIDA", 1);
        writeBind(out, "MW2", "", "UIDB", 0);
        BindListRsp gotBinds = new BindListRsp();
        // The list field is private, so it is opened by reflection and decoded on its own, without
        // a message header.
        Field field = BindListRsp.class.getDeclaredField("list");
        field.setAccessible(true);
        MessageCodec.decodeField(gotBinds, field, new MessageInputStream(out.toByteArray()));

        List<BindInfo> binds = gotBinds.getList().getBinds();
        assertEquals(2, binds.size());
        assertEquals("IE000000000000000001", binds.get(0).getUserName());
        assertEquals("客厅WiFi", binds.get(0).getWifiName());
        assertEquals("UIDA", binds.get(0).getUid());
        assertEquals(1, binds.get(0).getWorkState());
        assertEquals("UIDB", binds.get(1).getUid());

        GetOfflineMessageRsp offline = new GetOfflineMessageRsp();
        // For a response, 41 is the sequence of the request being answered and 9 is the response's
        // own sequence.
        offline.setRspSequenceNum(41);
        offline.setSeqNum(9);
        // With no encryption, the body is not padded to 16-byte blocks.
        offline.setEncryption((byte) ServerMessage.ENCRYPT_NONE);
        offline.setEventNotificationList(Arrays.asList(note(1500000000000L, MessageNotification.TYPE_VIBRATION, "车辆震动"),
                note(1500000060000L, MessageNotification.TYPE_LOW_BATTERY, "")));

        GetOfflineMessageRsp gotOffline = (GetOfflineMessageRsp) viaUdp(offline);
        assertFalse(gotOffline.isRequest());
        // After decoding, getSeqNum gives the answered sequence (41) and getReqSequenceNum gives
        // the message's own sequence (9).
        assertEquals(41, gotOffline.getRspSequenceNum());
        assertEquals("a response is matched to its request by the answered sequence", 41, gotOffline.getSeqNum());
        assertEquals(9, gotOffline.getReqSequenceNum());
        List<MessageNotification> notes = gotOffline.getEventNotificationList();

        assertEquals(2, notes.size());
        // Times round-trip to the millisecond; the second note is exactly 60 000 ms after the
        // first.
        assertEquals(new Date(1500000000000L), notes.get(0).getTime());
        assertEquals(MessageNotification.TYPE_VIBRATION, notes.get(0).getType());
        assertEquals("车辆震动", notes.get(0).getDesc());
        assertEquals(new Date(1500000060000L), notes.get(1).getTime());
        assertEquals("", notes.get(1).getDesc());
    }

    @Test
    public void aUsersTextInformationDecodesWithItsThirdPartyAccounts() {
        String json = "{\"3rd_part_account\":[{\"type\":\"wx_id\",\"id\":\"wx100001\"}]}"; // the body fills whole 16-byte blocks
        GetTextInformationRsp rsp = new GetTextInformationRsp();
        rsp.setEncryption((byte) ServerMessage.ENCRYPT_NONE);
        rsp.setNickname("小明");
        // The length passed is the JSON's byte count plus one, but the decoded JSON below must
        // equal the text alone.
        rsp.setThirdPartInfoString(new ThirdPartInfoString(json.getBytes().length + 1, json)); // as the server sends it

        GetTextInformationRsp got = (GetTextInformationRsp) viaUdp(rsp);

        assertEquals("小明", got.getNickname());
        assertEquals(json, got.getThirdPartInfoString().getJson());
    }

    @Test
    public void udpFrameEndsWithTheXorOfAllBytesAndAnnouncesItsBodySize() {
        PhoneLoginReq req = new PhoneLoginReq("13800138000", "pw");
        req.setMsgId(MessageCodec.getServerMessageId(PhoneLoginReq.class));
        // No encryption is set here, so this frame has an AES-padded body.
        byte[] data = MessageCodec.encodeServerMessage(req);

        // Because the checksum is the XOR of every other byte, XOR-ing the whole frame, checksum
        // included, gives 0.
        byte xor = 0;
        for (byte b : data) {
            xor ^= b;
        }
        assertEquals("checksum byte makes the whole frame XOR to 0", 0, xor);
        // The size is read from the header, so for a frame of 17 + n + 1 bytes it returns n.
        assertEquals("header is 17 bytes, then body, then the checksum",
                data.length - 17 - 1, MessageCodec.preDecodeServerMessageBodySize(data, 0, data.length));
    }

    @Test
    public void terminalParamsRoundTripAndAnOldTerminalsShortReplyKeepsDefaults() {
        QueryParamRsp rsp = new QueryParamRsp();
        rsp.setSeqNum(77);
        rsp.setRspSequenceNum(76);
        rsp.setRecordResolution((byte) 2);
        rsp.setDuration(5);
        rsp.setSsid("IEYELF-行车记录仪");
        rsp.setEventStoragePercent((byte) 40);
        rsp.setTimeBeforeSleep((byte) 10);
        rsp.setRecAudio((byte) 1);
        rsp.setSdTotalSize(30720);
        rsp.setHasInitialized((byte) 0);
        rsp.setNightVisionStatus((byte) 2);
        rsp.setWifiName("HomeWiFi");
        rsp.setWifiPassword("12345678");
        // A P2P frame carries no id of its own; the caller passes the id next to the bytes.
        long id = MessageCodec.getP2PMessageId(QueryParamRsp.class);
        byte[] data = MessageCodec.encodeP2PMessage(rsp);

        QueryParamRsp got = (QueryParamRsp) MessageCodec.decodeP2PMessage(id, data, 0, data.length);

        assertFalse(got.isRequest());
        assertEquals(77, got.getSequenceNum());
        assertEquals(76, got.getSeqNum());
        assertEquals(2, got.getRecordResolution());
        assertEquals(5, got.getDuration());
        assertEquals("IEYELF-行车记录仪", got.getSsid());
        assertEquals(40, got.getEventStoragePercent());
        assertEquals(10, got.getTimeBeforeSleep());
        assertEquals(30720, got.getSdTotalSize());
        assertEquals(0, got.getHasInitialized());
        assertEquals(2, got.getNightVisionStatus());
        assertEquals("HomeWiFi", got.getWifiName());
        assertEquals("12345678", got.getWifiPassword());

        // seq + answered seq + fields 1..7 (1 + 4 + 1 + 33 + 1 + 1 + 1): a terminal without the new fields
        QueryParamRsp old = (QueryParamRsp) MessageCodec.decodeP2PMessage(id, data, 0, 8 + 42);
        assertEquals(10, old.getTimeBeforeSleep());
        assertEquals(0, old.getSdTotalSize());
        assertEquals(1, old.getHasInitialized());
        // 8 + 20 bytes stops inside the 33-byte ssid, which starts at byte 14, so the old fields
        // themselves are incomplete.
        assertNull("a short reply inside the old fields is refused", MessageCodec.decodeP2PMessage(id, data, 0, 8 + 20));
    }

    @Test
    public void unknownIdsAndTruncatedDataDecodeToNull() {
        PhoneLoginReq req = new PhoneLoginReq("13800138000", "pw");
        // Without encryption, the cut below tests plain truncation rather than broken AES blocks.
        req.setEncryption((byte) ServerMessage.ENCRYPT_NONE);
        req.setMsgId(MessageCodec.getServerMessageId(PhoneLoginReq.class));
        byte[] data = MessageCodec.encodeServerMessage(req);
        byte[] unknown = data.clone();
        // A first byte of 0x7E gives an id that no message class has.
        unknown[0] = 0x7E;

        assertNull(MessageCodec.decodeServerMessage(unknown, 0, unknown.length - 1));
        // Keeps the 17-byte header and only 5 body bytes, fewer than the header announces.
        assertNull(MessageCodec.decodeServerMessage(data, 0, 17 + 5));
        // 10 bytes is shorter than the 17-byte header, so no size can be read.
        assertEquals(-1, MessageCodec.preDecodeServerMessageBodySize(data, 0, 10));
        assertNull(MessageCodec.decodeP2PMessage(0x7777L, new byte[8], 0, 8));

        PhoneLoginReq aes = new PhoneLoginReq("13800138000", "pw");
        aes.setMsgId(0x0012L);
        byte[] enc = MessageCodec.encodeServerMessage(aes);
        // Dropping 3 body bytes as well as the checksum leaves a body that is no longer a multiple
        // of 16.
        assertNull("an AES body cut off mid-block can't be decrypted", MessageCodec.decodeServerMessage(enc, 0, enc.length - 1 - 3));
    }

    /**
     * Writes one bind record as three zero-ended text fields of 21, 33 and 21 bytes, then a state
     * byte: 76 bytes per record.
     */
    private static void writeBind(MessageOutputStream out, String userName, String wifiName, String uid, int state) throws Exception {
        out.writeZeroEndString(userName, 21);
        out.writeZeroEndString(wifiName, 33);
        out.writeZeroEndString(uid, 21);
        out.write(state);
    }

    /**
     * Builds one notification with only the time, type and description set.
     */
    private static MessageNotification note(long time, byte type, String desc) {
        MessageNotification note = new MessageNotification();
        note.setTime(new Date(time));
        note.setType(type);
        note.setDesc(desc);
        return note;
    }
}
