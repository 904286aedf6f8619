/*
 * Extends Relate with optional mode, timing and process strings. The shorter constructors chain
 * down to the five-argument one and pass null for omitted fields. That constructor hands owner and
 * contents to Relate before setting its own fields.
 */
package com.fs.dev;

import com.google.gson.Gson;

public class RelateInfo extends Relate {

	private String process = null;

	private String mode = null;

	private String timing = null;

	public RelateInfo(String owner, String contents) {

		this(null, owner, contents);
	}

	public RelateInfo(String mode, String owner, String contents) {

		this(mode, null, owner, contents);
	}

	public RelateInfo(String mode, String timing, String owner, String contents) {

		this(mode, timing, null, owner, contents);
	}

	public RelateInfo(String mode, String timing, String process, String owner, String contents) {

		super(owner, contents);

		this.mode = mode;

		this.timing = timing;

		this.process = process;

	}

	public static void main(String[] args) {

		RelateInfo info = new RelateInfo("tso", "testing");

		info.setProcess("relate");

		Console.out.println(info);

	}

	public String getMode() {

		return mode;
	}

	public String getProcess() {

		return process;
	}

	public String getTiming() {

		return timing;
	}

	public void setMode(String mode) {

		this.mode = mode;
	}

	public void setProcess(String process) {

		this.process = process;
	}

	public void setTiming(String timing) {

		this.timing = timing;
	}

	public Relate toRelate() {

		// Builds a new RelateInfo by parsing the JSON from toJSONString with Gson, so only what
		// that JSON holds carries over.
		Gson gson = new Gson();

		return gson.fromJson(toJSONString(), RelateInfo.class);
	}

}
