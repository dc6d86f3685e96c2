package app.ble;

public class ProtocolFactory {
	private final boolean secure;

	public ProtocolFactory(boolean secure) {
		this.secure = secure;
	}

	public GattSession createProtocol(ConnectionSettings connectionSettings, TransportListener transportListener, TaskExecutor taskExecutor, KeyProvider keyProvider) {
		if (this.secure) {
			// No secure BLE session is in this code: the mode controllers ask for plain ones.
			throw new UnsupportedOperationException("secure BLE sessions");
		} else {
			return new PlainBleSession(transportListener,
					new ApduFragmenter(),
					keyProvider,
					taskExecutor,
					connectionSettings,
					new ResponseAssembler(),
					new ApduFragmentQueue(),
					new TimeoutManager());
		}
	}

}
