/*
 * Serializable holder of a message string and a boolean registersack flag.
 */
package com.milatro.beans;

import java.io.Serializable;

public class SignUpResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private boolean registersack;
}
