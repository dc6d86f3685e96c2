/*
 * Pairs a UUID, name and priority with advertisement data. The RSSI configuration, payload and
 * profile version all come from that AdvertisementData. Priority is a boxed Integer, and the
 * constructor stores every argument without checking it.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.util.UUID;

public class ProfileConfig {

	private final UUID uuid;
	private final AdvertisementData profile;
	private final String name;
	private final Integer priority;

	public ProfileConfig(UUID uuid, AdvertisementData profile, String name, Integer priority) 
	{
		this.uuid = uuid;
		this.profile = profile;
		this.name = name;
		this.priority = priority;
	}

	public RssiConfiguration getRssiConfiguration() 
	{
		return this.profile.getRssiConfiguration();
	}

	public byte[] getPayload() 
	{
		return this.profile.getPayload();
	}

	public Integer getPriority() 
	{
		return priority;
	}

	public CommunicationProfileVersion getProfileVersion() 
	{
		return profile.getProfileVersion();
	}

	public AdvertisementData getProfile() 
	{
		return profile;
	}

	public String getName() 
	{
		return name;
	}

	public UUID getId() 
	{
		return this.uuid;
	}

}
