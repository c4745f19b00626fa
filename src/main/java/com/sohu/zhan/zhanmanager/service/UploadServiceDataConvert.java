/*
 * Turns a picked local image into a new upload task: it copies the image's id, title, size, taken
 * date, dimensions and uri, stamps the current time, tags the task with the given site id and
 * gives it status 30, the status UploadService picks for upload.
 */
package com.sohu.zhan.zhanmanager.service;

import com.sohu.zhan.zhanmanager.dao.UploadImage;
import com.sohu.zhan.zhanmanager.model.LocalImageBean;

import java.util.Date;

public class UploadServiceDataConvert {

    public static UploadImage localImageBean2UploadImage(LocalImageBean item, String siteId) {
        return new UploadImage(item.getmUploadFileId(),
                item.getmUploadFileTitle(),
                item.getmUploadFileSize(),
                item.getmUploadFileTakenDate(),
                item.getmUploadFileWidth(),
                item.getmUploadFileHeight(),
                item.getmUploadFileUri(),
                new Date(System.currentTimeMillis()),
                30, siteId);
    }

}
