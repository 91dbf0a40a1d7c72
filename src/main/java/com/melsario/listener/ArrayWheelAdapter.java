/*
 * Wheel adapter over an array: getItem returns the element's toString text for an index in range,
 * and null otherwise, such as for -1 or for the array length.
 */
package com.melsario.listener;

/**
 * 滚轮的数组适配器
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
}
