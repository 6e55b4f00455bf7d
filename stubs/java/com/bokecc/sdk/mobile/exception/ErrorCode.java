// Stand-in for the CC video player SDK: the errors DWMediaPlayer reports as "what" to its error
// listener (values apart from MediaPlayer's own MEDIA_ERROR_* codes).
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
	INVALID_REQUEST(201), NETWORK_ERROR(202), PROCESS_FAIL(203);

	private final int value;

	ErrorCode(int value) {
		this.value = value;
	}

	public int Value() {
		return value;
	}
}
