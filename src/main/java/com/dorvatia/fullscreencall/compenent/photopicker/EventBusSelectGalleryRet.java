package com.dorvatia.fullscreencall.compenent.photopicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the paths of the pictures picked in PhotoPickerActivity.
 */
public class EventBusSelectGalleryRet {
    /**
     * Never null; PhotoPickerActivity adds exactly one path before posting.
     */
    public List<String> selectPathList = new ArrayList<String>();
}
