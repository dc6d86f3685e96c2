package com.selbevia.origo.wrapper.api.ble;

/**
 *
 * Interface used to implement a trigger for opening a specified reader.
 *
 */
public interface OrigoOpeningTrigger {

}
