/*
 * Plain holder for one channel row plus one programme's title, start and stop. The constructor
 * copies each argument into the public field of the same name without checks, so nulls pass
 * straight through.
 */
package tv.galvivex.japan.data;

public class Channel {

	public String channel_id;
	public String channel_name;
	public String channel_category;
	public int channel_active;
	public String channel_image;
	public String channel_nameid;
	public String channel_siteurl;
	public String created_date;
	
	/**
	 * These programme fields travel with the channel so that one object can carry both; nothing
	 * here ties them to a Programme object.
	 */
	public String programme_title;
	public String programme_start;
	public String programme_stop;
	public Channel(
			String channel_id, 
			String channel_name, 
			String channel_category,
			int channel_active,
			String channel_image,
			String channel_nameid,
			String channel_siteurl,
			String created_date,
			String programme_title,
			String programme_start,
			String programme_stop
			) {
		this.channel_id=channel_id;
		this.channel_name=channel_name;
		this.channel_category=channel_category; 
		this.channel_active=channel_active;
		this.channel_image=channel_image;
		this.channel_nameid=channel_nameid;
		this.channel_siteurl=channel_siteurl;
		this.created_date=created_date;
		
		this.programme_title=programme_title;
		this.programme_start=programme_start;
		this.programme_stop=programme_stop;
	}
}
