package com.fenralio.dto;

/**
 * One account's id, avatar URL, display name and points, where equality compares only id.
 */
public class User {

	public long id;
	public String avatar;
	public String name;
	public int point;

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof User) {
			return this.id == ((User) o).id;
		} else {
			return false;
		}
	}

}
