/*
 * A station's id and images; PlayerView records the id for analytics, and PlayerViewTest expects
 * the logo to be the poster when neither the stream nor the channel has an image.
 */
package com.fenvitor.playerlibrary.model;

public class Station {

    private final String id;
    private final Images images;

    public Station(String id, Images images) {
        this.id = id;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }

    public static class Images {

        private final String logo;

        public Images(String logo) {
            this.logo = logo;
        }

        public String getLogo() {
            return logo;
        }
    }
}
