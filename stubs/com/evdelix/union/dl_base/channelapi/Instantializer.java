/*
 * Stand-in for the channel's Instantializer, which a channel package brings (the channel's
 * sign-in and pay SDK is not rebuilt here): it hands ChannelInterface a StandInChannel.
 */
package com.evdelix.union.dl_base.channelapi;

public class Instantializer {

    public static ChannelAPI instantialize() {
        return new StandInChannel();
    }
}
