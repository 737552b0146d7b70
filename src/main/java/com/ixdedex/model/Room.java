package com.ixdedex.model;

import java.util.List;

/**
 * A scene of the scene browser: id, its image addresses, size, and type (1 = mirrored scene).
 */
public class Room {
	int id;
	List<String> list;
	double width;
	double height;
	int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
