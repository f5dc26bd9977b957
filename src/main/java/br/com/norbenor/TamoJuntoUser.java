/*
 * Pairs a stored meeting id with its parsed screen-lock time.
 */
package br.com.norbenor;

import java.util.GregorianCalendar;

class TamoJuntoUser {
    public long tamoJuntoId;
    public GregorianCalendar calendarTamoJunto;
}
