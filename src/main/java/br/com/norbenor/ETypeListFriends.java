/*
 * Four constants naming which kind of user list is meant.
 */
package br.com.norbenor;

public enum ETypeListFriends {

    LIST_TAMOJUNTO,
    LIST_RANKING,
    LIST_ADD_FRIENDS,
    LIST_RESULT_FIND_FRIENDS
}
