/*
 * Wraps a list of Banner items.
 */
package com.brarivo.girlstribe.model;

import java.util.List;

public class BannerList {
    /**
     * Stays null until something assigns it.
     */
    public List<Banner> data;
}
