package com.melvaza.sharedutils100;

public class TAnything {
	static final String kNullString = "";

	TAnything(TAnythingImpl impl, String comment) {
		fImpl = impl;
		fComment = comment;
	}

	TAnythingImpl fImpl;
	String fComment;
}
