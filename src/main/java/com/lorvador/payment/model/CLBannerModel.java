/*
 * Holds a response of a code string, a message string in mag and a list of Data entries, each
 * carrying a click_url, an img_url and a list of detail strings. Every getter returns its field as
 * stored and every setter overwrites it with no checks, so fields that were never set stay null.
 */
package com.lorvador.payment.model;

import java.util.List;

public class CLBannerModel {
    private String code;

    private List<Data> data;

    private String mag;

    public String getCode() {
        return this.code;
    }

    public List<Data> getData() {
        return this.data;
    }

    public String getMag() {
        return this.mag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMag(String mag) {
        this.mag = mag;
    }

    /**
     * Non-static inner class, so creating a Data needs an enclosing CLBannerModel instance.
     */
    public class Data {
        private String click_url;

        private List<String> details;

        private String img_url;

        public String getClick_url() {
            return this.click_url;
        }

        public List<String> getDetails() {
            return this.details;
        }

        public String getImg_url() {
            return this.img_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

        public void setDetails(List<String> details) {
            this.details = details;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

}
