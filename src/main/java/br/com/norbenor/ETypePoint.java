/*
 * Seven kinds of point, each with a fixed numeric code from 1 to 7.
 */
package br.com.norbenor;

public enum ETypePoint {

    TAMOJUNTO(1),
    SCREENOFF(2),
    UNABLE_POINTS_TIME(3),
    UNABLE_POINTS_MANUAL(4),
    PARTIAL_POINTS_MANUAL(5),
    PARTIAL_POINTS_TIME(6),
    UNABLE(7);

    private int idTypePoint;

    private ETypePoint(int idTypePoint)
    {
        this.idTypePoint = idTypePoint;
    }

    /**
     * The code is the ordinal plus one; for example, SCREENOFF has ordinal 1 and code 2.
     */
    public int getCodigoTipo()
    {
        return this.idTypePoint;
    }

}
