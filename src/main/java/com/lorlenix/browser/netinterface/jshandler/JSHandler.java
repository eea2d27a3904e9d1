/*
 * Module handler contract: execute runs a named operation, and the result methods build its reply
 * string.
 */
package com.lorlenix.browser.netinterface.jshandler;

public interface JSHandler {
	public String execute(String moduleId, String parameters);
	public String resultOperation(int result, String data);
	public String resultEmptyOperation(int result);
}
