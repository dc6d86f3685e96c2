package app.ble;

public interface Transformer {
    Iterable<ApduKind> transform(Iterable<? extends ApduKind> kinds);
}
