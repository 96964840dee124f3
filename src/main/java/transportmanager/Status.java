/*
 * Lists the four tables passed to the main window's showTable.
 */
package transportmanager;

public enum Status {

    TABLE_TASK, TABLE_TRIP, TABLE_ANALITICS, TABLE_REPORT
}
