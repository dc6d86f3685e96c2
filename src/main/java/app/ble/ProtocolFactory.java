package app.ble;

public class ProtocolFactory {
	private final boolean secure;

	public ProtocolFactory(boolean secure) {
		this.secure = secure;
	}

	public GattSession createProtocol(ConnectionSettings connectionSettings, TransportListener transportListener, TaskExecutor taskExecutor, KeyProvider keyProvider) {
		if (this.secure) {
			return new SecureSession(transportListener,
					new ApduFragmenter(),
					keyProvider,
					taskExecutor,
					connectionSettings,
					new CommandBuilder(),
					new ApduFragmentQueue(),
					new ResponseParser());
		} else {
			return new ReaderSession2(transportListener,
					new ApduFragmenter(),
					keyProvider,
					taskExecutor,
					connectionSettings,
					new CommandBuilder(),
					new ApduFragmentQueue(),
					new ResponseParser());
		}
	}

}
