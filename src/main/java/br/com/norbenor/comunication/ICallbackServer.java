/*
 * Receives a server call's outcome, which may be null or error details.
 */
package br.com.norbenor.comunication;

public interface ICallbackServer {
	public void updateUI(Object dataResult);
}
