/*
 * Empty scanning parameter holder the scan configuration builder creates by default.
 */
package com.selbevia.origo.wrapper.api.ble;

public class OrigoReaderScanningParams {
}
