/*
 * Fields are only read through getters; with no setters, they are filled by matching JSON keys to
 * field names, so a renamed field stops receiving its value.
 */
package com.download.fvd.earnmoney.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the offer list reply: {"requirement":[offer, ...]}.
 */
public class AppListingModel {

    /**
     * Null when the reply has no requirement key.
     */
    private List<RequirementBean> requirement;

    public List<RequirementBean> getRequirement() {
        return requirement;
    }

    /**
     * One offer. offer_type "IO" asks to install the app behind url, "CK" to search keyword in the
     * Play Store; clicks is the reward, a whole number kept as text.
     */
    public static class RequirementBean implements Serializable {

        private String id;
        private String title;
        private String sub_title;
        /**
         * The reward is kept as text, so callers must parse it; a missing or non-numeric value
         * fails there, not when the reply is read.
         */
        private String clicks;
        /**
         * Decides whether the offer uses url or keyword.
         */
        private String offer_type;
        private String app_icon;
        private String app_packagename;
        private String instruction;
        private String keyword;
        private String short_instruction;
        private String url;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getClicks() {
            return clicks;
        }

        public String getOffer_type() {
            return offer_type;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public String getApp_packagename() {
            return app_packagename;
        }

        public String getInstruction() {
            return instruction;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getShort_instruction() {
            return short_instruction;
        }

        public String getUrl() {
            return url;
        }
    }
}
