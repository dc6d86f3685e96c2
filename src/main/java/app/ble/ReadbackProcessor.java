package app.ble;

import com.assaabloy.mobilekeys.api.internal.readback.Apdus;
import com.assaabloy.mobilekeys.api.internal.readback.Open;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReadbackProcessor
{
  private HttpClient transport = new OkHttpTransport();
  private final SecureElementGateway gateway;
  private final String readerId;
  private final String token;

  public ReadbackProcessor(
      SecureElementGateway gateway,
      String readerIdFromInit,
      String readerDynamicTokenFromInit)
  {
      this.gateway = gateway;
      readerId = readerIdFromInit;
      token = readerDynamicTokenFromInit;
  }

  private List<String> processApdus(ReaderSession readerSession, List<String> apduHexValues) {
      List<String> result = new ArrayList<>(apduHexValues.size());
      for (String hexApdu : apduHexValues) {
        ApduCommand apdu = ApduCommand.parseHexString(hexApdu);
        ApduResult apduResult;
        // keep fetching while the card signals more data
        while (true) {
            apduResult = readerSession.process(apdu);
            result.add(apduResult.toHexString());
            if (!apduResult.isMoreDataStatus()) {
                break;
            }
            apdu = SeosApduFactory.getResponseCommand(apduResult.status());
        }

        if (!apduResult.isValidStatus()) {
            return result;
        }
      }
      return result;
  }


  public void setTransport(HttpClient transport) {
    this.transport = transport;
  }

  /**
   * Posts an open request to the readback URL, then forwards the returned APDUs to the
   * Seos applet and posts the responses back until the server sends no more APDUs.
   * @param readbackURL the readback endpoint URL
   */
  public void runReadback(String readbackURL) throws TransportException
  {
    ReaderSession session = null;
    try
    {
      String json = new Gson().toJson(new Open(readerId, token));

      HttpResult result = this.transport.sendWithBody(readbackURL, json, HttpClient.HttpMethod.POST);
      if (!result.isSuccessful()) {
        throw new ReadbackException(StringDecoder.decodeAndIntern("", '\u00f6', '\u008e', '\0')
            + result.getStatusCode());
      }

      Apdus apdus = new Gson().fromJson(result.getBody(), Apdus.class);

      if (apdus.getReadbackApdus().isEmpty())
      {
        return;
      }

      session = this.gateway.createReaderSession(SeosConstants.getSeosAppletAid(), false);

      while (!apdus.getReadbackApdus().isEmpty()) {
        List<String> resultApdus = this.processApdus(session, apdus.getReadbackApdus());

        String readbackJson = new Gson().toJson(new Apdus(apdus.getSessionId(), resultApdus));

        result = this.transport.sendWithBody(readbackURL, readbackJson, HttpClient.HttpMethod.POST);

        if (!result.isSuccessful()) {
          throw new ReadbackException(StringDecoder.decodeAndIntern("", 'o', '\u00b7', '\u0002')
              + result.getStatusCode());
        }

        apdus = new Gson().fromJson(result.getBody(), Apdus.class);
      }

    } finally {
        if (session != null) {
          session.close();
        }
    }
  }

}
