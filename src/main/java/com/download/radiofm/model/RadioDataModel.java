/*
 * Gson model of the radio directory. Field names must equal the JSON keys exactly, including
 * counryName and the names with underscores. Renaming a field without adding @SerializedName
 * leaves it null after parsing. DataBean is the station object that the radio screens pass around
 * and store. Its setters let code fill a station field by field when it does not come from JSON.
 */
package com.download.radiofm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the radio directory: a list of countries, each holding its stations.
 * Stations travel in Bundles (the channel list) and are stored as favourites and recents.
 */
public class RadioDataModel {

    /**
     * Null when the JSON has no result key; CountryFragment replaces that with an empty list.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * Spelled the same as the JSON key; fixing the spelling on its own would stop Gson from
         * filling it.
         */
        private String counryName;
        /** An ArrayList, so the list can be put into a Bundle as Serializable. */
        private ArrayList<DataBean> data;

        public String getCounryName() {
            return counryName;
        }

        /**
         * Returns the stored ArrayList typed as a List, or null when the country has no data key.
         */
        public List<DataBean> getData() {
            return data;
        }

        /** One radio station. */
        public static class DataBean implements Serializable {

            /**
             * There is no explicit serialVersionUID, so Java derives one from the class shape. A
             * serialized copy made before a field change will not read back after it.
             */
            private String id;
            private String channel_name;
            private String stream_url;
            private String img_thumb;
            /**
             * Kept as the text the directory sends, not as a number.
             */
            private String bitrate;
            private String category_title;
            private String language;
            private String country_code;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getChannel_name() {
                return channel_name;
            }

            public void setChannel_name(String channel_name) {
                this.channel_name = channel_name;
            }

            public String getStream_url() {
                return stream_url;
            }

            public void setStream_url(String stream_url) {
                this.stream_url = stream_url;
            }

            public String getImg_thumb() {
                return img_thumb;
            }

            public void setImg_thumb(String img_thumb) {
                this.img_thumb = img_thumb;
            }

            public String getBitrate() {
                return bitrate;
            }

            public void setBitrate(String bitrate) {
                this.bitrate = bitrate;
            }

            public String getCategory_title() {
                return category_title;
            }

            public void setCategory_title(String category_title) {
                this.category_title = category_title;
            }

            public String getLanguage() {
                return language;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public String getCountry_code() {
                return country_code;
            }

            public void setCountry_code(String country_code) {
                this.country_code = country_code;
            }
        }
    }
}
