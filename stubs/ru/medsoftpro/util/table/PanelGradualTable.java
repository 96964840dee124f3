/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util.table;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import ru.medsoftpro.util.HibernateSession;
import ru.medsoftpro.util.InterformListener;

/**
 * A table that loads its rows from an HQL query returning {@link TableRow}s, in portions. Loading
 * runs on the calling thread, so the rows are all in place when
 * {@link #updateFillerGradual(HibernateSession, String, int)} returns.
 */
public class PanelGradualTable extends PanelWithTable {

    /** Message sent to the observer when loading has finished. */
    private static final String LOADED = "1000";

    private static final int PORTION = 100;

    private InterformListener fillerObserver;

    /** The observer is told "1000" after each completed load. */
    public void setFillerObserver(InterformListener observer) {
        this.fillerObserver = observer;
    }

    /**
     * Clears the table and fills it with every row of the query, fetched portion by portion
     * through the provider's session. totalCount is the number of rows the caller expects, not a
     * limit: loading goes on until a portion comes back short. A transaction is begun on that
     * session when none is active (a thread-bound current session needs one) and committed at the
     * end. The provider's closeSession is called when done, then the observer is told "1000".
     */
    public void updateFillerGradual(HibernateSession provider, String hql, int totalCount) {
        updateTable(new ArrayList<TableRow>());
        Session session = provider.openSession();
        Transaction began = null;
        try {
            if (!session.getTransaction().isActive()) {
                began = session.beginTransaction();
            }
            int loaded = 0;
            List<?> portion;
            do {
                portion = session.createQuery(hql)
                        .setFirstResult(loaded)
                        .setMaxResults(PORTION)
                        .list();
                List<TableRow> rows = new ArrayList<TableRow>(portion.size());
                for (Object o : portion) {
                    rows.add((TableRow) o);
                }
                appendRows(rows);
                loaded += portion.size();
            } while (portion.size() == PORTION);
            if (began != null) {
                began.commit();
                began = null;
            }
        } finally {
            if (began != null && began.isActive()) {
                began.rollback();
            }
            provider.closeSession();
        }
        if (fillerObserver != null) {
            fillerObserver.action(LOADED);
        }
    }
}
