/*
 * Two ranking criteria: by points or by number of real friends.
 */
package br.com.norbenor;

public enum ETypeRanking {
    OLAH_POINTS,
    REAL_FRIENDS
}
