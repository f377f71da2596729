/*
 * Reads the channel name from string resources through the App instance, so it needs App.onCreate
 * to have run.
 */
package photo.matting.xone.entity;

import photo.matting.xone.App;
import photo.matting.xone.R;

public class ChannelIdConfig {

    /** 渠道名，即 R.string.channel */
    public static String getValue() {
        return App.getInstance().getString(R.string.channel);
    }
}
