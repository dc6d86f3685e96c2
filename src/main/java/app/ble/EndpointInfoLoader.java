package app.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;

public class EndpointInfoLoader {
    private final SecureElementGateway sessionFactory;

    private final SettingsStore settings;
    private final Environment environment;

    public EndpointInfoLoader(SecureElementGateway sessionFactory, SettingsStore settings, Environment environment) {
        this.sessionFactory = sessionFactory;
        this.settings = settings;
        this.environment = environment;
    }

    private EndpointInfo readEndpointInfo(Session session) {
        final Environment endPointEnvironmentType;
        final SeosDataRecord seosDataRecord;

        // 1. read endpoint parameters
        final CommandResult endpointParameters = session.execute(Commands.getSeosObject(com.assaabloy.seos.access.commands.SeosObjects.ENDPOINT_PARAMETERS));
        ResultChecker.checkResult(endpointParameters, StringDecoder.decodeAndIntern("", 'R', '\u00ec', '\0'));

        // 2. read SEOS data record, containing the environment code
        final CommandResult dataObjectResult = session.execute(Commands.getSeosObject(SeosObjects.dataObject(SeosDataRecord.DATA_OBJECT_TAG)));
        ResultChecker.checkResult(dataObjectResult, StringDecoder.decodeInternedPair("", 'Q', '\u0005'));

        // 3. parse environment bytes
        if (dataObjectResult.hasResponseData())
        {
            seosDataRecord = SeosDataRecord.fromSeosData(((DataObject) dataObjectResult.responseData()).seosData());
            endPointEnvironmentType = resolveEnvironment(seosDataRecord);
        }
        else
        {
            endPointEnvironmentType = null;
            seosDataRecord = SeosDataRecord.EMPTY;
        }

        if (!endpointParameters.hasResponseData()) {
            throw new SecureElementException(StringDecoder.decodeAndIntern("", 'E', '\u001a', '\0'));
        }
        // 4. combine into the endpoint info
        return new EndpointInfo(
                seosDataRecord,
                endPointEnvironmentType,
                (EndpointParameters) endpointParameters.responseData(),
                session.selectionResult(),
                settings.getPublicKey(),
                settings);
    }

    private Environment resolveEnvironment(SeosDataRecord seosDataRecord)
    {
        final Environment mkEnvironmentRequestedAtProvisioning;
        final Environment resultEnvironmentType;

        int environmentCode = seosDataRecord.getEnvironmentCode();
        mkEnvironmentRequestedAtProvisioning = this.environment;

        // a configured environment must match the one stored on the endpoint
        if (null != mkEnvironmentRequestedAtProvisioning &&
            mkEnvironmentRequestedAtProvisioning.code() != environmentCode)
        {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, StringDecoder.decodeInternedPair("", '\u00e2', '\u0001'));
        }

        // environment code 4 is only accepted with a configured environment
        if (null == mkEnvironmentRequestedAtProvisioning &&
            4 == environmentCode)
        {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR, StringDecoder.decodeInternedPair("", '\u00af', '\u0004'));
        }

        if (4 != environmentCode) {
              resultEnvironmentType = MobileEnvironment.fromCode(seosDataRecord.getEnvironmentCode());
        } else {
            resultEnvironmentType = mkEnvironmentRequestedAtProvisioning;
        }

        return resultEnvironmentType;
    }

    public EndpointInfo fetchEndpointInfo() throws SessionException {
        Session sessionSpecialInit = null;
        try {
            try {
                sessionSpecialInit = sessionFactory.establishSession(MobileKeys.ADMIN_SESSION_PARAMS);
            } catch (SessionException ex) {
                // fall back to an empty Seos selection with the Genesis privacy keyset
                sessionSpecialInit = sessionFactory.establishSession(
                (new SessionParameters.Builder())
                .setSelection(Select.selectEmptySeos())
                .setPrivacyKeyset(new GenesisPrivacyKeyset()).build());
            }
            return readEndpointInfo(sessionSpecialInit);
        } finally {
            if (sessionSpecialInit != null) {
                sessionSpecialInit.close();
            }
        }
    }
}
