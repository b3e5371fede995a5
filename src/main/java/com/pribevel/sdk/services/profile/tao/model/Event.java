package com.pribevel.sdk.services.profile.tao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Tao events endpoints data model.
 *
 */
public class Event extends BaseItem
{
	private static final String TAG = "Event";
	
	@Expose
	@SerializedName("active")
	private Boolean active;
	
	@Expose
	@SerializedName("address")
	private String address;
	
	@Expose
	@SerializedName("address2")
	private String address2;
	
	@Expose
	@SerializedName("city")
	private String city;
	
	@Expose
	@SerializedName("country")
	private String country;
	 
	/**
	 * Dates are parsed by whatever date adapter or format the Gson instance has; this class sets
	 * none.
	 */
	@Expose
	@SerializedName("created")
	private Date created;
	  
	@Expose
	@SerializedName("show_start")
	private Boolean showStart;
	 
	@Expose
	@SerializedName("show_end")
	private Boolean showEnd;
	
	@Expose
	@SerializedName("end")
	private Date end;
	
	/**
	 * The local and UTC times are read separately from the server, and nothing here derives one
	 * from the other.
	 */
	@Expose
	@SerializedName("end_utc")
	private Date endUtc;
	
	/**
	 * Coordinates and map zoom are kept as strings. Callers parse them, and each is null when
	 * absent.
	 */
	@Expose
	@SerializedName("latitude")
	private String latitude;
	
	@Expose
	@SerializedName("locale")
	private String locale;
	
	@Expose
	@SerializedName("location")
	private String location;
	
	@Expose
	@SerializedName("longitude")
	private String longitude;
	
	@Expose
	@SerializedName("map_zoom")
	private String mapZoom;
	
	@Expose
	@SerializedName("organization_id")
	private String organizationId;
	
	@Expose
	@SerializedName("online_only")
	private Boolean onlineOnly;
	
	@Expose
	@SerializedName("postal_code")
	private String postalCode;
	
	@Expose
	@SerializedName("privacy_type")
	private String privacyType;
	 
	@Expose
	@SerializedName("region")
	private String region;
	  
	@Expose
	@SerializedName("event_topic")
	private String eventTopic;
	
	@Expose
	@SerializedName("event_topic_id")
	private String eventTopicId;

	@Expose
	@SerializedName("event_type")
	private String eventType;
	
	@Expose
	@SerializedName("event_type_id")
	private String eventTypeId;
	
	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("slug")
	private String slug;
	
	@Expose
	@SerializedName("start")
	private Date start;
	
	@Expose
	@SerializedName("start_utc")
	private Date startUtc;
	
	@Expose
	@SerializedName("state")
	private String state;
	
	@Expose
	@SerializedName("tickets_active")
	private Boolean ticketsActive;
	
	@Expose
	@SerializedName("timezone")
	private String timezone; 
	 
	@Expose
	@SerializedName("website")
	private String website;
	
	@Expose
	@SerializedName("event_url")
	private String eventUrl;
	
	@Expose
	@SerializedName("tickets_url")
	private String ticketsUrl;
	
	@Expose
	@SerializedName("modified")
	private Date modified;
  	
	@Expose
	@SerializedName("username")
	private String username;
	
	/**
	 * The JSON key is flyer_url. Renaming the field keeps the wire name, but changing the
	 * annotation breaks parsing.
	 */
	@Expose
	@SerializedName("flyer_url")
	private String logoUrl;
	
	/**
	 * Boxed, so this is null rather than 0 when the server omits it.
	 */
	@Expose
	@SerializedName("order_count")
	private Integer orderCount;

	/**
	 * @return the active
	 */
	public Boolean getActive()
	{
		return active;
	}

	/**
	 * @return the username
	 */
	public String getUsername()
	{
		return username;
	}

	/**
	 * @return the address
	 */
	public String getAddress()
	{
		return address;
	}

	/**
	 * @return the address2
	 */
	public String getAddress2()
	{
		return address2;
	}

	/**
	 * @return the city
	 */
	public String getCity()
	{
		return city;
	}

	/**
	 * @return the country
	 */
	public String getCountry()
	{
		return country;
	}

	/**
	 * @return the created
	 */
	public Date getCreated()
	{
		// Returns the stored Date instance itself, so a caller that changes it changes this event.
		return created;
	}

	/**
	 * @return the show_start
	 */
	public Boolean getShowStart()
	{
		return showStart;
	}

	/**
	 * @return the show_end
	 */
	public Boolean getShowEnd()
	{
		return showEnd;
	}

	/**
	 * @return the end
	 */
	public Date getEnd()
	{
		return end;
	}

	/**
	 * @return the end_utc
	 */
	public Date getEndUtc()
	{
		return endUtc;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude()
	{
		return latitude;
	}

	/**
	 * @return the locale
	 */
	public String getLocale()
	{
		return locale;
	}

	/**
	 * @return the location
	 */
	public String getLocation()
	{
		return location;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude()
	{
		return longitude;
	}

	/**
	 * @return the map_zoom
	 */
	public String getMapZoom()
	{
		return mapZoom;
	}

	/**
	 * @return the modified
	 */
	public Date getModified()
	{ 
		return modified;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the online_only
	 */
	public Boolean getOnlineOnly()
	{
		return onlineOnly;
	}

	/**
	 * @return the organizationId
	 */
	public String getOrganizationId()
	{
		return organizationId;
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode()
	{
		return postalCode;
	}

	/**
	 * @return the privacyType
	 */
	public String getPrivacyType()
	{
		return privacyType;
	}

	/**
	 * @return the region
	 */
	public String getRegion()
	{
		return region;
	}

	/**
	 * @return the slug
	 */
	public String getSlug()
	{
		return slug;
	}

	/**
	 * @return the start
	 */
	public Date getStart()
	{
		return start;
	}
  
	/**
	 * @return the startUtc
	 */
	public Date getStartUtc()
	{
		return startUtc;
	}

	/**
	 * @return the state
	 */
	public String getState()
	{
		return state;
	}

	/**
	 * @return the tickets_active
	 */
	public Boolean getTicketsActive()
	{
		return ticketsActive;
	}

	/**
	 * @return the timezone
	 */
	public String getTimezone()
	{
		return timezone;
	}

	/**
	 * @return the website
	 */
	public String getWebsite()
	{
		return website;
	}

	/**
	 * @return the event_topic_id
	 */
	public String getEventTopicId()
	{
		return eventTopicId;
	}

	/**
	 * @return the event_topic
	 */
	public String getEventTopic()
	{
		return eventTopic;
	}

	/**
	 * @return the event_type_id
	 */
	public String getEventTypeId()
	{
		return eventTypeId;
	}

	/**
	 * @return the event_type
	 */
	public String getEventType()
	{
		return eventType;
	}

	/**
	 * @return the event_url
	 */
	public String getEventUrl()
	{
		return eventUrl;
	}

	/**
	 * @return the tickets_url
	 */
	public String getTicketsUrl()
	{
		return ticketsUrl;
	}

	/**
	 * @return the logoUrl
	 */
	public String getLogoUrl()
	{
		return logoUrl;
	}

	/**
	 * @return the orderCount
	 */
	public Integer getOrderCount()
	{
		return orderCount;
	}
}
