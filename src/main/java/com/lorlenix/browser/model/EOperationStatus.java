package com.lorlenix.browser.model;

/**
 * 当前的状态
 */
public enum EOperationStatus {
    NORMAL, // 普通状态
    HIGHLIGHTED, // 高亮状态
    EDIT_EMPTY,// 编辑状态,选中0个
    EDIT, // 编辑状态，可删除
    ON_LOAD // 离线中
}
