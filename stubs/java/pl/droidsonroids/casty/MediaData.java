/**
 * Stand-in for the Casty class pl.droidsonroids.casty.MediaData: the description of a media item
 * to cast, made with {@link Builder}.
 */
package pl.droidsonroids.casty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaData {

    final String url;
    final int streamType;
    final String contentType;
    final int mediaType;
    final String title;
    final String subtitle;
    final String subtitleUrl;
    final List<String> imageUrls;

    private MediaData(Builder builder) {
        url = builder.url;
        streamType = builder.streamType;
        contentType = builder.contentType;
        mediaType = builder.mediaType;
        title = builder.title;
        subtitle = builder.subtitle;
        subtitleUrl = builder.subtitleUrl;
        imageUrls = Collections.unmodifiableList(new ArrayList<>(builder.imageUrls));
    }

    /**
     * Collects the fields of a {@link MediaData}.
     */
    public static final class Builder {

        private final String url;
        /** 1: buffered, as in the Cast SDK's MediaInfo.STREAM_TYPE_BUFFERED. */
        private int streamType = 1;
        private String contentType;
        /** 0: generic, as in the Cast SDK's MediaMetadata.MEDIA_TYPE_GENERIC. */
        private int mediaType = 0;
        private String title;
        private String subtitle;
        private String subtitleUrl;
        private final List<String> imageUrls = new ArrayList<>();

        public Builder(String url) {
            this.url = url;
        }

        public Builder setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setMediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The second line of the media's metadata (not a text track).
         */
        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * URL of a WebVTT text track sent with the media; empty for none. This setter is not in
         * upstream Casty: the app used a copy that has it.
         */
        public Builder setSubtitleUrl(String subtitleUrl) {
            this.subtitleUrl = subtitleUrl;
            return this;
        }

        public Builder addPhotoUrl(String photoUrl) {
            imageUrls.add(photoUrl);
            return this;
        }

        public MediaData build() {
            return new MediaData(this);
        }
    }
}
