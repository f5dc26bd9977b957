/*
 * Friendship types with numeric ids; ALL_FRIENDS uses 99, not 4.
 */
package br.com.norbenor;

public enum ETypeUserFriend {

    VIRTUAL_FRIEND(1),
    REAL_FRIEND(2),
    REQUESTED(3),
    ALL_FRIENDS(99);

    private int idType;

    private ETypeUserFriend(int idType)
    {
        this.idType = idType;
    }

    /**
     * ControlPrincipal sends these types to the server by name(), not by this id.
     */
    public int getIdType()
    {
        return idType;
    }
}
