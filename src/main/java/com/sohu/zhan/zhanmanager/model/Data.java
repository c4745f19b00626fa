package com.sohu.zhan.zhanmanager.model;

/**
 * Package-private holder with a single img_info property, accessed through its getter and setter.
 */
class Data {

	private ImageInfo img_info;

	public ImageInfo getImg_info() {
		return img_info;
	}

	public void setImg_info(ImageInfo img_info) {
		this.img_info = img_info;
	}

}
