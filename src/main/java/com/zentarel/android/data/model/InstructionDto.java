package com.zentarel.android.data.model;

/**
 * The server's answer to a submitted PIN.
 */
public class InstructionDto {
	/**
	 * The status text as received; it is never parsed here.
	 */
	private String status;

	public InstructionDto(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}
}
