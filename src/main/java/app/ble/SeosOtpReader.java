package app.ble;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;

public class SeosOtpReader {

	private final SecureElementGateway gateway;
	private final MobileKey mobileKey;

	public SeosOtpReader(SecureElementGateway gateway, MobileKey mobileKey) {
		this.gateway = gateway;
		this.mobileKey = mobileKey;
	}

	public long readOtpCounter() throws SessionException {
		Session session = null;
		try {
            SessionParameters sessionParameters = new SessionParameters.Builder().setSelection(Select.extendedSelectAdf(this.mobileKey.getIdentifier().oid())).setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build();
            session = this.gateway.establishSession(sessionParameters);
			CommandResult commandResult = session.execute(Commands.getSeosObject(SeosObjects.OTP_COUNTER_VALUE));
            ResultChecker.checkResult(commandResult, StringDecoder.decodeInternedPair("", '\u0003', '\u0001'));
            if (commandResult.hasResponseData()) {
                return ((OtpCounter) commandResult.responseData()).counter();
            }
            throw new SecureElementException(new StringBuilder(StringDecoder.decodeInternedPair("", '\u00ea', '\u0003')).append(this.mobileKey).toString());
        } finally {
            if (session != null) {
                session.close();
            }
        }
	}

    public String readOtpValue() throws SessionException {
        Session session = null;
        try {
            SessionParameters sessionParameters = new SessionParameters.Builder().setSelection(Select.extendedSelectAdf(this.mobileKey.getIdentifier().oid())).setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0)).build();
            session = this.gateway.establishSession(sessionParameters);
            CommandResult commandResult = session.execute(Commands.getSeosObject(SeosObjects.OTP_VALUE));
            ResultChecker.checkResult(commandResult, StringDecoder.decodeInternedPair("", '<', '\u0001'));
            if (commandResult.hasResponseData()) {
                return ((OtpValue) commandResult.responseData()).formatted();
            }
            throw new SecureElementException(new StringBuilder(StringDecoder.decodeInternedPair("", '\u00a7', '\u0001')).append(this.mobileKey).toString());
        } finally {
            if (session != null) {
                session.close();
            }
        }
	}
}
