/*
 * Plain holder for one programme and the channel it airs on. The constructor copies each argument
 * into the public field of the same name without checks.
 */
package tv.galvivex.japan.data;

public class Programme {

	public String programme_id;
	public String programme_title;
	public String programme_desc;
	public String programme_category;
	public String programme_start;
	public String programme_stop;
	/**
	 * time_start and time_stop are separate strings from programme_start and programme_stop; the
	 * constructor does not derive one pair from the other.
	 */
	public String time_start;
	public String time_stop;
	/**
	 * isonair is taken as the caller gives it; nothing here compares it with the start and stop
	 * times.
	 */
	public boolean isonair;
	
	//channel data
	public String channel_id;
	public String channel_name;
	public String channel_category;
	public int channel_active;
	public String channel_image;
	public String channel_nameid;
	public String channel_siteurl;
	public String created_date;
	
	/**
	 * The constructor never sets index_on_list, so it stays 0 until a caller assigns it.
	 */
	public int index_on_list;
	public Programme(
			String programme_id, 
			String programme_title, 
			String programme_desc, 
			String programme_category,
			String programme_start,
			String programme_stop,
			String time_start,
			String time_stop,
			boolean isonair,
			String channel_id,
			String channel_name,
			String channel_category,
			int channel_active,
			String channel_image,
			String channel_nameid,
			String channel_siteurl,
			String created_date
			) {
		this.programme_id=programme_id;
		this.programme_title=programme_title;
		this.programme_desc=programme_desc; 
		this.programme_category=programme_category;
		this.programme_start=programme_start;
		this.programme_stop=programme_stop;
		this.time_start=time_start;
		this.time_stop=time_stop;
		this.isonair=isonair;
		
		this.channel_id=channel_id;
		this.channel_name=channel_name;
		this.channel_category=channel_category; 
		this.channel_active=channel_active;
		this.channel_image=channel_image;
		this.channel_nameid=channel_nameid;
		this.channel_siteurl=channel_siteurl;
		this.created_date=created_date;
	}
	
}
