/*
 * One stream: a live flag, its image and its channel's image. PlayerViewTest expects the poster to
 * come from the stream image, else the channel image, else the station logo, with empty strings
 * counting as missing, and a live stream to show the current programme's image.
 */
package com.fenvitor.playerlibrary.model;

public class Stream {

    private final boolean live;
    private final String image;
    private final Channel channel;

    public Stream(boolean live, String image, Channel channel) {
        this.live = live;
        this.image = image;
        this.channel = channel;
    }

    public boolean getLive() {
        return live;
    }

    public String getImage() {
        return image;
    }

    public Channel getChannel() {
        return channel;
    }

    public static class Channel {

        private final String image;

        public Channel(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }
    }
}
