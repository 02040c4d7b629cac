/*
 * EventBus message holding the absolute path of the saved cropped image.
 */
package com.dorvatia.fullscreencall.compenent.cropimage;

public class EventBusCropImgRet {
    public String cropFileTempPath;
}
