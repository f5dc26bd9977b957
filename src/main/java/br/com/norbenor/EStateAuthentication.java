/*
 * The two session states. ControlPrincipal starts at LOGGED_IN and clears its session on
 * LOGGED_OUT.
 */
package br.com.norbenor;

public enum EStateAuthentication {
    LOGGED_OUT,
    LOGGED_IN
}
