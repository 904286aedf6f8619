/*
 * Holds an owner and contents pair of strings and renders it as JSON through Gson, which toString
 * also returns.
 */
package com.fs.dev;

import com.google.gson.Gson;

public class Relate {

	private String owner = null;

	private String contents = null;

	public Relate(String owner, String contents) {

		this.owner = owner;

		this.contents = contents;
	}

	public String getContents() {

		return contents;
	}

	public String getOwner() {

		return owner;
	}

	public void setContents(String contents) {

		this.contents = contents;
	}

	public void setOwner(String owner) {

		this.owner = owner;
	}

	public String toJSONString() {

		// A new Gson with default settings per call, so fields that are null are left out of the
		// JSON.
		Gson gson = new Gson();

		return gson.toJson(this);
	}

	@Override
	public String toString() {

		return toJSONString();
	}

}
