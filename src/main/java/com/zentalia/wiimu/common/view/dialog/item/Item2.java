package com.zentalia.wiimu.common.view.dialog.item;

/**
 * 列表项
 */
public interface Item2 {
}
