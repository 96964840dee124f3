/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.util;

/** Receives a message (event code, command or text) from a form or component. */
public interface InterformListener {

    void action(Object arg);
}
