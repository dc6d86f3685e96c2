package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the readbacks that wait in the secure element, each with the key server at its URL. They
 * are kept in a data object of the access applet, BER-TLV: per readback its URL, then the reader's
 * id and token. The layout of the object is not in this code: the tags here are this class's own.
 */
public class ReadbackSyncer {
    static final int DATA_OBJECT_TAG = 0x5F31;
    private static final int URL_TAG = 0x80;
    private static final int READER_ID_TAG = 0x81;
    private static final int TOKEN_TAG = 0x82;
    private final SecureElementGateway gateway;

    public ReadbackSyncer(SecureElementGateway gateway) {
        this.gateway = gateway;
    }

    public void syncReadbacks() {
        try {
            for (String[] readback : readPending()) {
                new ReadbackProcessor(gateway, readback[1], readback[2]).runReadback(readback[0]);
            }
        } catch (SessionException e) {
            throw new ApiException(InternalErrorCode.SECURE_ELEMENT_ERROR, e);
        } catch (TransportException e) {
            throw new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e);
        }
    }

    /** Each readback as its URL, reader id and token. */
    private List<String[]> readPending() throws SessionException {
        List<String[]> readbacks = new ArrayList<>();
        Session session = gateway.establishSession(MobileKeys.ADMIN_SESSION_PARAMS);
        try {
            CommandResult result = session.execute(Commands.getSeosObject(SeosObjects.dataObject(DATA_OBJECT_TAG)));
            ResultChecker.checkResult(result, "Readbacks: ");
            if (!result.hasResponseData()) {
                return readbacks;
            }
            byte[] data = ((DataObject) result.responseData()).seosData();
            short offset = 0;
            while (offset < data.length) {
                short header = BerCodec.berHeaderSize(data, offset);
                short length = BerCodec.decodeTlvLength(data, offset);
                String value = new String(data, offset + header, length, StandardCharsets.UTF_8);
                int tag = data[offset] & 0xFF;
                if (tag == URL_TAG) {
                    readbacks.add(new String[] {value, null, null});
                } else if ((tag == READER_ID_TAG || tag == TOKEN_TAG) && !readbacks.isEmpty()) {
                    readbacks.get(readbacks.size() - 1)[tag - URL_TAG] = value;
                }
                offset += header + length;
            }
            return readbacks;
        } finally {
            session.close();
        }
    }
}
