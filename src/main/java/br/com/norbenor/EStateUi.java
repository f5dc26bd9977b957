package br.com.norbenor;

/**
 * Package-private, so it is usable only inside br.com.norbenor.
 */
enum EStateUi {

    INITIAL,
    SEARCHING_USER,
    UPDATING_POINTS,
    POINTS_UPDATED,
    POINTS_NOT_UPDATED

}
