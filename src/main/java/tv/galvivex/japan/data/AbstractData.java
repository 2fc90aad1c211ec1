/*
 * A list entry tagged by data_type, with one nullable field each for a channel, programme, channel
 * category or ad; all of them start null.
 */
package tv.galvivex.japan.data;

import tv.galvivex.japan.ads.GalvivexAds;

public class AbstractData {

	public enum type {
		CHANNEL(0),CHANNEL_CATEGORY(1),PROGRAMME(2),ADS(3);

		private int id;

		type(int id) {
			this.id=id;
		}
		public int getID() { return id; }
	};

	public type data_type=null;

	public Channel channel=null;
	public Programme programme=null;
	public ChannelCategory channel_category=null;
	public GalvivexAds ads=null;
}
