package app.ble;

public class MessageFormats {

    private MessageFormats() {
    }

    public static String formatPathWithOptional(String applicationId, String serviceId, String commandId, String accessToken) {
        return String.format(
                StringDecoder.decodeKeyed("", 'v', 'K', '\u0002'),
                applicationId,
                serviceId,
                commandId != null ? StringDecoder.decode("", '2', '\u0004') + commandId : "",
                accessToken);
    }

    public static String formatPair(String parameter1, String parameter2) {
        return String.format(StringDecoder.decode("", '}', '\u0002'), parameter1, parameter2);
    }

    public static String formatTriple(String parameter1, String parameter2, String parameter3) {
        return String.format(StringDecoder.decode("", '\u00f3', '\u0004'), parameter1, parameter2, parameter3);
    }

    public static String formatRequestPath(String serverUrl, String invitationCode) {
        return String.format(StringDecoder.decode("", '+', '\u0002'), serverUrl, invitationCode);
    }

    public static String formatRequestWithOptional(String serverUrl, String invitationCode, String commandId, String accessToken) {
        return String.format(StringDecoder.decodeKeyed("", '\u001c', '\r', '\u0003'),
                serverUrl,
                invitationCode,
                commandId != null ? StringDecoder.decode("", '$', '\u0005') + commandId : "",
                accessToken);
    }

    public static String formatSessionUrl(String serverUrl, String seosId, String sessionToken) {
        return String.format(StringDecoder.decodeKeyed("", '\u00d6', '|', '\u0002'), serverUrl, seosId, sessionToken);
    }

    public static String formatUnregisterSessionUrl(String serverUrl, String seosId, String sessionToken) {
        return String.format(StringDecoder.decode("", '\u0086', '\u0003'), serverUrl, seosId, sessionToken);
    }
}
