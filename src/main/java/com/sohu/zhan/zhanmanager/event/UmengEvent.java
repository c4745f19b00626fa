package com.sohu.zhan.zhanmanager.event;

/**
 * Fixed string keys for user actions, grouped by screen. Keep each value distinct so that actions
 * stay distinguishable.
 */
public class UmengEvent {

    //Camera界面
    public static final String CAMERA_UPLOAD = "camera_upload"; //拍摄上传

    //PostEdit
    public static final String POST_NEW = "post_new";//新建文章
    public static final String POST_EDIT = "post_edit";//编辑文章

    //PhotoEdit
    public static final String PHOTO_EDIT = "photo_edit";//编辑照片

    //云库点击上传
    public static final String CLOUD_UPLOAD = "cloud_upload";//云库上传

    //本机点击上传
    public static final String LOCAL_UPLOAD = "local_upload";//本机上传
}
