package app.ble;

public class MessageFormats {

    private MessageFormats() {
    }

    public static String formatPathWithOptional(String first, String server, String segment, String endpoint) {
        return String.format(
                StringDecoder.decodeKeyed("", 'v', 'K', '\u0002'),
                first,
                server,
                segment != null ? StringDecoder.decode("", '2', '\u0004') + segment : "",
                endpoint);
    }

    public static String formatPair(String parameter1, String parameter2) {
        return String.format(StringDecoder.decode("", '}', '\u0002'), parameter1, parameter2);
    }

    public static String formatTriple(String template, String parameter2, String parameter3) {
        return String.format(StringDecoder.decode("", '\u00f3', '\u0004'), template, parameter2, parameter3);
    }

    public static String formatRequestPath(String first, String second) {
        return String.format(StringDecoder.decode("", '+', '\u0002'), first, second);
    }

    public static String formatRequestWithOptional(String first, String server, String segment, String endpoint) {
        return String.format(StringDecoder.decodeKeyed("", '\u001c', '\r', '\u0003'),
                first,
                server,
                segment != null ? StringDecoder.decode("", '$', '\u0005') + segment : "",
                endpoint);
    }

    public static String formatTripleAlt(String parameter1, String parameter2, String parameter3) {
        return String.format(StringDecoder.decodeKeyed("", '\u00d6', '|', '\u0002'), parameter1, parameter2, parameter3);
    }

    public static String formatTripleBody(String third, String segment, String parameter) {
        return String.format(StringDecoder.decode("", '\u0086', '\u0003'), third, segment, parameter);
    }
}
