package com.company.seektrain.adapter;

/**
 * 标签列表适配器：申请和资料页只声明了这个类型的字段，从未创建
 */
public class LablesListAdapter {
}
