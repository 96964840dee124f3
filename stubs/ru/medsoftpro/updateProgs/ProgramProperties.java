/* Stand-in for the maker's utility library (not available): written from this program's callers. */
package ru.medsoftpro.updateProgs;

import java.util.Properties;

/** The program's and the user's option files. */
public interface ProgramProperties {

    Properties getProgrammProperties();

    Properties getUserProperties();
}
