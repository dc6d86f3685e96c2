package app.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.common.invitation.InvitationCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MobileEnvironment extends Environment {
    private static final MobileEnvironment STAGING_ENVIRONMENT = new MobileEnvironment(
            StringDecoder.decodeInternedPair("", 'ó', '\u0002'),
            StringDecoder.decodeInternedPair("", 'Í', '\u0001'),
            1,
            StringDecoder.decodeInternedPair("", 'L', '\0'));

    private static final MobileEnvironment TEST_ENVIRONMENT = new MobileEnvironment(
            StringDecoder.decodeInternedPair("", '¾', '\u0005'),
            StringDecoder.decodeInternedPair("", '4', '\u0003'),
            2,
            StringDecoder.decodeInternedPair("", 'z', '\u0003'));

    private static final MobileEnvironment DEMO_ENVIRONMENT = new MobileEnvironment(
            StringDecoder.decodeInternedPair("", '\u009c', '\u0002'),
            StringDecoder.decodeAndIntern("", ',', '\u00cd', '\0'),
            3,
            StringDecoder.decodeAndIntern("", '\u0088', '\u00f5', '\u0002'));

    private static final MobileEnvironment LOCAL_ENVIRONMENT = new MobileEnvironment(
            StringDecoder.decodeInternedPair("", 'b', '\u0004'),
            StringDecoder.decodeInternedPair("", 'a', '\u0001'),
            6,
            StringDecoder.decodeAndIntern("", 'ë', '\u0018', '\u0001'));

    public static final List<Environment> ALL_ENVIRONMENTS = Collections.unmodifiableList(
            Arrays.asList(PROD, INTEGRATION, LOCAL_ENVIRONMENT, STAGING_ENVIRONMENT, TEST_ENVIRONMENT, DEMO_ENVIRONMENT));

    private static final int MAX_CODE = 15;

    private MobileEnvironment(String displayName, String name, int code, String invitationCode) {
        super(displayName, name, code, invitationCode);
    }

    public MobileEnvironment(String displayName, String name, String invitationCode) {
        super(displayName, name, invitationCode);
    }

    public static Environment fromCode(int code) {
        Environment result = null;

        if (code == 4) {
            throw new IllegalArgumentException(StringDecoder.decodeAndIntern("", 'r', '~', '\u0003'));
        }

        if (code < 0 || code > MAX_CODE) {
            throw new IllegalArgumentException(StringDecoder.decodeAndIntern("", '3', 'ç', '\u0001'));
        }

        Iterator<Environment> iterator = ALL_ENVIRONMENTS.iterator();

        while (iterator.hasNext()) {
            Environment env = iterator.next();
            if (env.code() == code) {
                result = env;
            }
        }

        if (result == null) {
            throw new IllegalArgumentException(StringDecoder.decodeAndIntern("", '&', '\'', '\u0003') + code);
        } else {
            return result;
        }
    }

    public static void checkCode(int code, Environment environment) throws ApiException {
        if (code != environment.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static Environment fromDisplayName(String displayName) {
        Environment result = NONE;
        Iterator<Environment> iterator = ALL_ENVIRONMENTS.iterator();

        while (iterator.hasNext()) {
            Environment env = iterator.next();
            if (env.displayName().equals(displayName)) {
                result = env;
            }
        }

        return result;
    }

    public static void checkEndpoint(Environment environment, EndpointInfo endpointInfo) throws ApiException {
        if (endpointInfo.isPersonalized() && endpointInfo.getEnvironmentCode() != environment.code()) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }

    public static void checkInvitationCode(Environment environment, String invitationCode) throws ApiException {
        checkCode(InvitationCode.environmentFromCode(invitationCode), environment);
    }

    public static Environment fromInvitationCode(String invitationCode) throws ApiException {
        try {
            return fromCode(InvitationCode.environmentFromCode(invitationCode));
        } catch (IllegalArgumentException e) {
            throw new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE);
        }
    }
}
