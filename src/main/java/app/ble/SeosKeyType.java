package app.ble;

public final class SeosKeyType extends ParameterMap {
    public SeosKeyType() {
        super(ApduKind.Kind.SEOS_KEY);
    }
}
