/*
 * Lazily created shared holder that lets an image upload and a page load meet whichever finishes
 * first: UploadTask reads isPageFinish and either sends the URL straight to the page or stores it
 * here with isUploadSuccess set.
 */
package com.sohu.cybbs.android.task;

public class SynchronizedTask {
	
	private String imgUrl;
	private boolean isUploadSuccess;
	private boolean isPageFinish = false;
	
	private static volatile SynchronizedTask synTask;
	
	
	public static SynchronizedTask getInstance(){
		if(null ==synTask){
			synchronized (SynchronizedTask.class) {
				if(null==synTask){
					synTask = new SynchronizedTask();
				}
			}
		}
		return synTask;
	}
	
	private SynchronizedTask(){
		
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isUploadSuccess() {
		return isUploadSuccess;
	}

	public void setUploadSuccess(boolean isUploadSuccess) {
		this.isUploadSuccess = isUploadSuccess;
	}

	public boolean isPageFinish() {
		return isPageFinish;
	}

	public void setPageFinish(boolean isPageFinish) {
		this.isPageFinish = isPageFinish;
	}
	
	
}
