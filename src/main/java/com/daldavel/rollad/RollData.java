/*
 * Models a reply whose data field is a list of entries, each holding one title; the fields are
 * public so a parser can fill them directly, and the getters return them as they are, null
 * included.
 */
package com.daldavel.rollad;

import com.velnedor.imageblur.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The text-ad reply: its list of titles.
 */
public class RollData extends BaseModel {
    private static final long serialVersionUID = 1L;
    public List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;

        public String getTitle() {
            return title;
        }
    }
}
