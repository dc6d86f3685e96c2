package app.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkChangeReceiver extends BroadcastReceiver implements NetworkGate {

  private static final Logger logger = LoggerFactory.getLogger(NetworkChangeReceiver.class);

  private final Context context;
  private ReadbackCallback listener;

  public NetworkChangeReceiver(Context context) {
    this.context = context;
  }

  @Override
  public void awaitNetwork(ReadbackCallback listener) {
    listener.getClass().getSimpleName();
    IntentFilter filter = new IntentFilter();
    filter.addAction(StringDecoder.decodeAndIntern("", '\u0087', '\u00b1', '\u0003'));
    context.registerReceiver(this, filter);
    this.listener = listener;
  }

  @Override
  public boolean isNetworkAvailable() {
    Object systemService = context.getSystemService(StringDecoder.decodeInternedPair("", '@', '\u0001'));
    NetworkInfo activeNetworkInfo = ((ConnectivityManager) systemService).getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
  }

  @Override
  public void stopWaiting() {
    context.unregisterReceiver(this);
    listener = null;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    ReadbackCallback listener = this.listener;
    if (listener != null && isNetworkAvailable()) {
      listener.onComplete();
    }
  }
}
