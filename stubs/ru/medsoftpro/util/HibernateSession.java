/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

import org.hibernate.Session;

/** Hands a session to a table that loads its rows itself, and takes it back when done. */
public interface HibernateSession {

    Session openSession();

    void closeSession();
}
