package app.ble;

public final class SeosKeyType extends ParameterMap {
    public SeosKeyType() {
        super(SdkEvent.Kind.SEOS_KEY);
    }
}
