package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SessionListing {
    private final SecureElementGateway gateway;

    public SessionListing(SecureElementGateway gateway) {
        this.gateway = gateway;
    }

    private List<MobileKey> loadAdminKeys(boolean checkCredentials) throws SessionException {
        Session session = null;
        try {
            session = gateway.establishSession(MobileKeys.ADMIN_SESSION_PARAMS);
            Map<Oid, Metadata> metadataMap = fetchAdfMetadata(session, checkCredentials);
            return toMobileKeys(metadataMap);
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    private List<MobileKey> toMobileKeys(Map<Oid, Metadata> metadataMap) {
        List<MobileKey> mobileKeys = new LinkedList<>();
        for (Map.Entry<Oid, Metadata> entry : metadataMap.entrySet()) {
            mobileKeys.add(new MobileKey(entry.getKey(), entry.getValue()));
        }
        return mobileKeys;
    }

    private Map<Oid, Metadata> fetchAdfMetadata(Session session, boolean checkCredentials) {
        try {
            CommandResult result = session.execute(
                    Commands.listAdf(true, checkCredentials)
            );
            ResultChecker.checkResult(result, StringDecoder.decodeInternedPair("", 'Y', '\u0005'));
            return (Map) result.responseData();
        } catch (SeosException e) {
            throw new SecureElementException(StringDecoder.decodeInternedPair("", '@', '\0'), e);
        } catch (Exception e) {
            throw new ApiException(InternalErrorCode.UNKNOWN_ERROR, e);
        }
    }

    public List<MobileKey> listAllKeys() throws SessionException {
        return loadAdminKeys(true);
    }

    public List<MobileKey> listActiveKeys() throws SessionException {
        return loadAdminKeys(false);
    }
}
