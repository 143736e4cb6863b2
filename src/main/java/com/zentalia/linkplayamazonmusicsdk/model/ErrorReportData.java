package com.zentalia.linkplayamazonmusicsdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * An error report of the Amazon Music service (e.g. an upsell when the account may not play
 * something): a title, an explanation and the options it offers, each a label with a link.
 */
public class ErrorReportData implements Serializable {
    private String title;
    private String explanation;
    private List<OptionBean> options;

    public String getTitle() {
        return title;
    }

    public String getExplanation() {
        return explanation;
    }

    public List<OptionBean> getOptions() {
        return options;
    }

    /**
     * One choice the report offers.
     */
    public static class OptionBean implements Serializable {
        private String label;
        private String uri;

        public String getLabel() {
            return label;
        }

        public String getUri() {
            return uri;
        }
    }
}
