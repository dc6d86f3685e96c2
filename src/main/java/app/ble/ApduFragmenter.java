package app.ble;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApduFragmenter {
    private static final Logger log = LoggerFactory.getLogger(ApduFragmenter.class);
    public static final int DEFAULT_MTU = 23;
    public static final int MAX_MTU = 517;
    public static final int ATT_HEADER_SIZE = 3;
    public static final int DATA_TYPE = 1;
    private int mtuPayload;
    private int fragmentSize;

    public ApduFragmenter() {
        setMtu(DEFAULT_MTU);
    }

    private List<byte[]> splitIntoChunks(byte[] bytes, int limit) {
        List<byte[]> chunkList = new ArrayList<>();
        ByteArrayInputStream baisBlock = new ByteArrayInputStream(bytes);

        while (baisBlock.available() > 0) {
            int readLen = Math.min(limit, baisBlock.available());
            byte[] chunk = new byte[readLen];
            if (baisBlock.read(chunk, 0, readLen) != readLen) {
                throw new IllegalStateException(StringDecoder.decodeInternedPair("", 'C', '\u0001'));
            }
            chunkList.add(chunk);
        }
        return chunkList;
    }

    private static byte[] prependByte(byte[] packet, byte prefix) {
        if (packet == null) {
            return new byte[]{prefix};
        }
        byte[] data = new byte[packet.length + 1];
        System.arraycopy(packet, 0, data, 1, packet.length);
        data[0] = prefix;
        return data;
    }

    public BleFrame parseFrame(byte[] payload) {
        if (payload.length > mtuPayload) {
            throw new IllegalArgumentException(
                    StringDecoder.decodeAndIntern("", '\u0090', '\u00d9', '\u0003') + mtuPayload
                            + StringDecoder.decodeAndIntern("", '\u00be', '\u00b8', '\u0002') + payload.length);
        }
        byte header = payload[0];
        byte remaining = (byte) (header & 31);
        BleFrame.FrameType frameType = BleFrame.FrameType.fromHeader(header);
        byte[] frameData = new byte[0];

        if (payload.length > 1) {
            frameData = Arrays.copyOfRange(payload, 1, payload.length);
        }

        return new BleFrame(frameType, remaining, frameData);

    }

    public void setMtu(int mtu) {
        if (mtu < DEFAULT_MTU || mtu > MAX_MTU) {
            throw new IllegalArgumentException(StringDecoder.decodeInternedPair("", 'Î', '\u0002')+mtu);
        }

        this.mtuPayload = mtu - ATT_HEADER_SIZE;
        this.fragmentSize = mtuPayload - DATA_TYPE;
    }

    public List<BleFrame> encodeCommand(ApduMessage command) {
        if (command.getData() != null && command.getData().length > fragmentSize) {
            throw new IllegalArgumentException(
                    StringDecoder.decodeInternedPair("", 'Þ', '\u0001') + fragmentSize
                            + StringDecoder.decodeAndIntern("", '(', '×', '\u0003') + command.getData().length);
        }
        // the header byte goes in front of the command data
        byte[] data = prependByte(command.getData(), command.getHeader());
        return Collections.singletonList(new BleFrame(BleFrame.FrameType.COMMAND, DATA_TYPE, data));
    }

    public int getMaxPayload() {
        return this.mtuPayload;
    }

    public List<BleFrame> splitResponse(byte[] bytes) {
        List<BleFrame> frameList = new ArrayList<>();
        List<byte[]> chunkList = splitIntoChunks(bytes, this.fragmentSize);

        int chunkCount = chunkList.size();
        if (chunkCount == 1) {
            frameList.add(new BleFrame(BleFrame.FrameType.SINGLE, 0, bytes));
            return frameList;
        }

        for (int i = 0; i < chunkCount; i++) {
            BleFrame frame;
            if (i == 0) {
                frame = new BleFrame(BleFrame.FrameType.FIRST,
                        chunkCount - 1, chunkList.get(i));
            } else if (i == chunkCount - 1) {
                frame = new BleFrame(BleFrame.FrameType.LAST,
                        0, chunkList.get(i));
            } else {
                frame = new BleFrame(BleFrame.FrameType.MIDDLE,
                        chunkCount - 1 - i, chunkList.get(i));
            }
            frameList.add(frame);
        }
        return frameList;
    }
}
