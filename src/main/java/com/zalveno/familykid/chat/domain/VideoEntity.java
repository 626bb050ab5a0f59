package com.zalveno.familykid.chat.domain;

/**
 * 视频实体
 */
public class VideoEntity {

	//id
	public int ID;
	
	//总大小
	public int size;

	//总时间
	public int duration;

	//视频路径
	public String filePath;

	//名称
	public String title;
	
}
