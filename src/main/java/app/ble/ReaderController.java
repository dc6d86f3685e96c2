package app.ble;

/** Takes what a scanner finds. */
public interface ReaderController {
    /** Called on the scan worker for each advertisement of a reader; the report is reused after. */
    void onAdvertisement(AdvertisementReport report);
}
