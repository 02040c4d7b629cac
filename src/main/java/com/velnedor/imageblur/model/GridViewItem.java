/*
 * Holds the icon string of one grid cell, fixed once constructed.
 */
package com.velnedor.imageblur.model;

public class GridViewItem {

        public final String icon;

        public GridViewItem(String icon) {
            this.icon = icon;
    }
  }
