/*
 * Holder for a category name, an image and a total, copied unchecked from the constructor
 * arguments.
 */
package tv.galvivex.japan.data;

public class ChannelCategory {

	public String channel_category;
	public String channel_image;
	public int total;
	
	public ChannelCategory(
			String channel_category, 
			String channel_image, 
			int total
			) {
		this.channel_category=channel_category;
		this.channel_image=channel_image;
		this.total=total;
	}
}
