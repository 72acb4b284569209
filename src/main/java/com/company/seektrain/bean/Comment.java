package com.company.seektrain.bean;

/**
 * 课程详情 commentList 里的一条评论；目前只用来解析，界面不读它的字段。
 */
public class Comment {
}
